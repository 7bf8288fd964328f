package com.fendalin.aixue.stps.app.ui.user;

import android.content.Context;
import android.view.View;

import com.fendalin.aixue.stps.app.entity.MedalModel;

import java.util.List;

/**
 * 领取奖状的步骤基类. Each step owns one page of the host's ViewFlipper; the host asks it to
 * validate and, when isChange() is true, lets its doNext() decide when to move on through
 * mOnNextActionListener.
 */
public abstract class AwardStep {

	protected Context mContext;
	protected ReceiveAward mActivity;
	/** 本步骤的页面 */
	protected View mView;
	protected onNextActionListener mOnNextActionListener;

	/**
	 * The views are looked up and wired here, before the subclass constructor body runs.
	 */
	public AwardStep(ReceiveAward activity, View stepView) {
		mActivity = activity;
		mContext = activity;
		mView = stepView;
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
	 * 在本步骤的页面中查找控件（两页都有 tv_consume_credit）
	 */
	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	/**
	 * 选中要领取的勋章
	 */
	public List<MedalModel> getExMedal() {
		return mActivity.getExMedal();
	}

	/**
	 * 领取所需的学分
	 */
	public String getConsumeCredit() {
		return mActivity.getConsumeCredit();
	}

	/**
	 * The steps override this and move on from it themselves.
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
