/*
 * Robolectric tests that drive the school's exam centre and health check-up screens against the
 * stub server that AppTestBase provides. Each test logs a user in and starts a screen, either from
 * a hand-built intent or from the intent the previous screen's tap recorded. It waits for
 * asynchronous replies with waitFor and then checks views, dialogs, toasts and the rows the server
 * stored. The helpers fetch server pages over plain HTTP, find the fragment an exam screen hosts,
 * tap list options, and seed or read the robot_results table. A test that reroutes a server API
 * restores the previous handler in finally, so later tests see the normal route.
 */
package com.fendalin.aixue.stps.app.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.scene.school.SchoolMainScene;
import com.fendalin.aixue.stps.app.ui.scene.school.UserPractice;
import com.fendalin.aixue.stps.app.ui.scene.school.UserSignIn;
import com.fendalin.aixue.stps.app.ui.scene.school.checkup.CheckBMI;
import com.fendalin.aixue.stps.app.ui.scene.school.checkup.UserCheckUpRoom;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.EKaoFragmentActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment.EKaoDraftFragment;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment.WebViewFragment;
import com.fendalin.aixue.stps.server.ApiError;
import com.fendalin.aixue.stps.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

/** The school's exam centre (exam home, categories, exam page, draft pad) and the health check-up room. */
public class ExamCheckupTest extends AppTestBase {

	/** The screen SchoolMainScene starts for a tap on the given view. */
	private Intent fromSchool(int viewId) {
		SchoolMainScene school = start(SchoolMainScene.class, null);
		school.findViewById(viewId).performClick();
		// The tap only records the started intent; callers pass it to start(...) themselves to get
		// the next screen.
		return nextStarted(school);
	}

	private static String get(String url) throws Exception {
		// A plain GET against the stub server, with the whole body read as UTF-8; an error status
		// makes getInputStream throw, so a failed fetch fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The address as a browser sends it: the unencoded JSON of v encoded. */
	private static String encodeV(String url) throws Exception {
		// Expects "?v=" in the address, since indexOf's -1 would give 2 here; only the part after
		// "v=" is encoded, so for example {"a":1} becomes %7B%22a%22%3A1%7D while the path stays
		// as it is.
		int v = url.indexOf("?v=") + 3;
		return url.substring(0, v) + URLEncoder.encode(url.substring(v), "UTF-8");
	}

	private Fragment page(Activity a) {
		// Every exam step is the same activity class; what differs is the fragment placed in
		// fl_ekao_container, which is why tests check its type.
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fl_ekao_container);
	}

	private JSONObject lastResult() {
		JSONArray rows = server.store().table("robot_results");
		// The last row is taken as the newest save; null when the table has no rows.
		return rows.isEmpty() ? null : rows.getJSONObject(rows.size() - 1);
	}

	private void choose(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.option_listview);
		// populateItems lays out the list's rows so the adapter's views exist; the click then
		// reaches the list's item listener with the position doubling as id.
		shadowOf(list).populateItems();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	// ---- exam centre

	@Test
	public void examHomeShowsTotalsAndRanking() throws Exception {
		login(XIAOMING);
		// A guest user is stored besides the logged-in one; the third ranking row is then asserted
		// to read 0.
		server.store().guest("another-device");
		Intent intent = fromSchool(R.id.iv_train_image);
		Activity home = start(EKaoFragmentActivity.class, intent);
		View chinese = home.findViewById(R.id.relativeLayout_chinese);
		// The totals arrive asynchronously; the Chinese total ending in "2" marks their arrival,
		// and its 1 right and 1 wrong give the 50 accuracy checked below.
		waitFor(() -> text(chinese, R.id.tv_total_topic_num).endsWith("2"));
		assertEquals("答对：1", text(chinese, R.id.tv_right_topic_num));
		assertEquals("答错：1", text(chinese, R.id.tv_error_topic_num));
		assertTrue(text(chinese, R.id.tv_show_accuracy).startsWith("正确率：50"));
		assertTrue(text(home.findViewById(R.id.relativeLayout_math), R.id.tv_show_accuracy).startsWith("正确率：100"));
		assertEquals("小明同学", text(home, R.id.textView_ranking_nickName_01));
		assertEquals("4", text(home, R.id.textView_ranking_num_01));
		assertEquals("朵朵", text(home, R.id.textView_ranking_nickName_02));
		assertEquals("0", text(home, R.id.textView_ranking_num_03));

		// 我的错题 opens the server's page of the user's wrong answers.
		home.findViewById(R.id.iv_btn_error).performClick();
		Intent web = nextStarted(home);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The web screen gets the address through the "url" extra; fetching it with v encoded
		// shows the page lists a question the user answered wrong.
		assertTrue(get(encodeV(web.getStringExtra("url"))).contains("“高兴”的反义词是？"));
	}

