/*
 * Common base for fragments. It fills in the activity, the AppContext singleton and an inflater
 * when the fragment is attached. It also holds at most one loading dialog at a time, which is
 * always closed before a new one opens and again when the fragment's view is destroyed.
 */
package com.fendalin.aixue.stps.app.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;

/**
 * Fragment 基类. The subclasses build their view in onCreateView, where activity, appContext and
 * mInflater are already set, and register themselves as click listener.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Activity activity;
	protected AppContext appContext;
	protected LayoutInflater mInflater;

	/** 加载提示框 */
	private Dialog mLoadDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// getActivity() already returns the host at this point, because super.onAttach has run.
		activity = getActivity();
		appContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 初始化控件
	 */
	protected void initView() {
	}

	/**
	 * 初始化监听
	 */
	protected void initEvent() {
	}

	/**
	 * 显示加载提示框；先关掉仍在显示的那一个
	 */
	protected void showLoadDialog(Context context, String message) {
		hideLoadDialog();
		// The context passed in owns the dialog and need not be the attached activity.
		mLoadDialog = DialogUtils.getDialog(context, message);
		mLoadDialog.setCancelable(false);
		mLoadDialog.show();
	}

	/**
	 * 隐藏加载提示框
	 */
	protected void hideLoadDialog() {
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
		// Also forgets a dialog that was already dismissed elsewhere, so a later call starts
		// fresh.
		mLoadDialog = null;
	}

	@Override
	public void onDestroyView() {
		// Closing the dialog before the view goes prevents a dialog from outliving its screen.
		hideLoadDialog();
		super.onDestroyView();
	}
}
