/*
 * Full-screen pager over a list of FileBean images. showImagePrivew packs the start index and the
 * list into the intent, and findViewId reads them back, attaches SamplePagerAdapter and jumps to
 * the index. The adapter builds one black-backed ImageView per page and hands its url to the
 * Imageloader that initRes fetched, so initRes must have run before any page is built. Page
 * changes reach onPageSelected, which keeps the current/total counter in step.
 */
package com.fendalin.aixue.stps.app.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.FileBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器
 *
 * @use 网络图片方式打开此Activity（本地文件见 NativeImagePreview）；
 */
public class ImagePreview extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Both keys are shared by showImagePrivew and findViewId, so a rename must change the two
	 * sides together.
	 */
	public static final String BUNDLE_KEY_INDEX = "bundle_key_index";
	public static final String BUNDLE_KEY_IMAGES = "bundle_key_images";

	/**
	 * Starts empty so the adapter and the counter see a count of 0 when the intent carries no
	 * list.
	 */
	private List<FileBean> images = new ArrayList<FileBean>();
	private TextView mTvBack; // 返回键
	private TextView mTvIndex; // 当前页/总页数
	private HackyViewPager mViewPager;
	private Imageloader mImageloader;

	/**
	 * images is cast to Serializable, so the caller must pass a serializable list such as
	 * ArrayList. Callers may pass the application context, so the activity is started in a new
	 * task when the context is not an Activity.
	 */
	public static void showImagePrivew(Context context, int index,
			List<FileBean> images) {
		Intent intent = new Intent(context, ImagePreview.class);
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_KEY_INDEX, index);
		bundle.putSerializable(BUNDLE_KEY_IMAGES, (Serializable) images);
		intent.putExtras(bundle);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.image_preview;
	}

	@Override
	public void initRes() {
		mImageloader = Imageloader.getInstance(this);
	}

	@Override
	public void findViewId() {
		// A missing extra leaves the empty list in place; the unchecked cast relies on the caller
		// having stored FileBean items.
		List<FileBean> list = (List<FileBean>) getIntent().getSerializableExtra(
				BUNDLE_KEY_IMAGES);
		if (list != null) {
			images = list;
		}
		// Defaults to 0 when absent; ViewPager clamps an index past the end to the last page.
		int index = getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0);

		mTvBack = (TextView) findViewById(R.id.common_photo_tv_back);
		mTvIndex = (TextView) findViewById(R.id.tv_image_index);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);

		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(index);
		// setCurrentItem does not report an unchanged page (e.g. index 0), so the counter is set
		// here.
		onPageSelected(mViewPager.getCurrentItem());
	}

	@Override
	public void setListener() {
		// Back is the only clickable view here, and onClick finishes the activity for it.
		mTvBack.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void updateUI(Message message) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_photo_tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}

	/**
	 * One ImageView per image, loaded from its url through the image cache.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Pages exist only for list entries, so an empty list gives an empty pager.
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is built in code, and the same object is returned as the page key so that
			// isViewFromObject can compare by identity.
			ImageView img = new ImageView(container.getContext());
			img.setBackgroundColor(0xff000000);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			FileBean bean = images.get(position);
			// A null bean or url leaves the page plain black instead of loading an image.
			if (bean != null && bean.getFileUrl() != null) {
				mImageloader.DisplayImage(bean.getFileUrl(), img);
			}
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not reused: ViewPager drops off-screen pages here and instantiateItem
			// builds fresh ones.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With no images the label keeps its layout text. Example: position 2 of 5 images shows
		// 3/5.
		if (images.size() > 0) {
			mTvIndex.setText((position + 1) + "/" + images.size());
		}
	}
}
