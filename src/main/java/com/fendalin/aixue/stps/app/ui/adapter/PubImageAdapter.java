/*
 * Binds a mixed list of images to a grid of cells. A FileBean is loaded from its address through
 * the shared image loader, a Bitmap is set directly, and any other value (including null) leaves
 * the cell empty. Because the type is decided per item, one adapter can serve both the local
 * thumbnails and the uploaded files.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
 * 图片网格适配器。发布界面传入本地图片的缩略图（List&lt;Bitmap&gt;，发布作品时最后一张是“添加”图），
 * 作品详情传入已上传的图片（List&lt;FileBean&gt;，按地址加载），所以只有一个接收 List&lt;?&gt; 的构造方法。
 * 列表由调用方持有，增删后调用 notifyDataSetChanged。
 */
public class PubImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<?> mImages;
	private Imageloader mImageloader;

	/**
	 * @param images Bitmap 或 FileBean 的列表
	 */
	public PubImageAdapter(Context context, List<?> images) {
		this.mInflater = LayoutInflater.from(context);
		this.mImages = images;
		this.mImageloader = Imageloader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages == null ? null : mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pub_image, parent, false);
		}
		// Looked up on every bind because no holder is kept.
		imageView = (ImageView) convertView.findViewById(R.id.iv_pub_image);

		Object image = mImages.get(position);
		// The check works per item, so a list may mix types, for example thumbnails followed by
		// the "add" bitmap.
		if (image instanceof FileBean) {
			mImageloader.DisplayImage(((FileBean) image).getFileUrl(), imageView);
		} else if (image instanceof Bitmap) {
			imageView.setImageBitmap((Bitmap) image);
		} else {
			// Clearing the image matters for recycled cells, which would otherwise keep the
			// previous item's picture.
			imageView.setImageDrawable(null);
		}
		return convertView;
	}
}
