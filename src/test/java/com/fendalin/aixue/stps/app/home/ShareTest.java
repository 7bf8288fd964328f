/*
 * Tests the share wall reached from the share tile, its publish screen and its detail screen, all
 * against the fake server's fun, fun_comment and object stores. openWall logs in and waits until
 * share texts show. shown rebuilds the wall's order from its two columns, and row climbs from a
 * text to its fl_item_share row. The tests cover paging and pull-to-refresh, publishing with
 * pictures, commenting, praising and deleting, and a picture comment whose file has no extension.
 * Results of for-result screens are fed back by hand so the wall reloads.
 */
package com.fendalin.aixue.stps.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.scene.home.fun.PublishShare;
import com.fendalin.aixue.stps.app.ui.scene.home.fun.ShareDetail;
import com.fendalin.aixue.stps.app.ui.scene.home.fun.ShareMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The share wall: the list, publishing, the detail with comments and praise, deleting. */
public class ShareTest extends QuestionShareTestBase {

	private ShareMainActivity openWall(String uguid) {
		login(uguid);
		ShareMainActivity wall = fromHome(R.id.iv_home_share, ShareMainActivity.class);
		// Polls until at least one share text exists in the list.
		waitFor(() -> shown(wall).size() > 0);
		return wall;
	}

	/** Job 4: ten shares in two columns; the footer loads the rest; a pull at the top refreshes. */
	@Test
	public void wallListsInTwoColumnsLoadsMoreAndRefreshes() {
		ShareMainActivity wall = openWall(XIAOMING);
		View list = wall.findViewById(R.id.xlistview);
		assertEquals(10, shown(wall).size());
		assertEquals("写了一篇日记", shown(wall).get(0));
		assertEquals("我的书法作业", shown(wall).get(1));
		// The first two shares sit under different parents, which shows they are in different
		// columns.
		assertNotSame(row(wall, "写了一篇日记").getParent(), row(wall, "我的书法作业").getParent());

		findText(list, "查看更多").performClick();
		// The footer click adds the remaining two seeded shares, for twelve in all.
		waitFor(() -> shown(wall).size() == 12);
		assertEquals("今天学会了骑自行车！", shown(wall).get(11));

		JSONObject added = new JSONObject();
		added.put("fun_code", "f0100");
		added.put("uguid", DUODUO);
		added.put("fun_content", "新学期开学啦");
		added.put("time", "2024-11-01 08:00:00");
		added.put("images", new JSONArray());
		// The new share is put straight into the server table, so only a reload can show it.
		server.store().table("fun").add(added);
		pullDown(list);
		// The refresh reloads the first page, so the wall drops back to ten rows, with the new
		// share first.
		waitFor(() -> shown(wall).size() == 10 && "新学期开学啦".equals(shown(wall).get(0)));
	}

	/** Job 5: text and two pictures; the wall shows the new share first once the publish screen returns. */
	@Test
	public void publishedShareAppearsOnTheWall() throws Exception {
		ShareMainActivity wall = openWall(XIAOMING);
		wall.findViewById(R.id.iv_write_fun).performClick();
		// Kept so the same intent can be handed back with the result later.
		Intent write = shadowOf(wall).getNextStartedActivityForResult().intent;
		assertEquals(PublishShare.class.getName(), write.getComponent().getClassName());
		PublishShare publish = start(PublishShare.class, write);
		((EditText) publish.findViewById(R.id.edit_fun)).setText("我和妈妈包的饺子");
		pickPicture(publish, R.id.iv_way_photo);
		pickPicture(publish, R.id.iv_way_photo);
		publish.findViewById(R.id.iv_public_fun).performClick();
		waitFor(publish::isFinishing);
		// The publish screen finishes with 200 once the share is stored.
		assertEquals(200, shadowOf(publish).getResultCode());

		// The new share is the last row of the fun table. Its images list holds the two uploaded
		// object names, which live in the object store under the bucket prefix.
		JSONObject stored = server.store().table("fun").getJSONObject(server.store().table("fun").size() - 1);
		assertEquals(2, stored.getJSONArray("images").size());
		assertTrue(server.store().objects.containsKey("axstps-oss/" + stored.getJSONArray("images").getString(1)));
		// The result is fed back by hand; it is what makes the wall reload.
		shadowOf(wall).receiveResult(write, 200, null);
		waitFor(() -> "我和妈妈包的饺子".equals(shown(wall).get(0)));
		// The row's picture strip holds one child per image.
		assertEquals(2, ((ViewGroup) row(wall, "我和妈妈包的饺子").findViewById(R.id.linearLayout_ques_imgs)).getChildCount());
	}

