/*
 * Base screen that the app's activities extend. onCreate records the activity as current and with
 * AppManager, picks the landscape or portrait MultiScreenTool singleton, sets the subclass layout
 * and creates a UIHandler that forwards messages to updateUI. It then checks PERMISSIONS and runs
 * the setup hooks through afterOnCreate, either at once or from the permission callback. onResume
 * stores the screen size in Constants, and onDestroy drops pending handler messages, leaves
 * EventBus and removes the activity from AppManager.
 */
package com.fendalin.aixue.stps.app.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppManager;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.event.BaseEvent;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.SplashActivity;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends Activity implements BaseViewInterface, View.OnClickListener{

	/**
	 * Requested together in onCreate; the setup hooks run whether these are granted or denied.
	 */
	static final String[] PERMISSIONS = new String[] {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.SEND_SMS,
			Manifest.permission.CALL_PHONE
	};

	protected MultiScreenTool mst = null;
	protected Handler handler = null;
	protected AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d(BaseActivity.class, "BaseActivity--->onCreate");
		Constants.currentActivity =  this;
		AppManager.getAppManager().addActivity(this);
		appContext =  AppContext.getInstance();

		// Zero is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so only an explicitly landscape
		// activity gets the horizontal tool; every other orientation gets the vertical one.
		if (getRequestedOrientation() == 0) {
			mst = MultiScreenTool.singleTonHolizontal();
		} else {
			mst = MultiScreenTool.singleTonVertical();
		}
		mst.checkWidthAndHeight();

		// Zero means the subclass sets no layout here and sets its own content.
		if(getLayoutResId() != 0){
			setContentView(getLayoutResId());			
		}
		// Created before the hooks run so that initData and the rest can already post to handler.
		handler = new UIHandler();

		// When some permission is missing, the hooks run only once the request reports back, so
		// they can run after onCreate has returned.
		if (PermissionsUtil.hasPermission(this, PERMISSIONS)) {
			afterOnCreate();
		}else{
			PermissionsUtil.requestPermission(this, new PermissionListener() {
				@Override
				public void permissionGranted(String[] permission) {
					afterOnCreate();
				}
				@Override
				public void permissionDenied(String[] permission) {
					for (int i = 0;i<permission.length;i++){
						L.i(this.getClass(),"StartPermission:"+i+" >"+permission[i]);
					}
					afterOnCreate();
				}
			},PERMISSIONS,
			false, null);
		}
	}

	/**
	 * Order matters: views are looked up before listeners are attached, and initData runs last, so
	 * it can rely on both.
	 */
	private void afterOnCreate(){
		initRes();
		findViewId();
		addAppUserOperation();
		setListener();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		L.d(BaseActivity.class, "BaseActivity--->onStart");
		Constants.currentActivity =  this;
		// SplashActivity is skipped here; every other subclass re-checks the screen size on each
		// start.
		if (!this.getClass().equals(SplashActivity.class)) {
			mst.checkWidthAndHeight();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		L.d(BaseActivity.class, "BaseActivity--->onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.d(BaseActivity.class, "BaseActivity--->onResume");
		Constants.currentActivity =  this;
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The larger side is always stored as the width, whatever the current rotation: a
		// 1080x1920 portrait display gives SCREEN_WIDTH 1920 and SCREEN_HEIGHT 1080.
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
		L.d(BaseActivity.class, "BaseActivity--->onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		L.d(BaseActivity.class, "BaseActivity--->onStop");
	}

	@Override
	public void onDestroy() {
		L.d(BaseActivity.class, "BaseActivity--->onDestroy");
		// A null token removes every pending callback and message, so updateUI is not called after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		mst =  null;
		// Works whether or not registEventBus was called, because unRegistEventBus checks
		// isRegistered first.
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

	/**
	 * Does nothing by default; subclasses override it to handle BaseEvent on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BaseEvent event){}

	@Override
	public void startActivity(Intent intent) {
		// Every launch from this activity carries FLAG_ACTIVITY_NO_USER_ACTION, so starting the
		// next screen does not count as the user leaving this one.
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
	 * Created in onCreate, so it is bound to the main looper and updateUI runs on the UI thread.
	 */
	protected class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateUI(msg);
		}
	}
}
