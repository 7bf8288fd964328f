/*
 * Feeds a grid of compositions where each cell shows a composition's title and its image, loaded
 * by URL through the shared Imageloader instance. The list passed to the constructor is kept by
 * reference and changed in place by addAll and clear, so the caller and the adapter share one
 * list. getView creates or fetches a ViewHolder for the cell and then hands off to bindDate, which
 * fills it for the given position.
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
import com.fendalin.aixue.stps.app.entity.CompositionInfo;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.T;

import java.util.List;

public class CompGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;

    private List<CompositionInfo> compositionInfos;
    private Imageloader mImageloader;

    public CompGridAdapter(Context _context, List<CompositionInfo> _compositionInfos) {
        context = _context;
        mInflater = LayoutInflater.from(context);
        compositionInfos = _compositionInfos;
        mImageloader = Imageloader.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing on size().
        return compositionInfos == null ? 0 : compositionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return compositionInfos == null ? null : compositionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the whole contents with the given list. With null or an empty list, the adapter is
     * left empty and a no-data tip is shown instead. The list is cleared before anything else, so
     * it must be non-null from the constructor.
     */
    public void addAll(List<CompositionInfo> _list) {
        compositionInfos.clear();
        if (_list != null && _list.size() > 0) {
            compositionInfos.addAll(_list);
        } else {
            T.showTips(context, R.drawable.tips_failure,"暂无数据！");
        }

    }

    public void clear() {
        compositionInfos.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView != null
                && convertView.getTag(R.id.iv_video_icon + position) != null) {
            mHolder = (ViewHolder) convertView.getTag(R.id.iv_video_icon
                    + position);
        } else {
            // A fresh cell is inflated without a parent, and its two views are looked up once into
            // a new holder.
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_common_classroom, null);

            mHolder.mVideoIcon = (ImageView) convertView
                    .findViewById(R.id.iv_video_icon);
            mHolder.mVideoName = (TextView) convertView
                    .findViewById(R.id.iv_video_name);

        }

        return bindDate(position, convertView, mHolder);
    }

    /**
     * Sets the holder's title text and starts the image load for this row's URL, then returns the
     * same view for the grid to show.
     */
    private View bindDate(int position, View convertView, ViewHolder holder) {
        convertView.setTag(R.id.iv_video_icon + position);
        CompositionInfo _info = compositionInfos.get(position);
        holder.mVideoName.setText(_info.getComposition_title());
        mImageloader.DisplayImage(_info.getComposition_img_url(), holder.mVideoIcon);
        return convertView;

    }

    private class ViewHolder {
        private ImageView mVideoIcon;
        private TextView mVideoName;

    }
}
