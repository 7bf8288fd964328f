/*
 * Drives the family chat screen under Robolectric: the XIAOMING user opens the family circle and
 * taps a member, and the chat screen loads its messages from the fake server's chat table. One
 * test sends text, a camera photo and a held-button voice note. For each it checks the new row in
 * the server table, the uploaded object where there is one, and the adapter's rendered row. The
 * other test seeds extra rows to check the ten-message first page, the pull that loads older
 * messages and the refusal of blank text. stored(i) and getItem(i) only line up while the table
 * and the adapter grow in step.
 */
package com.fendalin.aixue.stps.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ChatBean;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.adapter.ChatListAdapter;
import com.fendalin.aixue.stps.app.ui.dialog.PhotoWay;
import com.fendalin.aixue.stps.app.ui.scene.home.family.ChatActivity;
import com.fendalin.aixue.stps.app.ui.scene.home.family.UserFamily;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChatTest extends HomeTestBase {

	@Test
	public void listsAndSendsTextPictureAndVoice() throws Exception {
		ChatActivity chat = openChat();
		ChatListAdapter messages = adapter(chat);
		// Replies arrive asynchronously, so the test polls. The seeded table holds three messages
		// for this pair, so a count of 3 means the first load is done; the later counts 4, 5 and 6
		// mark each send's round trip.
		waitFor(() -> messages.getCount() == 3);
		assertEquals("其他", ((TextView) chat.findViewById(R.id.tv_fname)).getText().toString());
		assertEquals("谢谢哥哥！", ((ChatBean) messages.getItem(2)).getMessage());

		// Text.
		((EditText) chat.findViewById(R.id.edit_chat_msg)).setText("我也写完作业啦");
		chat.findViewById(R.id.iv_chat_send).performClick();
		waitFor(() -> messages.getCount() == 4);
		// Row 3 is the fourth in the server table, the one this send appended; its uguid must be
		// the sender, not the member being chatted with.
		assertEquals("我也写完作业啦", stored(3).getString("message"));
		assertEquals(XIAOMING, stored(3).getString("uguid"));
		// A null convertView makes the adapter build a fresh row, so the check reads what would be
		// rendered no matter how the list is laid out.
		View row = messages.getView(3, null, list(chat));
		assertEquals("我也写完作业啦", ((TextView) row.findViewById(R.id.publish_content)).getText().toString());

		// A photo from the camera goes to the object store and into the chat.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		// The camera feature and mounted external storage are faked before the tap, because the
		// camera is launched from the dialog that tap opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		chat.findViewById(R.id.iv_camera).performClick();
		PhotoWay way = (PhotoWay) ShadowDialog.getLatestDialog();
		way.findViewById(R.id.dialog_btn_button1).performClick();
		// The started-for-result queue is shared with the screens before; the camera is the last one.
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		// Pops queued for-result intents until one has request code 2 or the queue runs dry; if
		// none matches, the assert below fails on the last one popped.
		while (camera.requestCode != 2 && shadowOf(chat).peekNextStartedActivityForResult() != null) {
			camera = shadowOf(chat).getNextStartedActivityForResult();
		}
		assertEquals(2, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// No camera runs, so the test writes the JPEG itself at the EXTRA_OUTPUT path the screen
		// chose. It then reports RESULT_OK with no data intent, so the screen has to find the
		// picture by its own path.
		writeJpeg(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> messages.getCount() == 5);
		// The stored filename is the object key below chat/image/. The object store holds it under
		// the bucket prefix, and the bean's file URL ends with /oss/ plus that same prefixed key.
		String picture = stored(4).getString("filename");
		assertTrue(picture, picture.startsWith("chat/image/") && picture.endsWith(".jpg"));
		assertTrue(server.store().objects.containsKey("axstps-oss/" + picture));
		assertTrue(((ChatBean) messages.getItem(4)).getFileurl().endsWith("/oss/axstps-oss/" + picture));
		row = messages.getView(4, null, list(chat));
		assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayout_ques_imgs).getVisibility());

		// Voice: hold the record area, the recording (made here, the host records nothing) is sent on release.
		View record = chat.findViewById(R.id.iv_record);
		// The test cannot know the millisecond-timestamp name the screen gives the recording at
		// touch-down, so it writes a candidate file for every millisecond between before and
		// after. For example, a down event that took 3 ms leaves four files.
		long before = System.currentTimeMillis();
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		long after = System.currentTimeMillis();
		for (long name = before; name <= after; name++) {
			writeBytes(PathUtils.getRecordPath() + name + ".mp3", new byte[] { 'I', 'D', '3', 4, 0, 0 });
		}
		// Real time passes between press and release, so the hold is not instantaneous.
		Thread.sleep(1400);
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		waitFor(() -> messages.getCount() == 6);
		String voice = stored(5).getString("filename");
		assertTrue(voice, voice.startsWith("chat/record/") && voice.endsWith(".mp3"));
		assertTrue(server.store().objects.containsKey("axstps-oss/" + voice));
		row = messages.getView(5, null, list(chat));
		assertEquals(View.VISIBLE, row.findViewById(R.id.relativeLayout_record).getVisibility());
	}

	@Test
	public void pullLoadsOlderMessagesAndBlankTextIsRefused() {
		// Twelve more messages from 朵朵: the chat opens on the latest ten.
		JSONArray table = server.store().table("chat");
		// Each extra row is a JSON round-trip copy of row 0, so every copy is an independent
		// object; ids 4 to 15 bring the table to 15 rows.
		for (int i = 4; i <= 15; i++) {
			JSONObject row = JSONObject.parseObject(table.getJSONObject(0).toJSONString());
			row.put("id", String.valueOf(i));
			row.put("message", "第" + i + "条");
			table.add(row);
		}
		ChatActivity chat = openChat();
		ChatListAdapter messages = adapter(chat);
		waitFor(() -> messages.getCount() == 10);
		// The first page holds the latest ten of the 15 rows, ids 6 to 15, so the top item is id
		// 6.
		assertEquals("6", ((ChatBean) messages.getItem(0)).getId());

		ListView list = list(chat);
		// A 2000 px downward drag on the list loads the older rows. They are prepended: afterwards
		// ids run 1 to 15 from top to bottom.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2000, 0));
		waitFor(() -> messages.getCount() == 15);
		assertEquals("1", ((ChatBean) messages.getItem(0)).getId());
		assertEquals("15", ((ChatBean) messages.getItem(14)).getId());

		((EditText) chat.findViewById(R.id.edit_chat_msg)).setText("  ");
		chat.findViewById(R.id.iv_chat_send).performClick();
		assertEquals("发送内容不能为空！", toastText());
		// The table is still 15 rows long, so the two-space text was never sent.
		assertEquals(15, table.size());
	}

	/** 小明 opens his circle and taps 朵朵, as UserFamily does. */
	private ChatActivity openChat() {
		UserFamily family = start(UserFamily.class, open(login(XIAOMING), R.id.btn_main_family));
		GridView grid = (GridView) family.findViewById(R.id.family_gridview);
		// XIAOMING's circle shows one member plus the add tile; position 0 is the member, whose
		// tap starts the chat.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		Intent intent = nextStarted(family);
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		return start(ChatActivity.class, intent);
	}

	private static ListView list(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.chat_listview);
	}

	private static ChatListAdapter adapter(ChatActivity chat) {
		// The list has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
		// gives positions that match message indexes rather than ones shifted by the header.
		return (ChatListAdapter) ((HeaderViewListAdapter) list(chat).getAdapter()).getWrappedAdapter();
	}

	private JSONObject stored(int index) {
		// Reads the fake server's table live, so each call sees the rows appended since.
		return server.store().table("chat").getJSONObject(index);
	}

	private static MotionEvent touch(int action) {
		long now = SystemClock.uptimeMillis();
		// Both down and up are built at the current uptime at the same point (20, 100), so only
		// real time separates them.
		return MotionEvent.obtain(now, now, action, 20, 100, 0);
	}

	private static void writeJpeg(String path) throws IOException {
		// Writes a 64×48 single-colour bitmap as a quality-90 JPEG. Unlike writeBytes it creates
		// no directories, so the parent must already exist.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static void writeBytes(String path, byte[] bytes) throws IOException {
		// Creates the record directory first; FileOutputStream throws if the parent is missing.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(bytes);
		}
	}
}
