/*
 * Shows a list of FileBean as a grid of images, each loaded from its file address through the
 * shared image loader. The list is held by reference, so the caller changes it and then notifies
 * the adapter.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.FileBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;

import java.util.List;

/**
 * 网络图片网格适配器（分享详情）：按 FileBean 的地址加载图片。
 */
public class NetImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FileBean> mFileBeans;
	private Imageloader mImageloader;

	public NetImageAdapter(Context context, List<FileBean> fileBeans) {
		this.mInflater = LayoutInflater.from(context);
		this.mFileBeans = fileBeans;
		this.mImageloader = Imageloader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called for it.
		return mFileBeans == null ? 0 : mFileBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mFileBeans == null ? null : mFileBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_net_image, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_net_image);
		FileBean bean = mFileBeans.get(position);
		if (bean != null) {
			// The image is requested again on every bind, including when a cell is recycled.
			mImageloader.DisplayImage(bean.getFileUrl(), imageView);
		} else {
			// A null entry clears the image, so a recycled cell does not keep the picture of the
			// row it last showed.
			imageView.setImageDrawable(null);
		}
		return convertView;
	}
}
