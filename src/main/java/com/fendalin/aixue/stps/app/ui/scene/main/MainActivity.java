package com.fendalin.aixue.stps.app.ui.scene.main;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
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

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		showUserState();
		// Until this succeeds AppContext keeps its default AppInfoBean.
		MainActivityControl.getAppInfo(this);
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
	protected void updateUI(Message msg) {
		switch (msg.what) {
			case MSG_USER_MESSAGE:
				String message = (String) msg.obj;
				if (StringUtils.notBlank(message)) {
					showUserMessage(message);
				}
				break;
			case MSG_LOGIN_SUCCESS:
				showUserState();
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
		String name = StringUtils.notBlank(userBean.getNickname()) ? userBean.getNickname() : userBean.getUid();
		tv_main_user.setText("当前用户：" + name);
	}

	/**
	 * 服务器给当前用户的消息（如账号在别处登录）
	 */
	private void showUserMessage(String message) {
		if (mMessageDialog != null && mMessageDialog.isShowing()) {
			mMessageDialog.dismiss();
		}
		mMessageDialog = BaseDialog.getDialog(this, "温馨提示", message, "知道了",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMessageDialog.dismiss();
					}
				});
		mMessageDialog.show();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}
}
