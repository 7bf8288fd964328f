/*
 * Main screen: shows who is logged in, fetches app info and logs in on start, and opens every
 * top-level screen from a grid of entries. initData picks a login with the saved uguid or a device
 * login. MainActivityControl reports back through handler, and updateUI reacts to 101 by
 * refreshing the user label and binding push, and to 103 by showing the server's message in a
 * dialog. onResume refreshes the label, and onDestroy logs the user out when the activity is
 * finishing.
 */
package com.fendalin.aixue.stps.app.ui.scene.main;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.dialog.SoftWareDialog;
import com.fendalin.aixue.stps.app.ui.dialog.VipGuideDialog;
import com.fendalin.aixue.stps.app.ui.scene.home.HomeFrament;
import com.fendalin.aixue.stps.app.ui.scene.school.SchoolMainScene;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.goodslist.GoodsListActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.race.RaceActivity;
import com.fendalin.aixue.stps.app.ui.message.ListMessage;
import com.fendalin.aixue.stps.app.ui.user.usercenter.UserCenter;
import com.fendalin.aixue.stps.app.ui.user.ReceiveAward;
import com.fendalin.aixue.stps.app.ui.scene.home.family.UserFamily;
import com.fendalin.aixue.stps.app.ui.scene.home.classes.ClassesActivity;
import com.fendalin.aixue.stps.app.ui.SystemSetting;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 主界面：进入应用时取应用信息并登录（有保存的 uguid 用它登录，否则游客登录），
 * 显示当前用户状态.
 */
public class MainActivity extends BaseActivity {

	/** MainActivityControl 登录成功后发出：usr_message，空时为 "0" */
	private static final int MSG_LOGIN_SUCCESS = 101;
	/** MainActivityControl 登录成功后发出：原始 usr_message，可能为空 */
	private static final int MSG_USER_MESSAGE = 103;

	private TextView tv_main_user;
	/**
	 * Kept so that a new server message replaces the dialog already showing instead of stacking on
	 * top of it.
	 */
	private BaseDialog mMessageDialog;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_main;
	}

	@Override
	public void initRes() {
	}

	@Override
	public void findViewId() {
		tv_main_user = (TextView) findViewById(R.id.tv_main_user);
	}

	/** The entries of the main screen, one per top-level screen or dialog. */
	private static final int[] ENTRIES = { R.id.btn_main_home, R.id.btn_main_school, R.id.btn_main_interest, R.id.btn_main_shop, R.id.btn_main_race, R.id.btn_main_message, R.id.btn_main_user, R.id.btn_main_sign, R.id.btn_main_award, R.id.btn_main_family, R.id.btn_main_classes, R.id.btn_main_setting, R.id.btn_main_knowledge, R.id.btn_main_software, R.id.btn_main_loader, R.id.btn_main_vip };

	@Override
	public void setListener() {
		// Every id in ENTRIES must exist in the layout, or findViewById returns null and this line
		// throws; a new entry also needs its own case in onClick.
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		// Shown first from whatever user AppContext already holds, so the label reads 未登录 rather
		// than empty while the login runs.
		showUserState();
		// Until this succeeds AppContext keeps its default AppInfoBean.
		MainActivityControl.getAppInfo(this);
		// The saved uguid decides the login route: a non-blank value logs in with that account,
		// anything else does a device login.
		String uguid = Preference.getStringPreferences(this, "uguid", null);
		if (StringUtils.notBlank(uguid)) {
			MainActivityControl.userLoginByUguid(this, uguid, handler);
		} else {
			MainActivityControl.userDeviceLogin(this, handler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen may have switched the account meanwhile.
		if (tv_main_user != null) {
			showUserState();
		}
	}

	@Override
	public void onDestroy() {
		// Leaving the main screen leaves the app: the current user's session ends.
		UserBean userBean = appContext.getUserBean();
		// isFinishing tells leaving the screen apart from a teardown for a configuration change,
		// so a rotation does not log the user out.
		if (isFinishing() && userBean != null) {
			// The application context is passed because this activity is being destroyed while the
			// logout request is still running.
			MainActivityControl.userLoginOut(getApplicationContext(), userBean.getUguid(), handler);
		}
		super.onDestroy();
	}

	@Override
	protected void updateUI(Message msg) {
		switch (msg.what) {
			case MSG_USER_MESSAGE:
				String message = (String) msg.obj;
				// A null or blank message shows no dialog.
				if (StringUtils.notBlank(message)) {
					showUserMessage(message);
				}
				break;
			case MSG_LOGIN_SUCCESS:
				showUserState();
				// Push binding is requested only after a login success message.
				MainActivityControl.userBindingPush(this, handler);
				break;
			default:
				break;
		}
	}

	/**
	 * 显示当前用户：昵称（没有昵称时用 uid），未登录时显示提示
	 */
	private void showUserState() {
		UserBean userBean = appContext.getUserBean();
		if (userBean == null) {
			tv_main_user.setText("未登录");
			return;
		}
		// Example: with a blank nickname and uid 1001 the label reads 当前用户：1001.
		String name = StringUtils.notBlank(userBean.getNickname()) ? userBean.getNickname() : userBean.getUid();
		tv_main_user.setText("当前用户：" + name);
	}

	/**
	 * 服务器给当前用户的消息（如账号在别处登录）
	 */
	private void showUserMessage(String message) {
		// An open dialog is closed first so only the latest message is on screen.
		if (mMessageDialog != null && mMessageDialog.isShowing()) {
			mMessageDialog.dismiss();
		}
		mMessageDialog = BaseDialog.getDialog(this, "温馨提示", message, "知道了",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener reads the field when it is tapped, so it closes whichever
						// dialog is current at that moment.
						mMessageDialog.dismiss();
					}
				});
		mMessageDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_main_home:
				startActivity(new Intent(this, HomeFrament.class));
				break;
			case R.id.btn_main_school:
				startActivity(new Intent(this, SchoolMainScene.class));
				break;
			case R.id.btn_main_shop:
				startActivity(new Intent(this, GoodsListActivity.class));
				break;
			case R.id.btn_main_race:
				startActivity(new Intent(this, RaceActivity.class));
				break;
			case R.id.btn_main_message:
				startActivity(new Intent(this, ListMessage.class));
				break;
			case R.id.btn_main_user:
				startActivity(new Intent(this, UserCenter.class));
				break;
			case R.id.btn_main_sign:
				startActivity(new Intent(this, UserSignActivity.class));
				break;
			case R.id.btn_main_award:
				startActivity(new Intent(this, ReceiveAward.class));
				break;
			case R.id.btn_main_family:
				startActivity(new Intent(this, UserFamily.class));
				break;
			case R.id.btn_main_classes:
				startActivity(new Intent(this, ClassesActivity.class));
				break;
			case R.id.btn_main_setting:
				startActivity(new Intent(this, SystemSetting.class));
				break;
			// The interest, knowledge, software, loader and vip entries run a helper or show a
			// dialog on this screen instead of starting another activity from here.
			case R.id.btn_main_interest:
				UIDataHelper.initInterestDate(this);
				break;
			case R.id.btn_main_knowledge:
				DialogUtils.getDaysKnowledge(this);
				break;
			case R.id.btn_main_software:
				new SoftWareDialog(this).show();
				break;
			case R.id.btn_main_loader:
				DialogUtils.showLoaderDialog(this);
				break;
			case R.id.btn_main_vip:
				new VipGuideDialog(this).show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}
}
