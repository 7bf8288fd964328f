/*
 * Exercises the race screens against the test server's store. It covers the race list with its
 * state filter, retry and pull refresh; a race's page with its works grid and voting; the entry
 * form with its photo, voice and input checks; and a work's own page. Screens are reached either
 * by tapping from MainActivity (openRaces) or by starting RaceDetail directly with the extras
 * openDetail sets. Results are read both from views and from the store's tables and uploaded
 * objects. The test plays the camera and the microphone itself: addPhoto answers the capture
 * intent with a JPEG it writes, and record writes every file name the screen might record to.
 * Replies arrive asynchronously, so each check first waits on a view or store condition.
 */
package com.fendalin.aixue.stps.app.race;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.FileBean;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.image.NativeImagePreview;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.race.PublishWorks;
import com.fendalin.aixue.stps.app.ui.scene.main.race.RaceActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.race.RaceDetail;
import com.fendalin.aixue.stps.app.ui.scene.main.race.WorksDetail;
import com.fendalin.aixue.stps.app.ui.view.PlayBubble;
import com.fendalin.aixue.stps.server.Oss;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Races: the list, a race with its works, voting, entering a work, a work's page. */
public class RaceTest extends AppTestBase {

	// XIAOMING (小明同学 of the seed) has entered no race yet and voted only for WK0002.

	@Test
	public void raceListByStateAndFilterReloads() {
		RaceActivity races = openRaces();
		ListView list = races.findViewById(R.id.listview_activity);
		waitFor(() -> rowTexts(list).contains("比赛：小小朗读者"));
		assertTrue(rowTexts(list).contains("比赛：我的寒假生活"));
		assertTrue(rowTexts(list).contains("参与人数：1人"));
		// 秋天的画 is missing from the default state's list. It appears only after the filter picks
		// the state at position 1, whose label 评审中 then shows on the filter.
		assertFalse(rowTexts(list).contains("比赛：秋天的画"));

		races.findViewById(R.id.tv_activity_filter).performClick();
		PopupWindow filter = shadowOf(app).getLatestPopupWindow();
		ListView states = filter.getContentView().findViewById(R.id.listview);
		// The row view is built from the adapter and passed with position 1, so the popup's item
		// handler sees the view and position a real tap would give.
		states.performItemClick(states.getAdapter().getView(1, null, states), 1, 1);
		waitFor(() -> rowTexts(list).contains("比赛：秋天的画"));
		assertFalse(rowTexts(list).contains("比赛：我的寒假生活"));
		assertEquals("评审中", ((TextView) races.findViewById(R.id.tv_activity_filter)).getText().toString());
	}

	@Test
	public void raceDetailShowsRaceAndWorks() {
		RaceActivity races = openRaces();
		ListView list = races.findViewById(R.id.listview_activity);
		waitFor(() -> list.getAdapter().getCount() > 1 && rowTexts(list).contains("比赛：我的寒假生活"));
		// Position 0 is expected to be 我的寒假生活, the race the next screen is awaited to show.
		list.performItemClick(null, 0, 0);
		RaceDetail detail = start(RaceDetail.class, nextStarted(races));
		waitFor(() -> text(detail, R.id.tv_activity_notice_name).equals("比赛：我的寒假生活"));
		// 报名参加 means XIAOMING has not entered this race, as the seed note above says.
		assertEquals("报名参加", text(detail, R.id.tv_activity_apply));
		assertEquals("参与人数：1人", text(detail, R.id.tv_activity_population));

		detail.findViewById(R.id.tv_activity_tab_02).performClick();
		AdapterView<?> grid = detail.findViewById(R.id.gridview_works);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The single work's visible texts are its author and its vote count of 5. Each row
		// contributes its texts in view order.
		assertEquals(List.of("朵朵", "5"), rowTexts(grid));
	}

