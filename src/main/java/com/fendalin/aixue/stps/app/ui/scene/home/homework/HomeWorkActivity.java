/*
 * Drives an after-class practice screen where the user picks grade, term volume, subject and
 * textbook edition, then browses chapters in an expandable list and lessons in a flat list. Each
 * selector change clears both adapters, shows the loading state and calls HomeWorkControl with
 * userCurrGrade, userCurrVersion and the activity's handler; updateUI then switches on the four
 * message ids declared below. Clicking a group requests its children, clicking a child requests
 * its lessons, and clicking a lesson requests access info that either opens CourseWebView or shows
 * a membership dialog. The last group response is kept in groupList, so switching term needs no
 * reload.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.homework;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.entity.LessonBean;
import com.fendalin.aixue.stps.app.entity.LessonList;
import com.fendalin.aixue.stps.app.entity.ParseChildBean;
import com.fendalin.aixue.stps.app.entity.ParseChildList;
import com.fendalin.aixue.stps.app.entity.ParseGroupBean;
import com.fendalin.aixue.stps.app.entity.ParseGroupList;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.IExpandableListAdapter;
import com.fendalin.aixue.stps.app.ui.adapter.LessonAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.ui.view.CommPopupView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课后练习——内页
 */
public class HomeWorkActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message what-codes matched in updateUI: the group list, the child list for the group given
	 * in arg1, the lesson list, and the lesson access result with the lesson position in arg1.
	 */
	public final static int GROUP_DATA_MSG_ID = 101;
	public final static int CHILDE_DATA_MSG_ID = 102;
	public final static int LESSON_DATA_MSG_ID = 103;
	public final static int LOOK_LESSON_RES_ID = 104;

	private RelativeLayout rl_actionbar_filter;
	private TextView tv_actionbar_filter;
	
	private ImageView iv_grade_01;
	private ImageView iv_grade_02;
	private ImageView iv_grade_03;
	private ImageView iv_grade_04;
	private ImageView iv_grade_05;
	private ImageView iv_grade_06;
	
	private ImageView iv_left_volume;
	private ImageView iv_right_volume;
	
	private ImageView iv_subject_chinese;
	private ImageView iv_subject_math;
	
	private ExpandableListView mExpandableListView;
	private IExpandableListAdapter mExpandableListAdapter;
	/**
	 * Chapter groups for the current term. updateUI and the volume buttons append to it, and
	 * onGroupClick indexes it by groupPosition to get the chapter code.
	 */
	private List<ParseGroupBean> mGroupBeans = new ArrayList<ParseGroupBean>();
	/**
	 * Child rows keyed by group position; onChildClick reads the lesson code from here using the
	 * clicked group and child positions.
	 */
	private Map<Integer, List<ParseChildBean>> mChildBeans = new HashMap<Integer, List<ParseChildBean>>();
	
	private ListView mListView;
	private LessonAdapter mLessonAdapter;
	/**
	 * Lessons shown in the right-hand list. The LOOK_LESSON_RES_ID case indexes it with msg.arg1,
	 * so it must still match the list the user clicked.
	 */
	private List<LessonBean> mLessonBeans = new ArrayList<LessonBean>();
	
	/**
	 * Grade 1 to 6, passed to initGrade and to every load call; a value outside that range leaves
	 * the grade buttons as they were.
	 */
	private int userCurrGrade = 1;
	/**
	 * Edition code sent with each load. It comes from the user profile for the current subject, or
	 * from the filter item the user picked.
	 */
	private String userCurrVersion = null;

	private CommPopupView mFilterView;
	

	private LoadView expandable_loadview;
	private LoadView listview_loadview;

	/**
	 * Last group response, kept so the volume buttons can switch term without a network call; it
	 * stays null until the first GROUP_DATA_MSG_ID arrives.
	 */
	private ParseGroupList groupList = null;
	
	private boolean isUpTerm = true;
	
	/**
	 * Subject marker: "10000" for Chinese and "20000" for math. The subject buttons set it, and
	 * initFilterView reads it to choose the edition list and the item click handler.
	 */
	private String currentVersion = "20000";

	/**
	 * Two-digit subject code, "01" for Chinese and "02" for math; it is appended to the edition
	 * code only in the generic filter branch.
	 */
	private String subjectCode = "02";//默认数学

	@Override
	public void initRes() {
		// findViewId passes userCurrGrade to initGrade, so these fields must be set before it
		// runs. The math edition is the default, matching currentVersion's initial "20000".
		userCurrGrade = appContext.getUserBean().getGcode();
		userCurrVersion = appContext.getUserBean().getMath_code();
	}

	@Override
	public void findViewId() {
		rl_actionbar_filter = (RelativeLayout)findViewById(R.id.rl_actionbar_filter);
		tv_actionbar_filter = (TextView)findViewById(R.id.tv_actionbar_filter);
		
		iv_grade_01 = (ImageView)findViewById(R.id.iv_grade_01);
		iv_grade_02 = (ImageView)findViewById(R.id.iv_grade_02);
		iv_grade_03 = (ImageView)findViewById(R.id.iv_grade_03);
		iv_grade_04 = (ImageView)findViewById(R.id.iv_grade_04);
		iv_grade_05 = (ImageView)findViewById(R.id.iv_grade_05);
		iv_grade_06 = (ImageView)findViewById(R.id.iv_grade_06);
		
		iv_left_volume = (ImageView)findViewById(R.id.iv_left_volume);
		iv_right_volume = (ImageView)findViewById(R.id.iv_right_volume);
		
		iv_subject_chinese = (ImageView)findViewById(R.id.iv_subject_chinese);
		iv_subject_math = (ImageView)findViewById(R.id.iv_subject_math);
		
		//课程章节层次结构列表
		mExpandableListView = (ExpandableListView)findViewById(R.id.expandableListView_section);
		mExpandableListAdapter = new IExpandableListAdapter(this, mGroupBeans, mChildBeans);
		mExpandableListView.setChildDivider(getResources().getDrawable(R.color.expandable_divider_line));// 设置子项的分隔线
		mExpandableListView.setAdapter(mExpandableListAdapter);
    	mExpandableListView.setOnGroupClickListener(onGroupClickListener);
    	mExpandableListView.setOnChildClickListener(onChildClickListener);
		
    	//内容实体列表
		mListView = (ListView)findViewById(R.id.listview_course_detail);
		mLessonAdapter = new LessonAdapter(this, mLessonBeans);
		mListView.setAdapter(mLessonAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		
		expandable_loadview = (LoadView)findViewById(R.id.expandable_loadview);
		// Starts in the loading state; tapping the layout retries the full group load with the
		// current grade and edition.
		expandable_loadview.setErrorType(LoadView.NETWORK_LOADING);
		expandable_loadview.setOnLayoutClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				expandable_loadview.setErrorType(LoadView.NETWORK_LOADING);
				HomeWorkControl.initLoadData(HomeWorkActivity.this, userCurrGrade, userCurrVersion, handler);
			}
			
		});
		listview_loadview = (LoadView)findViewById(R.id.listview_loadview);
		listview_loadview.setErrorType(LoadView.NETWORK_LOADING);
		// The lesson list's load view stays hidden until a child row is clicked.
		listview_loadview.setVisibility(View.GONE);

		initGrade(userCurrGrade);
		
		// Because isUpTerm starts as true, this leaves isUpTerm equal to DateUtils.isUpTerm() and
		// highlights the matching volume button.
		if(DateUtils.isUpTerm() && isUpTerm){
			isUpTerm = true;
			showTermImage(isUpTerm);
		}else{
			isUpTerm = false;
			showTermImage(isUpTerm);
		}

		mst.adjustView(findViewById(R.id.rl_after_parse), true);
	}
	
	@Override
	public void setListener() {
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		findViewById(R.id.iv_actionbar_right).setOnClickListener(this);
		
		rl_actionbar_filter.setOnClickListener(this);
		
		iv_subject_chinese.setOnClickListener(this);
		iv_subject_math.setOnClickListener(this);
		
		iv_left_volume.setOnClickListener(this);
		iv_right_volume.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		// Builds the edition popup for the default math subject before the title is set and the
		// first load starts.
		initFilterView();
		
		// "20000" selects the math edition names, matching the default subject.
		tv_actionbar_filter.setText(appContext.getAppInfoBean().getEditionName(userCurrVersion, "20000"));
		
		HomeWorkControl.initLoadData(this, userCurrGrade, userCurrVersion, handler);
	}

	@Override
	protected void updateUI(Message msg) {
		switch (msg.what) {
		case GROUP_DATA_MSG_ID:
			// The term shown here follows DateUtils.isUpTerm() rather than the isUpTerm field, so
			// each fresh load resets the volume highlight to the calendar term.
			groupList  = (ParseGroupList) msg.obj;
			showTermImage(DateUtils.isUpTerm());
			if(DateUtils.isUpTerm()) {
				mGroupBeans.addAll(groupList.getUpTermGroups());
				mExpandableListAdapter.addGroups(groupList.getUpTermGroups());
			}else{
				mGroupBeans.addAll(groupList.getDownTermGroups());
				mExpandableListAdapter.addGroups(groupList.getDownTermGroups());
			}
			// A term with no groups shows the NODATA layout instead of an empty list.
			if (mGroupBeans != null && mGroupBeans.size() > 0) {
				expandable_loadview.setErrorType(LoadView.HIDE_LAYOUT);
				mExpandableListAdapter.notifyDataSetChanged();
			} else {
				expandable_loadview.setErrorType(LoadView.NODATA);
			}
			break;
		case CHILDE_DATA_MSG_ID:
			ParseChildList parseChildList = (ParseChildList) msg.obj;
			// arg1 carries the group position that onGroupClick passed to loadChildDate, so the
			// children are attached to the group that was tapped.
			mExpandableListAdapter.addChilds(msg.arg1, parseChildList.getList());
			mExpandableListAdapter.notifyDataSetChanged();
			expandable_loadview.setErrorType(LoadView.HIDE_LAYOUT);
			break;
		case LESSON_DATA_MSG_ID:
			LessonList lessonList = (LessonList) msg.obj;
			// A null or empty lesson list still clears the old lessons and shows NODATA, so rows
			// from the previous child do not linger.
			if(lessonList.getList() != null && lessonList.getList().size() > 0){
				mLessonBeans.clear();
				mLessonBeans.addAll(lessonList.getList());
				mLessonAdapter.addLessons(lessonList.getList());
				mLessonAdapter.notifyDataSetChanged();
				listview_loadview.setErrorType(LoadView.HIDE_LAYOUT);
			}else{
				mLessonBeans.clear();
				mLessonAdapter.notifyDataSetChanged();
				listview_loadview.setErrorType(LoadView.NODATA);
			}
			break;
		case LOOK_LESSON_RES_ID:
			
			String isFree = (String)msg.obj;
			int position = msg.arg1;
			// A position outside the current lesson list is ignored, for example after
			// mLessonBeans was cleared by a new child click.
			if(position >= mLessonBeans.size()){
				break;
			}
			// isFree is parsed as an integer. Zero or more, e.g. "0", opens the answer page for
			// that lesson; a negative value such as "-1" shows the membership dialog instead.
			if(Integer.valueOf(isFree) >= 0){
				
				Intent courseWebViewIntent = new Intent(HomeWorkActivity.this,
						CourseWebView.class);
				// regionIndex is always 0 from this call.
				courseWebViewIntent.putExtra("type", getParseUrl(mLessonBeans.get(position).getAid(), appContext.getUserBean().getUguid(), 0));
				startActivity(courseWebViewIntent);
			}else{
				new VipPayDialog(HomeWorkActivity.this, "开通会员").show();
			}
			
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}
	
	/**
	 * 获取筛选视图实例
	 */
	private void getFilterInstance(){
		// Makes sure mFilterView is non-null before onClick calls show: an existing popup is
		// dismissed, and a missing one is built.
		if(mFilterView != null){
			mFilterView.dismiss();
		}else{
			initFilterView();
		}
	}
	
	/**
	 * 初始化筛选视图
	 */
	private void initFilterView(){
		// Edition entries come from the app info list for the current subject. If that list is
		// null, or the marker is neither subject, the popup falls back to three fixed editions.
		mFilterView = new CommPopupView(HomeWorkActivity.this, R.layout.common_filter_listview_layout, CommPopupView.LIST_POPUP_WINDOWN);
		
		if(currentVersion == "10000" && appContext.getAppInfoBean().getChineseBookEditionLists() != null){
			ArrayList<Map<String, String>> editionList = appContext.getAppInfoBean().getChineseBookEditionLists();
			for(int i = 0; i< editionList.size(); i++){
				
				// Each map supplies the item title from "edition_name" and its parameter from
				// "edition_code".
				mFilterView.addAction(new ActionItem(editionList.get(i).get("edition_name"), editionList.get(i).get("edition_code")));
				
			}
		}else if(currentVersion == "20000" && appContext.getAppInfoBean().getMathBookEditionLists() != null){
			ArrayList<Map<String, String>> editionList = appContext.getAppInfoBean().getMathBookEditionLists();
			for(int i = 0; i< editionList.size(); i++){
				
				mFilterView.addAction(new ActionItem(editionList.get(i).get("edition_name"), editionList.get(i).get("edition_code")));
				
			}
		}else{
			mFilterView.addAction(new ActionItem("人教版", "01"));
			mFilterView.addAction(new ActionItem("苏教版", "02"));
			mFilterView.addAction(new ActionItem("沪教版", "03"));
		}
		
		// For either subject marker the chosen edition code is used as is; any other marker takes
		// the second branch, which combines it with subjectCode.
		if(currentVersion.equals("10000") || currentVersion.equals("20000")){
			mFilterView.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
				
	 			@Override
				public void onItemClick(ActionItem item, int position) {
	 				
	 				T.showToast(HomeWorkActivity.this,"网络数据。。");
	 				
					showTermImage(DateUtils.isUpTerm());
					
					tv_actionbar_filter.setText(item.mTitle);
					
					// The item's parameter becomes the edition sent with the reload.
					userCurrVersion = item.param;
					mExpandableListAdapter.clearAll();
					mLessonAdapter.clearAll();
					expandable_loadview.setErrorType(LoadView.NETWORK_LOADING);
					HomeWorkControl.initLoadData(HomeWorkActivity.this, userCurrGrade, userCurrVersion, handler);
				}
			});
		}else{
			
			mFilterView.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
				
	 			@Override
				public void onItemClick(ActionItem item, int position) {
					
					showTermImage(DateUtils.isUpTerm());
					
					tv_actionbar_filter.setText(item.mTitle);

					// Builds the edition by appending subjectCode to the item code. For example,
					// param "01" with subjectCode "02" gives userCurrVersion "0102", while version
					// keeps only "01".
					StringBuffer buffer = new StringBuffer();
					buffer.append(item.param);
					version = buffer.toString();
					buffer.append(subjectCode);
					userCurrVersion = buffer.toString();
					mExpandableListAdapter.clearAll();
					mLessonAdapter.clearAll();
					expandable_loadview.setErrorType(LoadView.NETWORK_LOADING);
					HomeWorkControl.initLoadData(HomeWorkActivity.this, userCurrGrade, userCurrVersion, handler);
				}
			});
		}
	}

	private String version = null;
	
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Clears the backgrounds of the rows currently laid out, removing any child highlight
            // set in onChildClick.
            for (int j = 0; j < parent.getChildCount(); j++) {

				if(Build.VERSION.SDK_INT>=16){
					parent.getChildAt(j).setBackground(null);
				}else{
					parent.getChildAt(j).setBackgroundDrawable(null);
				}
            }
            
            expandable_loadview.setErrorType(LoadView.NETWORK_LOADING);
            // groupPosition is passed along so that the CHILDE_DATA_MSG_ID case can read it back
            // from arg1.
            HomeWorkControl.loadChildDate(HomeWorkActivity.this, groupPosition, mGroupBeans.get(groupPosition).getChapter_code(), handler);
            return false;// 返回false，保留默认的展开与收起
        }
    };
    
    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        	for (int j = 0; j < parent.getChildCount(); j++) {

				if(Build.VERSION.SDK_INT>=16){
					parent.getChildAt(j).setBackground(null);
				}else{
					parent.getChildAt(j).setBackgroundDrawable(null);
				}
            }
			// After all visible rows are cleared, only the clicked child is highlighted.
			v.setBackgroundResource(R.drawable.child_selector_background);

			// Emptying the lessons before the request means any lesson click during loading fails
			// the position guard in the LOOK_LESSON_RES_ID case.
			mLessonBeans.clear();
			
			listview_loadview.setVisibility(View.VISIBLE);
			listview_loadview.setErrorType(LoadView.NETWORK_LOADING);
			HomeWorkControl.loadLessonDetail(HomeWorkActivity.this, mChildBeans.get(groupPosition).get(childPosition).getLesson_code(), handler);
            return false;
        }
    };
    
    /**
	 * 列表的点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Sends the clicked position; the LOOK_LESSON_RES_ID case reads it back from msg.arg1
			// to pick the lesson.
			HomeWorkControl.lookLessonRes(HomeWorkActivity.this, appContext.getUserBean().getUguid(), position, handler);
		}
		
	};
	
	/**
	 * 根据条件拼出Url的参数
	 * @param aid
	 * @param uid
	 * @param regionIndex
	 * @return
	 */
	private String getParseUrl(String aid, String uid, int regionIndex){
		// For example, aid "A1", uid "U1" and regionIndex 0 append "?aid=A1&guid=U1&test=0" to the
		// fixed page address.
		StringBuffer strBuffer = null;
		strBuffer = new StringBuffer("http://static.lessons.example/webpages/khjx/answer.html");
		strBuffer.append("?aid=" + aid + "&guid=" + uid + "&test=" + regionIndex);
		return strBuffer.toString();
	}

	
	/**
	 * 初始化年级
	 * @param grader
	 */
	private void initGrade(int grader){
		// Exactly one of the six buttons gets its pressed drawable and the rest get the normal
		// one; grades outside 1 to 6 change nothing.
		if(grader == 1){
			iv_grade_01.setBackgroundResource(R.drawable.select_grade_01_pressed);
			iv_grade_02.setBackgroundResource(R.drawable.select_grade_02_nor);
			iv_grade_03.setBackgroundResource(R.drawable.select_grade_03_nor);
			iv_grade_04.setBackgroundResource(R.drawable.select_grade_04_nor);
			iv_grade_05.setBackgroundResource(R.drawable.select_grade_05_nor);
			iv_grade_06.setBackgroundResource(R.drawable.select_grade_06_nor);
		}else if(grader == 2){
			iv_grade_01.setBackgroundResource(R.drawable.select_grade_01_nor);
			iv_grade_02.setBackgroundResource(R.drawable.select_grade_02_pressed);
			iv_grade_03.setBackgroundResource(R.drawable.select_grade_03_nor);
			iv_grade_04.setBackgroundResource(R.drawable.select_grade_04_nor);
			iv_grade_05.setBackgroundResource(R.drawable.select_grade_05_nor);
			iv_grade_06.setBackgroundResource(R.drawable.select_grade_06_nor);
		}else if(grader == 3){
			iv_grade_01.setBackgroundResource(R.drawable.select_grade_01_nor);
			iv_grade_02.setBackgroundResource(R.drawable.select_grade_02_nor);
			iv_grade_03.setBackgroundResource(R.drawable.select_grade_03_pressed);
			iv_grade_04.setBackgroundResource(R.drawable.select_grade_04_nor);
			iv_grade_05.setBackgroundResource(R.drawable.select_grade_05_nor);
			iv_grade_06.setBackgroundResource(R.drawable.select_grade_06_nor);
		}else if(grader == 4){
			iv_grade_01.setBackgroundResource(R.drawable.select_grade_01_nor);
			iv_grade_02.setBackgroundResource(R.drawable.select_grade_02_nor);
			iv_grade_03.setBackgroundResource(R.drawable.select_grade_03_nor);
			iv_grade_04.setBackgroundResource(R.drawable.select_grade_04_pressed);
			iv_grade_05.setBackgroundResource(R.drawable.select_grade_05_nor);
			iv_grade_06.setBackgroundResource(R.drawable.select_grade_06_nor);
		}else if(grader == 5){
			iv_grade_01.setBackgroundResource(R.drawable.select_grade_01_nor);
			iv_grade_02.setBackgroundResource(R.drawable.select_grade_02_nor);
			iv_grade_03.setBackgroundResource(R.drawable.select_grade_03_nor);
			iv_grade_04.setBackgroundResource(R.drawable.select_grade_04_nor);
			iv_grade_05.setBackgroundResource(R.drawable.select_grade_05_pressed);
			iv_grade_06.setBackgroundResource(R.drawable.select_grade_06_nor);
		}else if(grader == 6){
			iv_grade_01.setBackgroundResource(R.drawable.select_grade_01_nor);
			iv_grade_02.setBackgroundResource(R.drawable.select_grade_02_nor);
			iv_grade_03.setBackgroundResource(R.drawable.select_grade_03_nor);
			iv_grade_04.setBackgroundResource(R.drawable.select_grade_04_nor);
			iv_grade_05.setBackgroundResource(R.drawable.select_grade_05_nor);
			iv_grade_06.setBackgroundResource(R.drawable.select_grade_06_pressed);
		}
	}
	
	/**
	 * 显示上下册的选中图标
	 * @param flag
	 */
	private void showTermImage(boolean flag){
		// true marks the left volume as pressed, false marks the right one.
		if(flag){
			iv_left_volume.setImageResource(R.drawable.image_parse_left_pressed);
			iv_right_volume.setImageResource(R.drawable.image_parse_right_nor);
		}else{
			iv_left_volume.setImageResource(R.drawable.image_parse_left_nor);
			iv_right_volume.setImageResource(R.drawable.image_parse_right_pressed);
		}
	}
	
	
	/**
	 * 选择年级
	 * @param v
	 */
	public void goGradeRes(View v){

		// An unknown id only shows a toast, then still falls through to the reload below with the
		// grade unchanged.
		switch (v.getId()) {
		case R.id.iv_grade_01:
			userCurrGrade = 1;
			break;
		case R.id.iv_grade_02:
			userCurrGrade = 2;
			break;
		case R.id.iv_grade_03:
			userCurrGrade = 3;
			break;
		case R.id.iv_grade_04:
			userCurrGrade = 4;
			break;
		case R.id.iv_grade_05:
			userCurrGrade = 5;
			break;
		case R.id.iv_grade_06:
			userCurrGrade = 6;
			break;

		default:
			T.showToast(this, "系统未找到响应资源Id！");
			break;
		}
		
		initGrade(userCurrGrade);
		
		// Clearing both adapters before the request keeps old chapters and lessons from showing
		// under the new grade.
		mExpandableListAdapter.clearAll();
		mLessonAdapter.clearAll();
		
		expandable_loadview.setErrorType(LoadView.NETWORK_LOADING);
		HomeWorkControl.initLoadData(HomeWorkActivity.this, userCurrGrade, userCurrVersion, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_left:
				finish();
				break;
			case R.id.iv_actionbar_right:
				// Full reload for the current grade and edition; the lesson load view is hidden
				// because no child is selected after the clear.
				mExpandableListAdapter.clearAll();
				mLessonAdapter.clearAll();
				expandable_loadview.setErrorType(LoadView.NETWORK_LOADING);
				listview_loadview.setVisibility(View.GONE);
				HomeWorkControl.initLoadData(HomeWorkActivity.this, userCurrGrade, userCurrVersion, handler);
				break;
			case R.id.iv_left_volume:

				// Switches term from the cached groupList without a network request, showing
				// NODATA if nothing has loaded yet or the term has no groups.
				isUpTerm = true;
				showTermImage(isUpTerm);

				mExpandableListAdapter.clearAll();
				mLessonAdapter.clearAll();

				if(groupList != null && groupList.getUpTermGroups() != null && groupList.getUpTermGroups().size() > 0){
					expandable_loadview.setErrorType(LoadView.HIDE_LAYOUT);
					mGroupBeans.addAll(groupList.getUpTermGroups());
					mExpandableListAdapter.addGroups(groupList.getUpTermGroups());
					mExpandableListAdapter.notifyDataSetChanged();
				}else{
					expandable_loadview.setErrorType(LoadView.NODATA);
				}

				break;
			case R.id.iv_right_volume:
				isUpTerm = false;
				showTermImage(isUpTerm);

				mExpandableListAdapter.clearAll();
				mLessonAdapter.clearAll();

				if(groupList != null && groupList.getDownTermGroups() != null && groupList.getDownTermGroups().size() > 0){
					expandable_loadview.setErrorType(LoadView.HIDE_LAYOUT);
					mGroupBeans.addAll(groupList.getDownTermGroups());
					mExpandableListAdapter.addGroups(groupList.getDownTermGroups());
					mExpandableListAdapter.notifyDataSetChanged();
				}else{
					expandable_loadview.setErrorType(LoadView.NODATA);
				}
				break;

			case R.id.iv_subject_chinese:

				// currentVersion is set before mFilterView is dropped, so getFilterInstance
				// rebuilds the popup with the Chinese editions; the user's Chinese edition code
				// then replaces the math one.
				currentVersion = "10000";

				mFilterView = null;

				getFilterInstance();

				showTermImage(DateUtils.isUpTerm());

				userCurrVersion = appContext.getUserBean().getChinese_code();

				tv_actionbar_filter.setText(appContext.getAppInfoBean().getEditionName(userCurrVersion, "10000"));

				iv_subject_chinese.setImageResource(R.drawable.subject_chinese_pressed);
				iv_subject_math.setImageResource(R.drawable.subject_math_nor);

				mExpandableListAdapter.clearAll();
				mLessonAdapter.clearAll();

				// subjectCode is set after the popup is built, but the item handler reads it only
				// at click time, so it sees "01".
				subjectCode = "01";

				expandable_loadview.setErrorType(LoadView.NETWORK_LOADING);
				HomeWorkControl.initLoadData(HomeWorkActivity.this, userCurrGrade, userCurrVersion, handler);

				break;
			case R.id.iv_subject_math:

				// Mirrors the Chinese case, restoring the math marker, the math edition and
				// subjectCode "02".
				currentVersion = "20000";

				mFilterView = null;

				getFilterInstance();

				showTermImage(DateUtils.isUpTerm());

				userCurrVersion = appContext.getUserBean().getMath_code();

				tv_actionbar_filter.setText(appContext.getAppInfoBean().getEditionName(userCurrVersion, "20000"));

				iv_subject_chinese.setImageResource(R.drawable.subject_chinese_nor);
				iv_subject_math.setImageResource(R.drawable.subject_math_pressed);

				mExpandableListAdapter.clearAll();
				mLessonAdapter.clearAll();

				subjectCode = "02";

				expandable_loadview.setErrorType(LoadView.NETWORK_LOADING);
				HomeWorkControl.initLoadData(HomeWorkActivity.this, userCurrGrade, userCurrVersion, handler);

				break;
			case R.id.rl_actionbar_filter:
				// Guarantees a popup exists before it is shown, anchored to the filter bar.
				getFilterInstance();
				mFilterView.show(v);
				break;
			default:
				T.showToast(this, "系统未找到响应资源Id！");
				break;
		}
	}

	@Override
	protected int getLayoutResId() {
		// Layout inflated for this screen, holding every view id looked up in findViewId.
		return R.layout.activity_after_parse;
	}
}
