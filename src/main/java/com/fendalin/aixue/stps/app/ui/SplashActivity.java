/*
 * Shows the launch screen for three seconds and then opens the guide pages on a first run, or the
 * main screen otherwise, choosing by the saved "first_open" flag. checkStart makes the choice at
 * once but carries it out through a delayed handler message, and onDestroy drops any message still
 * pending. The screen also starts BackgroundService if it is not already running and swaps the
 * background when Constants.is360 is set.
 */
package com.fendalin.aixue.stps.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.system.service.BackgroundService;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

public class SplashActivity extends BaseActivity {

	private RelativeLayout relativeLayout_bg;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_splash;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void initRes() {
		
		//当渠道为360时，更换启动界面背景
		if (Constants.is360) {
			relativeLayout_bg = (RelativeLayout) findViewById(R.id.relativeLayout_bg);
			relativeLayout_bg.setBackgroundResource(R.drawable.splash_bg_360);
		}
		
		// The service is looked up by this full class name, so the string must match
		// BackgroundService's actual name for the check to work.
		if (!appContext.isServiceRunning(this,
				"com.fendalin.aixue.stps.app.system.service.BackgroundService")) {
			L.d(getClass(), "启动星辰教育服务");
			startService(new Intent(this, BackgroundService.class));
		}
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void findViewId() {
		// 主场景显示
		checkStart();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 101 leads to the guide and 102 to the main screen; both finish this screen so Back
			// does not return to it.
			case 101:
				L.d(getClass(), "第一次运行，打开启动说明页");
				startActivity(new Intent(SplashActivity.this, GuidePage.class));
				SplashActivity.this.finish();
				break;
			case 102:
				L.d(getClass(), "非第一次启动程序，直接进入主场景");
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				SplashActivity.this.finish();
				break;
			}
		};
	};
	
	/**
	 * 检查是否第一次启动
	 */
	private void checkStart() {
		if (SystemInfo.isNetworkConnected()) {
			if (!Preference.getBoolPreferences(this, "first_open",
					false)) {
				// 延迟设定
				handler.sendEmptyMessageDelayed(101, 3000);
			} else {
				handler.sendEmptyMessageDelayed(102,
						3000);
			}
		} else {
			// Without a network the guide is skipped even on a first run, and the main screen
			// opens after the same delay.
			T.showTips(this, R.drawable.tips_error,
					getString(R.string.network_not_connected));
			handler.sendEmptyMessageDelayed(102, 3000);
		}
	}

	@Override
	public void onDestroy() {
		L.d(getClass(), "执行onDestroy");
		// Removes the pending 101 or 102 message, so leaving within the three seconds opens no
		// next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void updateUI(Message msg) {
		
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
	}
}
