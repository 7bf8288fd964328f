package com.fendalin.aixue.stps.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.ui.scene.home.HomeFrament;
import com.fendalin.aixue.stps.app.ui.scene.home.homework.CourseWebView;
import com.fendalin.aixue.stps.app.ui.scene.home.homework.HomeWorkActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.view.LoadView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeWorkTest extends HomeTestBase {

	@Test
	public void pickGradeSubjectEditionAndOpenAnAnswerPage() {
		HomeWorkActivity work = openHomework(XIAOMING);
		// The user's own grade 3 and math edition 0102 load first (the date picks the term shown;
		// the left button shows the up term's chapters).
		waitFor(() -> chaptersLoaded(work));
		assertEquals("人教版", text(work, R.id.tv_actionbar_filter));
		work.findViewById(R.id.iv_left_volume).performClick();
		assertEquals(2, groups(work).getAdapter().getCount());
		assertEquals("第一单元 时、分、秒", ((TextView) row(groups(work), 0).findViewById(R.id.group_name)).getText().toString());

		// Each pick reloads; the screen keeps the reply that arrives last, so each one is awaited.
		work.findViewById(R.id.iv_grade_02).performClick();
		waitFor(() -> chaptersLoaded(work));
		work.findViewById(R.id.iv_subject_chinese).performClick();
		waitFor(() -> chaptersLoaded(work));
		work.findViewById(R.id.rl_actionbar_filter).performClick();
		// The edition popup lists the server's Chinese editions.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView editions = (ListView) popup.getContentView().findViewById(R.id.listview);
		assertEquals(3, editions.getAdapter().getCount());
		ActionItem edition = (ActionItem) editions.getAdapter().getItem(1);
		assertEquals("苏教版", edition.mTitle);
		assertEquals("0104", edition.param);
		editions.performItemClick(null, 1, 1);
		assertEquals("苏教版", text(work, R.id.tv_actionbar_filter));

		// Grade 2, edition 0104: the up term's chapters, then a chapter's lessons and a lesson's exercises.
		waitFor(() -> chaptersLoaded(work));
		work.findViewById(R.id.iv_left_volume).performClick();
		ExpandableListView groups = groups(work);
		assertEquals(2, groups.getAdapter().getCount());
		assertEquals("第一单元 识字", ((TextView) row(groups, 0).findViewById(R.id.group_name)).getText().toString());
		groups.performItemClick(row(groups, 0), 0, 0);
		waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 2);
		assertEquals("树之歌", ((TextView) row(groups, 2).findViewById(R.id.child_name)).getText().toString());
		groups.performItemClick(row(groups, 1), 1, 0);
		ListView lessons = (ListView) work.findViewById(R.id.listview_course_detail);
		waitFor(() -> lessons.getAdapter().getCount() == 2);
		assertEquals("照样子，填一填", ((TextView) row(lessons, 1).findViewById(R.id.child_name)).getText().toString());

		// 小明 has VIP: the exercise's answer page opens in CourseWebView.
		lessons.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(work).peekNextStartedActivity() != null);
		Intent page = nextStarted(work);
		assertEquals(CourseWebView.class.getName(), page.getComponent().getClassName());
		String url = "http://static.lessons.example/webpages/khjx/answer.html?aid=A20104U10102&guid=" + XIAOMING + "&test=0";
		assertEquals(url, page.getStringExtra("type"));
		CourseWebView web = start(CourseWebView.class, page);
		WebView view = (WebView) web.findViewById(R.id.wbview_section);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// A link to another site opens in the browser, not beside the page's bridges.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/");
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/", nextStarted(web).getDataString());
	}

	@Test
	public void withoutVipALessonOffersMembership() {
		HomeWorkActivity work = openHomework(DUODUO);
		// Grade 1, edition 0105 has one chapter in each term; the left button picks the up term's.
		waitFor(() -> groups(work).getAdapter().getCount() == 1);
		work.findViewById(R.id.iv_left_volume).performClick();
		ExpandableListView groups = groups(work);
		assertEquals(1, groups.getAdapter().getCount());
		groups.performItemClick(row(groups, 0), 0, 0);
		waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 1);
		groups.performItemClick(row(groups, 1), 1, 0);
		ListView lessons = (ListView) work.findViewById(R.id.listview_course_detail);
		waitFor(() -> lessons.getAdapter().getCount() == 1);
		lessons.performItemClick(null, 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipPayDialog);
		assertNull(nextStarted(work));
	}

	private HomeWorkActivity openHomework(String uguid) {
		MainActivity main = login(uguid);
		HomeFrament home = start(HomeFrament.class, open(main, R.id.btn_main_home));
		home.findViewById(R.id.iv_home_section).performClick();
		return start(HomeWorkActivity.class, nextStarted(home));
	}

	private static ExpandableListView groups(HomeWorkActivity work) {
		return (ExpandableListView) work.findViewById(R.id.expandableListView_section);
	}

	/** The chapter load view has left its loading look: chapters were shown (it hides) or none came (no progress). */
	private static boolean chaptersLoaded(HomeWorkActivity work) {
		LoadView load = (LoadView) work.findViewById(R.id.expandable_loadview);
		return load.getVisibility() == View.GONE || load.getChildAt(0).getVisibility() == View.GONE;
	}

	/** The row view the list would show at a flat position. */
	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}
}
