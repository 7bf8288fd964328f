/*
 * Robolectric tests for the school hub and the screens it leads to: subject classrooms, lessons of
 * each type, the library and the older classroom, all against the stub server. Helpers open a
 * classroom and tap a lesson by its title, polling until a screen starts or the VIP payment dialog
 * shows. They also count study_records rows per user and resource code, so tests can check that an
 * opening was recorded and what credit it cost. Read-along tests write an audio file at the cache
 * path named by the URL's hash and run PlayService through Robolectric's service controller, since
 * started services are only recorded. Routes a test changes are put back in finally.
 */
package com.fendalin.aixue.stps.app.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.LearnResBean;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.system.service.PlayService;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.LookPoint;
import com.fendalin.aixue.stps.app.ui.scene.school.SchoolMainScene;
import com.fendalin.aixue.stps.app.ui.scene.school.VideoActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.checkup.UserCheckUpRoom;
import com.fendalin.aixue.stps.app.ui.scene.school.classroom.ClassRoomActivity_;
import com.fendalin.aixue.stps.app.ui.scene.school.classroom.CommonRoomContent;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.EKaoFragmentActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.lessonread.LessonRead;
import com.fendalin.aixue.stps.app.ui.scene.school.library.LibraryActivity;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

public class SchoolTest extends AppTestBase {

	/** The classroom of a subject, its first tab's lessons loaded, on the first volume. */
	private GridView classroom(String subject) {
		// The "subject_code" extra picks the subject; the hub uses 10000, 20000 and 30000 for its
		// three subject tiles.
		Intent intent = new Intent(app, ClassRoomActivity_.class).putExtra("subject_code", subject);
		ClassRoomActivity_ room = start(ClassRoomActivity_.class, intent);
		GridView grid = room.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The grid's initial volume depends on DateUtils.isUpTerm(); when that is false the
		// left-volume button is tapped before lessons are searched.
		if (!DateUtils.isUpTerm()) {
			room.findViewById(R.id.iv_left_volume).performClick();
		}
		return grid;
	}