	@Test
	public void categoryOpensExamPageWhoseAnswersCountAndDraftPadDraws() throws Exception {
		login(XIAOMING);
		Intent main = fromSchool(R.id.iv_train_image);
		Activity home = start(EKaoFragmentActivity.class, main);
		// Each tap starts another EKaoFragmentActivity with other extras, so every step is started
		// from the intent the previous one recorded.
		home.findViewById(R.id.iv_subject_chinese).performClick();
		Activity categories = start(EKaoFragmentActivity.class, nextStarted(home));
		GridView grid = (GridView) categories.findViewById(R.id.gridview_topics_type);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		// getView builds a tile outside the grid's layout, so its texts and its click listener can
		// be used directly.
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("字词练习", text(tile, R.id.tv_ekao_catecory_name));
		assertEquals("总题数：2", text(tile, R.id.tv_ekao_catecory_total));

		tile.findViewById(R.id.iv_ekap_catecory_bg).performClick();
		Activity exam = start(EKaoFragmentActivity.class, nextStarted(categories));
		assertTrue(page(exam) instanceof WebViewFragment);
		assertEquals("易考练习", text(exam, R.id.iv_webview_title));
		WebView webView = (WebView) exam.findViewById(R.id.common_webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		String html = get(encodeV(url));
		assertTrue(html.contains("“春眠不觉晓”的下一句是？"));
		// Answering in the page is kept and counts in the exam home's totals.
		String answer = html.substring(html.indexOf("href=\"", html.indexOf("春眠")) + 6);
		assertTrue(get(answer.substring(0, answer.indexOf('"'))).contains("回答正确"));
		// The answer is stored server-side, bringing the exam records to 6.
		assertEquals(6, server.store().table("exam_records").size());
		// A link to another site leaves the page and its bridges for the browser.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.example/");
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/", nextStarted(exam).getDataString());

		// The page's draft link opens the draft pad, which draws with the finger and clears.
		Object draft = shadowOf(webView).getJavascriptInterface("draft");
		// The bridge registered under "draft" is fetched from the shadow and its openDraft called
		// by reflection, as the page's script would call it; idling the main looper runs what it
		// posted before the started intent is read.
		draft.getClass().getMethod("openDraft").invoke(draft);
		ShadowLooper.idleMainLooper();
		Activity pad = start(EKaoFragmentActivity.class, nextStarted(exam));
		assertTrue(page(pad) instanceof EKaoDraftFragment);
		ImageView board = (ImageView) pad.findViewById(R.id.iv_draft);
		long t = SystemClock.uptimeMillis();
		// A down at (10, 50) and a move to (100, 50) 10 ms later make one horizontal stroke whose
		// end point is asserted below.
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
		// Robolectric's portable graphics record the strokes on the pad's canvas instead of pixels.
		java.lang.reflect.Field field = EKaoDraftFragment.class.getDeclaredField("canvas");
		// canvas is private to the fragment, so it is read by reflection, and Shadow.extract
		// yields the shadow that keeps the drawn lines.
		field.setAccessible(true);
		org.robolectric.shadows.ShadowLegacyCanvas canvas = (org.robolectric.shadows.ShadowLegacyCanvas) org.robolectric.shadow.api.Shadow
				.extract(field.get(page(pad)));
		assertEquals(1, canvas.getLinePaintHistoryCount());
		assertEquals(100f, canvas.getDrawnLine(0).stopX, 0f);
		assertEquals(50f, canvas.getDrawnLine(0).stopY, 0f);
	}

	@Test
	public void categoryWithoutPageIsNotOpen() {
		login(XIAOMING);
		Intent main = fromSchool(R.id.iv_train_image);
		Activity home = start(EKaoFragmentActivity.class, main);
		home.findViewById(R.id.iv_subject_chinese).performClick();
		Activity categories = start(EKaoFragmentActivity.class, nextStarted(home));
		GridView grid = (GridView) categories.findViewById(R.id.gridview_topics_type);
		waitFor(() -> grid.getAdapter() != null);
		// The third tile, at position 2, is the category with nothing open: its tap starts no
		// screen and only shows a toast.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_ekap_catecory_bg).performClick();
		assertNull(nextStarted(categories));
		assertTrue(toastText().contains("未开通"));
	}

	// ---- check-up room

	/** A result saved today, so the check is closed until its next date. */
	private void doneToday(String code, String result) {
		JSONObject r = new JSONObject();
		r.put("uguid", XIAOMING);
		r.put("robotcode", code);
		r.put("result", result);
		LocalDate d = LocalDate.now();
		// Month and day are written without zero padding, month 3 as "3" rather than "03".
		r.put("date", d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth());
		// The row goes straight into the server's table, bypassing the app, so the room sees this
		// check as done today.
		server.store().table("robot_results").add(r);
	}

	private UserCheckUpRoom openRoom() {
		Intent intent = fromSchool(R.id.iv_checkup_image);
		// Confirms the hub's check-up tile leads to the room before starting it.
		assertEquals(UserCheckUpRoom.class.getName(), intent.getComponent().getClassName());
		UserCheckUpRoom room = start(UserCheckUpRoom.class, intent);
		// The loading dialog closes when the states have come.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return room;
	}

	private Intent tap(UserCheckUpRoom room, int id) {
		room.findViewById(id).performClick();
		// Null when the tap started nothing, as for a closed check that shows a dialog instead.
		return shadowOf(room).getNextStartedActivity();
	}

	@Test
	public void checkUpRoomShowsStatesAndOpensEachCheck() {
		login(XIAOMING);
		// Code 1005 done today is what puts the IQ tile in its pressed drawable;
		// getCreatedFromResId gives the resource the ImageView was set from.
		doneToday("1005", "30");
		UserCheckUpRoom room = openRoom();
		assertEquals(R.drawable.checkup_iq_pressed,
				shadowOf(((ImageView) room.findViewById(R.id.iv_checkup_iq)).getDrawable()).getCreatedFromResId());

		// Each open check is started with its code in the "type" extra: body leads to CheckBMI
		// with 1001, mentality to UserPractice with 1002, then selfdom 1003 and eq 1004.
		Intent body = tap(room, R.id.iv_checkup_body);
		assertEquals(CheckBMI.class.getName(), body.getComponent().getClassName());
		assertEquals("1001", body.getStringExtra("type"));
		Intent mentality = tap(room, R.id.iv_checkup_mentality);
		assertEquals(UserPractice.class.getName(), mentality.getComponent().getClassName());
		assertEquals("1002", mentality.getStringExtra("type"));
		assertEquals("1003", tap(room, R.id.iv_checkup_selfdom).getStringExtra("type"));
		assertEquals("1004", tap(room, R.id.iv_checkup_eq).getStringExtra("type"));

		// The closed IQ check tells its next date and last result instead.
		assertNull(tap(room, R.id.iv_checkup_iq));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof BaseDialog && tip.isShowing());
		// The dialog quotes the result seeded above, "30".
		assertTrue(((TextView) tip.findViewById(R.id.dialog_tv_show_message)).getText().toString().contains("上次结果：30"));

		Intent explain = tap(room, R.id.btn_iq_explain);
		assertEquals(WebViewActivity.class.getName(), explain.getComponent().getClassName());
		assertEquals("IQ体检说明", explain.getStringExtra("title"));
	}

