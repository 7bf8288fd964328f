/*
 * Full-screen preview of local image files that the user can swipe through and delete one at a
 * time. showNativePrivew starts it with a start index and a list of paths. findViewId decodes each
 * path into an ImageView, wraps those views in SamplePagerAdapter and opens the pager at the start
 * index, and onPageSelected keeps mCurrentPostion in step with the pager. Deleting removes the
 * path and view at the pager's current item, rebuilds the pages and broadcasts the removed index;
 * removing the last image closes the screen.
 */
package com.fendalin.aixue.stps.app.ui.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.view.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器
 *
 * @use 本地文件方式打开此Activity；
 */
public class NativeImagePreview extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	public static final String BUNDLE_KEY_INDEX = "bundle_key_index";
	public static final String BUNDLE_KEY_IMAGES = "bundle_key_images";

	/**
	 * imagePaths and listViews stay parallel: entry i of each belongs to the same page, and a
	 * deletion removes from both at the same index.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	private int mCurrentPostion = 0;
	private TextView mTvBack; // 返回键
	private TextView mTvDelete;
	private HackyViewPager mViewPager;
	private SamplePagerAdapter mAdapter;
	private ArrayList<View> listViews = new ArrayList<View>();

	public static void showNativePrivew(Context context, int index,
			List<String> paths) {
		Intent intent = new Intent(context, NativeImagePreview.class);
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_KEY_INDEX, index);
		// The path list is cast to Serializable, so it must be a serializable list such as
		// ArrayList, or the cast throws.
		bundle.putSerializable(BUNDLE_KEY_IMAGES, (Serializable) paths);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.image_native_preview;
	}

	@Override
	public void initRes() {

	}

	@Override
	public void findViewId() {
		imagePaths = (List<String>) getIntent().getSerializableExtra(
				BUNDLE_KEY_IMAGES);
		int index = getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0);

		for (int i = 0; i < imagePaths.size(); i++) {
			// Every file is decoded up front; BitmapFactory.decodeFile returns null for a file it
			// cannot decode, which leaves that page without an image.
			initListViews(BitmapFactory.decodeFile(imagePaths.get(i)));
		}

		mTvBack = (TextView) findViewById(R.id.common_photo_tv_back);
		mTvDelete = (TextView) findViewById(R.id.common_photo_tv_delete);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);

		mAdapter = new SamplePagerAdapter(listViews);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(index);
		// Called directly so mCurrentPostion matches the start index without waiting for a
		// page-change callback.
		onPageSelected(index);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void updateUI(Message message) {

	}

	@Override
	public void setListener() {
		mTvBack.setOnClickListener(this);
		mTvDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_photo_tv_back:
			finish();
			break;
		case R.id.common_photo_tv_delete:
			showDelete();
			break;
		default:
			break;
		}
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}

	private void initListViews(Bitmap bm) {
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}
		ImageView img = new ImageView(this);// 构造ImageView对象
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		listViews.add(img);// 添加view
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	static class SamplePagerAdapter extends PagerAdapter {

		/**
		 * Cached list size, used as the modulus for positions; setListViews recomputes it after a
		 * deletion, so for example 3 becomes 2.
		 */
		private int size;
		private List<View> listViews;

		public SamplePagerAdapter(List<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) { // 更新页面列表
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			// 返回数量
			return listViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// 从当前container中删除指定位置（position）的View
			((ViewPager) container).removeView(listViews.get(position % size));
		}

		@Override
		public Object instantiateItem(android.view.View container, int position) {
			// Any exception from addView is swallowed, and the view is still returned as the page
			// key.
			try {
				((ViewPager) container).addView(listViews.get(position % size),
						0);// 添加页卡
			} catch (Exception e) {
			}
			return listViews.get(position % size); // 返回该view对象，作为key
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which is how
			// a deleted image disappears.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private void showDelete() {
		// 提示是否真的删除图片信息
		DialogUtils.warnDelete(this, "小朋友，你确定删除这张图片？",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The pager's current item is the index removed from the lists and sent in
						// the broadcast.
						int currPostion = mViewPager.getCurrentItem();

						if (imagePaths.size() == 1) { // 如果该图片是唯一的图片，则返回刷新界面
							imagePaths.remove(mCurrentPostion);

							Intent intent = new Intent(
									"com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE");
							intent.putExtra("index", currPostion);
							sendBroadcast(intent);
							finish();
						} else { // 刷新界面
							// All page views are detached before the lists shrink, so the rebuild
							// starts from an empty pager.
							mViewPager.removeAllViews();
							imagePaths.remove(currPostion);
							listViews.remove(currPostion);
							mAdapter.setListViews(listViews); // 更新数据
							mAdapter.notifyDataSetChanged(); // 刷新删除之后的界面图片

							Intent intent = new Intent(
									"com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE");
							intent.putExtra("index", currPostion);
							// Receivers of this action get the removed index, so they can drop the
							// same entry from their own data.
							sendBroadcast(intent);
						}
						if (DialogUtils.baseDialog != null) {
							DialogUtils.baseDialog.dismiss();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (DialogUtils.baseDialog != null) {
							DialogUtils.baseDialog.dismiss();
						}
					}
				});
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPostion = position;
	}
}