	@Test
	public void voteCountsOnceAndSecondVoteIsRefused() {
		RaceDetail detail = openDetail("RC2026001", 1);
		AdapterView<?> grid = detail.findViewById(R.id.gridview_works);
		// praiseView builds a fresh row for position 0 and clicks its vote count, so the adapter's
		// listener runs on that row.
		praiseView(grid).performClick();
		// The store's count for WK0003 is awaited first, then the success toast.
		waitFor(() -> work("WK0003").getIntValue("activity_praise") == 6);
		waitFor(() -> "投票成功！".equals(toastText()));
		// Two seconds of the main looper are run so that whatever the screen scheduled after the
		// vote has run before the grid is read.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(List.of("朵朵", "6"), rowTexts(grid));

		// A second vote on the same work is refused with a toast, and the stored count stays at 6.
		praiseView(grid).performClick();
		waitFor(() -> "小朋友，你已经投过票啦！".equals(toastText()));
		assertEquals(6, work("WK0003").getIntValue("activity_praise"));
	}

	@Test
	public void publishWorkWithPictureAndVoice() throws Exception {
		RaceDetail detail = openDetail("RC2026001", 1);
		PublishWorks publish = openPublish(detail);

		AdapterView<?> photos = addPhoto(publish);
		// Two tiles after one photo: the photo and the add tile.
		assertEquals(2, photos.getAdapter().getCount());

		File voice = record(publish);
		assertEquals(View.VISIBLE, publish.findViewById(R.id.rl_record_view).getVisibility());
		// 3' is the 3000 ms length that record gives the shadow player, shown in seconds.
		assertEquals("3'", text(publish, R.id.textViewTime));

		fill(publish, "寒假里我去看了冰灯。", "王小明", "13812345678", "浙江省杭州市西湖区文三路88号");
		publish.findViewById(R.id.iv_send_works).performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals("发布作品成功！", toastText());

		JSONObject work = lastWork();
		assertEquals(XIAOMING, work.getString("uguid"));
		assertEquals("RC2026001", work.getString("activity_code"));
		assertEquals("寒假里我去看了冰灯。", work.getString("works_content"));
		assertEquals("浙江省杭州市西湖区文三路88号", work.getString("usr_addr"));
		JSONArray images = work.getJSONArray("images");
		assertEquals(1, images.size());
		// An uploaded object is keyed by the bucket prefix plus the path stored in the work.
		Oss.Obj picture = server.store().objects.get("axstps-oss/" + images.getString(0));
		assertNotNull(picture);
		assertTrue(images.getString(0).startsWith("activity/image/"));
		Oss.Obj record = server.store().objects.get("axstps-oss/" + work.getString("record"));
		// The uploaded voice must match, byte for byte, the file that record returned.
		assertArrayEquals(Files.readAllBytes(voice.toPath()), record.bytes);

		// The race's page reloads: the work is among the works and the user has entered.
		waitFor(() -> text(detail, R.id.tv_activity_apply).equals("已参加"));
		// With 已参加 showing, the works tab is tapped so the reloaded grid is read and the new
		// work's author can be found.
		detail.findViewById(R.id.tv_activity_tab_02).performClick();
		assertTrue(rowTexts(detail.findViewById(R.id.gridview_works)).contains("小明同学"));
	}

