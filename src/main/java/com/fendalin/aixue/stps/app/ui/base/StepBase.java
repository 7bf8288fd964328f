package com.fendalin.aixue.stps.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 分步界面的步骤基类（绑定手机、修改密码、领取奖状）. Each step owns one page of the host's
 * ViewFlipper; the host asks it to validate and, when isChange() is true, lets its doNext() decide
 * when to move on through mOnNextActionListener.
 *
 * @param <A> the host activity
 */
public abstract class StepBase<A extends Activity> {

	protected Context mContext;
	protected A mActivity;
	/** 本步骤的页面 */
	protected View mView;
	protected onNextActionListener mOnNextActionListener;

	/**
	 * The views are looked up and wired here, before the subclass constructor body runs.
	 */
	public StepBase(A activity, View view) {
		mActivity = activity;
		mContext = activity;
		mView = view;
		initViews();
		initEvents();
	}

	public abstract void initViews();

	public abstract void initEvents();

	/** 校验本步骤的输入 */
	public abstract boolean validate();

	/** true 时由本步骤的 doNext() 决定何时进入下一步 */
	public abstract boolean isChange();

	/**
	 * 在本步骤的页面中查找控件（各页有同 id 的控件）
	 */
	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	/**
	 * The steps that move on by themselves (e.g. from a server callback) override this and call
	 * next().
	 */
	public void doNext() {
	}

	public void setOnNextActionListener(onNextActionListener listener) {
		mOnNextActionListener = listener;
	}

	/**
	 * 进入下一步
	 */
	public interface onNextActionListener {
		void next();
	}
}
