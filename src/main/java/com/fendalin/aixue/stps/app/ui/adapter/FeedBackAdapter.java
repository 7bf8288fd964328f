/*
 * Shows a feedback conversation where each row is a map of strings. The row's category value picks
 * the layout: "false" gives the user's own message and "true" gives a support reply. The user's
 * avatar URL is read once from the logged-in user in the constructor, while the sex used for
 * default faces is read from AppContext on every bind. getView picks or builds a ViewHolder that
 * records which side the row belongs to, and bindData then sets the face, the formatted time and
 * the content text.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 意见反馈的适配器类
 *
 */
public class FeedBackAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, String>> mMaps; //数据源的格式
    private String faceUrl = null; // 用户头像的地址
    private Imageloader mImageloader;

    //构造方法
    public FeedBackAdapter(Context context, List<Map<String, String>> _maps) {
        mInflater = LayoutInflater.from(context);
        mMaps = _maps;
        // Read only once here, so a later change to the user's avatar shows only in a newly
        // created adapter. AppContext must already hold a user bean when the adapter is built.
        faceUrl = AppContext.getInstance().getUserBean().getFaceurl();
        //获取可使用的imgageLoader对象
        mImageloader = Imageloader.getInstance(context);
    }

    @Override
    public int getCount() {
        return mMaps == null ? 0 : mMaps.size();
    }

    @Override
    public Object getItem(int position) {
        return mMaps == null ? null : mMaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each map is read for the keys category, create_time, content and contact.
        final Map<String, String> item = mMaps.get(position);
        ViewHolder holder = null;

        if (convertView != null
                && convertView.getTag(R.id.publish_time + position) != null) {
            holder = (ViewHolder) convertView.getTag(R.id.publish_time
                    + position);
        } else if (item.get("category").equals("false")) {
            // 用户的建议
            convertView = mInflater.inflate(R.layout.item_user_feedback_left,
                    null);
            holder = new ViewHolder(convertView, true); // true表示是用户的建议
        } else if (item.get("category").equals("true")) {
            // 客服的回复
            convertView = mInflater.inflate(R.layout.item_user_feedback_right,
                    null);
            holder = new ViewHolder(convertView, false); // false表示是客服的回复
        }

        return bindData(item, convertView, holder);
    }

    // 绑定数据源
    private View bindData(Map<String, String> item, View convertView,
                          ViewHolder holder) {
        // User rows show the avatar from faceUrl when it is set. Without one, and for every reply
        // row, a default face is chosen by sex, with the two sides swapped. A user row gets the
        // boy face for 0 or any value other than 1, and the girl face for 1. A reply row gets the
        // girl face for 0 or any value other than 1, and the boy face for 1.
        if (holder.getIsUser()) {
            if (StringUtils.notBlank(faceUrl)) {
                //当有头像的时候
                mImageloader.DisplayImage(faceUrl, holder.iv_user_face);
            } else {
                //当没有头像的时候直接展示默认的头像
                if (AppContext.getInstance().getUserBean().getSex() == 0) {
                    holder.iv_user_face
                            .setImageResource(R.drawable.default_user_face_boy);
                } else if (AppContext.getInstance().getUserBean().getSex() == 1) {

                    holder.iv_user_face
                            .setImageResource(R.drawable.default_user_face_girl);
                } else {
                    holder.iv_user_face
                            .setImageResource(R.drawable.default_user_face_boy);
                }

            }

        } else {

            if (AppContext.getInstance().getUserBean().getSex() == 0) {
                //当用户性别为0时显示小女孩
                holder.iv_user_face
                        .setImageResource(R.drawable.default_user_face_girl);
            } else if (AppContext.getInstance().getUserBean().getSex() == 1) {
                //当用户性别为1时显示小男孩
                holder.iv_user_face
                        .setImageResource(R.drawable.default_user_face_boy);
            } else {
                holder.iv_user_face
                        .setImageResource(R.drawable.default_user_face_girl);
            }
        }
        //格式化时间
        holder.pushlish_time.setText(DateUtils.subDate(item.get("create_time")));
        //绑定数据源
        holder.pushlist_content.setVisibility(View.VISIBLE);
        if (!StringUtils.notBlank(item.get("contact"))) {
            // 当联系方式没有的时候。只有建议的时候展示建议
            holder.pushlist_content.setText(item.get("content"));
        } else {
            // 当存在联系方式的时候同样只展示建议
            holder.pushlist_content.setText(item.get("content"));
        }

        return convertView;
    }

    /**
     * Holds one row's three views plus the side flag fixed when the row was inflated. Both
     * feedback layouts must contain the same three view ids for this lookup to work.
     */
    private class ViewHolder {
        private TextView pushlish_time; //发布的时间
        private TextView pushlist_content; // 发布的内容
        private CircleImageView iv_user_face; //用户头像
        private boolean isUser = false; // 是否是用户的建议

        //构造方法
        public ViewHolder(View convertView, boolean isUser) {

            // 初始化控件
            pushlish_time = (TextView) convertView
                    .findViewById(R.id.publish_time);

            pushlist_content = (TextView) convertView
                    .findViewById(R.id.tv_publish_content);

            iv_user_face = (CircleImageView) convertView.findViewById(R.id.iv_user_face);

            this.isUser = isUser;
        }

        public boolean getIsUser() {
            return isUser;
        }
    }

}