	@Test
	public void worksDetailShowsTextPicturesAndVoice() {
		RaceDetail detail = openDetail("RC2026003", 2);
		detail.findViewById(R.id.tv_activity_tab_02).performClick();
		AdapterView<?> grid = detail.findViewById(R.id.gridview_works);
		grid.performItemClick(null, 0, 0);
		// WorksDetail is built through a controller rather than start, so the test can pause, stop
		// and destroy it later.
		ActivityController<WorksDetail> screen = Robolectric.buildActivity(WorksDetail.class, nextStarted(detail)).setup();
		WorksDetail works = screen.get();
		waitFor(() -> text(works, R.id.tv_works_content).equals("我画了一棵金黄的银杏树。"));

		AdapterView<?> pictures = works.findViewById(R.id.gridview_photo);
		assertEquals(2, pictures.getAdapter().getCount());
		// Picture URLs are the server's oss path, then the bucket, then the stored key.
		assertEquals(server.baseUrl() + "oss/axstps-oss/activity/image/20261120/100002_ginkgo.jpg",
				((FileBean) pictures.getAdapter().getItem(0)).getFileUrl());
		ViewGroup voice = works.findViewById(R.id.relativeLayout_works_record);
		assertEquals(View.VISIBLE, works.findViewById(R.id.relativeLayout_record).getVisibility());
		assertTrue(voice.getChildAt(0) instanceof PlayBubble);
		assertEquals(server.baseUrl() + "oss/axstps-oss/activity/record/20261120/100002_autumn.mp3",
				((PlayBubble) voice.getChildAt(0)).getUrl());

		// Closing the screen releases the bubble's player.
		MediaPlayer player = ReflectionHelpers.getField(voice.getChildAt(0), "mediaPlayer");
		// Destroying the screen must release the player held in the bubble's mediaPlayer field,
		// which leaves it in the END state.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** The list's retry: a first load with no races shows "no data"; a tap asks again. */
	@Test
	public void raceListRetryAsksTheServerAgain() {
		JSONArray races = server.store().table("races");
		// The races are copied out before the table is cleared, so the same objects can be put
		// back for the retry.
		List<Object> saved = new ArrayList<Object>(races);
		races.clear();
		RaceActivity screen = openRaces();
		View loadView = screen.findViewById(R.id.detail_error_layout);
		waitFor(() -> allTexts(loadView).contains(screen.getString(R.string.error_view_no_data_msg)));

		races.addAll(saved);
		// Tapping the load view asks again. With the races back, the list shows them and the load
		// view is hidden.
		loadView.performClick();
		ListView list = screen.findViewById(R.id.listview_activity);
		waitFor(() -> rowTexts(list).contains("比赛：我的寒假生活"));
		assertEquals(View.GONE, loadView.getVisibility());
	}

	/** A pull that finds no races shows "no data"; a later pull, with races back, shows the list again. */
	@Test
	public void pullAfterAnEmptyListLoadsTheRacesAgain() {
		RaceActivity screen = openRaces();
		ListView list = screen.findViewById(R.id.listview_activity);
		waitFor(() -> rowTexts(list).contains("比赛：我的寒假生活"));
		JSONArray races = server.store().table("races");
		List<Object> saved = new ArrayList<Object>(races);
		races.clear();
		// Calling onRefresh directly runs what a pull would.
		screen.onRefresh();
		View loadView = screen.findViewById(R.id.detail_error_layout);
		waitFor(() -> allTexts(loadView).contains(screen.getString(R.string.error_view_no_data_msg)));
		// An empty pull hides the list itself, not just its rows, so the next pull has to show it
		// again.
		assertEquals(View.GONE, list.getVisibility());

		races.addAll(saved);
		screen.onRefresh();
		waitFor(() -> list.getVisibility() == View.VISIBLE && rowTexts(list).contains("比赛：我的寒假生活"));
		assertEquals(View.GONE, loadView.getVisibility());
	}

	/** The entry form's own checks: nothing to enter, then a missing address; nothing is sent. */
	@Test
	public void publishRefusesEmptyContentAndMissingAddress() {
		PublishWorks publish = openPublish(openDetail("RC2026001", 1));
		// Empty content is tried with an address present, then an empty address with content
		// present, so each check fires alone.
		fill(publish, "", "王小明", "13812345678", "浙江省杭州市");
		publish.findViewById(R.id.iv_send_works).performClick();
		assertEquals("请填写作品信息", toastText());

		fill(publish, "我的作品", "王小明", "13812345678", "");
		publish.findViewById(R.id.iv_send_works).performClick();
		assertEquals("请输入邮寄地址！", toastText());
		settle();
		assertFalse(publish.isFinishing());
		// 3 is the size of race_works before either press, so neither refused press stored a work.
		assertEquals(3, server.store().table("race_works").size());
	}

	/** A recording deleted before sending is not sent: the work goes in with its text only. */
	@Test
	public void deletedRecordingIsNotSent() throws Exception {
		PublishWorks publish = openPublish(openDetail("RC2026001", 1));
		record(publish);
		publish.findViewById(R.id.btn_delete_record).performClick();
		// After a delete the record view is INVISIBLE, not GONE, and the check needs that exact
		// state.
		assertEquals(View.INVISIBLE, publish.findViewById(R.id.rl_record_view).getVisibility());

		fill(publish, "只有文字的作品", "王小明", "13812345678", "浙江省杭州市西湖区");
		publish.findViewById(R.id.iv_send_works).performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals("发布作品成功！", toastText());
		// A recording deleted before sending is stored as an empty string.
		assertEquals("", lastWork().getString("record"));
		assertEquals("只有文字的作品", lastWork().getString("works_content"));
	}

	/** A picture deleted in the preview is taken off the form and not sent. */
	@Test
	public void pictureDeletedInPreviewIsNotSent() throws Exception {
		PublishWorks publish = openPublish(openDetail("RC2026001", 1));
		AdapterView<?> photos = addPhoto(publish);
		// With a photo present, position 0 is that photo, so the tap opens the preview and not the
		// camera dialog.
		photos.performItemClick(null, 0, 0);
		// parcelled gives the preview copies of the extras, so the form's drop to one tile cannot
		// come from the preview editing the form's own list object.
		NativeImagePreview preview = start(NativeImagePreview.class, parcelled(nextStarted(publish)));
		preview.findViewById(R.id.common_photo_tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_button_container_02)
				.findViewById(R.id.dialog_btn_button1).performClick();
		// Idling the main looper runs whatever the confirm click queued before the preview and the
		// form are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(preview.isFinishing());
		// One tile left: only the add tile.
		assertEquals(1, photos.getAdapter().getCount());

		fill(publish, "一张图也没有", "王小明", "13812345678", "浙江省杭州市西湖区");
		publish.findViewById(R.id.iv_send_works).performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals(0, lastWork().getJSONArray("images").size());
		assertEquals("一张图也没有", lastWork().getString("works_content"));
	}

	/** A work the server does not know: the page shows the error and can be retried. */
	@Test
	public void unknownWorkShowsTheError() {
		login(XIAOMING);
		// WK9999 is not among the works in race_works, so the page's request finds nothing.
		WorksDetail works = start(WorksDetail.class, new Intent(app, WorksDetail.class).putExtra("works_code", "WK9999"));
		View loadView = works.findViewById(R.id.error_layout);
		waitFor(() -> allTexts(loadView).contains(works.getString(R.string.error_network_not_found)));
		assertEquals(View.VISIBLE, loadView.getVisibility());
	}

	// ---- helpers ----

	private RaceActivity openRaces() {
		MainActivity main = login(XIAOMING);
		main.findViewById(R.id.btn_main_race).performClick();
		// The activity started by the race button on the main screen is the race list.
		return start(RaceActivity.class, nextStarted(main));
	}

	/** A race's page, opened with the extras RaceActivity gives it. */
	private RaceDetail openDetail(String code, int state) {
		login(XIAOMING);
		// activity_icon is empty and activity_state is the race's state, 1 or 2 in these tests,
		// while the code chooses the race.
		Intent intent = new Intent(app, RaceDetail.class).putExtra("activity_code", code)
				.putExtra("activity_icon", "").putExtra("activity_state", state);
		RaceDetail detail = start(RaceDetail.class, intent);
		// Ready means the second fragment is visible and the participant count has text, so the
		// race's reply has arrived.
		waitFor(() -> detail.findViewById(R.id.fragment_02).getVisibility() == View.VISIBLE
				&& !text(detail, R.id.tv_activity_population).isEmpty());
		detail.findViewById(R.id.tv_activity_tab_02).performClick();
		return detail;
	}

	private PublishWorks openPublish(RaceDetail detail) {
		detail.findViewById(R.id.tv_activity_apply).performClick();
		PublishWorks publish = start(PublishWorks.class, nextStarted(detail));
		// settle lets the replies to the form's start come in before callers fill it.
		settle();
		return publish;
	}

	/** Adds a picture through the add tile and the camera; the test plays the camera and writes the photo. */
	private AdapterView<?> addPhoto(PublishWorks publish) throws Exception {
		// A camera feature and mounted storage are set before the tap, so the add tile's dialog
		// can lead on to a capture intent.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdapterView<?> photos = publish.findViewById(R.id.gridview_photo);
		photos.performItemClick(null, 0, 0);
		// The first button of the choice dialog is taken as the camera option.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_button1).performClick();
		Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		// Other activities started for a result are skipped until the image-capture intent comes
		// up.
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		}
		// EXTRA_OUTPUT names where the screen expects the photo, and the test writes a blank 64x48
		// JPEG there itself.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", photo);
		// The result comes with RESULT_OK and null data, so the screen has to use the output path
		// it chose itself.
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		return photos;
	}

