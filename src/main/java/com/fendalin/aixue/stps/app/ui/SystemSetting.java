/*
 * Lists the app's settings entries and maps each tap to its screen: login, password change, update
 * check, an about page in WebViewActivity, feedback, a skin dialog or rating the app. Rating goes
 * through openAppInMarket, which asks gotoMarket to open this app's store page and falls back to a
 * web store page only if that call throws. Before anything is opened, isHaveMarket decides whether
 * any store app is present. addShortCut is a separate static helper that asks the launcher to
 * place a home-screen shortcut to PublishProblem.
 */
package com.fendalin.aixue.stps.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.SkinPeelerDialog;
import com.fendalin.aixue.stps.app.ui.scene.home.question.PublishProblem;
import com.fendalin.aixue.stps.app.ui.user.changepassword.ChangePassword;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;
import com.fendalin.aixue.stps.app.updater.UpdateManager;

import java.util.List;

/**
 * 系统设置类
 * 
 */
public class SystemSetting extends BaseActivity implements View.OnClickListener
{
	BaseDialog mBaseDialog = null;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_system_setting;
	}

	@Override
	public void initRes()
	{
	}

	@Override
	public void initData()
	{
	}

	@Override
	public void findViewId()
	{
		mst.adjustView(findViewById(R.id.rl_system_setting), false);
		// The right action-bar button has no role on this screen, so it is hidden.
		findViewById(R.id.iv_actionbar_right).setVisibility(View.GONE);
	}

	@Override
	public void setListener()
	{
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		findViewById(R.id.iv_account_login).setOnClickListener(this);
		findViewById(R.id.iv_update_pwd).setOnClickListener(this);
		findViewById(R.id.iv_check_up).setOnClickListener(this);
		findViewById(R.id.iv_about).setOnClickListener(this);
		findViewById(R.id.iv_feedback).setOnClickListener(this);
		findViewById(R.id.iv_skin_peeler).setOnClickListener(this);
		findViewById(R.id.iv_grade).setOnClickListener(this);

	}

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{
		case R.id.iv_actionbar_left:
			// 返回按钮
			finish();
			break;
		case R.id.iv_account_login:
			// "账号登录"功能
			startActivity(new Intent(view.getContext(), UserLogin.class));
			break;
		case R.id.iv_update_pwd:
			// "修改密码"功能.
			startActivity(new Intent(view.getContext(), ChangePassword.class));
			break;
		case R.id.iv_check_up:
			// "检查新版本"功能.
			UpdateManager.getUpdateManager().checkAppUpdate(this, "正在检测版本...");
			break;
		case R.id.iv_about:
			// WebViewActivity reads the page title and address from the "title" and "url" extras.
			Intent intent = new Intent(this, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "关于爱学");
			bundle.putString("url", "http://static.starlearn.example/webpages/aboutus.html");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.iv_feedback:
			// "意见反馈"功能.
			startActivity(new Intent(this, UserFeedBack.class));
			break;
		case R.id.iv_skin_peeler:
			// "更换皮肤"功能.
			new SkinPeelerDialog(SystemSetting.this).show();
			break;
		case R.id.iv_grade:
			// 去应用市场给应用评分
			openAppInMarket(this);
			break;
		default:
			// Reached only for a view that points its click listener here without having a case of
			// its own.
			T.showToast(view.getContext(),
					getString(R.string.error_net_found_respone_ids));
		}
	}

	/**
	 * 打开各大市场APP评分
	 */
	public static void openAppInMarket(Context context) {
		// A null context does nothing.
		if (context != null) {
			// The app's own package name, so the store opens this app's page.
			String SELF_PACKAGNAME = context.getPackageName();
			try {
				gotoMarket(context, SELF_PACKAGNAME);
			} catch (Exception e) {
				// Runs only if gotoMarket throws. When no store is installed, gotoMarket shows a
				// toast and returns normally, so this web fallback is not tried. A failure here is
				// swallowed as well.
				try {
					String fallbackURI = "http://market.android.com/details?id="
							+ SELF_PACKAGNAME;
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(fallbackURI)));
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * 跳转应用市场
	 */
	public static void gotoMarket(Context context, String packageName) {
		if (!isHaveMarket(context)) {
			T.showToast(context, "你手机中没有安装应用市场！");
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("market://details?id=" + packageName);
		intent.setData(uri);
		// If no activity can handle the market address, nothing opens and no message is shown.
		if (intent.resolveActivity(context.getPackageManager()) != null) { // 可以接收
			context.startActivity(intent);
		}
	}

	/**
	 * 是否有应用市场
	 */
	public static boolean isHaveMarket(Context context) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.APP_MARKET");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
		// True when at least one activity handles the main action with the app-market category.
		return infos.size() > 0;
	}

	/**
	 * 添加快捷方式
	 * 
	 * @param context
	 */
	public static void addShortCut(Context context) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		String title = context.getResources().getString(R.string.shortcut_name);
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// The same icon resource is put under both EXTRA_SHORTCUT_ICON and
		// EXTRA_SHORTCUT_ICON_RESOURCE.
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
				R.drawable.quick_ask_icon);
		// 快捷方式的图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon); // 是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，如果是false就不会重复添加
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		Intent intent2 = new Intent(Intent.ACTION_MAIN);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent2.setClass(context, PublishProblem.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2); // 发送广播
		// Sending is all this method does; whether a shortcut appears depends on the launcher
		// handling INSTALL_SHORTCUT.
		context.sendBroadcast(shortcut);
	}

	@Override
	protected void updateUI(Message msg) {
		
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
	}
}
