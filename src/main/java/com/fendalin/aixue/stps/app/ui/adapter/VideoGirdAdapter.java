/*
 * Shows videos in a grid, where each cell has a thumbnail loaded through the shared Imageloader
 * and the video title. getView inflates a cell and fills a ViewHolder by hand, and bindDate puts
 * this position's VideoBean into it. addAll and clear change the list passed to the constructor in
 * place, so the caller and the adapter share the same data.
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
import com.fendalin.aixue.stps.app.entity.VideoBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.T;

import java.util.List;

public class VideoGirdAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<VideoBean> mVideoBeans;
    private Imageloader mImageloader;

    public VideoGirdAdapter(Context context, List<VideoBean> videoBeans) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mVideoBeans = videoBeans;
        mImageloader = Imageloader.getInstance(context);
    }

    public int getCount() {
        // getCount and getItem treat a null list as empty, but addAll and clear call the list
        // directly and need it non-null.
        return null == mVideoBeans ? 0 : mVideoBeans.size();
    }

    public Object getItem(int position) {
        return null == mVideoBeans ? null : mVideoBeans.get(position);
    }

    /**
     * addAll does not notify the grid; the caller must trigger a refresh for new rows to appear.
     */
    public void addAll(List<VideoBean> videoBeans) {
        // The list is emptied first, so passing null or an empty list leaves the adapter empty and
        // shows a "no data" tip.
        mVideoBeans.clear();
        if (null != videoBeans && videoBeans.size() > 0) {//判断
            mVideoBeans.addAll(videoBeans);
        } else {
            T.showTips(context, R.drawable.tips_failure, "暂无数据！");
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        //标记键为固定值加上位置
        if (convertView != null && convertView.getTag(2131165285 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2131165285 + position);
            return bindDate(position, convertView, holder);
        } else {
            // This holder has no constructor, so its two views are looked up here after inflation.
            holder = new ViewHolder();
            //通过LayoutInflater加载我们的布局资源文件
            convertView = mInflater.inflate(R.layout.item_common_classroom, null);
            holder.mVideoIcon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
            holder.mVideoName = (TextView) convertView.findViewById(R.id.iv_video_name);
            //将ViewHolder中的数据进行绑定
            return bindDate(position, convertView, holder);
        }
    }

    private View bindDate(int position, View convertView, ViewHolder holder) {
        //用位置标记该视图
        convertView.setTag(2131165285 + position);

        VideoBean videoBean = mVideoBeans.get(position);
        holder.mVideoName.setText(videoBean.getVideo_title());
        // There is no blank check on the URL here; the loader receives whatever getVideo_img_url
        // returns.
        mImageloader.DisplayImage(videoBean.getVideo_img_url(), holder.mVideoIcon);
        return convertView;
    }

    public void clear() {
        // Unlike addAll, clear notifies the grid itself.
        mVideoBeans.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private ImageView mVideoIcon;
        private TextView mVideoName;
    }
}
