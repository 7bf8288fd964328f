/*
 * Same base screen as BaseActivity for fragment hosts, without the permission step: onCreate
 * registers the activity, chooses the MultiScreenTool by requested orientation, sets the layout
 * and UIHandler, then calls the setup hooks directly in a fixed order. onResume stores the screen
 * size in Constants with the longer side as width, and onDestroy clears handler messages, EventBus
 * registration and the AppManager entry.
 */
package com.fendalin.aixue.stps.app.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppManager;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.event.BaseEvent;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.SplashActivity;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragmentActivity extends FragmentActivity implements BaseViewInterface, View.OnClickListener {

	protected MultiScreenTool mst = null;
	protected Handler handler = null;
	protected AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d(BaseFragmentActivity.class, "BaseActivity--->onCreate");
		Constants.currentActivity =  this;
		AppManager.getAppManager().addActivity(this);
		appContext =  AppContext.getInstance();

		// Zero is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; all other orientations use the
		// vertical tool.
		if (getRequestedOrientation() == 0) {
			mst = MultiScreenTool.singleTonHolizontal();
		} else {
			mst = MultiScreenTool.singleTonVertical();
		}
		mst.checkWidthAndHeight();

		if(getLayoutResId() != 0){
			setContentView(getLayoutResId());
		}
		// The handler exists before the hooks below, so they can post to it.
		handler = new UIHandler();
		// Hooks run synchronously here: resources, views, user operation, listeners, then data
		// that may rely on all of them.
		initRes();
		findViewId();
		addAppUserOperation();
		setListener();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		L.d(BaseFragmentActivity.class, "BaseActivity--->onStart");
		Constants.currentActivity =  this;
		// SplashActivity skips the size re-check on start.
		if (!this.getClass().equals(SplashActivity.class)) {
			mst.checkWidthAndHeight();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		L.d(BaseFragmentActivity.class, "BaseActivity--->onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.d(BaseFragmentActivity.class, "BaseActivity--->onResume");
		Constants.currentActivity =  this;
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Example: a 720x1280 portrait screen stores SCREEN_WIDTH 1280 and SCREEN_HEIGHT 720.
		if (metric.widthPixels > metric.heightPixels) {
			Constants.SCREEN_WIDTH = metric.widthPixels;
			Constants.SCREEN_HEIGHT = metric.heightPixels;
		} else {
			Constants.SCREEN_WIDTH = metric.heightPixels;
			Constants.SCREEN_HEIGHT = metric.widthPixels;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		L.d(BaseFragmentActivity.class, "BaseActivity--->onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		L.d(BaseFragmentActivity.class, "BaseActivity--->onStop");
	}

	@Override
	protected void onDestroy() {
		L.d(BaseFragmentActivity.class, "BaseActivity--->onDestroy");
		// Removes every queued message so updateUI cannot run on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		mst = null;
		unRegistEventBus();
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	protected void registEventBus(){
		EventBus.getDefault().register(this);
	}

	protected void unRegistEventBus(){
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BaseEvent event){}

	@Override
	public void startActivity(Intent intent) {
		// Marks each launch with FLAG_ACTIVITY_NO_USER_ACTION, so it does not count as the user
		// leaving this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
	}

	/**
	 * 默认返回空，不用布局
	 */
	protected int getLayoutResId() {
		return 0;
	}

	/**
	 * 更新UI
	 *
	 * @param msg
	 */
	protected abstract void updateUI(Message msg);

	/**
	 * 执行一些用户操作
	 */
	protected abstract void addAppUserOperation();

	/**
	 * Bound to the main looper since onCreate creates it, so updateUI runs on the UI thread.
	 */
	protected class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateUI(msg);
		}
	}


}
