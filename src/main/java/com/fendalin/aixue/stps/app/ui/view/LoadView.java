/*
 * An overlay that shows one of four states or hides itself. setErrorType stores mErrorState and
 * chooses the message and whether the spinner shows. The single click listener installed in init
 * reads that state to decide whether a tap becomes a retry through the listener given to
 * setOnLayoutClickListener. All child views are built in init, which every constructor calls.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;

/**
 * 加载状态布局：盖在内容上面，显示加载中、无网络、无数据、请求失败，加载完成后隐藏。
 * 子控件（进度圈和提示文字）在代码里创建，不需要布局文件。
 */
public class LoadView extends LinearLayout {

	/** 网络不可用 */
	public static final int NETWORK_ERROR = 1;
	/** 加载中 */
	public static final int NETWORK_LOADING = 2;
	/** 没有数据 */
	public static final int NODATA = 3;
	/** 加载完成，隐藏 */
	public static final int HIDE_LAYOUT = 4;
	/** 请求失败 */
	public static final int REQUEST_FAILURE = 5;

	private ProgressBar mProgress;
	private TextView mMessage;
	/**
	 * Starts as NETWORK_LOADING to match the text set at the end of init, so taps before any
	 * setErrorType are not treated as retries.
	 */
	private int mErrorState = NETWORK_LOADING;
	private View.OnClickListener mLayoutClickListener;

	public LoadView(Context context) {
		super(context);
		init(context);
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		mProgress = new ProgressBar(context);
		mProgress.setIndeterminate(true);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mMessage = new TextView(context);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setTextColor(Color.parseColor("#666666"));
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		addView(mMessage, lp);

		// The layout swallows every tap, so nothing under it is touched while it shows; only the
		// error states pass the tap on as a retry.
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: after setErrorType(5) a tap reaches the retry listener, while after
				// setErrorType(2) the tap is swallowed and nothing happens.
				if (mErrorState != NETWORK_LOADING && mErrorState != HIDE_LAYOUT
						&& mLayoutClickListener != null) {
					mLayoutClickListener.onClick(v);
				}
			}
		});
		// Starts in the loading look; the visibility given in the layout is kept.
		mMessage.setText(R.string.prefresh_doing_end_refresh);
	}

	/**
	 * 设置显示状态
	 *
	 * @param type 1 无网络，2 加载中，3 无数据，4 隐藏，5 请求失败
	 */
	public void setErrorType(int type) {
		mErrorState = type;
		// Any value outside 1–5 falls to default and hides the layout just as HIDE_LAYOUT does,
		// although mErrorState still stores the raw value.
		switch (type) {
		case NETWORK_ERROR:
			showMessage(R.string.error_network_not_found, false);
			break;
		case NETWORK_LOADING:
			showMessage(R.string.prefresh_doing_end_refresh, true);
			break;
		case NODATA:
			showMessage(R.string.error_view_no_data_msg, false);
			break;
		case REQUEST_FAILURE:
			showMessage(R.string.error_view_load_failure, false);
			break;
		case HIDE_LAYOUT:
		default:
			setVisibility(View.GONE);
			break;
		}
	}

	private void showMessage(int resId, boolean loading) {
		// Every shown state makes the layout visible again, so it undoes an earlier hide without a
		// separate call.
		setVisibility(View.VISIBLE);
		mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mMessage.setText(resId);
	}

	/**
	 * 设置出错时点击布局的监听（重新加载）
	 */
	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.mLayoutClickListener = listener;
	}
}
