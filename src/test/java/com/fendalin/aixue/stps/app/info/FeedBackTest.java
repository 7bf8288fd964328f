/*
 * Drives the feedback screen against the stub server and checks both what it shows and what
 * reaches the server's feedback table. Each test logs in as XIAOMING and starts the screen through
 * openFeedBack. rows reads the list's items, and fill types both fields and presses send in one
 * step. The seeded table holds two records, so counts of 2 and 3 mark the list before and after a
 * send. One test reroutes the list call and must put the route back.
 */
package com.fendalin.aixue.stps.app.info;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.UserFeedBack;
import com.fendalin.aixue.stps.server.StubServer;

import org.junit.Test;

import java.util.Map;

/** Feedback: earlier feedback with replies, sending new feedback, the screen's own input check. */
public class FeedBackTest extends InfoTestBase {

	private UserFeedBack openFeedBack() {
		login(XIAOMING);
		return start(UserFeedBack.class, null);
	}

	/**
	 * ListView.getAdapter returns a HeaderViewListAdapter when the list has headers or footers.
	 * Unwrapping it makes counts and positions refer to feedback rows only, with no header offset.
	 */
	private static ListAdapter rows(UserFeedBack screen) {
		ListAdapter a = ((ListView) screen.findViewById(R.id.listview_feedback)).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Both fields are set on every call, so a test that checks one field must still pass a valid
	 * value for the other, as the refusal test does.
	 */
	private static void fill(UserFeedBack screen, String content, String contact) {
		((EditText) screen.findViewById(R.id.edit_feedback)).setText(content);
		((EditText) screen.findViewById(R.id.edit_contact)).setText(contact);
		screen.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void listsFeedbackAndSendsNew() {
		UserFeedBack screen = openFeedBack();
		ListAdapter rows = rows(screen);
		// The adapter is fetched only once. This wait and the later count of 3 rely on the screen
		// filling this same adapter and appending to it rather than replacing it.
		waitFor(() -> rows.getCount() == 2);
		// The user's own row and the reply, each with its face.
		View mine = rows.getView(0, null, null);
		assertEquals("希望能多一些数学练习题。", text(mine, R.id.tv_publish_content));
		assertEquals(R.drawable.default_user_face_boy, imageRes(mine, R.id.iv_user_face));
		View reply = rows.getView(1, null, null);
		assertEquals("谢谢你的建议，下个版本会增加口算练习。", text(reply, R.id.tv_publish_content));
		assertEquals(R.drawable.default_user_face_girl, imageRes(reply, R.id.iv_user_face));

		fill(screen, "希望增加英语听力。", "xm@example.com");
		waitFor(() -> rows.getCount() == 3);
		assertEquals("感谢您的宝贵建议,我们会最快解决！", toastText());
		// The new feedback is appended at position 2, after the two earlier rows, and the
		// adapter's items are maps keyed by field name.
		assertEquals("希望增加英语听力。", ((Map<?, ?>) rows.getItem(2)).get("content"));
		assertEquals("", text(screen, R.id.edit_feedback));
		// Index 2 is the third stored record, the one this send added to the two seeded ones.
		JSONObject stored = server.store().table("feedback").getJSONObject(2);
		assertEquals(XIAOMING, stored.getString("uguid"));
		assertEquals("xm@example.com", stored.getString("contact"));
		assertEquals("false", stored.getString("category"));
		assertEquals("1.0", stored.getString("version"));
	}

	/** A feedback list reply the app cannot decode hides the list and shows the load view's error. */
	@Test
	public void undecodableListReplyShowsTheError() {
		StubServer.Api getSuggest = server.api("dc/version/getSuggest");
		// Keeps the original handler so that only the reply's form changes. The finally block puts
		// the handler back, so the plain route never outlives this test, even when an assertion
		// fails.
		server.route("dc/version/getSuggest", StubServer.Reply.PLAIN, getSuggest);
		try {
			UserFeedBack screen = openFeedBack();
			String error = app.getString(R.string.error_network_not_found);
			waitFor(() -> viewText(screen.findViewById(R.id.error_layout)).equals(error));
			assertEquals(View.GONE, screen.findViewById(R.id.listview_feedback).getVisibility());
		} finally {
			server.route("dc/version/getSuggest", getSuggest);
		}
	}

	@Test
	public void emptyContentOrContactIsRefused() {
		UserFeedBack screen = openFeedBack();
		waitFor(() -> rows(screen).getCount() == 2);
		JSONArray table = server.store().table("feedback");
		// Content of only spaces is refused like empty content, so the screen checks the trimmed
		// text.
		fill(screen, "  ", "xm@example.com");
		assertEquals("请输入一点点内容嘛！", toastText());
		fill(screen, "内容", "");
		assertEquals("请输入联系方式！", toastText());
		// The table held two rows before both attempts and still does, so neither refused send
		// reached the server.
		assertEquals(2, table.size());
	}
}