	/**
	 * Presses the mic for 1.3 s and lets go. The host's recorder writes nothing, so the test writes
	 * the file the screen records to (named by the press time in ms) and gives the host's player
	 * its length. Every candidate file holds the same bytes.
	 */
	private File record(PublishWorks publish) throws Exception {
		View mic = publish.findViewById(R.id.iv_activity_record);
		// The screen names its file by the millisecond of the press, which falls between before
		// and after. One file is written for each candidate millisecond, so whichever name the
		// screen used exists. For example, before 1000 and after 1002 give 1000.mp3, 1001.mp3 and
		// 1002.mp3.
		long before = System.currentTimeMillis();
		mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		long after = System.currentTimeMillis();
		File voice = null;
		for (long t = before; t <= after; t++) {
			File f = new File(PathUtils.getRecordPath() + t + ".mp3");
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write("#!AMR\n a short voice".getBytes("UTF-8"));
			}
			// Each candidate is given a length of 3000 ms in the shadow player, which the form
			// shows as 3'.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
			voice = f;
		}
		// The mic is held for 1.3 s of wall-clock time, with the main looper idled every 50 ms so
		// the screen's timers run during the hold.
		long end = System.currentTimeMillis() + 1300;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		// The last candidate written is returned.
		return voice;
	}

	/**
	 * The intent as the system hands it to the started screen: through a parcel, so its extras are
	 * copies (Robolectric would otherwise pass the caller's own list objects).
	 */
	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			// The intent is written, the parcel is rewound to position 0 and read back through
			// Intent.CREATOR. The parcel is recycled in finally even if the read throws.
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * All four fields are set on every call, so an empty string clears what an earlier fill left.
	 */
	private static void fill(Activity a, String text, String name, String phone, String address) {
		((EditText) a.findViewById(R.id.editText_activity_text)).setText(text);
		((EditText) a.findViewById(R.id.editText_recipients)).setText(name);
		((EditText) a.findViewById(R.id.editText_contact_way)).setText(phone);
		((EditText) a.findViewById(R.id.editText_user_address)).setText(address);
	}

	private static View praiseView(AdapterView<?> grid) {
		View row = grid.getAdapter().getView(0, null, grid);
		return row.findViewById(R.id.textview_praise_num);
	}

	private JSONObject work(String code) {
		// Linear search by works_code, returning the first match or null when no work has that
		// code.
		for (Object o : server.store().table("race_works")) {
			if (code.equals(((JSONObject) o).getString("works_code"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject lastWork() {
		JSONArray works = server.store().table("race_works");
		// The newest work is the last element, so this throws on an empty table.
		return works.getJSONObject(works.size() - 1);
	}

	/** Runs the main looper for half a second, so replies of the screen's start are in. */
	private void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The texts of every row the adapter view's adapter makes. */
	private static List<String> rowTexts(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		// With no adapter yet there are no rows, so the list comes back empty and callers can poll
		// before the screen sets one.
		if (list.getAdapter() == null) {
			return texts;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows that are not VISIBLE add no text.
			if (row.getVisibility() == View.VISIBLE) {
				texts.addAll(allTexts(row));
			}
		}
		return texts;
	}

	private static List<String> allTexts(View v) {
		List<String> texts = new ArrayList<String>();
		// A visible TextView with text is taken as a leaf. A hidden or empty TextView adds
		// nothing. A ViewGroup is searched depth-first in child order even when it is hidden
		// itself, so only its children's own visibility filters them.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return texts;
	}
}
