/*
 * Screen that lists the user's earlier feedback in a pull-to-refresh list and sends new feedback
 * along with a contact. findViewId finds the views, builds the adapter and loads page 1. Refresh,
 * load-more, the retry layout and a successful send all go through requestData, and the currPage
 * field holds the page. Each response is turned into string maps added to mMaps, the list the
 * adapter was built with, so notifyDataSetChanged shows them.
 */
package com.fendalin.aixue.stps.app.ui;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.FeedBackAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.ui.view.PullRefreshListView;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class UserFeedBack extends BaseActivity implements PullRefreshListView.OnRefreshListener,
        PullRefreshListView.OnLoadMoreListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_feedback;
    }

    private ImageView iv_title_left, iv_title_right;
    private PullRefreshListView mListView;
    private FeedBackAdapter mAdapter;
    private Button btn_send;
    private EditText edit_feedback;
    private EditText edit_contact;
    /**
     * Backing list shared with FeedBackAdapter; it is changed in place and never replaced, so the
     * adapter always sees the current entries.
     */
    private List<Map<String, String>> mMaps = new ArrayList<Map<String, String>>();
    /**
     * Page last requested, starting at 1: onLoadMore increments it, while refresh, retry and a
     * successful send reset it to 1.
     */
    private int currPage = 1;
    private LoadView mLoadView;

    @Override
    public void initRes() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void findViewId() {

        mst.adjustView(findViewById(R.id.rl_user_feedback));
        iv_title_left = (ImageView) findViewById(R.id.iv_actionbar_left);
        iv_title_right = (ImageView) findViewById(R.id.iv_actionbar_right);
        iv_title_right.setVisibility(View.GONE);
        edit_feedback = (EditText) findViewById(R.id.edit_feedback);
        edit_contact = (EditText) findViewById(R.id.edit_contact);
        btn_send = (Button) findViewById(R.id.btn_send);

        //我的反馈列表
        mLoadView = (LoadView) findViewById(R.id.error_layout);
        // The load view starts in the loading state; a tap on it resets to page 1 and requests
        // again, which is the retry path after a failure hides the list.
        mLoadView.setErrorType(LoadView.NETWORK_LOADING);
        mLoadView.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                currPage = 1;
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                requestData(currPage);
            }


        });
        mListView = (PullRefreshListView) findViewById(R.id.listview_feedback);
        mAdapter = new FeedBackAdapter(this, mMaps);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        requestData(1);
    }

    @Override
    public void setListener() {

        iv_title_left.setOnClickListener(onClickListener);
        btn_send.setOnClickListener(onClickListener);

    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int vid = v.getId();

            switch (vid) {
                case R.id.iv_actionbar_left:

                    UserFeedBack.this.finish();
                    break;
                case R.id.btn_send:

                    String feedback = edit_feedback.getText().toString();
                    String contact = edit_contact.getText().toString();

                    // Both fields must be non-blank: empty feedback is reported first, then an
                    // empty contact, and only then is sendFeedBack called.
                    if (StringUtils.notBlank(feedback)) {

                        if (StringUtils.notBlank(contact)) {

                            sendFeedBack(feedback, contact);
                        } else {
                            Toast.makeText(UserFeedBack.this, "请输入联系方式！", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(UserFeedBack.this, "请输入一点点内容嘛！", Toast.LENGTH_SHORT).show();
                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * The request is sent with the currPage field, and page only decides whether mMaps is cleared,
     * so page 1 replaces the list and higher pages append. Each entry needs all seven string
     * fields; one missing field throws JSONException and drops the whole page, but finally still
     * hides the load view and stops both list indicators.
     */
    private void requestData(final int page) {


        // appContext must hold a user bean here, because its uguid is read before the request is
        // built.
        ApiClient.httpGetFeedbackList(appContext.getUserBean().getUguid(), currPage, new HttpHandler(UserFeedBack.this, new HttpCallBack() {

            @Override
            public void requestSuccess(String response) {

                try {
                    List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();

                        map.put("content", jsonObj.getString("content"));
                        map.put("category", jsonObj.getString("category"));
                        map.put("contact", jsonObj.getString("contact"));
                        map.put("uguid", jsonObj.getString("uguid"));
                        map.put("version", jsonObj.getString("version"));
                        map.put("sys_code", jsonObj.getString("sys_code"));
                        map.put("create_time", jsonObj.getString("create_time"));

                        maps.add(map);

                    }

                    // On page 1 an empty list clears mMaps, leaving the list visible but empty.
                    if (page == 1) {

                        mMaps.clear();
                    }
                    // Made visible again because a failed request hides the list.
                    mListView.setVisibility(View.VISIBLE);
                    mMaps.addAll(maps);
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                    mListView.onRefreshComplete();
                    mListView.onLoadMoreComplete();
                }
            }

            // Failure hides the list and shows the network-error layout, whose tap runs the retry;
            // mMaps keeps its entries.
            @Override
            public void requestFailure(String reason) {

                mListView.setVisibility(View.GONE);
                mLoadView.setErrorType(LoadView.NETWORK_ERROR);
                mListView.onRefreshComplete();
                mListView.onLoadMoreComplete();

            }
        }));

    }

    /**
     * 发送反馈信息
     *
     * @param feedback 反馈的信息
     * @param contact  联系方式
     */
    private void sendFeedBack(String feedback, String contact) {

        ApiClient.httpSendFeedBack(appContext.getUserBean().getUguid(), contact, feedback, new HttpHandler(UserFeedBack.this, new HttpCallBack() {

            @Override
            public void requestSuccess(String response) {

                // After a successful send the inputs are cleared and the first page is reloaded
                // so the new entry can appear.
                edit_feedback.setText("");
                edit_contact.setText("");
                currPage = 1;
                requestData(currPage);
                T.showTips(UserFeedBack.this, R.drawable.tips_success, "感谢您的宝贵建议,我们会最快解决！");

            }

            @Override
            public void requestFailure(String reason) {

                T.showTips(UserFeedBack.this, R.drawable.tips_failure, "发送失败！");

            }
        }));
    }

    @Override
    protected void updateUI(Message msg) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onLoadMore() {
        // Increments before requesting; for example, after page 1 the next load-more asks for page
        // 2, and its entries are appended.
        currPage++;
        requestData(currPage);

    }

    @Override
    public void onRefresh() {
        // Resets to page 1, so the response replaces the contents of mMaps.
        currPage = 1;
        requestData(currPage);
    }


}