	@Test
	public void bmiIsSavedAndClosesTheBodyCheck() {
		login(XIAOMING);
		UserCheckUpRoom room = openRoom();
		Intent intent = tap(room, R.id.iv_checkup_body);
		CheckBMI bmi = start(CheckBMI.class, intent);
		((SeekBar) bmi.findViewById(R.id.horizontal_seekbar)).setProgress(60);
		((SeekBar) bmi.findViewById(R.id.vertical_seekbar)).setProgress(85);
		// Horizontal progress 60 gives 60 kg and vertical progress 85 gives 170 cm.
		assertEquals("170cm", text(bmi, R.id.edit_height));
		assertEquals("60kg", text(bmi, R.id.edit_weight));
		// 60 / 1.70² = 60 / 2.89 ≈ 20.76, shown with two decimals, and the state and ideal weight
		// follow from the same values.
		assertEquals("20.76", text(bmi, R.id.tv_weight_exp_show));
		assertEquals("过重", text(bmi, R.id.tv_weight_state_show));
		assertEquals("50kg", text(bmi, R.id.tv_ideal_weight_show));

		bmi.findViewById(R.id.iv_save_bmi).performClick();
		// The save is asynchronous and the screen finishes once it is done; the newest row then
		// holds the BMI as result and "height;weight" as resultremark.
		waitFor(bmi::isFinishing);
		assertEquals("20.76", lastResult().getString("result"));
		assertEquals("170.0;60.0", lastResult().getString("resultremark"));

		// receiveResult hands the room BMI's result as if it had returned, after which the room
		// shows the closed dialog with the new result and switches the body tile to pressed.
		shadowOf(room).receiveResult(intent, Activity.RESULT_OK, shadowOf(bmi).getResultIntent());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_show_message)).getText().toString()
				.contains("上次结果：20.76"));
		assertEquals(R.drawable.checkup_body_pressed,
				shadowOf(((ImageView) room.findViewById(R.id.iv_checkup_body)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void heightSliderKeepsTheWeight() {
		login(XIAOMING);
		// CheckBMI is started directly with type 1001, without the room.
		Intent intent = new Intent(app, CheckBMI.class).putExtra("type", "1001");
		CheckBMI bmi = start(CheckBMI.class, intent);
		((SeekBar) bmi.findViewById(R.id.horizontal_seekbar)).setProgress(60);
		((SeekBar) bmi.findViewById(R.id.vertical_seekbar)).setProgress(80);
		assertEquals("60kg", text(bmi, R.id.edit_weight));
		// 23.44 is 60 / 1.60², so vertical progress 80 stands for 160 cm here.
		assertEquals("23.44", text(bmi, R.id.tv_weight_exp_show));
		// The height is held at 50 cm or more.
		((SeekBar) bmi.findViewById(R.id.vertical_seekbar)).setProgress(10);
		assertEquals("50cm", text(bmi, R.id.edit_height));
	}

	@Test
	public void questionnaireSendsTheSumOfTheChosenScores() {
		login(XIAOMING);
		UserCheckUpRoom room = openRoom();
		UserPractice practice = start(UserPractice.class, tap(room, R.id.iv_checkup_mentality));
		// Questions are titled "( n / total )"; seeing "( 1 / 2 )" means the two questions have
		// loaded.
		waitFor(() -> text(practice, R.id.tv_question_content).startsWith("( 1 / 2 )"));
		choose(practice, 0);
		// The switch to the next question is delayed after a choice; idling the main looper 502 ms
		// lets it run.
		ShadowLooper.idleMainLooper(502, TimeUnit.MILLISECONDS);
		assertEquals("( 2 / 2 )：和同学吵架后，你会？", text(practice, R.id.tv_question_content));
		choose(practice, 1);
		waitFor(practice::isFinishing);
		assertEquals("1002", lastResult().getString("robotcode"));
		// The two chosen options' scores add up to 5, sent under code 1002; the screen's result
		// carries checkup_state 102.
		assertEquals("5", lastResult().getString("result"));
		assertEquals(102, shadowOf(practice).getResultIntent().getIntExtra("checkup_state", 0));
	}

	@Test
	public void questionnaireRefusedWhenNotOpenAgain() {
		login(XIAOMING);
		// With 1003 already done today the server refuses a new result: a failure toast, the
		// screen stays open, and the table keeps only the seeded row.
		doneToday("1003", "2");
		Intent intent = new Intent(app, UserPractice.class).putExtra("type", "1003").putExtra("res_id", R.drawable.title_checkup_selfdom);
		UserPractice practice = start(UserPractice.class, intent);
		waitFor(() -> text(practice, R.id.tv_question_content).startsWith("( 1 / 1 )"));
		choose(practice, 0);
		waitFor(() -> toastText().contains("上传成绩失败"));
		assertFalse(practice.isFinishing());
		assertEquals(1, server.store().table("robot_results").size());
	}

	// A score whose upload failed is sent again from the refresh button.
	@Test
	public void questionnaireScoreIsSentAgainFromRefreshAfterAFailedUpload() {
		login(XIAOMING);
		// The current handler is kept so it can be put back; the replacement fails every upload
		// with a 500 ApiError.
		StubServer.Api results = server.api("stps/robot/result");
		server.route("stps/robot/result", req -> { throw new ApiError(500, "服务器繁忙"); });
		try {
			Intent intent = new Intent(app, UserPractice.class).putExtra("type", "1002").putExtra("res_id", R.drawable.title_checkup_mentality);
			UserPractice practice = start(UserPractice.class, intent);
			waitFor(() -> text(practice, R.id.tv_question_content).startsWith("( 1 / 2 )"));
			choose(practice, 0);
			ShadowLooper.idleMainLooper(502, TimeUnit.MILLISECONDS);
			choose(practice, 1);
			waitFor(() -> toastText().contains("上传成绩失败"));
			View refresh = practice.findViewById(R.id.iv_actionbar_right);
			// After the failed upload the action bar's right button shows; once the normal route
			// is back, tapping it sends the held score again.
			assertEquals(View.VISIBLE, refresh.getVisibility());
			server.route("stps/robot/result", results);
			refresh.performClick();
			waitFor(practice::isFinishing);
			assertEquals("5", lastResult().getString("result"));
		} finally {
			// Restores the route even when an assertion above fails, so later tests get the normal
			// handler.
			server.route("stps/robot/result", results);
		}
	}

	@Test
	public void iqTestMarksAnswersAndSavesTheScore() {
		login(XIAOMING);
		UserCheckUpRoom room = openRoom();
		UserSignIn iq = start(UserSignIn.class, tap(room, R.id.iv_checkup_iq));
		waitFor(() -> text(iq, R.id.tv_question_content).startsWith("( 1 / 3 )"));
		// A right answer shows a toast and moves on by itself after the delay, so the next button
		// stays disabled on the new question.
		choose(iq, 1); // B: right
		assertTrue(toastText().contains("回答正确"));
		ShadowLooper.idleMainLooper(502, TimeUnit.MILLISECONDS);
		assertTrue(text(iq, R.id.tv_question_content).startsWith("( 2 / 3 )"));
		assertFalse(iq.findViewById(R.id.iv_btn_next).isEnabled());
		// A wrong answer shows the right option and the analysis and enables next, which must then
		// be tapped to go on.
		choose(iq, 0); // A: wrong, C is right
		assertEquals("正确答案：C", text(iq, R.id.tv_show_result));
		assertEquals("三角形有三条边。", text(iq, R.id.tv_show_analysis));
		assertTrue(iq.findViewById(R.id.iv_btn_next).isEnabled());
		iq.findViewById(R.id.iv_btn_next).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(text(iq, R.id.tv_question_content).startsWith("( 3 / 3 )"));
		choose(iq, 0); // A: right
		waitFor(iq::isFinishing);
		JSONObject r = lastResult();
		// Two of three correct give result 30 against a paper total of 40; the result intent
		// carries checkup_state 105.
		assertEquals("30", r.getString("result"));
		assertEquals("2", r.getString("amountcorrect"));
		assertEquals("3", r.getString("thisquestionamount"));
		assertEquals("40", r.getString("thispapertotalresult"));
		assertEquals(105, shadowOf(iq).getResultIntent().getIntExtra("checkup_state", 0));
	}

	@Test
	public void failedStateRequestClosesTheLoadingDialog() {
		login(XIAOMING);
		// Removing the user from the store makes the room's state request fail.
		server.store().users.remove(XIAOMING);
		UserCheckUpRoom room = start(UserCheckUpRoom.class, new Intent(app, UserCheckUpRoom.class));
		// The loading dialog was shown; the refused request closes it (the reply may already be in),
		// and the screen falls back to the states cached last.
		android.widget.TextView loading = (android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_text);
		assertEquals("正在更新信息...", loading.getText().toString());
		// The dialog must close even on failure, and the room stays open rather than finishing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(room.isFinishing());
	}
}
