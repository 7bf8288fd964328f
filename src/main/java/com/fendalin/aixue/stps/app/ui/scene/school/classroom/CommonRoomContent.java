/*
 * Shows one subject's classroom resources in a grid, one of four kinds chosen by the function
 * code, and opens the viewer for a tapped item. The subject and function codes arrive as intent
 * extras. The user profile then supplies the starting grade and textbook edition, and findViewId
 * creates the single adapter for the function code. Every load goes through
 * CommonRoomContentControl with this activity's handler; updateUI receives a VolumeBean holding
 * upper- and lower-volume JSON and parses the half for the selected term. Term buttons re-parse
 * the cached bean without a new request, while the grade and edition pickers change gcode or vcode
 * and reload.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.entity.PointBean;
import com.fendalin.aixue.stps.app.entity.ReadBean;
import com.fendalin.aixue.stps.app.entity.SyncBean;
import com.fendalin.aixue.stps.app.entity.VideoBean;
import com.fendalin.aixue.stps.app.entity.VolumeBean;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.PointGridAdapter;
import com.fendalin.aixue.stps.app.ui.adapter.ReadGridAdapter;
import com.fendalin.aixue.stps.app.ui.adapter.SyncGridAdapter;
import com.fendalin.aixue.stps.app.ui.adapter.VideoGirdAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.LookPoint;
import com.fendalin.aixue.stps.app.ui.scene.school.VideoActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.lessonread.LessonRead;
import com.fendalin.aixue.stps.app.ui.view.CommPopupView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步课堂、教案、知识点、视频界面
 */
public class CommonRoomContent extends BaseActivity {

    /**
     * Intent extra key for the subject code; initRes reads it back, and getIntent(Context, String,
     * String) writes it.
     */
    public static final String SUBJECT_CODE = "subject_code";
    /**
     * Intent extra key for the function code, "101" to "104", which picks the list, adapter,
     * endpoint and viewer used throughout.
     */
    public static final String SUB_FUNCTION = "sub_function";
    private ImageView iv_title_left, iv_title_right, iv_title;
    private ImageView iv_upterm, iv_downterm;
    private TextView tv_show_grade, tv_show_version;
    private RelativeLayout rl_grade_filter, rl_version_filter;
    private GridView mGridView;
    /**
     * Each list is passed to its adapter's constructor and is the list that click handling and the
     * LOOK_RESOURCE branch index by grid position. Only the list matching fcode is ever filled.
     */
    private List<SyncBean> mSyncBeans = new ArrayList<SyncBean>();
    private List<ReadBean> mReadBeans = new ArrayList<ReadBean>();
    private List<VideoBean> mVideoBeans = new ArrayList<VideoBean>();
    private List<PointBean> mPointBeans = new ArrayList<PointBean>();

    /**
     * Both pickers are built lazily on the first tap and reused after that.
     */
    private CommPopupView mGradeFilter;
    private CommPopupView mVersionFilter;
    /**
     * Only the adapter matching fcode is created, in initGridView; the other three stay null for
     * the life of the activity.
     */
    private ReadGridAdapter mAdapter;
    private PointGridAdapter mPointAdapter;
    private VideoGirdAdapter mVideoAdapter;
    private SyncGridAdapter mSyncAdapter;
    /**
     * Shows the loading state while a request runs, hides once a response arrives, and retries the
     * load when tapped.
     */
    private LoadView mLoadView;
    /**
     * Holds the last response from UPDATE_CLASSROOM_RESOURCE_ID, so a term switch can re-parse the
     * other volume without a network call. It stays null until the first response arrives.
     */
    private VolumeBean mVolumeBean = null;
    /**
     * Compared against "10000", "20000" and "30000" to pick the edition getter, title image, grade
     * range and viewer base path. Any other value matches none of these branches.
     */
    private String scode;//subject_code
    private String fcode;//sub_function
    /**
     * Starts from the user's edition for the subject. If that is blank, findViewId falls back to a
     * fixed code for the subject, and the edition picker replaces it with the chosen item's param.
     */
    private String vcode = null;//version_code
    /**
     * Kept as a string because it is sent as a request parameter. It starts from the user's
     * numeric grade and is overwritten by the grade picker.
     */
    private String gcode;//grade_code


