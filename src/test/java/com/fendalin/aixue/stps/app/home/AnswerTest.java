/*
 * Covers answering a question: an answer with a picture that the asker then accepts, and a
 * cancelled voice recording that is dropped from the reply. Each case logs in, opens the newest
 * question from the home screen's question list, acts on the answer screen, and checks both the
 * screen's reply list and the server's "answer" table and user records.
 */
package com.fendalin.aixue.stps.app.home;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.QuestionBean;
import com.fendalin.aixue.stps.app.ui.scene.home.question.AnswerQuestion;
import com.fendalin.aixue.stps.app.ui.scene.home.question.ProblemListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Answering a question and the asker accepting an answer. */
public class AnswerTest extends QuestionShareTestBase {

	/**
	 * Kept so the first test can take the answering user's screen down before opening the question
	 * as the asker.
	 */
	private ActivityController<AnswerQuestion> screenController;

	/** Logs in, opens the question list from home and taps the first (newest) question. */
	private AnswerQuestion openNewestQuestion(String uguid) {
		login(uguid);
		ProblemListActivity list = fromHome(R.id.iv_home_ask, ProblemListActivity.class);
		GridView grid = (GridView) list.findViewById(R.id.problem_gridview);
		// Waits for more than one item before tapping, so the list has loaded from the server.
		waitFor(() -> grid.getAdapter().getCount() > 1);
		grid.performItemClick(null, 0, 0);
		// Clicking item 0 only records the intent; the answer screen is built from it by hand.
		screenController = Robolectric.buildActivity(AnswerQuestion.class, nextStarted(list)).setup();
		AnswerQuestion screen = screenController.get();
		waitFor(() -> ((ListView) screen.findViewById(R.id.reply_listview)).getAdapter().getCount() > 1);
		return screen;
	}

	private ListView replies(AnswerQuestion screen) {
		return (ListView) screen.findViewById(R.id.reply_listview);
	}

	/** Job 3: 朵朵 answers 小明's question with text and a picture; 小明 accepts it and the reward goes to 朵朵. */
	@Test
	public void answerWithPictureThenAskerAccepts() throws Exception {
		AnswerQuestion answer = openNewestQuestion(DUODUO);
		((EditText) answer.findViewById(R.id.edit_answer_problem)).setText("长方形有4条边，对边相等。");
		pickPicture(answer, R.id.iv_way_photo);
		answer.findViewById(R.id.btn_send_answer).performClick();
		// A third row means the new answer has come back; the assert below shows it sits at row 1.
		waitFor(() -> replies(answer).getAdapter().getCount() > 2);
		QuestionBean mine = (QuestionBean) replies(answer).getAdapter().getItem(1);
		assertEquals("长方形有4条边，对边相等。", mine.getAcontent());
		assertEquals(1, mine.getImages().size());
		// The last row of the server's "answer" table is this answer; its first image key must be
		// in the object store under the "axstps-oss/" prefix, which means the upload happened.
		JSONObject stored = server.store().table("answer").getJSONObject(server.store().table("answer").size() - 1);
		assertTrue(server.store().objects.containsKey("axstps-oss/" + stored.getJSONArray("images").getString(0)));

		screenController.pause().stop().destroy();
		AnswerQuestion asker = openNewestQuestion(XIAOMING);
		ListView rows = replies(asker);
		// The row is built from the adapter with no view to reuse, because the list is not laid
		// out in the test.
		View row = rows.getAdapter().getView(1, null, rows);
		View acceptButton = row.findViewById(R.id.iv_question_accept);
		assertEquals(View.VISIBLE, acceptButton.getVisibility());
		acceptButton.performClick();
		waitFor(() -> "楼主采纳成功！".equals(toastText()));
		// After accepting, the bottom answer bar is hidden.
		assertEquals(View.GONE, asker.findViewById(R.id.relativeLayout_bottom).getVisibility());
		assertEquals("1", ((QuestionBean) rows.getAdapter().getItem(1)).getAccept());
		assertEquals("1", stored.getString("accept"));
		// 18 is DUODUO's seeded 8 credits plus 10 gained from the acceptance; coins stay 0.
		assertEquals(18, user(DUODUO).credit);
		assertEquals(0, user(DUODUO).coin);
	}

	/** A recording cancelled by sliding down is not sent: the typed reply is stored without a voice. */
	@Test
	@Config(shadows = MicShadow.class)
	public void cancelledRecordingIsNotSentWithTheReply() throws Exception {
		AnswerQuestion answer = openNewestQuestion(DUODUO);
		// The count is taken before recording, so the new answer sits at index before.
		int before = server.store().table("answer").size();
		record(answer.findViewById(R.id.iv_way_record), 80);
		((EditText) answer.findViewById(R.id.edit_answer_problem)).setText("先数一数有几条边。");
		answer.findViewById(R.id.btn_send_answer).performClick();
		waitFor(() -> server.store().table("answer").size() == before + 1);
		JSONObject stored = server.store().table("answer").getJSONObject(before);
		assertEquals("先数一数有几条边。", stored.getString("acontent"));
		// The stored answer has no "record" value at all.
		assertNull(stored.getString("record"));
	}
}
