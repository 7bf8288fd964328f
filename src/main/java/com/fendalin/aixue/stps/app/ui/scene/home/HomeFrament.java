/*
 * Home screen that routes taps on its icons to the app's feature screens, with every tap gated
 * behind a signed-in user. setListener registers this activity as the click listener for eight
 * views, and onClick dispatches on the tapped view's id. When appContext has no user bean, any of
 * these taps opens UserLogin instead, including the back icon. Most destinations are activities in
 * this app, the explore entry opens a WebViewActivity with a built URL, and the syllabus entry
 * hands off to a separately installed app.
 */
package com.fendalin.aixue.stps.app.ui.scene.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.scene.home.fun.ShareMainActivity;
import com.fendalin.aixue.stps.app.ui.scene.home.homework.HomeWorkActivity;
import com.fendalin.aixue.stps.app.ui.scene.home.question.ProblemListActivity;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;

public class HomeFrament extends BaseActivity implements View.OnClickListener {

    @Override
    public void findViewId() {
        mst.adjustView(findViewById(R.id.rl_home_main));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_main;
    }

    @Override
    public void onClick(View view) {
        // The login check runs before the switch, so without a user bean no branch below is
        // reached.
        if (appContext.getUserBean() == null) {
            startActivity(new Intent(this, UserLogin.class));
        } else {
            switch (view.getId()) {
                case R.id.iv_title_back:
                    finish();
                    break;
                case R.id.iv_home_section:
                    startActivity(new Intent(this, HomeWorkActivity.class));
                    break;
                case R.id.iv_home_classes:
                    break;
                case R.id.iv_home_share:
                    Intent share_intent = new Intent(this, ShareMainActivity.class);
                    startActivity(share_intent);
                    break;
                case R.id.iv_home_explore:
                    // The web page gets a fixed title and a URL made of the DISCOVERY_WEB_URL
                    // parameter plus a query string with the user's uguid and the Constants
                    // version, code and name. The uguid lookup relies on the user bean checked
                    // above being non-null.
                    Intent explore_intent = new Intent(this, WebViewActivity.class);
                    Bundle explore_bundle = new Bundle();
                    explore_bundle.putString("title","探索与发现");
                    String explore_url = appContext.getAppInfoBean().getParameterWebUrlValue("DISCOVERY_WEB_URL")+"?uguid="+AppContext.getInstance().getUserBean().getUguid()+"&sys_version="+Constants.VERSION+"&sys_code="+Constants.SYS_CODE+"&sys_name="+Constants.SYS_NAME;
                    explore_bundle.putString("url", explore_url);
                    explore_intent.putExtras(explore_bundle);
                    startActivity(explore_intent);
                    break;
                case R.id.iv_home_wall_syllabus:
                    Log.e("TAG", "uguid:" + Preference.getStringPreferences(HomeFrament.this,"uguid","none"));
                    // The syllabus lives in another app package. If it is installed,
                    // UIDataHelper.spikMainView launches its syllabus activity by package and
                    // class name; otherwise warnNotFound shows a hint together with an APK address
                    // on the file host.
                    if(SystemInfo.isAppInstalled("com.fendalin.aixue.stps.cs.app")){
                        UIDataHelper.spikMainView(HomeFrament.this,"com.fendalin.aixue.stps.cs.app","com.fendalin.aixue.stps.cs.app.activity.UserSyllabus");
                    }else{
                        UIDataHelper.warnNotFound(HomeFrament.this,getString(R.string.loader_kcb_hint),HttpUrls.getFileHostUrl("apks/last_version/CS_PS.apk"),"8");
                    }
                    break;
                case R.id.iv_home_ask:
                    Intent kb_intent = new Intent(this,ProblemListActivity.class);
                    startActivity(kb_intent);
                    break;
                case R.id.iv_home_person:
                    break;
                // Each of the eight views registered in setListener has its own case, so this
                // toast is reached only for ids not registered there.
                default:
                    T.showToast(HomeFrament.this, getString(R.string.error_net_found_respone_ids));
            }
        }
    }

    /**
     * A view added to the layout needs both a line here and a case in onClick before it reacts to
     * taps.
     */
    @Override
    public void setListener(){
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(R.id.iv_home_section).setOnClickListener(this);
        findViewById(R.id.iv_home_ask).setOnClickListener(this);
        findViewById(R.id.iv_home_share).setOnClickListener(this);
        findViewById(R.id.iv_home_explore).setOnClickListener(this);
        findViewById(R.id.iv_home_wall_syllabus).setOnClickListener(this);
        findViewById(R.id.iv_home_person).setOnClickListener(this);
        findViewById(R.id.iv_home_classes).setOnClickListener(this);
    }

	@Override
	protected void addAppUserOperation() {
		// Records an entry tagged with this class in the user operation history kept by
		// FileLogger.
		FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
	}

    @Override
    public void initRes() {}

    @Override
    protected void updateUI(Message message) {}

    @Override
    public void initData() {}
}
