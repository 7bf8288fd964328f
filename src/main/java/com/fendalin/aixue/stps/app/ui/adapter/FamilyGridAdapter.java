/*
 * Feeds the family-circle grid. Each FamilyBean becomes either a member cell, with a nickname, a
 * relation badge and a round avatar, or an add-member cell when the bean has no user id. getView
 * creates or fetches a FamilyHolder, bindData chooses between the member and add-member forms, and
 * showRelation maps a relation string to its badge drawable. Avatars load by URL through the
 * shared Imageloader instance.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.FamilyBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.List;

/**
 * 亲友圈界面的适配器
 *
 */
public class FamilyGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<FamilyBean> mFamilyBeans;

    private Imageloader mImageloader;

    //构造方法
    public FamilyGridAdapter(Context context, List<FamilyBean> _familyBeans) {
        mInflater = LayoutInflater.from(context);
        mFamilyBeans = _familyBeans;
        mImageloader = Imageloader.getInstance(context);
    }

    @Override
    public int getCount() {
        return mFamilyBeans == null ? 0 : mFamilyBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mFamilyBeans == null ? null : mFamilyBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyHolder mHolder;
        if (convertView != null
                && convertView.getTag(R.id.iv_family_item + position) != null) {
            mHolder = (FamilyHolder) convertView.getTag(R.id.iv_family_item
                    + position);
        } else {

            // A fresh cell is inflated without a parent, and its four views are looked up once
            // into the holder so that binding needs no further lookups.
            convertView = mInflater.inflate(R.layout.item_family_layout, null);
            mHolder = new FamilyHolder();

            //初始化控件
            mHolder.mItem = (ImageView) convertView
                    .findViewById(R.id.iv_family_item);
            mHolder.mIvName = (ImageView) convertView
                    .findViewById(R.id.iv_family_nick);
            mHolder.mUserFace = (CircleImageView) convertView
                    .findViewById(R.id.user_face_icon);
            mHolder.mTvNick = (TextView) convertView
                    .findViewById(R.id.tv_nick_name);

        }

        return bindData(position, convertView, mHolder);  //直接调用下面的方法
    }

    // 绑定数据源
    private View bindData(int position, View convertView, FamilyHolder holder) {
        FamilyBean item = mFamilyBeans.get(position);
        //亲友圈中的姓名
        holder.mTvNick.setText((item.getNickname()));
        // A non-blank uguid marks a real member: the badge comes from the relation, falling back
        // to the "other" badge when the relation is blank, and the avatar loads from faceurl. A
        // blank uguid marks the add entry: the item image becomes the add selector and the badge
        // is hidden. The nickname text is set in both cases.
        if (StringUtils.notBlank(item.getUguid())) {
            if (StringUtils.notBlank(item.getRelation())) {
                showRelation(item.getRelation(), holder.mIvName);
            } else {
                holder.mIvName.setImageResource(R.drawable.family_nick_other);
            }
            mImageloader.DisplayImage(item.getFaceurl(), holder.mUserFace);

        } else {
            holder.mItem.setImageResource(R.drawable.selector_add_family_item); //这里是加号
            holder.mIvName.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Exact match on five relation strings; for example, 爸爸 selects the father badge. Any other
     * non-blank value leaves the view's current image unchanged.
     */
    private void showRelation(String relation, ImageView imageView) {
        if (relation.equals("爷爷")) {
            imageView.setImageResource(R.drawable.family_nick_grandpa);
        } else if (relation.equals("奶奶")) {
            imageView.setImageResource(R.drawable.family_nick_grandma);
        } else if (relation.equals("爸爸")) {
            imageView.setImageResource(R.drawable.family_nick_father);
        } else if (relation.equals("妈妈")) {
            imageView.setImageResource(R.drawable.family_nick_mother);

        } else if (relation.equals("其他")) {
            imageView.setImageResource(R.drawable.family_nick_other);

        }
    }

    /**
     * Keeps one cell's four views so bindData can set them directly.
     */
    private class FamilyHolder {
        private TextView mTvNick; // 昵称
        private ImageView mItem; //创建"+"
        private ImageView mIvName; //昵称图标
        private CircleImageView mUserFace; //用户头像，圆角头像
    }
}
