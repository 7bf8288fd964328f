/*
 * Hub screen of the school area, where each tile opens the exam, subject, checkup or library
 * screens. The exam and subject tiles first check that the current user has passed the entrance
 * check. A broadcast receiver is registered in initRes and unregistered in onDestroy, so these two
 * calls must stay paired. When a user-info update broadcast arrives, the user's basic info is
 * fetched again and stored back in appContext. Every time the screen resumes, four stored
 * selection codes are cleared.
 */
package com.fendalin.aixue.stps.app.ui.scene.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.scene.school.checkup.UserCheckUpRoom;
import com.fendalin.aixue.stps.app.ui.scene.school.classroom.ClassRoomActivity_;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.EKaoHelper;
import com.fendalin.aixue.stps.app.ui.scene.school.library.LibraryActivity;

public class SchoolMainScene extends BaseActivity implements View.OnClickListener {
	private ImageView iv_board_image;
	
	private IntentFilter mFilter=null;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_school_main;
	}

	@Override
	public void initRes() {
		// The receiver listens for both actions, but onReceive acts only on UPDATE_USER_INFO, so
		// an account-switch broadcast currently changes nothing here.
		mFilter=new IntentFilter("com.fendalin.aixue.stps.app.ui.user.action.SWITCH_ACCOUT");
		mFilter.addAction("com.fendalin.aixue.stps.app.ui.user.action.UPDATE_USER_INFO");
		registerReceiver(updateReceiver,mFilter);
	}

	@Override
	public void findViewId() {
		View rl_school_mian_view = findViewById(R.id.rl_school_main);
		mst.adjustView(rl_school_mian_view);
		iv_board_image = (ImageView)findViewById(R.id.iv_board_image);
		// Placeholder image; tapping the board falls into an empty case and does nothing.
		iv_board_image.setImageResource(R.drawable.school_board_nocontent);
		
	}

	@Override
	public void setListener() {
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		findViewById(R.id.iv_checkup_image).setOnClickListener(this);
		findViewById(R.id.iv_train_image).setOnClickListener(this);
		findViewById(R.id.iv_library_image).setOnClickListener(this);
		findViewById(R.id.iv_chinese_image).setOnClickListener(this);
		findViewById(R.id.iv_math_image).setOnClickListener(this);
		findViewById(R.id.iv_english_image).setOnClickListener(this);
		iv_board_image.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_train_image:
			// Users who have not passed the entrance check get a warning dialog instead of the
			// exam screen.
			if(appContext.getUserBean().isEntrance()){
				EKaoHelper.showEkaoMain(this);
			}else{
				DialogUtils.notEntranceWarn(this);
			}
			
			break;
		case R.id.iv_chinese_image:
			// Each subject tile passes its own code string, which openLesson forwards unchanged as
			// subject_code.
			openLesson("10000");
			break;
		case R.id.iv_math_image:
			openLesson("20000");
			break;
		case R.id.iv_english_image:
			openLesson("30000");
			break;
		case R.id.iv_checkup_image:
			startActivity(new Intent(this, UserCheckUpRoom.class));
			break;
		case R.id.iv_library_image:
			startActivity(new Intent(this, LibraryActivity.class));
			break;
		case R.id.iv_board_image:
			break;
        default:
			T.showToast(this, getString(R.string.error_net_found_respone_ids));
			break;
		}
	}
	
	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
	}
	@Override
	protected void updateUI(Message msg) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns to the front, these four keys are removed, so any screen
		// that reads them finds them absent until they are set again.
		Preference.removeStringPreferences(this, "chinese_code");
		Preference.removeStringPreferences(this, "math_code");
		Preference.removeStringPreferences(this, "english_code");
		Preference.removeStringPreferences(this, "grade_code");
		// Guards against onResume running before findViewId has assigned the view.
		if(iv_board_image!=null){
			iv_board_image.setImageResource(R.drawable.school_board_nocontent);
		}
	}
	
	@Override
	public void onDestroy() {
		// Must match the registerReceiver in initRes; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(updateReceiver);
		mFilter=null;
		super.onDestroy();
	}
	
	/**
	 * Uses the same entrance check as the exam tile; when it passes, ClassRoomActivity_ is opened
	 * with the subject code in its extras.
	 */
	private void openLesson(String subjectCode){
		if(appContext.getUserBean().isEntrance()){
			Intent mIntent=new Intent(this, ClassRoomActivity_.class);
			Bundle mBundle=new Bundle();
			mBundle.putString("subject_code", subjectCode);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}else{
			DialogUtils.notEntranceWarn(this);
		}
	}
	
	private BroadcastReceiver updateReceiver =new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.fendalin.aixue.stps.app.ui.user.action.UPDATE_USER_INFO")){
				String userid=appContext.getUserBean().getUguid();
				ApiClient.getUserBasicInfo(userid, "1",new HttpHandler(SchoolMainScene.this, new HttpCallBack() {
					
					@Override
					public void requestSuccess(String jsonString) {
						try {
							// The fetched bean replaces the stored one, but keeps the old bean's
							// todaysign value rather than the parsed one.
							UserBean mUserBean=JSON.parseObject(jsonString,UserBean.class);
							if(mUserBean!=null){
								UserBean oldBean=appContext.getUserBean();
								if(oldBean!=null){
									mUserBean.setTodaysign(oldBean.getTodaysign());
								}
								appContext.setUserBean(mUserBean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void requestFailure(String message) {
						
					}
				}));
			}
		}
		
	};
	
}
