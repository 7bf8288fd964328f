/*
 * Base for one step of a multi-page flow. It holds the host activity and the step's page, and it
 * looks up controls inside that page only. The subclass's initViews and initEvents are called from
 * this constructor. The host calls validate() and isChange() to decide how to advance, and steps
 * that move on by themselves call mOnNextActionListener.next() from doNext().
 */
package com.fendalin.aixue.stps.app.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 分步界面的步骤基类（绑定手机、修改密码、领取奖状）. Each step owns one page of the host's
 * ViewFlipper; the host asks it to validate and, when isChange() is true, lets its doNext() decide
 * when to move on through mOnNextActionListener.
 *
 * @param <A> the host activity
 */
public abstract class StepBase<A extends Activity> {

	/** 中国大陆手机号，带 +86 区号 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+861[0-9]{10}$");

	protected Context mContext;
	protected A mActivity;
	/** 本步骤的页面 */
	protected View mView;
	protected onNextActionListener mOnNextActionListener;
	/** 加载提示框，由需要的子类创建 */
	protected Dialog loadView;

	/**
	 * The views are looked up and wired here, before the subclass constructor body runs.
	 */
	public StepBase(A activity, View view) {
		mActivity = activity;
		mContext = activity;
		mView = view;
		// Because Java runs subclass field initializers only after this constructor returns, a
		// subclass field with an initializer would overwrite whatever initViews stored in it.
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
		// Searching only this step's page avoids picking up a control with the same id on another
		// page of the flipper.
		return mView.findViewById(id);
	}

	/**
	 * 输入框去掉首尾空白后是否为空
	 */
	protected boolean isNull(EditText editText) {
		// Input made up only of whitespace counts as empty.
		return editText.getText().toString().trim().length() == 0;
	}

	/**
	 * 是否为带 +86 区号的 11 位手机号
	 */
	protected boolean matchPhone(String phone) {
		// Requires "+86", then a 1, then exactly ten more digits. A bare eleven-digit number
		// without the prefix fails, and so does null.
		return phone != null && PHONE_PATTERN.matcher(phone).matches();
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
