/*
 * Shows one contest activity: a header with icon, title, date range, state label, people count and
 * a sign-up button, plus tabs that switch between HTML pages in a WebView and a paged grid of
 * submitted works. Every load goes through ApiClient.httpGetActivityDetail into detailHandler.
 * detailHandler decrypts the reply with Des3, parses the works page and, on page 1, the "details"
 * object, then passes both to UpdateUI, which fills the header and the grid. currPage, mJsonObject
 * and tempWorksList carry state between requests. Tab clicks, the retry layout, the search button
 * and the UPDATE_WORKSMESSAGE broadcast either reuse the cached details through uiHandler or reset
 * currPage to 1 and reload.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.race;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.WorksAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tabs shown depend on activityState: states 1 and 2 show tabs 01 and 02 (content page and
 * searchable works grid), state 3 shows 01, 03 and 04 (content page, winners page, plain works
 * grid). In every tab case the selected tab is disabled and the others are enabled.
 */
public class RaceDetail extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View mViewLayout;
    private LoadView mLoadView;
    private WebView webView_detail;

    private ImageView iv_activity_icon;

    private TextView tv_activity_state;

    private TextView tv_activity_notice_name;

    private TextView tv_activity_notice_time;

    private TextView tv_activity_population;

    private TextView tv_user_share;

    private TextView tv_activity_apply;

    private TextView tv_activity_tab_01;

    private TextView tv_activity_tab_02;

    private TextView tv_activity_tab_03;

    private TextView tv_activity_tab_04;

    private RelativeLayout rl_search;

    private EditText editText_search;

    private TextView tv_search_works;

    private GridView mGridView;

    private WorksAdapter mAdapter;

    private TextView tv_load_more;

    private String activity_code;

    /**
     * Set from the "activity_state" extra in initRes. The code handles 1, 2 and 3; any other
     * value, including 0 when the extra is absent, matches no tab case, gives the adapter false,
     * and writes no date text in updateWebView.
     */
    private int activityState = 1;
    private ScrollView scrollView;

    private String activity_icon_url;
    /**
     * The list the adapter was built on and the one onItemClick indexes, so grid positions map
     * straight to entries here; UpdateUI refills it from tempWorksList.
     */
    private List<Map<String, String>> worksList = new ArrayList<Map<String, String>>();

    /**
     * Accumulates the works of every page loaded since the last page-1 load; page 1 and search
     * results replace its contents, later pages append.
     */
    private List<Map<String, String>> tempWorksList = new ArrayList<Map<String, String>>();

    /**
     * The "details" object from the latest page-1 reply. uiHandler reuses it on tab switches
     * instead of asking the server again, and it stays null until a page-1 load succeeds.
     */
    private JSONObject mJsonObject = null;

    /**
     * The page the next detail request asks for. It goes up by one after each successful parse, so
     * a load-more after page 1 asks for 2; a failed request leaves it unchanged, so a retry asks
     * for the same page.
     */
    private int currPage = 1;

    /**
     * Scroll position captured at the start of every onClick, so uiHandler can put the ScrollView
     * back after the header and web view are refilled.
     */
    int scroll_x, scroll_y = 0;

    // true: the web view shows the activity content, false: the winners
    private boolean isFirstWebView = true;
    /**
     * Registered in initRes and unregistered in onDestroy, so it only receives broadcasts while
     * this screen exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast reloads the detail from page 1, so the details (is_register) and the
            // new work come back.
            if (intent.getAction().equals(
                    "com.fendalin.aixue.stps.app.ui.activity.action.UPDATE_WORKSMESSAGE")) {
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                currPage = 1;
                // Reload the activity detail
                ApiClient.httpGetActivityDetail(
                        AppContext.getInstance().getUserBean().getUguid(), activity_code,
                        currPage, detailHandler);
                // Runs at once, before the reload replies; the grid gets its new rows later, in
                // UpdateUI.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void initRes() {
        // Bundle.getInt returns 0 when "activity_state" is missing, which leaves activityState
        // outside the 1 to 3 range the rest of the class handles.
        Bundle extras = getIntent().getExtras();
        activity_code = extras.getString("activity_code");
        activityState = extras.getInt("activity_state");
        activity_icon_url = extras.getString("activity_icon");
        // Must stay paired with the unregisterReceiver call in onDestroy. A second registration
        // without an unregister would leak this receiver.
        registerReceiver(receiver, new IntentFilter(
                "com.fendalin.aixue.stps.app.ui.activity.action.UPDATE_WORKSMESSAGE"));
    }

    @Override
    public void findViewId() {
        mst.adjustView(findViewById(R.id.rl_activity_main), false);
        findViewById(R.id.tv_activity_filter).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_activity_font).setVisibility(View.INVISIBLE);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Starts the page at the top; later positions come from scroll_x and scroll_y.
        scrollView.scrollTo(0, 0);
        findViewById(R.id.iv_activity_back).setOnClickListener(this);

        mViewLayout = findViewById(R.id.fragment_02);
        mLoadView = (LoadView) findViewById(R.id.detail_error_layout);
        mLoadView.setErrorType(LoadView.NETWORK_LOADING);

        iv_activity_icon = (ImageView) findViewById(R.id.iv_activity_icon);
        tv_activity_state = (TextView) findViewById(R.id.tv_activity_state);
        tv_activity_notice_name = (TextView) findViewById(R.id.tv_activity_notice_name);
        tv_activity_notice_time = (TextView) findViewById(R.id.tv_activity_notice_time);
        tv_activity_population = (TextView) findViewById(R.id.tv_activity_population);
        tv_activity_apply = (TextView) findViewById(R.id.tv_activity_apply);

        tv_activity_tab_01 = (TextView) findViewById(R.id.tv_activity_tab_01);
        tv_activity_tab_02 = (TextView) findViewById(R.id.tv_activity_tab_02);
        tv_activity_tab_03 = (TextView) findViewById(R.id.tv_activity_tab_03);
        tv_activity_tab_04 = (TextView) findViewById(R.id.tv_activity_tab_04);
        webView_detail = (WebView) findViewById(R.id.webView_detail);
        // Tab 01 starts selected, which matches isFirstWebView starting true, so the first details
        // load puts activity_content in the web view.
        tv_activity_tab_01.setEnabled(false);
        // For states 1 and 2 the web view is made visible here so updateWebView loads the content
        // page on the first reply. State 3 instead turns it visible inside detailHandler.
        switch (activityState) {
            case 1:
            case 2:
                tv_activity_tab_03.setVisibility(View.GONE);
                tv_activity_tab_04.setVisibility(View.GONE);
                webView_detail.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_activity_tab_02.setVisibility(View.GONE);
                tv_activity_tab_03.setVisibility(View.VISIBLE);
                tv_activity_tab_04.setVisibility(View.VISIBLE);
                break;
        }
        rl_search = (RelativeLayout) findViewById(R.id.rl_search_layout);
        editText_search = (EditText) findViewById(R.id.editText_search);
        tv_search_works = (TextView) findViewById(R.id.tv_search_works);
        mGridView = (GridView) findViewById(R.id.gridview_works);

        tv_load_more = (TextView) findViewById(R.id.tv_load_more);

        // The adapter's third argument is true only for states 1 and 2. Both branches share
        // worksList, so later changes to that list reach the grid.
        if (activityState == 1
                || activityState == 2) {
            mAdapter = new WorksAdapter(this, worksList, true);
        } else {
            mAdapter = new WorksAdapter(this, worksList, false);
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        tv_user_share = (TextView) findViewById(R.id.tv_user_share);
        tv_user_share.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener() {
        tv_search_works.setOnClickListener(this);
        tv_activity_tab_01.setOnClickListener(this);
        tv_activity_tab_02.setOnClickListener(this);
        tv_user_share.setOnClickListener(this);
        tv_activity_tab_03.setOnClickListener(this);
        tv_activity_tab_04.setOnClickListener(this);
        mLoadView.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying from the error layout uses the same request, starting with the same
                // setErrorType(LoadView.NETWORK_LOADING) as the first load.
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                // currPage is not reset here, so a failed load-more retries the same page rather
                // than page 1.
                ApiClient.httpGetActivityDetail(
                        AppContext.getInstance().getUserBean().getUguid(), activity_code,
                        currPage, detailHandler);
            }
        });
        tv_load_more.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // First request, with currPage still 1, so the reply also carries the details and replaces
        // tempWorksList.
        ApiClient.httpGetActivityDetail(
                AppContext.getInstance().getUserBean().getUguid(), activity_code,
                currPage, detailHandler);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.learn_activity_main;
    }

    @Override
    protected void updateUI(Message msg) {
    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base class tears down, matching the registerReceiver in initRes.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Captured for every click, before any tab change alters the layout height; uiHandler
        // scrolls back to these values after refilling the views.
        scroll_x = scrollView.getScrollX();
        scroll_y = scrollView.getScrollY();
        switch (v.getId()) {
            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.tv_activity_apply:
                // The button's own text is the signal: once updateWebView has set it to "已参加" a
                // click does nothing, and otherwise it opens PublishWorks for this activity_code.
                if (!tv_activity_apply.getText().toString().equals("已参加")) {
                    Intent intent = new Intent(RaceDetail.this,
                            PublishWorks.class);
                    intent.putExtra("activity_code", activity_code);
                    startActivity(intent);
                }
                break;
            case R.id.tv_activity_tab_01:
                // Only tab 01 also restores the position right away; every tab sends the uiHandler
                // message, which restores it again after updateWebView runs.
                scrollView.scrollTo(scroll_x, scroll_y);
                tv_activity_tab_01.setEnabled(false);
                tv_activity_tab_02.setEnabled(true);
                tv_activity_tab_03.setEnabled(true);
                tv_activity_tab_04.setEnabled(true);
                webView_detail.setVisibility(View.VISIBLE);
                rl_search.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
                tv_load_more.setVisibility(View.GONE);
                isFirstWebView = true;
                // uiHandler either reloads page 1 when no details are cached or redraws from
                // mJsonObject, which puts activity_content back because isFirstWebView is now
                // true.
                uiHandler.sendEmptyMessage(0x000);
                break;
            case R.id.tv_activity_tab_02:
                tv_activity_tab_01.setEnabled(true);
                tv_activity_tab_02.setEnabled(false);
                tv_activity_tab_03.setEnabled(true);
                tv_activity_tab_04.setEnabled(true);
                webView_detail.setVisibility(View.GONE);
                rl_search.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.VISIBLE);
                tv_load_more.setVisibility(View.VISIBLE);
                uiHandler.sendEmptyMessage(0x000);
                // Load-more stays visible only when the list is a non-empty multiple of 7. For
                // example 14 works shows it, 0 or 10 hides it.
                if (!(worksList.size() > 0 && worksList.size() % 7 == 0)) {
                    tv_load_more.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_activity_tab_03:
                tv_activity_tab_01.setEnabled(true);
                tv_activity_tab_02.setEnabled(true);
                tv_activity_tab_03.setEnabled(false);
                tv_activity_tab_04.setEnabled(true);
                webView_detail.setVisibility(View.VISIBLE);
                rl_search.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
                tv_load_more.setVisibility(View.GONE);
                // With isFirstWebView false, the uiHandler redraw loads activity_winner into the
                // web view instead of activity_content.
                isFirstWebView = false;
                uiHandler.sendEmptyMessage(0x000);
                break;
            case R.id.tv_activity_tab_04:
                tv_activity_tab_01.setEnabled(true);
                tv_activity_tab_02.setEnabled(true);
                tv_activity_tab_03.setEnabled(true);
                tv_activity_tab_04.setEnabled(false);
                // The web view is hidden, so the updateWebView call through uiHandler refreshes
                // only the header and leaves the page alone.
                webView_detail.setVisibility(View.GONE);
                rl_search.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                // Same multiple-of-7 rule as tab 02, but here the button is also explicitly shown
                // when the rule passes, since tabs 01 and 03 hide it.
                if (!(worksList.size() > 0 && worksList.size() % 7 == 0)) {
                    tv_load_more.setVisibility(View.GONE);
                } else {
                    tv_load_more.setVisibility(View.VISIBLE);
                }
                uiHandler.sendEmptyMessage(0x000);
                break;
            case R.id.tv_load_more:
                // The text is set back to "点击加载更多" when detailHandler parses the reply; on a
                // failed request it keeps this loading text.
                tv_load_more.setText("加载中...");
                // Uses currPage as already advanced by the previous success, so the reply is
                // appended to tempWorksList rather than replacing it.
                ApiClient.httpGetActivityDetail(
                        appContext.getUserBean().getUguid(), activity_code,
                        currPage, detailHandler);
                break;
            case R.id.tv_search_works:
                String works_message = editText_search.getText().toString()
                        .trim();
                // A blank query, including one with only spaces since the text is trimmed, skips
                // the search and reloads the full list instead.
                if (StringUtils.notBlank(works_message)) {
                    ApiClient.httpSearchWorks(activity_code, works_message,
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, byte[] responseBody) {
                                    try {
                                        // Same decoding as detailHandler: the raw body is turned
                                        // into a String, Des3-decoded, then mapped onto
                                        // ServerData.
                                        ServerData serverData = JSON
                                                .parseObject(
                                                        Des3.decode(new String(
                                                                responseBody)),
                                                        ServerData.class);
                                        Log.e("TAG", "=========="
                                                + JSON.toJSONString(serverData));
                                        if (serverData.isStatus()
                                                && serverData.getCode() == 200) {
                                            List<Map<String, String>> workList = new ArrayList<Map<String, String>>();
                                            // The search reply's data is read as a single JSON
                                            // object, not a list, so it yields exactly one map. A
                                            // missing key throws JSONException, which the catch
                                            // below only prints.
                                            JSONObject jsonObject = new JSONObject(
                                                    serverData.getData());

                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("activity_praise",
                                                    jsonObject.getString("activity_praise"));
                                            map.put("nickname",
                                                    jsonObject.getString("nickname"));
                                            map.put("uguid",
                                                    jsonObject.getString("uguid"));
                                            map.put("faceurl",
                                                    jsonObject.getString("faceurl"));
                                            map.put("works_code",
                                                    jsonObject.getString("works_code"));
                                            workList.add(map);

                                            // workList holds one entry here, so this always hides
                                            // load-more after a successful search.
                                            if (workList.size() < 35) {
                                                tv_load_more
                                                        .setVisibility(View.GONE);
                                            }

                                            if (workList.size() > 0) {
                                                // Search results replace tempWorksList and go
                                                // straight to the adapter. The adapter holds
                                                // worksList itself, so its addAll clears
                                                // worksList and refills it with the results.
                                                tempWorksList.clear();
                                                tempWorksList.addAll(workList);
                                                mAdapter.addAll(tempWorksList);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // Any reply whose status is false or whose code is not
                                            // 200 shows the server's info text and leaves the grid
                                            // as it was.
                                            T.showToast(RaceDetail.this, serverData.getInfo());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, byte[] responseBody,
                                                      Throwable error) {
                                    T.showToast(RaceDetail.this, "请求失败！");

                                }
                            });
                } else {
                    // Clearing the search brings back the full list: currPage is reset so
                    // detailHandler replaces tempWorksList with page 1.
                    tv_load_more.setVisibility(View.VISIBLE);
                    currPage = 1;
                    ApiClient.httpGetActivityDetail(
                            AppContext.getInstance().getUserBean().getUguid(),
                            activity_code, currPage, detailHandler);
                }
                break;

            case R.id.tv_user_share:
                // activity_title is set only by a successful updateWebView, so sharing does
                // nothing until details have loaded once.
                if (StringUtils.notBlank(activity_title)) {
                    DialogUtils.IaixueShare(
                            v.getContext(),
                            "我在爱学小学参加比赛，你也来吧!",
                            "我正在爱学参加：" + activity_title + ",一起来比赛吧！", null);
                }
                break;
            default:
                // Reached for any clicked view whose id is not handled above; it only shows an
                // error toast.
                T.showToast(v.getContext(), getString(R.string.error_net_found_respone_ids));
                break;
        }
    }

    /**
     * Handles every detail request: the first load, retry, load-more, tab redraws without cached
     * details, a cleared search and the update broadcast. How the reply is used depends on
     * currPage and activityState.
     */
    public AsyncHttpResponseHandler detailHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            try {

                // The body is Des3-encrypted text. A decode or parse failure lands in the catch
                // below, which only prints it, so no error layout is set.
                ServerData serverData = JSON.parseObject(
                        Des3.decode(new String(responseBody)),
                        ServerData.class);
                L.d("TAG", "作品信息：" + serverData.getData());
                if (serverData.isStatus()
                        && serverData.getCode() == 200) {
                    // Content becomes visible and the loading layout is hidden before parsing. A
                    // later JSON error therefore leaves the content showing, unless UpdateUI or
                    // updateWebView sets the error layout.
                    mViewLayout.setVisibility(View.VISIBLE);
                    mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                    switch (activityState) {
                        case 2:
                        case 1:
                            JSONObject mJSONObject = new JSONObject(
                                    serverData.getData());
                            L.d(getClass(),
                                    "活动详情："
                                            + mJSONObject.getString("works")
                                            .toString());
                            JSONObject works = mJSONObject
                                    .getJSONObject("works");
                            L.e(getClass(),
                                    "pageSize：" + works.getString("pageSize"));
                            // Each item of works.list becomes one String map. getString throws on
                            // a missing key, and one bad item stops the whole page through the
                            // outer catch.
                            JSONArray mJSONArray = works.getJSONArray("list");

                            List<Map<String, String>> workList = new ArrayList<Map<String, String>>();
                            for (int i = 0; i < mJSONArray.length(); i++) {
                                JSONObject jsonObject = mJSONArray
                                        .optJSONObject(i);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("activity_praise",
                                        jsonObject.getString("activity_praise"));
                                map.put("nickname",
                                        jsonObject.getString("nickname"));
                                map.put("uguid", jsonObject.getString("uguid"));
                                map.put("faceurl",
                                        jsonObject.getString("faceurl"));
                                map.put("works_code",
                                        jsonObject.getString("works_code"));
                                map.put("is_qualified",
                                        jsonObject.getString("is_qualified"));
                                workList.add(map);
                                L.d("TAG", "作品：" + JSON.toJSONString(map));
                            }

                            // 35 is used as the full-page size: a page of, for example, 12 works
                            // hides load-more. This runs after the tab-click visibility rules, so
                            // the reply can override what a tab set.
                            if (workList.size() < 35) {
                                tv_load_more.setVisibility(View.GONE);
                            }
                            // Resets the text the load-more click changed to "加载中...", whether or
                            // not the button stays visible.
                            tv_load_more.setText("点击加载更多");
                            // The first page also carries the activity details
                            if (currPage == 1) {
                                mJsonObject = mJSONObject
                                        .getJSONObject("details");
                                tempWorksList.clear();
                                tempWorksList.addAll(workList);
                            } else {
                                tempWorksList.addAll(workList);
                            }
                            // Advanced only after the page parsed without error, so a thrown
                            // exception leaves the same page to be requested again.
                            currPage++;
                            break;
                        case 3:
                            // In state 3 the web view is forced visible on every reply, even when
                            // tab 04 hid it, so updateWebView then loads HTML chosen by
                            // isFirstWebView.
                            webView_detail.setVisibility(View.VISIBLE);
                            JSONObject mDateJSONObject = new JSONObject(
                                    serverData.getData());
                            JSONObject PRIZE_ISSUE_JO = mDateJSONObject
                                    .getJSONObject("works");
                            L.e(getClass(), "pageSize："
                                    + PRIZE_ISSUE_JO.getString("pageSize"));
                            JSONArray PRIZE_ISSUE_JSONArray = PRIZE_ISSUE_JO
                                    .getJSONArray("list");
                            List<Map<String, String>> PRIZE_ISSUE_LIST = new ArrayList<Map<String, String>>();
                            for (int i1 = 0; i1 < PRIZE_ISSUE_JSONArray.length(); i1++) {
                                JSONObject jsonObject = PRIZE_ISSUE_JSONArray
                                        .optJSONObject(i1);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("activity_praise",
                                        jsonObject.getString("activity_praise"));
                                map.put("nickname",
                                        jsonObject.getString("nickname"));
                                map.put("uguid", jsonObject.getString("uguid"));
                                map.put("faceurl",
                                        jsonObject.getString("faceurl"));
                                map.put("works_code",
                                        jsonObject.getString("works_code"));
                                // Unlike states 1 and 2, these maps carry no "is_qualified" key.
                                PRIZE_ISSUE_LIST.add(map);
                            }

                            if (PRIZE_ISSUE_LIST.size() < 35) {
                                tv_load_more.setVisibility(View.GONE);
                            }

                            tv_load_more.setText("点击加载更多");
                            if (currPage == 1) {
                                mJsonObject = mDateJSONObject
                                        .getJSONObject("details");

                                tempWorksList.clear();
                                tempWorksList.addAll(PRIZE_ISSUE_LIST);

                            } else {
                                tempWorksList.addAll(PRIZE_ISSUE_LIST);
                            }
                            currPage++;
                            break;
                        default:
                            break;
                    }
                    // Runs for every activityState, including the default branch. If mJsonObject
                    // is still null, updateWebView throws and UpdateUI's catch shows the error
                    // layout.
                    UpdateUI(mJsonObject, tempWorksList);
                } else {
                    // A reply the server marks as failed shows the error layout but does not hide
                    // mViewLayout, unlike onFailure.
                    mLoadView.setErrorType(LoadView.NETWORK_ERROR);
                    tv_load_more.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            // On a transport failure the content is hidden and the error layout shown; tapping
            // that layout retries with the current currPage.
            mViewLayout.setVisibility(View.GONE);
            mLoadView.setErrorType(LoadView.NETWORK_ERROR);
            tv_load_more.setVisibility(View.GONE);
        }
    };

    /**
     * Refreshes the header and web view from the details, then rebuilds worksList from the
     * accumulated list. Either step failing shows the error layout.
     */
    private void UpdateUI(JSONObject detailsJsonObject,
                          List<Map<String, String>> workList) {
        try {
            updateWebView(detailsJsonObject);
            // worksList is cleared and refilled rather than reassigned, because the adapter and
            // onItemClick keep the same list object.
            worksList.clear();
            worksList.addAll(workList);
            // Passes tempWorksList, which the caller also passed in as workList, so the adapter
            // receives the full accumulated list.
            mAdapter.addAll(tempWorksList);
        } catch (Exception e) {
            mLoadView.setErrorType(LoadView.NETWORK_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from a details object: title, a date range and state label chosen by
     * activityState, the sign-up button, the people count, and the web view page when visible. A
     * missing key raises JSONException, which shows the error layout; fields set before the
     * failure keep their new values.
     */
    private void updateWebView(JSONObject detailsJObject) {
        try {
            tv_user_share.setVisibility(View.VISIBLE);

            if (!(StringUtils.notBlank(activity_icon_url) && activity_icon_url
                    .startsWith("http://"))) {
                iv_activity_icon.setImageResource(R.drawable.app_icon);
            }

            tv_activity_notice_name.setText(getString(R.string.activity_hint_text)
                    + detailsJObject.getString("activity_title"));
            // Kept for the share click, which requires a non-blank title.
            activity_title = detailsJObject.getString("activity_title");

            // Each state reads its own pair of detail keys: 1 uses start_time/end_time, 2 uses
            // review_start_time/review_end_time, 3 uses issue_start_time/issue_end_time. The start
            // is formatted with getNormDate and the end with getMDDate.
            if (activityState == 1) {

                tv_activity_notice_time.setText(getString(R.string.activity_contribute_time_text)
                        + DateUtils.getNormDate(detailsJObject
                        .getString("start_time"))
                        + "--"
                        + DateUtils.getMDDate(detailsJObject
                        .getString("end_time")));
                tv_activity_state.setVisibility(View.VISIBLE);

                tv_activity_state.setText("火热进行中");
            } else if (activityState == 2) {

                tv_activity_notice_time.setText(getString(R.string.activity_review_time_text)
                        + DateUtils.getNormDate(detailsJObject
                        .getString("review_start_time"))
                        + "--"
                        + DateUtils.getMDDate(detailsJObject
                        .getString("review_end_time")));
                tv_activity_state.setVisibility(View.VISIBLE);

                tv_activity_state.setText("报名结束");
            } else if (activityState == 3) {

                tv_activity_notice_time
                        .setText(getString(R.string.activity_prize_issue_time_text)
                                + DateUtils.getNormDate(detailsJObject
                                .getString("issue_start_time"))
                                + "--"
                                + DateUtils.getMDDate(detailsJObject
                                .getString("issue_end_time")));
                tv_activity_state.setVisibility(View.VISIBLE);

                tv_activity_state.setText(getString(R.string.activity_filter_text_03));
            }
            // This reads the server's activity_state from the details, not the activityState field
            // from the intent. The button appears only when that value is 1; any other value hides
            // it.
            if (detailsJObject.getInt("activity_state") == 1) {
                if (detailsJObject.getInt("is_register") == 0) {
                    tv_activity_apply.setText("报名参加");
                    // The click listener is attached only here, so an already-registered user gets
                    // a button with no listener, and onClick's text check guards the remaining
                    // case.
                    tv_activity_apply.setOnClickListener(this);
                } else {
                    tv_activity_apply.setText("已参加");
                }
            } else {
                tv_activity_apply.setVisibility(View.GONE);
            }
            // A hidden web view keeps its current page. isFirstWebView picks activity_winner (tab
            // 03) or activity_content (tabs 01, and the first load), and both load as UTF-8 HTML
            // with a null base URL.
            if (webView_detail.getVisibility() == View.VISIBLE) {
                if (!isFirstWebView) {
                    webView_detail.loadDataWithBaseURL(null,
                            detailsJObject.getString("activity_winner"),
                            "text/html", "utf-8", null);
                } else if (isFirstWebView) {
                    webView_detail.setVisibility(View.VISIBLE);
                    webView_detail.loadDataWithBaseURL(null,
                            detailsJObject.getString("activity_content"),
                            "text/html", "utf-8", null);
                }
            }

            // The people count is wrapped by StringUtils.getRedFont and rendered as HTML, so the
            // returned markup shows as styled text.
            tv_activity_population.setText(Html.fromHtml(StringUtils.getRedFont(this, detailsJObject.getString("people_num"))));
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions, such as a null details object,
            // propagate to UpdateUI.
            mLoadView.setErrorType(LoadView.NETWORK_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Set from the details title in updateWebView and read by the share click.
     */
    private String activity_title = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, WorksDetail.class);
        // Indexes worksList, which UpdateUI keeps in the same order as the adapter's data, so the
        // tapped position gives that work's works_code.
        intent.putExtra("works_code", worksList.get(position).get("works_code"));
        startActivity(intent);
    }

    /**
     * Created with no Looper argument while the activity is built, so it runs on the main thread.
     * Tab clicks post message 0 to it to redraw after their visibility changes.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Without loaded details, request them again from the first page
            if (mJsonObject == null
                    || !StringUtils.notBlank(mJsonObject.toString())) {
                // Resetting to page 1 makes the reply carry details again and replace
                // tempWorksList instead of appending to it.
                currPage = 1;
                ApiClient.httpGetActivityDetail(
                        AppContext.getInstance().getUserBean().getUguid(), activity_code,
                        currPage, detailHandler);
            } else {
                // With cached details the header and any visible web view are redrawn locally,
                // without a network request.
                updateWebView(mJsonObject);
            }
            // Runs right after the request is sent or the redraw finishes, restoring the position
            // saved in onClick; a reply that arrives later is not followed by another restore.
            scrollView.scrollTo(scroll_x, scroll_y);
        }
    };


}
