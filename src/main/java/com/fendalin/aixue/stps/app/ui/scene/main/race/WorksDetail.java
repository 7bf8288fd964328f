/*
 * Shows the detail of one work, identified by a code taken from the launching intent: initData
 * sends it through ApiClient.httpSelectWorks, and detailHandler decodes and parses the reply into
 * a WorksBean that UpdateUI spreads over the views. LoadView covers the screen while loading and
 * on error, and a tap on it repeats the same request. UpdateUI fills three independent sections
 * (text, audio recording and image grid) and hides each one whose data is absent. The
 * nowPlayBubble field tracks the bubble that last started playing, so it can be stopped when
 * another starts and when the activity is destroyed.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.race;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.entity.WorksBean;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.adapter.PubImageAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.BubbleListener;
import com.fendalin.aixue.stps.app.ui.view.IGridView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.ui.view.PlayBubble;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class WorksDetail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read from the intent extra "works_code" in initRes; it must be set before initData, because
     * both the first request and every retry send it unchanged.
     */
    private String works_code = null;
    private LoadView mLoadView;
    private TextView tv_works_content;
    private IGridView mGridView;
    private PubImageAdapter mAdapter;
    private RelativeLayout mRelativeRecord, relativeLayout_record;
    /**
     * Set only by the bubble's playStart callback and read in onDestroy, so it stays null until
     * some recording has actually started.
     */
    private PlayBubble nowPlayBubble;


    @Override
    protected int getLayoutResId() {
        return R.layout.learn_works_detail;
    }

    @Override
    public void initRes() {
        works_code = getIntent().getStringExtra("works_code");
    }

    @Override
    public void findViewId() {
        mst.adjustView(this.findViewById(R.id.rl_works_detail), false);
        mLoadView = (LoadView) findViewById(R.id.error_layout);
        mLoadView.setBackgroundColor(this.getResources().getColor(R.color.white));
        // The screen starts in the loading state and stays covered until detailHandler switches it
        // to hidden or to error.
        mLoadView.setErrorType(LoadView.NETWORK_LOADING);
        tv_works_content = (TextView) findViewById(R.id.tv_works_content);
        mGridView = (IGridView) findViewById(R.id.gridview_photo);
        mRelativeRecord = (RelativeLayout) findViewById(R.id.relativeLayout_works_record);
        relativeLayout_record = (RelativeLayout) findViewById(R.id.relativeLayout_record);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_close_view).setOnClickListener(this);
        // Retry path: resetting to the loading state first means a repeated failure visibly flips
        // back to error rather than appearing unchanged.
        mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                ApiClient.httpSelectWorks(works_code, detailHandler);
            }
        });
    }

    /**
     * One handler instance serves both the initial load and every retry, so all replies pass
     * through the same decode, parse and validation steps.
     */
    AsyncHttpResponseHandler detailHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            mLoadView.setErrorType(LoadView.NETWORK_ERROR);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            ServerData serverData = null;
            try {
                // The body is decoded once for this log line and again for parsing on the next
                // line, so both operate on the same decoded text.
                L.d(getClass(), "-----作品详情--------" + Des3.decode(new String(responseBody)));
                serverData = JSON.parseObject(Des3.decode(new String(responseBody)), ServerData.class);
                // A reply counts as usable only when status is true, code is 200 and data is
                // non-blank. Anything else shows the error layout, whose click listener offers a
                // retry.
                if (serverData.isStatus() == true && serverData.getCode() == 200) {
                    if (StringUtils.notBlank(serverData.getData())) {
                        mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                        WorksBean worksBean = JSON.parseObject(serverData.getData(), WorksBean.class);
                        UpdateUI(worksBean);
                    } else {
                        mLoadView.setErrorType(LoadView.NETWORK_ERROR);
                    }
                } else {
                    mLoadView.setErrorType(LoadView.NETWORK_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void initData() {
        ApiClient.httpSelectWorks(works_code, detailHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_view:
                this.finish();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * This method is separate from the empty updateUI(Message) override above. Every section
     * decides its own visibility, so a work with only images shows just the grid.
     */
    private void UpdateUI(final WorksBean worksBean) {
        if (worksBean != null) {
            // Content is trimmed before the blank check, so text containing only whitespace, such
            // as "  ", hides the text view instead of showing empty space.
            if(worksBean.getWorks_content() != null && StringUtils.notBlank(worksBean.getWorks_content().trim())){
                tv_works_content.setText(worksBean.getWorks_content());
            }else{
                tv_works_content.setVisibility(View.GONE);
            }
            // Only a non-blank record ending in ".mp3" gets a playable bubble. A record ending in
            // ".wav", for example, takes the else branch and hides both record containers.
            if (StringUtils.notBlank(worksBean.getRecord()) && worksBean.getRecord().endsWith(".mp3")) {
                mRelativeRecord.setVisibility(View.VISIBLE);
                relativeLayout_record.setVisibility(View.VISIBLE);
                PlayBubble bubble = new PlayBubble(WorksDetail.this);
                mRelativeRecord.addView(bubble);
                bubble.setBubbleListener(new BubbleListener() {
                    @Override
                    public void playStoped(PlayBubble p) {

                    }

                    @Override
                    public void playStart(PlayBubble p) {
                        // only one recording plays at a time
                        if (nowPlayBubble != null && nowPlayBubble.getId() != p.getId()) {
                            nowPlayBubble.stopPlay();
                        }
                        nowPlayBubble = p;
                    }

                    @Override
                    public void playCompletion(PlayBubble p) {

                    }

                    @Override
                    public void playFail(PlayBubble p) {

                    }
                });
                bubble.setAudioUrl(worksBean.getRecord(), 0);
            } else {
                // Clearing mRelativeRecord also drops any bubble it already holds, so no stale
                // player stays attached when there is no recording.
                relativeLayout_record.setVisibility(View.GONE);
                mRelativeRecord.setVisibility(View.GONE);
                mRelativeRecord.removeAllViews();
            }
            if (worksBean.getImages() != null && worksBean.getImages().size() > 0) {
                mGridView.setVisibility(View.VISIBLE);
                mAdapter = new PubImageAdapter(WorksDetail.this, worksBean.getImages());
                mGridView.setAdapter(mAdapter);
                // The click listener captures the final worksBean, so position indexes the same
                // image list that the adapter was built from.
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        UIDataHelper.showImagePreview(WorksDetail.this, position, worksBean.getImages());
                    }
                });
            } else {
                mGridView.setVisibility(View.GONE);
            }

        } else {
            // A null bean still removes the loading cover. The sections keep their layout
            // defaults, because none of the branches above ran.
            mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the last-started bubble before the activity goes away. Only the one tracked bubble
        // needs this, because playStart already stops any earlier one.
        if (nowPlayBubble != null) {
            nowPlayBubble.stopPlay();
        }
        super.onDestroy();
    }
}