	/** Job 6: a comment and a praise change the counts on the server; a second praise is refused; the author deletes the share. */
	@Test
	public void detailCommentPraiseAndDelete() {
		ShareMainActivity wall = openWall(XIAOMING);
		row(wall, "写了一篇日记").performClick();
		Intent open = nextStarted(wall);
		assertEquals(ShareDetail.class.getName(), open.getComponent().getClassName());
		ShareDetail detail = start(ShareDetail.class, open);
		// The detail's views are looked up through the window's decor view.
		View screen = detail.getWindow().getDecorView();
		View comments = screen.findViewById(R.id.comment_list);
		waitFor(() -> findText(comments, "写得真好！") != null);

		((EditText) detail.findViewById(R.id.edit_comment)).setText("谢谢你！");
		detail.findViewById(R.id.btn_comment).performClick();
		waitFor(() -> findText(comments, "谢谢你！") != null);
		assertEquals("", ((EditText) detail.findViewById(R.id.edit_comment)).getText().toString());
		// The comment table grows from one seeded comment to two.
		assertEquals(2, server.store().table("fun_comment").size());

		TextView praise = (TextView) screen.findViewById(R.id.textview_praise_num);
		assertEquals("1", praise.getText().toString());
		praise.performClick();
		waitFor(() -> "点赞成功！".equals(toastText()));
		// The first praise raises the shown count from 1 to 2. The second is refused, and the
		// server's praise list stays at two entries.
		assertEquals("2", praise.getText().toString());
		praise.performClick();
		waitFor(() -> "小朋友,你已经赞过了！".equals(toastText()));
		assertEquals(2, share("f0012").getJSONArray("praise").size());

		// The wall still exists under the detail screen; a long press on its row opens a confirm
		// dialog, and 确定 deletes the share.
		row(wall, "写了一篇日记").performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		findText(confirm.getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> shown(wall).size() == 10 && "我的书法作业".equals(shown(wall).get(0)));
		assertNull(share("f0012"));
		// Deleting the share also removed its comments from the server.
		assertEquals(0, server.store().table("fun_comment").size());
	}

	/** A gallery picture whose file name has no extension is still sent as a picture comment. */
	@Test
	public void pictureWithoutExtensionIsSentAsComment() throws Exception {
		ShareMainActivity wall = openWall(XIAOMING);
		row(wall, "写了一篇日记").performClick();
		ShareDetail detail = start(ShareDetail.class, nextStarted(wall));
		View comments = detail.getWindow().getDecorView().findViewById(R.id.comment_list);
		waitFor(() -> findText(comments, "写得真好！") != null);
		detail.findViewById(R.id.iv_way_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_button2).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The file name has no extension, which is the case under test.
		File file = new File(PathUtils.getImagesPath(), "gallery_" + System.nanoTime());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The picture comment is stored as the second comment, with exactly one uploaded image.
		waitFor(() -> server.store().table("fun_comment").size() == 2);
		JSONObject stored = server.store().table("fun_comment").getJSONObject(1);
		assertEquals(1, stored.getJSONArray("images").size());
		assertTrue(server.store().objects.containsKey("axstps-oss/" + stored.getJSONArray("images").getString(0)));
		assertFalse(detail.isFinishing());
	}

	private JSONObject share(String code) {
		// Linear search over the live table; it returns the stored object itself, or null when no
		// share has the code.
		for (Object o : server.store().table("fun")) {
			if (code.equals(((JSONObject) o).getString("fun_code"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The shares the wall shows, in its order (the left column holds rows 0, 2, 4..., the right 1, 3, 5...). */
	private static List<String> shown(Activity wall) {
		List<View> texts = new ArrayList<View>();
		collect(wall.findViewById(R.id.xlistview), texts);
		List<String> out = new ArrayList<String>();
		// Texts are collected column by column, the left column first. half is the left column's
		// size, rounded up, and even i reads the left column and odd i the right. For example,
		// with five texts half is 3 and the indices read are 0, 3, 1, 4, 2.
		int half = (texts.size() + 1) / 2;
		for (int i = 0; i < texts.size(); i++) {
			out.add(((TextView) texts.get(i % 2 == 0 ? i / 2 : half + i / 2)).getText().toString());
		}
		return out;
	}

	private static void collect(View v, List<View> out) {
		// A matching text view is taken without descending further.
		if (v.getId() == R.id.tv_fun_content) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The row (fl_item_share) showing this text. */
	private static View row(Activity wall, String text) {
		View v = findText(wall.findViewById(R.id.xlistview), text);
		// Climbs parents until the row id is found; the text must be inside a row, since a null
		// from findText makes this throw.
		while (v.getId() != R.id.fl_item_share) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves in 40 px steps from y 40 to 400 after a down at y 10, all stamped with the same
		// time t.
		for (int y = 40; y <= 400; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