	/** Taps the lesson with this title and waits for the server's answer. */
	private Intent tapLesson(GridView grid, String title) {
		Activity room = (Activity) grid.getContext();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(((LearnResBean) grid.getAdapter().getItem(i)).getTitle())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				// Polls for up to 3 s of wall-clock time, using waitFor with an always-true
				// condition as one pump between checks; it stops early with null when the VIP
				// payment dialog shows, and also returns null on timeout.
				long end = System.currentTimeMillis() + 3000;
				Intent next = null;
				while (next == null && System.currentTimeMillis() < end) {
					waitFor(() -> true);
					next = nextStarted(room);
					if (next == null && ShadowDialog.getLatestDialog() instanceof VipPayDialog) {
						break;
					}
				}
				return next;
			}
		}
		// Reached only when no item in the grid has this title.
		throw new AssertionError("no lesson " + title);
	}

	private int studyRecords(String uguid, String rcode) {
		int n = 0;
		for (Object o : server.store().table("study_records")) {
			JSONObject row = (JSONObject) o;
			// equals is called on the arguments, so rows with a missing uguid or rcode never
			// count.
			n += uguid.equals(row.getString("uguid")) && rcode.equals(row.getString("rcode")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void hubOpensClassroomsLibraryCheckupAndExam() {
		MainActivity main = login(XIAOMING);
		main.findViewById(R.id.btn_main_school).performClick();
		Intent school = nextStarted(main);
		assertEquals(SchoolMainScene.class.getName(), school.getComponent().getClassName());
		SchoolMainScene hub = start(SchoolMainScene.class, school);
		int[] subjects = { R.id.iv_chinese_image, R.id.iv_math_image, R.id.iv_english_image };
		String[] codes = { "10000", "20000", "30000" };
		// Each subject tile must start ClassRoomActivity_ with the code at the same index.
		for (int i = 0; i < 3; i++) {
			hub.findViewById(subjects[i]).performClick();
			Intent next = nextStarted(hub);
			assertEquals(ClassRoomActivity_.class.getName(), next.getComponent().getClassName());
			assertEquals(codes[i], next.getStringExtra("subject_code"));
		}
		hub.findViewById(R.id.iv_library_image).performClick();
		assertEquals(LibraryActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
		hub.findViewById(R.id.iv_checkup_image).performClick();
		assertEquals(UserCheckUpRoom.class.getName(), nextStarted(hub).getComponent().getClassName());
		hub.findViewById(R.id.iv_train_image).performClick();
		assertEquals(EKaoFragmentActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
	}

	@Test
	public void guestWithoutEntranceIsAskedToEnterFirst() {
		login(null);
		SchoolMainScene hub = start(SchoolMainScene.class, null);
		// Drains whatever the start-up opened for the guest, so the assertNull below sees only the
		// tap's effect.
		while (nextStarted(hub) != null) {
			// what the start-up itself opened (the guest is asked to enter)
		}
		hub.findViewById(R.id.iv_math_image).performClick();
		assertNull(nextStarted(hub));
		assertTrue(ShadowDialog.getLatestDialog() instanceof BaseDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void classroomShowsTabsAndLessonsAndOpensThemByType() {
		login(XIAOMING);
		GridView grid = classroom("10000");
		Activity room = (Activity) grid.getContext();
		assertEquals("三年级", text(room, R.id.tv_actionbar_grade));
		assertEquals("人教版", text(room, R.id.tv_actionbar_version));
		// One tab in the strip means the joined text is just its own.
		ViewGroupText tabs = new ViewGroupText(room.findViewById(R.id.tabs));
		assertEquals("同步课堂", tabs.text);
		assertEquals(4, grid.getAdapter().getCount());

		// The lesson's type picks the screen: a reading starts LessonRead with its rcode, a
		// knowledge point LookPoint with the page URL, a video VideoActivity with the mp4 URL.
		Intent read = tapLesson(grid, "秋天的雨");
		assertEquals(LessonRead.class.getName(), read.getComponent().getClassName());
		assertEquals("R10101-01", read.getStringExtra("rcode"));
		Intent point = tapLesson(grid, "古诗三首知识点");
		assertEquals(LookPoint.class.getName(), point.getComponent().getClassName());
		assertEquals(server.baseUrl() + "files/classroom/points/R10101-02.html", point.getStringExtra("point_url"));
		Intent video = tapLesson(grid, "带刺的朋友");
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(server.baseUrl() + "files/classroom/video/R10101-03.mp4", video.getStringExtra("video_url"));
		// A VIP opens everything for free; each opening is recorded.
		assertEquals(120, user(XIAOMING).credit);
		assertEquals(1, studyRecords(XIAOMING, "R10101-03"));
	}

	/** A lesson tapped just before the user taps the tab (which builds a new page) opens nothing once its reply comes. */
	@Test
	public void lessonReplyAfterTheTabChangedOpensNothing() {
		login(XIAOMING);
		GridView grid = classroom("10000");
		ClassRoomActivity_ room = (ClassRoomActivity_) grid.getContext();
		int i = 0;
		while (!"秋天的雨".equals(((LearnResBean) grid.getAdapter().getItem(i)).getTitle())) {
			i++;
		}
		// The item is clicked with a null view, and the tab tap right after it rebuilds the page;
		// executePendingTransactions applies that change before the reply is handled.
		grid.performItemClick(null, i, i);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) room.findViewById(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(0).performClick();
		room.getSupportFragmentManager().executePendingTransactions();
		// The study record shows the server has handled the request; the loop then pumps for one
		// more second so a late start would have time to appear.
		waitFor(() -> studyRecords(XIAOMING, "R10101-01") == 1);
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			waitFor(() -> true);
		}
		assertNull(nextStarted(room));
	}

	@Test
	public void classroomCreditIsTakenOnceAndLackOfItOffersVip() {
		login(DUODUO);
		GridView grid = classroom("10000");
		assertEquals("一年级", text((Activity) grid.getContext(), R.id.tv_actionbar_grade));
		// The first opening charges the credit down to 3, and opening the same lesson again
		// charges nothing.
		assertNotNull(tapLesson(grid, "春雨的色彩"));
		assertEquals(3, user(DUODUO).credit);
		assertNotNull(tapLesson(grid, "春雨的色彩"));
		assertEquals(3, user(DUODUO).credit);
		// With too little credit left the tap shows the VIP payment dialog instead, charging
		// nothing and writing no record for R10104-03.
		assertNull(tapLesson(grid, "小小的船"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof VipPayDialog);
		assertEquals(3, user(DUODUO).credit);
		assertEquals(0, studyRecords(DUODUO, "R10104-03"));
	}

	@Test
	public void readAlongShowsPagesAndLinesAndPlaysTheSavedAudio() throws Exception {
		login(XIAOMING);
		String audioUrl = server.baseUrl() + "files/read/R10101-01.mp3";
		// The saved audio is looked up at the record path plus the URL's hashCode; 2048 zero bytes
		// written there give the lesson a saved file.
		try (FileOutputStream out = new FileOutputStream(new File(PathUtils.getRecordPath() + audioUrl.hashCode()))) {
			out.write(new byte[2048]);
		}
		// Every source is reported as 65000 ms long, which the screen shows as "01:05".
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
		// The play service running as the system runs it once the screen has asked for it.
		Robolectric.buildService(PlayService.class).create().startCommand(0, 1);
		LessonRead lesson = start(LessonRead.class, new Intent(app, LessonRead.class).putExtra("rcode", "R10101-01"));
		// The screen asks for PlayService to be started.
		assertEquals(PlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The footer "1/3" means the first of three pages, matching the pager's count below.
		waitFor(() -> text(lesson, R.id.tv_show_footer).equals("1/3"));
		waitFor(() -> text(lesson, R.id.tv_show_record_count_time).equals("01:05"));
		assertEquals("秋天的雨", text(lesson, R.id.tv_show_lrc_text));
		assertEquals(3, ((android.support.v4.view.ViewPager) lesson.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void knowledgePointShowsItsPage() {
		login(XIAOMING);
		Intent point = tapLesson(classroom("20000"), "时、分、秒");
		LookPoint page = start(LookPoint.class, point);
		assertEquals("时、分、秒", text(page, R.id.tv_knowledge_point_title));
		WebView web = page.findViewById(R.id.wbview_section);
		assertEquals(server.baseUrl() + "files/classroom/points/R20102-01.html", shadowOf(web).getLastLoadedUrl());
		// A link to another site opens in the browser, not beside the page's bridges.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
		assertEquals(server.baseUrl() + "files/classroom/points/R20102-01.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/", nextStarted(page).getDataString());
	}

	@Test
	public void videoPlaysTheGivenUrlWithItsTitle() {
		login(XIAOMING);
		Intent intent = tapLesson(classroom("10000"), "带刺的朋友");
		// 5,400,000 ms is 90 minutes, hence the "01:30:00" awaited below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("video_url")),
				new ShadowMediaPlayer.MediaInfo(5400000, 0));
		VideoActivity video = start(VideoActivity.class, intent);
		SurfaceView surface = video.findViewById(R.id.video_surfaceview);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric's fake holder only keeps its callbacks, so surfaceCreated is called on each
		// by hand, as a real surface would on creation.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// A touch shows the console: the title and the length of the video at that URL.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The console is a popup window, found as the app's latest one.
		View console = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("带刺的朋友", ((TextView) console.findViewById(R.id.tv_video_title)).getText().toString());
		TextView length = console.findViewById(R.id.tv_show_record_count_time);
		waitFor(() -> length.getText().toString().equals("01:30:00"));
	}

	@Test
	public void libraryShowsCategoriesAndOpensABookAfterTheCreditCheck() {
		login(XIAOMING);
		LibraryActivity library = start(LibraryActivity.class, null);
		ListView types = library.findViewById(R.id.listView_type);
		ListView shelves = library.findViewById(R.id.listview_desc);
		// The first load gives three types and three shelves; tapping the first book starts
		// WebViewActivity with its title and address and records B0101 for the user.
		waitFor(() -> types.getAdapter().getCount() == 3);
		assertEquals(3, shelves.getAdapter().getCount());
		View row = shelves.getAdapter().getView(0, null, shelves);
		row.findViewById(R.id.image01).performClick();
		waitFor(() -> shadowOf(library).peekNextStartedActivity() != null);
		Intent book = nextStarted(library);
		assertEquals(WebViewActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("小猫钓鱼", book.getStringExtra("title"));
		assertTrue(book.getStringExtra("url").endsWith("/tsg/xmdy/index.html?id=1"));
		assertEquals(1, studyRecords(XIAOMING, "B0101"));

		// Choosing the second type reloads the shelves, leaving one row.
		types.performItemClick(null, 1, 1);
		waitFor(() -> shelves.getAdapter().getCount() == 1);
	}

	@Test
	public void libraryCreditRules() {
		login(DUODUO);
		LibraryActivity library = start(LibraryActivity.class, null);
		ListView shelves = library.findViewById(R.id.listview_desc);
		waitFor(() -> shelves.getAdapter().getCount() == 3);
		View row = shelves.getAdapter().getView(0, null, shelves);
		// Opening the first book leaves a credit of 3.
		row.findViewById(R.id.image01).performClick();
		waitFor(() -> shadowOf(library).peekNextStartedActivity() != null);
		nextStarted(library);
		assertEquals(3, user(DUODUO).credit);
		// Not enough credit left for the next book: the credit dialog.
		row.findViewById(R.id.image02).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog
				&& "学分不足".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_show_title)).getText().toString()));
		// A book for VIPs only.
		row.findViewById(R.id.image04).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipPayDialog);
		assertNull(nextStarted(library));
		assertEquals(3, user(DUODUO).credit);
	}

	@Test
	public void libraryShowsTheSavedBooksWhenTheServerIsGone() {
		login(XIAOMING);
		LibraryActivity library = start(LibraryActivity.class, null);
		ListView shelves = library.findViewById(R.id.listview_desc);
		waitFor(() -> shelves.getAdapter().getCount() == 3);
		// No server there any more (the next test's start points the app back at it).
		System.setProperty("aixue.server", "http://127.0.0.1:9/");
		library.findViewById(R.id.iv_actionbar_right).performClick();
		LoadView load = library.findViewById(R.id.error_layout);
		// The failed refresh hides the error view again, and the list loaded before stays on
		// screen.
		waitFor(() -> load.getVisibility() == View.GONE);
		assertEquals(3, shelves.getAdapter().getCount());
		assertEquals(View.VISIBLE, library.findViewById(R.id.linearLayout_library).getVisibility());
	}

	@Test
	public void olderClassroomOpensALessonPlanByItsCode() {
		login(XIAOMING);
		CommonRoomContent room = start(CommonRoomContent.class, CommonRoomContent.getIntent(app, "10000", "101"));
		GridView grid = room.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
		Intent read = nextStarted(room);
		assertEquals(LessonRead.class.getName(), read.getComponent().getClassName());
		// Which lesson comes first depends on the term: R10101-01 in the up term, R10101-11
		// otherwise.
		assertEquals(DateUtils.isUpTerm() ? "R10101-01" : "R10101-11", read.getStringExtra("rcode"));
	}

	// A grade without lessons of either volume shows the no-data tip and an empty grid.
	@Test
	public void olderClassroomWithoutLessonsShowsTheNoDataTip() {
		login(XIAOMING);
		StubServer.Api lessons = server.api("dc/classroom/readInfo");
		// An empty JSON object as the raw reply gives no lessons for either volume.
		server.route("dc/classroom/readInfo", StubServer.Reply.RAW, req -> new JSONObject());
		try {
			CommonRoomContent room = start(CommonRoomContent.class, CommonRoomContent.getIntent(app, "10000", "101"));
			waitFor(() -> toastText().contains("暂时无数据"));
			assertEquals(0, ((GridView) room.findViewById(R.id.gridview)).getAdapter().getCount());
			assertFalse(room.isFinishing());
		} finally {
			// Restores the lesson route even when an assertion fails.
			server.route("dc/classroom/readInfo", StubServer.Reply.RAW, lessons);
		}
	}

	/** Plays the saved audio of lesson R10101-01 (65 s) in a running play service. */
	private ActivityController<LessonRead> playSavedLesson() throws Exception {
		String audioUrl = server.baseUrl() + "files/read/R10101-01.mp3";
		try (FileOutputStream out = new FileOutputStream(new File(PathUtils.getRecordPath() + audioUrl.hashCode()))) {
			out.write(new byte[2048]);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
		Robolectric.buildService(PlayService.class).create().startCommand(0, 1);
		ActivityController<LessonRead> c = Robolectric.buildActivity(LessonRead.class,
				new Intent(app, LessonRead.class).putExtra("rcode", "R10101-01")).setup();
		waitFor(() -> text(c.get(), R.id.tv_show_record_count_time).equals("01:05"));
		return c;
	}

	@Test
	public void draggingTheBarAfterTheLessonEndedKeepsTheScreen() throws Exception {
		login(XIAOMING);
		LessonRead lesson = playSavedLesson().get();
		// Idling 70 s goes past the 65 s audio, so the completion broadcast is sent.
		ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> LessonRead.ONPLAYCOMPLETED.equals(i.getAction())));
		SeekBar bar = lesson.findViewById(R.id.seekbar_play_progress);
		bar.setProgress(20000);
		// The listener is called by hand, as when a finger lifts off the bar after dragging.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		waitFor(() -> true);
		assertFalse(lesson.isFinishing());
	}

	@Test
	public void aLessonLeftAndReturnedToPlaysAgain() throws Exception {
		login(XIAOMING);
		ActivityController<LessonRead> c = playSavedLesson();
		// Leaving the screen stops the play service, and coming back starts it again.
		c.pause().stop();
		assertNotNull(shadowOf(app).getNextStoppedService());
		c.restart().start().resume();
		Intent service = shadowOf(app).getNextStartedService();
		// Keeps the last started service intent, skipping any started before it.
		while (shadowOf(app).peekNextStartedService() != null) {
			service = shadowOf(app).getNextStartedService();
		}
		assertEquals(PlayService.class.getName(), service.getComponent().getClassName());
		// Running the new start command gives the screen a live service before play is tapped.
		Robolectric.buildService(PlayService.class, service).create().startCommand(0, 2);
		c.get().findViewById(R.id.ibtn_play).performClick();
		waitFor(() -> true);
		// The last broadcast must carry PlayService.PLAY in its "action" extra.
		assertEquals(PlayService.PLAY, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getStringExtra("action"));
		c.pause().stop();
	}

	/** The texts of the tab strip's tabs, joined. */
	private static class ViewGroupText {
		/**
		 * The tab texts concatenated with no separator.
		 */
		final String text;

		ViewGroupText(View v) {
			StringBuilder sb = new StringBuilder();
			collect(v, sb);
			text = sb.toString();
		}

		/**
		 * Depth-first: a TextView, including subclasses such as buttons, adds its text; a
		 * ViewGroup recurses into its children in order, and any other view adds nothing.
		 */
		private static void collect(View v, StringBuilder sb) {
			if (v instanceof TextView) {
				sb.append(((TextView) v).getText());
			} else if (v instanceof android.view.ViewGroup) {
				android.view.ViewGroup g = (android.view.ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					collect(g.getChildAt(i), sb);
				}
			}
		}
	}
}
