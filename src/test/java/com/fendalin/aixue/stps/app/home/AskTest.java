package com.fendalin.aixue.stps.app.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.AnswerBean;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.scene.home.question.ProblemListActivity;
import com.fendalin.aixue.stps.app.ui.scene.home.question.PublishProblem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

/** Asking a question: the ask screen, its own checks, the credit rule and the upload path. */
@Config(shadows = MicShadow.class)
public class AskTest extends QuestionShareTestBase {

	private ProblemListActivity list;

	private PublishProblem openAsk() {
		login(XIAOMING);
		list = fromHome(R.id.iv_home_ask, ProblemListActivity.class);
		waitFor(() -> ((GridView) list.findViewById(R.id.problem_gridview)).getAdapter().getCount() > 1);
		list.findViewById(R.id.iv_btn_ask).performClick();
		Intent ask = nextStarted(list);
		assertEquals(PublishProblem.class.getName(), ask.getComponent().getClassName());
		return start(PublishProblem.class, ask);
	}

	private int questions() {
		return server.store().table("question").size();
	}

	/** Job 2: text, a picture, a voice and a reward of 20; the credit is spent and the question heads the list. */
	@Test
	public void askWithPictureVoiceAndReward() throws Exception {
		PublishProblem ask = openAsk();
		((EditText) ask.findViewById(R.id.edt_problem_content)).setText("9的乘法口诀怎么背？");
		pickPicture(ask, R.id.iv_way_photo);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.relativeLayout_image_container).getVisibility());
		record(ask.findViewById(R.id.iv_way_record), 0);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.relativeLayout_record_container).getVisibility());
		ask.findViewById(R.id.iv_add_reward).performClick();
		assertEquals("20", ((TextView) ask.findViewById(R.id.tv_show_reward)).getText().toString());

		ask.findViewById(R.id.ibutton_publish_problem).performClick();
		waitFor(ask::isFinishing);
		JSONObject q = server.store().table("question").getJSONObject(questions() - 1);
		assertEquals("9的乘法口诀怎么背？", q.getString("qcontent"));
		assertEquals("20", q.getString("reward"));
		assertTrue(server.store().objects.containsKey("axstps-oss/" + q.getJSONArray("images").getString(0)));
		assertTrue(server.store().objects.containsKey("axstps-oss/" + q.getString("record")));
		assertEquals(100, user(XIAOMING).credit);
		assertEquals(30, user(XIAOMING).coin);

		list.findViewById(R.id.iv_actionbar_right).performClick();
		GridView grid = (GridView) list.findViewById(R.id.problem_gridview);
		waitFor(() -> grid.getAdapter().getCount() > 1
				&& "9的乘法口诀怎么背？".equals(((AnswerBean) grid.getAdapter().getItem(0)).getQcontent()));
		assertEquals(1, ((AnswerBean) grid.getAdapter().getItem(0)).getImages().size());
	}

	/** A recording cancelled by sliding down is not sent: the typed question is published without a voice. */
	@Test
	public void cancelledRecordingIsNotPublished() throws Exception {
		PublishProblem ask = openAsk();
		int before = questions();
		record(ask.findViewById(R.id.iv_way_record), 80);
		assertNotEquals(View.VISIBLE, ask.findViewById(R.id.relativeLayout_record_container).getVisibility());
		((EditText) ask.findViewById(R.id.edt_problem_content)).setText("月亮为什么会变圆？");
		ask.findViewById(R.id.ibutton_publish_problem).performClick();
		waitFor(ask::isFinishing);
		assertEquals(before + 1, questions());
		JSONObject q = server.store().table("question").getJSONObject(questions() - 1);
		assertEquals("月亮为什么会变圆？", q.getString("qcontent"));
		assertNull(q.getString("record"));
	}

	/** A microphone held by another app: the press ends in the file error, not a crash, and no voice is attached. */
	@Test
	@Config(shadows = BusyMic.class)
	public void busyMicrophoneShowsTheFileError() throws Exception {
		PublishProblem ask = openAsk();
		record(ask.findViewById(R.id.iv_way_record), 0);
		assertEquals("文件出错啦！", toastText());
		assertNotEquals(View.VISIBLE, ask.findViewById(R.id.relativeLayout_record_container).getVisibility());
	}

	/** A recorder whose start fails as it does while another app records. */
	@Implements(MediaRecorder.class)
	public static class BusyMic extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			throw new RuntimeException("start failed.");
		}
	}

	/** Nothing written, pictured or recorded: the screen refuses and sends nothing. */
	@Test
	public void emptyQuestionIsRefusedByTheScreen() {
		PublishProblem ask = openAsk();
		int before = questions();
		ask.findViewById(R.id.ibutton_publish_problem).performClick();
		assertEquals(ask.getString(R.string.send_content_null_error), toastText());
		assertFalse(ask.isFinishing());
		assertEquals(before, questions());
	}

	/** A reward above the credit the server holds (spent since the screen opened): 417, the 学分不足 dialog, nothing spent. */
	@Test
	public void rewardAboveTheCreditIsRefused() {
		PublishProblem ask = openAsk();
		int before = questions();
		user(XIAOMING).credit = 15;
		((EditText) ask.findViewById(R.id.edt_problem_content)).setText("为什么天是蓝的？");
		ask.findViewById(R.id.iv_add_reward).performClick();
		ask.findViewById(R.id.ibutton_publish_problem).performClick();
		waitFor(() -> "发布问题失败！".equals(toastText()));
		assertTrue(viewText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("学分不足"));
		assertEquals(15, user(XIAOMING).credit);
		assertEquals(before, questions());
		assertFalse(ask.isFinishing());
	}

	/** A picture that is gone before the upload: the publish fails and the loading dialog closes. */
	@Test
	public void failedUploadClosesTheLoadingDialog() throws Exception {
		PublishProblem ask = openAsk();
		pickPicture(ask, R.id.iv_way_photo);
		for (File f : new File(PathUtils.getImagesPath()).listFiles()) {
			f.delete();
		}
		ask.findViewById(R.id.ibutton_publish_problem).performClick();
		waitFor(() -> "发布问题失败！".equals(toastText()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ask.isFinishing());
	}
}
