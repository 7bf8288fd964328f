/*
 * Checks the message list and message detail screens against the stub server's message and read
 * tables. The list is opened from the main screen and filled a page at a time through its
 * MessageAdapter, whose data size and load-more state the tests watch. Opening a row marks it read
 * both in the row's bean and in the server's read table, which read scans. The second test opens a
 * message directly by code and checks that one belonging to another user yields the no-data view
 * and no read record.
 */
package com.fendalin.aixue.stps.app.info;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.MessageBean;
import com.fendalin.aixue.stps.app.ui.adapter.MessageAdapter;
import com.fendalin.aixue.stps.app.ui.message.ListMessage;
import com.fendalin.aixue.stps.app.ui.message.LookMessage;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.junit.Test;

/** Messages: the user's list a page at a time; opening one shows it and marks it read. */
public class MessageTest extends InfoTestBase {

	private ListMessage openList() {
		MainActivity main = login(XIAOMING);
		main.findViewById(R.id.btn_main_message).performClick();
		return open(started(main), ListMessage.class);
	}

	private static MessageAdapter adapter(ListMessage list) {
		return (MessageAdapter) ((ListView) list.findViewById(R.id.listview)).getAdapter();
	}

	/**
	 * Linear scan of the read table: true on the first row with both the same uguid and the same
	 * message code, false for an empty table.
	 */
	private static boolean read(String uguid, String code, com.alibaba.fastjson.JSONArray rows) {
		for (Object o : rows) {
			JSONObject row = (JSONObject) o;
			if (uguid.equals(row.getString("uguid")) && code.equals(row.getString("msg_code"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void listPagesAndOpeningMarksRead() {
		ListMessage list = openList();
		MessageAdapter adapter = adapter(list);
		// The first page holds ten messages. Twelve in all leave two for page 2, so the adapter
		// stays in its load-more state.
		waitFor(() -> adapter.getDataSize() == 10);
		// Newest first: the user's own and everybody's messages, not another user's.
		MessageBean first = adapter.getData().get(0);
		assertEquals("趣味学习新模块", first.getTitle());
		assertEquals(MessageAdapter.STATE_LOAD_MORE, adapter.getState());

		// Scrolling to the end fetches page 2 (the last two).
		ListView listView = (ListView) list.findViewById(R.id.listview);
		listView.setSelection(adapter.getCount() - 1);
		// Gives the list real bounds so that, with the selection on the last row, that row counts
		// as visible. The idle scroll callback is then called directly because nothing actually
		// scrolls in the test.
		listView.layout(0, 0, 480, 4000);
		list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> adapter.getDataSize() == 12);
		assertEquals("开学通知", adapter.getData().get(11).getTitle());

		// Open the newest (unread) one: shown in LookMessage, read on the server and in the row.
		assertFalse(Boolean.valueOf(first.getIs_read()));
		View row = adapter.getView(0, null, listView);
		listView.performItemClick(row, 0, 0);
		// The same bean object held in first flips to read during the click, before the detail
		// screen is even opened.
		assertTrue(Boolean.valueOf(first.getIs_read()));
		LookMessage look = open(started(list), LookMessage.class);
		waitFor(() -> text(look, R.id.tv_message_title).equals("趣味学习新模块"));
		assertEquals("2024-09-12", text(look, R.id.tv_message_date));
		assertTrue(text(look, R.id.tv_message_content).contains("“趣味学习新模块”的详细内容"));
		assertTrue(read(XIAOMING, first.getMsg_code(), server.store().table("message_read")));
	}

	@Test
	public void anotherUsersMessageIsNotShown() {
		login(XIAOMING);
		android.content.Intent intent = new android.content.Intent(app, LookMessage.class);
		// The code is passed directly in the intent, bypassing the list, so the detail screen must
		// itself refuse a message not meant for this user.
		intent.putExtra("msg_code", "M100");
		LookMessage look = start(LookMessage.class, intent);
		String noData = app.getString(R.string.error_view_no_data_msg);
		waitFor(() -> viewText(look.findViewById(R.id.error_layout)).equals(noData));
		// Besides showing the no-data view, the screen leaves the title empty and writes no read
		// row for the user.
		assertEquals("", text(look, R.id.tv_message_title));
		assertFalse(read(XIAOMING, "M100", server.store().table("message_read")));
	}
}