    //更新视图
    public static final int UPDATE_CLASSROOM_RESOURCE_ID = 101;
    //查看资源
    public static final int LOOK_RESOURCE_MSG_ID = 102;


    /**
     * 是否为上学期
     **/
    private boolean isUpTerm = true;


    /**
     * Builds the intent that this screen relies on. initRes calls getExtras() and then equals on
     * the subject code, so an intent without these extras fails there.
     */
    public static Intent getIntent(Context context, String subject_code, String sub_function) {
        Intent intentAction = new Intent(context, CommonRoomContent.class);
        intentAction.putExtra(SUBJECT_CODE, subject_code);
        intentAction.putExtra(SUB_FUNCTION, sub_function);

        return intentAction;
    }

    @Override
    protected int getLayoutResId() {
        // Layout containing the title bar, the term arrows, the grid and the load view that
        // findViewId looks up.
        return R.layout.activity_common_classroom;
    }

    @Override
    protected void addAppUserOperation() {
        // Records in the file log that this screen was opened.
        FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initRes() {
        // Must run before findViewId. Every later step reads scode, fcode, gcode or vcode, and
        // vcode can only be resolved once scode is known.
        appContext = AppContext.getInstance();
        scode = getIntent().getExtras().getString(SUBJECT_CODE);
        fcode = getIntent().getExtras().getString(SUB_FUNCTION);
        // gcode comes from the user's numeric grade, for example 4 becomes "4". findViewId may
        // raise it to "3" for English.
        gcode = String.valueOf(appContext.getUserBean().getGcode());
        // The user bean stores one edition code per subject, and the subject code picks which one.
        // For a subject code outside the three, vcode stays null until findViewId's fallback,
        // which also matches none, so it remains null.
        if (scode.equals("10000")) {
            vcode = appContext.getUserBean().getChinese_code();
        } else if (scode.equals("20000")) {
            vcode = appContext.getUserBean().getMath_code();
        } else if (scode.equals("30000")) {
            vcode = appContext.getUserBean().getEnglish_code();
        }
    }

    @Override
    public void findViewId() {
        //1.适配屏幕
        mst.adjustView(findViewById(R.id.rl_classroom), true);
        //2.初始化标题栏视图
        iv_title_left = (ImageView) findViewById(R.id.iv_actionbar_left);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        //set title name
        initTitle(scode, iv_title);
        //3.初始化上下学期切换视图
        iv_upterm = (ImageView) findViewById(R.id.iv_left_volume);
        iv_downterm = (ImageView) findViewById(R.id.iv_right_volume);

        //判断是否为上学期
        if (DateUtils.isUpTerm() && isUpTerm) {
            isUpTerm = true;
            showTermImage(isUpTerm);
        } else {
            isUpTerm = false;
            showTermImage(isUpTerm);
        }

        //4.初始化标题右侧界面
        iv_title_right = (ImageView) findViewById(R.id.iv_actionbar_right);
        // The right title button becomes a refresh button; onClick's iv_actionbar_right case
        // reloads with the current codes.
        iv_title_right.setImageResource(R.drawable.title_refresh_nor);
        rl_grade_filter = (RelativeLayout) findViewById(R.id.rl_actionbar_grade);
        rl_grade_filter.setVisibility(View.VISIBLE);
        tv_show_grade = (TextView) findViewById(R.id.tv_actionbar_grade);
        rl_version_filter = (RelativeLayout) findViewById(R.id.rl_actionbar_version);
        rl_version_filter.setVisibility(View.VISIBLE);
        tv_show_version = (TextView) findViewById(R.id.tv_actionbar_version);

        //设置初始版本号
        if (null == vcode || !StringUtils.notBlank(vcode)) {
            if (scode.equals("10000")) {
                vcode = "0101";
            } else if (scode.equals("20000")) {
                vcode = "0102";
            } else if (scode.equals("30000")) {
                vcode = "0103";
            }
        }
        //设置版本号
        tv_show_version.setText(appContext.getAppInfoBean().getEditionName(vcode, scode));
        //设置年级
        if (appContext.getUserBean().getGcode() < 3 && scode.equals("30000")) {
            gcode = "3";
            tv_show_grade.setText("三年级");
        } else {
            tv_show_grade.setText(StringUtils.getUserGrade(appContext.getUserBean().getGcode()));
        }
        //5.初始化内容网格视图
        mGridView = (GridView) findViewById(R.id.gridview);

        //6.初始化加载错误视图
        mLoadView = (LoadView) findViewById(R.id.error_layout);
        // Starts in the loading state because initData is about to request data.
        mLoadView.setErrorType(LoadView.NETWORK_LOADING);
        mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                // A retry reuses the current vcode and gcode, so any filter choices made earlier
                // are kept.
                loaderData(vcode);
            }
        });

        //7.初始化网格数据适配器
        initGridView(fcode);
    }

    @Override
    public void setListener() {
        //绑定事件
        mGridView.setOnItemClickListener(onItemClickListener);
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        iv_upterm.setOnClickListener(this);
        iv_downterm.setOnClickListener(this);
        rl_grade_filter.setOnClickListener(this);
        rl_version_filter.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loaderData(vcode);
    }

    @Override
    public void onClick(View v) {
        // All clicks registered in setListener arrive here, dispatched by view id.
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                // Closes the screen through the left title button.
                finish();
                break;
            case R.id.iv_actionbar_right:
                // A manual refresh re-requests with the current grade, subject and edition. The
                // term is not reset, so the response is parsed for the term currently selected.
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                loaderData(vcode);
                break;
            case R.id.iv_left_volume:
                // The upper term is selected even when no data has loaded yet. In that case the
                // next response honours it, because updateUI reads isUpTerm.
                isUpTerm = true;
                showTermImage(isUpTerm);
                // A term switch only re-parses the cached response, so no request is sent. Before
                // the first response there is nothing to parse and only the arrow image changes.
                if (null != mVolumeBean) {
                    if (fcode.equals("101")) {
                        // parseArray can yield null when the volume text is missing, so null is
                        // replaced with an empty list. The grid then shows nothing rather than
                        // throwing.
                        List<ReadBean> upReadList = JSON.parseArray(mVolumeBean.getUpvolume(), ReadBean.class);
                        if (null == upReadList) {
                            upReadList = new ArrayList<ReadBean>();
                        }
                        // The backing list is replaced in full so that later taps index the same
                        // items the grid shows.
                        mReadBeans.clear();
                        mReadBeans.addAll(upReadList);
                        mAdapter.addAll(upReadList);
                        mAdapter.notifyDataSetChanged();
                    } else if (fcode.equals("102")) {
                        List<PointBean> upPointList = JSON.parseArray(mVolumeBean.getUpvolume(), PointBean.class);
                        if (null == upPointList) {
                            upPointList = new ArrayList<PointBean>();
                        }
                        mPointBeans.clear();
                        mPointBeans.addAll(upPointList);
                        mPointAdapter.addAll(upPointList);
                        mPointAdapter.notifyDataSetChanged();
                    } else if (fcode.equals("103")) {
                        // Same re-parse as above, but for video items.
                        List<VideoBean> upVideoList = JSON.parseArray(mVolumeBean.getUpvolume(), VideoBean.class);
                        if (null == upVideoList) {
                            upVideoList = new ArrayList<VideoBean>();
                        }
                        mVideoBeans.clear();
                        mVideoBeans.addAll(upVideoList);
                        mVideoAdapter.addAll(upVideoList);
                        mVideoAdapter.notifyDataSetChanged();
                    } else if (fcode.equals("104")) {
                        List<SyncBean> upSyncList = JSON.parseArray(mVolumeBean.getUpvolume(), SyncBean.class);
                        if (null == upSyncList) {
                            upSyncList = new ArrayList<SyncBean>();
                        }
                        mSyncBeans.clear();
                        mSyncBeans.addAll(upSyncList);
                        mSyncAdapter.addAll(upSyncList);
                        mSyncAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.iv_right_volume:
                // Mirrors the upper-term branch, reading getDownvolume instead of getUpvolume.
                isUpTerm = false;
                showTermImage(isUpTerm);
                if (null != mVolumeBean) {
                    if (fcode.equals("101")) {
                        // An absent lower volume becomes an empty list, the same way as for the
                        // upper volume.
                        List<ReadBean> downReadList = JSON.parseArray(mVolumeBean.getDownvolume(), ReadBean.class);
                        if (null == downReadList) {
                            downReadList = new ArrayList<ReadBean>();
                        }
                        mReadBeans.clear();
                        mReadBeans.addAll(downReadList);
                        mAdapter.addAll(downReadList);
                        mAdapter.notifyDataSetChanged();
                    } else if (fcode.equals("102")) {
                        List<PointBean> downPointList = JSON.parseArray(mVolumeBean.getDownvolume(), PointBean.class);
                        if (null == downPointList) {
                            downPointList = new ArrayList<PointBean>();
                        }
                        mPointBeans.clear();
                        mPointBeans.addAll(downPointList);
                        mPointAdapter.addAll(downPointList);
                        mPointAdapter.notifyDataSetChanged();
                    } else if (fcode.equals("103")) {
                        List<VideoBean> downVideoList = JSON.parseArray(mVolumeBean.getDownvolume(), VideoBean.class);
                        if (null == downVideoList) {
                            downVideoList = new ArrayList<VideoBean>();
                        }
                        mVideoBeans.clear();
                        mVideoBeans.addAll(downVideoList);
                        mVideoAdapter.addAll(downVideoList);
                        mVideoAdapter.notifyDataSetChanged();
                    } else if (fcode.equals("104")) {
                        List<SyncBean> downSyncList = JSON.parseArray(mVolumeBean.getDownvolume(), SyncBean.class);
                        if (null == downSyncList) {
                            downSyncList = new ArrayList<SyncBean>();
                        }
                        mSyncBeans.clear();
                        mSyncBeans.addAll(downSyncList);
                        mSyncAdapter.addAll(downSyncList);
                        mSyncAdapter.notifyDataSetChanged();
                    }
                }

                break;
            case R.id.rl_actionbar_grade:
                //初始化年级过滤器
                getGradeFilter();
                mGradeFilter.show(v);
                break;
            case R.id.rl_actionbar_version:
                //初始化版本过滤器
                getVersionFilter();
                mVersionFilter.show(v);
                break;
        }
    }

    @Override
    protected void updateUI(Message msg) {
        // Messages come through the handler that loaderData and the item click listener pass to
        // CommonRoomContentControl.
        switch (msg.what) {
            case UPDATE_CLASSROOM_RESOURCE_ID:
                // Cached even when null. A later term switch then finds null and only changes the
                // arrow.
                mVolumeBean = (VolumeBean) msg.obj;
                if (null != mVolumeBean) {
                    if (fcode.equals("101")) {
                        List<ReadBean> readList;
                        // The upper volume is parsed only when the upper term is the selected
                        // term. In every other case the lower volume is shown.
                        if (isUpTerm) {
                            readList = JSON.parseArray(mVolumeBean.getUpvolume(), ReadBean.class);
                        } else {
                            readList = JSON.parseArray(mVolumeBean.getDownvolume(), ReadBean.class);
                        }
                        if (null == readList) {
                            readList = new ArrayList<ReadBean>();
                        }
                        // The null check above makes the null half of this test always pass. A
                        // non-empty list replaces the items, and an empty one, for example volume
                        // text "[]", leaves an empty grid and shows the 暂时无数据！ tip.
                        if (null != readList && readList.size() > 0) {
                            mReadBeans.clear();
                            mReadBeans.addAll(readList);
                            mAdapter.addAll(readList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // This empty branch does not clear mReadBeans. The later item taps
                            // index whatever that list holds.
                            mReadBeans.addAll(readList);
                            mAdapter.addAll(readList);
                            mAdapter.notifyDataSetChanged();
                            T.showTips(this, R.drawable.tips_error, "暂时无数据！");
                        }
                    } else if (fcode.equals("102")) {
                        List<PointBean> pointList;
                        if (isUpTerm) {
                            pointList = JSON.parseArray(mVolumeBean.getUpvolume(), PointBean.class);
                        } else {
                            pointList = JSON.parseArray(mVolumeBean.getDownvolume(), PointBean.class);
                        }
                        if (null == pointList) {
                            pointList = new ArrayList<PointBean>();
                        }
                        // Point data follows the same rule: replace the items if any arrived,
                        // otherwise show the no-data tip.
                        if (null != pointList && pointList.size() > 0) {
                            mPointBeans.clear();
                            mPointBeans.addAll(pointList);
                            mPointAdapter.addAll(pointList);
                            mPointAdapter.notifyDataSetChanged();
                        } else {
                            mPointAdapter.addAll(pointList);
                            mPointBeans.addAll(pointList);
                            mPointAdapter.notifyDataSetChanged();
                            T.showTips(this, R.drawable.tips_error, "暂时无数据！");
                        }
                    } else if (fcode.equals("103")) {
                        List<VideoBean> videoList;
                        if (isUpTerm) {
                            videoList = JSON.parseArray(mVolumeBean.getUpvolume(), VideoBean.class);
                        } else {
                            videoList = JSON.parseArray(mVolumeBean.getDownvolume(), VideoBean.class);
                        }
                        if (null == videoList) {
                            videoList = new ArrayList<VideoBean>();
                        }
                        // Video data follows the same rule, and here the backing list is cleared
                        // in both branches.
                        if (null != videoList && videoList.size() > 0) {
                            mVideoBeans.clear();
                            mVideoBeans.addAll(videoList);
                            mVideoAdapter.addAll(videoList);
                            mVideoAdapter.notifyDataSetChanged();
                        } else {
                            mVideoBeans.clear();
                            mVideoBeans.addAll(videoList);
                            mVideoAdapter.addAll(videoList);
                            mVideoAdapter.notifyDataSetChanged();
                            T.showTips(this, R.drawable.tips_error, "暂时无数据！");
                        }
                    } else if (fcode.equals("104")) {
                        List<SyncBean> syncList;
                        if (isUpTerm) {
                            syncList = JSON.parseArray(mVolumeBean.getUpvolume(), SyncBean.class);
                        } else {
                            syncList = JSON.parseArray(mVolumeBean.getDownvolume(), SyncBean.class);
                        }
                        if (null == syncList) {
                            syncList = new ArrayList<SyncBean>();
                        }
                        // Sync data follows the same rule as video: clear, refill, and show the
                        // tip when the list is empty.
                        if (null != syncList && syncList.size() > 0) {
                            mSyncBeans.clear();
                            mSyncBeans.addAll(syncList);
                            mSyncAdapter.addAll(syncList);
                            mSyncAdapter.notifyDataSetChanged();
                        } else {
                            mSyncBeans.clear();
                            mSyncBeans.addAll(syncList);
                            mSyncAdapter.addAll(syncList);
                            mSyncAdapter.notifyDataSetChanged();
                            T.showTips(this, R.drawable.tips_error, "暂时无数据！");
                        }
                    }
                    // The loading view is hidden after any non-null response, whether or not fcode
                    // matched a branch.
                    mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                } else {
                    mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                    // A null VolumeBean is treated as a failed request. The loading state is
                    // hidden and the 请求失败！ tip is shown.
                    T.showTips(this, R.drawable.tips_success, "请求失败！");
                }
                break;
            case LOOK_RESOURCE_MSG_ID:
                // obj carries an Integer status and arg1 a grid position. The position is used to
                // index the list for the current fcode, the same list the click listener read from
                // when it passed position to lookClassRoomRes.
                int tip_code = (Integer) msg.obj;
                int pos = msg.arg1;
                // Only status 200 opens the item. Any other status, for example 403, shows the
                // 此课程还未上架！ tip instead.
                if (tip_code == 200) {
                    if (fcode.equals("101")) {
                        //查看教案资源
                        Intent readIntent = new Intent(this, LessonRead.class);
                        // LessonRead receives only the resource code, under the extra key "rcode".
                        readIntent.putExtra("rcode", mReadBeans.get(pos).getResource_code());
                        startActivity(readIntent);
                    } else if (fcode.equals("102")) {
                        //查看知识点资源
                        String htmlUrl = mPointBeans.get(pos).getPoint_html_url();
                        String title = mPointBeans.get(pos).getPoint_title();
                        // Both the page path and the title must be non-blank. The subject then
                        // picks the base path that the page path is appended to, and a subject
                        // outside the three opens nothing and shows no tip.
                        if (StringUtils.notBlank(htmlUrl) && StringUtils.notBlank(title)) {
                            if (scode.equals("10000")) {//语文
                                LookPoint.ReadPoint(this, "http://cdn.example/webpages/ywkt/" + htmlUrl, title);
                            } else if (scode.equals("20000")) {//数学
                                LookPoint.ReadPoint(this, "http://cdn.example/webpages/sxkt/" + htmlUrl, title);
                            } else if (scode.equals("30000")) {//英语
                                LookPoint.ReadPoint(this, "http://cdn.example/webpages/yykt/" + htmlUrl, title);
                            }
                        } else {
                            T.showTips(this, R.drawable.tips_error, "知识点不存在！");
                        }
                    } else if (fcode.equals("103")) {
                        //查看视频资源
                        if (!StringUtils.notBlank(mVideoBeans.get(pos).getVideo_url())) {
                            T.showTips(this, R.drawable.tips_error, "视频不存在！");
                        } else {
                            VideoActivity.goPage(this, mVideoBeans.get(pos).getVideo_url(), mVideoBeans.get(pos).getVideo_title());
                        }
                    } else if (fcode.equals("104")) {
                        //查看同步课堂资源
                        String lessonCode = mSyncBeans.get(pos).getLesson_code();
                        String title = mSyncBeans.get(pos).getTitle();
                        // The lesson code goes into the sync page's query string. A blank code or
                        // title shows a tip asking the user to refresh.
                        if (StringUtils.notBlank(lessonCode) && StringUtils.notBlank(title)) {
                            String url = "http://cdn.example/webpages/sync/synchronous_classroom/index.html?lesson_code=" + lessonCode;
                            LookPoint.ReadPoint(this, url, title);
                        } else {
                            T.showTips(this, R.drawable.tips_error, "未发现课程，请点击刷新试试！");
                        }
                    }
                } else {
                    T.showTips(this, R.drawable.tips_failure, "此课程还未上架！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网格单项点击监听
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap does not open the item directly. It sends the user's uguid, the item's
            // resource code and the tapped position to CommonRoomContentControl along with the
            // handler, and updateUI's LOOK_RESOURCE_MSG_ID branch decides what to open.
            if (fcode.equals("101")) {
                //请求查看课堂资源
                CommonRoomContentControl.lookClassRoomRes(CommonRoomContent.this, appContext.getUserBean().getUguid(), mReadBeans.get(position).getResource_code(), position, handler);
            } else if (fcode.equals("102")) {
                //请求查看课堂资源
                CommonRoomContentControl.lookClassRoomRes(CommonRoomContent.this, appContext.getUserBean().getUguid(), mPointBeans.get(position).getResource_code(), position, handler);
            } else if (fcode.equals("103")) {
                //请求查看课堂资源
                CommonRoomContentControl.lookClassRoomRes(CommonRoomContent.this, appContext.getUserBean().getUguid(), mVideoBeans.get(position).getResource_code(), position, handler);
            } else if (fcode.equals("104")) {
                //请求查看课堂资源
                CommonRoomContentControl.lookClassRoomRes(CommonRoomContent.this, appContext.getUserBean().getUguid(), mSyncBeans.get(position).getResource_code(), position, handler);
            }
        }
    };

    //初始化年级过滤器
    private void getGradeFilter() {
        // An existing picker is dismissed before the caller shows it again. The picker is built
        // only when none exists yet.
        if (null != mGradeFilter) {
            mGradeFilter.dismiss();
        } else {
            initGradeFilter();
        }
    }

    //初始化年级过滤器
    private void initGradeFilter() {
        // The English picker lists four grades starting at third grade, and every other subject
        // lists six starting at first. The listener below relies on this order to turn a position
        // into a grade number.
        mGradeFilter = new CommPopupView(this, R.layout.common_filter_listview_layout, CommPopupView.LIST_POPUP_WINDOWN);
        if (scode.equals("30000")) {
            mGradeFilter.addAction(new ActionItem("三年级"));
            mGradeFilter.addAction(new ActionItem("四年级"));
            mGradeFilter.addAction(new ActionItem("五年级"));
            mGradeFilter.addAction(new ActionItem("六年级"));
        } else {
            mGradeFilter.addAction(new ActionItem("一年级"));
            mGradeFilter.addAction(new ActionItem("二年级"));
            mGradeFilter.addAction(new ActionItem("三年级"));
            mGradeFilter.addAction(new ActionItem("四年级"));
            mGradeFilter.addAction(new ActionItem("五年级"));
            mGradeFilter.addAction(new ActionItem("六年级"));
        }
        // Choosing a grade updates the label, converts the position into gcode and reloads with
        // the current edition.
        mGradeFilter.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                tv_show_grade.setText(item.mTitle);
                if (scode.equals("30000")) {
                    // English positions start at grade 3, so position 0 gives "3" and position 2
                    // gives "5".
                    gcode = String.valueOf(position + 3);
                } else {
                    // Other subjects start at grade 1, so position 0 gives "1" and position 5
                    // gives "6".
                    gcode = String.valueOf(position + 1);
                }
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                loaderData(vcode);
            }
        });
    }

    //初始化版本过滤器
    private void getVersionFilter() {
        // Same lazy build-once pattern as the grade picker.
        if (null != mVersionFilter) {
            mVersionFilter.dismiss();
        } else {
            initVersionFilter();
        }
    }

    //初始化版本过滤器
    private void initVersionFilter() {
        // Each entry shows the edition name and carries the edition code as its param, which the
        // listener then stores in vcode.
        mVersionFilter = new CommPopupView(this, R.layout.common_filter_listview_layout, CommPopupView.LIST_POPUP_WINDOWN);
        if (scode.equals("10000")) {
            ArrayList<Map<String, String>> list = appContext.getAppInfoBean().getChineseBookEditionLists();
            for (int i = 0; i < list.size(); i++) {
                // Each map is expected to hold "edition_name" and "edition_code". A subject
                // outside the three leaves the picker empty.
                mVersionFilter.addAction(new ActionItem(list.get(i).get("edition_name"), list.get(i).get("edition_code")));
            }
        } else if (scode.equals("20000")) {
            ArrayList<Map<String, String>> list = appContext.getAppInfoBean().getMathBookEditionLists();
            for (int i = 0; i < list.size(); i++) {
                mVersionFilter.addAction(new ActionItem(list.get(i).get("edition_name"), list.get(i).get("edition_code")));
            }
        } else if (scode.equals("30000")) {
            ArrayList<Map<String, String>> list = appContext.getAppInfoBean().getEnglishBookEditionLists();
            for (int i = 0; i < list.size(); i++) {
                mVersionFilter.addAction(new ActionItem(list.get(i).get("edition_name"), list.get(i).get("edition_code")));
            }
        }
        mVersionFilter.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                tv_show_version.setText(item.mTitle);
                // The chosen edition replaces vcode and is used by every later load, retry and
                // refresh.
                vcode = item.param;
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                loaderData(vcode);
            }
        });
    }


    /**
     * 初始化标题
     *
     * @param subject_code
     * @param iv_title
     */
    private void initTitle(String subject_code, ImageView iv_title) {
        // A subject outside the three leaves the title image unchanged.
        if (subject_code.equals("10000")) {
            iv_title.setImageResource(R.drawable.lesson_chinese_title);
        } else if (subject_code.equals("20000")) {
            iv_title.setImageResource(R.drawable.lesson_math_title);
        } else if (subject_code.equals("30000")) {
            iv_title.setImageResource(R.drawable.lesson_english_title);
        }
    }

    /**
     * 初始化网格视图布局
     */
    private void initGridView(String sub_function) {

        //网格适配器
        if (sub_function.equals("101")) {
            // Only one adapter is created. A function code outside "101" to "104" leaves the grid
            // without an adapter, and loaderData then sends no request.
            mAdapter = new ReadGridAdapter(this, mReadBeans);
            mGridView.setAdapter(mAdapter);
        } else if (sub_function.equals("102")) {
            mPointAdapter = new PointGridAdapter(this, mPointBeans);
            mGridView.setAdapter(mPointAdapter);
        } else if (sub_function.equals("103")) {
            mVideoAdapter = new VideoGirdAdapter(this, mVideoBeans);
            mGridView.setAdapter(mVideoAdapter);
        } else if (sub_function.equals("104")) {
            mSyncAdapter = new SyncGridAdapter(this, mSyncBeans);
            // Only the sync grid forces two columns. The other kinds keep the column count from
            // the layout.
            mGridView.setNumColumns(2);
            mGridView.setAdapter(mSyncAdapter);
        }
    }

    /**
     * 加载数据
     */
    private void loaderData(String vcode) {
        // The parameter shadows the field, and every caller passes the field. The matching adapter
        // is cleared first so that old items disappear while the request runs, and each function
        // code posts gcode, scode and vcode to its own endpoint.
        if (fcode.equals("101")) {
            //1.加载教案数据
            mAdapter.clear();
            // The response reaches updateUI through handler as a VolumeBean.
            CommonRoomContentControl.getClassRoomRes(this, HttpUrls.getDcHostUrl("classroom/readInfo"), gcode, scode, vcode, handler);
        } else if (fcode.equals("102")) {
            //2.加载知识点数据
            mPointAdapter.clear();
            CommonRoomContentControl.getClassRoomRes(this, HttpUrls.getDcHostUrl("classroom/pointInfo"), gcode, scode, vcode, handler);
        } else if (fcode.equals("103")) {
            //3.加载视频数据
            mVideoAdapter.clear();
            CommonRoomContentControl.getClassRoomRes(this, HttpUrls.getDcHostUrl("classroom/videoInfo"), gcode, scode, vcode, handler);
        } else if (fcode.equals("104")) {
            //4.加载同步课堂数据
            mSyncAdapter.clear();
            // Same request as the other kinds, built with the sync list endpoint.
            String url = HttpUrls.getDcHostUrl("classroom/getSyncList");
            CommonRoomContentControl.getClassRoomRes(this, url, gcode, scode, vcode, handler);
        }
    }

    /**
     * 显示学期操作
     */
    private void showTermImage(boolean isUp) {
        // The arrow for the selected term is hidden and the opposite arrow is shown as the way to
        // switch. For example, true hides the left arrow and shows the right one.
        if (isUp) {
            iv_upterm.setVisibility(View.INVISIBLE);
            iv_downterm.setVisibility(View.VISIBLE);
            iv_downterm.setImageResource(R.drawable.btn_right_volume_nor);
        } else {
            // For the lower term this is reversed: the right arrow is hidden and the left arrow is
            // shown as the way back to the upper term.
            iv_downterm.setVisibility(View.INVISIBLE);
            iv_upterm.setVisibility(View.VISIBLE);
            iv_upterm.setImageResource(R.drawable.btn_left_volume_nor);
        }
    }
}
