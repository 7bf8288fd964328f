/*
 * Screen for one cloud classroom subject, chosen by the subject_code extra. Its category list
 * fills a tab strip. Each selected tab swaps in a new FragmentRoom, built from the subject code
 * plus that tab's category map, wrapped in a SerializableMap. onCreate must run initRes before
 * findViewId, because the first fragment and the tab titles both depend on mSubjectCode.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.classroom;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppManager;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.SerializableMap;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;
import com.fendalin.aixue.stps.app.ui.view.PagerSlidingTabStrip_;

import java.util.ArrayList;
import java.util.Map;

/**
 *云课堂-语文、数学、英语
 */
public class ClassRoomActivity_ extends FragmentActivity {
	private AppContext appContext = null;
	/**
	 * Default used when the activity is started with no extras at all. "10000" selects the Chinese
	 * category list in findViewId.
	 */
	private String mSubjectCode = "10000";
	/**
	 * Stays -1 until the user picks a tab. The first-fragment branch in findViewId relies on it
	 * still being -1.
	 */
	private int currentPosition = -1;// 当前点击的table的Position位置 用来做界面保存。
	private MultiScreenTool multiScreenTool = MultiScreenTool.singleTonHolizontal();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		appContext=AppContext.getInstance();
		this.setContentView(R.layout.activity_class_room_);
		initRes();
		findViewId();
	}

	/**
	 * Reads the subject code from the launch extras and logs it to the user operation history.
	 */
	public void initRes() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mSubjectCode = bundle.getString("subject_code");
		}
		FileLogger.addAppUserOperationHistory(ClassRoomActivity_.this.getClass(), "mSubjectCode=" + mSubjectCode);

	}

	private PagerSlidingTabStrip_ tabs;

	/**
	 * 页面初始化
	 */
	public void findViewId() {
		tabs = (PagerSlidingTabStrip_) findViewById(R.id.tabs);
		tabs.setTextColorResource(R.color.white);
		tabs.setDividerColorResource(R.color.common_list_divider);
		tabs.setIndicatorColorResource(R.color.red);
		tabs.setSelectedTextColorResource(R.color.red);

		// 默认显示第一个界面
		FragmentRoom room = new FragmentRoom();
		Bundle bundle = new Bundle();
		bundle.putString("SubjectCode", mSubjectCode);
		SerializableMap myMap = new SerializableMap();
		// The code "10000" picks the Chinese list, "20000" math and "30000" English. Element 0
		// becomes the first fragment's map. Any other code leaves the titles unset and sends an
		// empty SerializableMap.
		if (currentPosition == -1 && mSubjectCode.equals("10000")) {
			tabs.setTabsTitles(appContext.getAppInfoBean().getChineseClassroomCategoryLists());
			myMap.setMap(appContext.getAppInfoBean().getChineseClassroomCategoryLists().get(0));
		} else if (currentPosition == -1 && mSubjectCode.equals("20000")) {
			tabs.setTabsTitles(appContext.getAppInfoBean().getMathClassroomCategoryLists());
			myMap.setMap(appContext.getAppInfoBean().getMathClassroomCategoryLists().get(0));
		} else if (currentPosition == -1 && mSubjectCode.equals("30000")) {
			tabs.setTabsTitles(appContext.getAppInfoBean().getEnglishClassroomCategoryLists());
			myMap.setMap(appContext.getAppInfoBean().getEnglishClassroomCategoryLists().get(0));
		}
		bundle.putSerializable("map", myMap);
		room.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment, room);
		transaction.commit();

		// Each selection builds a fresh FragmentRoom and replaces the current one in
		// R.id.fragment. The position is recorded in currentPosition. data.get(position) is the
		// selected tab's category map.
		tabs.setSelectTabsEvent(new PagerSlidingTabStrip_.SelectTabsListenter() {

			@Override
			public void selectTabsEvent(ArrayList<Map<String, String>> data, int position) {
				currentPosition = position;
				FragmentRoom room = new FragmentRoom();
				Bundle bundle = new Bundle();
				bundle.putString("SubjectCode", mSubjectCode);
				SerializableMap myMap = new SerializableMap();
				myMap.setMap(data.get(position));
				bundle.putSerializable("map", myMap);
				room.setArguments(bundle);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment, room);
				transaction.commit();
			}

		});
		// The layout is scaled through the shared horizontal MultiScreenTool after the tabs are
		// set up.
		multiScreenTool.adjustView(findViewById(R.id.rl_class_room),true);
	}

	@Override
	protected void onDestroy() {
		// The activity is removed from the AppManager stack before the framework teardown.
		AppManager.getAppManager().finishActivity(ClassRoomActivity_.class);
		super.onDestroy();
	}

}
