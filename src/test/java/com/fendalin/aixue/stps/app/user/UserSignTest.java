/*
 * Tests of the monthly sign-in calendar on UserSignActivity. signed() seeds sign rows in the
 * server store before openSign() opens the screen from the main button and waits for the loading
 * layout to go. cell(), label() and tap() address a day of the month in the calendar grid, and
 * signs() counts a user's rows on the server. Because the results depend on today's date, branches
 * skip the checks that need an earlier or a later day in this month.
 */
package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.adapter.CalendarAdapter;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.ui.scene.main.UserSignActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Daily sign-in (UserSignActivity, from the main screen). */
public class UserSignTest extends UserTestBase {

	/**
	 * The date is taken once for each test instance, and every seeded row and every tapped cell
	 * uses it.
	 */
	final LocalDate today = LocalDate.now();

	/**
	 * Both fields are set by openSign, so they are stale until it has run for the current user.
	 */
	GridView grid;
	CalendarAdapter calendar;

	/** Stores a sign of this month's day for the user on the server. */
	void signed(String uguid, int day, boolean makeup) {
		JSONObject row = new JSONObject();
		row.put("uguid", uguid);
		// Month and day are not zero-padded, so the fifth day of the third month is stored with
		// "-3-5" at its end.
		row.put("sign_day", today.getYear() + "-" + today.getMonthValue() + "-" + day);
		row.put("is_makeup", makeup);
		server.store().table("sign").add(row);
	}

	UserSignActivity openSign(String uguid) {
		UserSignActivity sign = open(login(uguid), R.id.btn_main_sign, UserSignActivity.class);
		View loading = sign.findViewById(R.id.error_layout);
		waitFor(() -> loading.getVisibility() == View.GONE);
		grid = (GridView) sign.findViewById(R.id.gridview);
		calendar = (CalendarAdapter) grid.getAdapter();
		return sign;
	}

	int cell(int day) {
		// The cell index is counted from the adapter's start position. For example, with
		// getStartPositon() at 10, day 1 is cell 10 - 7 + 0 = 3 and day 15 is cell 17.
		return calendar.getStartPositon() - 7 + day - 1;
	}

	String label(int day) {
		// The adapter's map gives the text shown in each cell position.
		return calendar.getMap().get(cell(day));
	}

	void tap(int day) {
		grid.performItemClick(null, cell(day), cell(day));
	}

	long signs(String uguid) {
		return server.store().table("sign").stream().filter(o -> uguid.equals(((JSONObject) o).getString("uguid"))).count();
	}

	@Test
	public void tappingTodaySigns() {
		// Day 1 is seeded only when it is before today, since seeding today would already count as
		// signed.
		if (today.getDayOfMonth() > 1) {
			signed(XIAOMING, 1, false);
		}
		openSign(XIAOMING);
		assertEquals(7, grid.getNumColumns());
		if (today.getDayOfMonth() > 1) {
			assertEquals("已签到", label(1));
		}
		assertEquals("签到", label(today.getDayOfMonth()));
		long credit = server.store().user(XIAOMING).credit;
		tap(today.getDayOfMonth());
		waitFor(() -> "签到成功！".equals(toastText()));
		assertEquals("已签到", label(today.getDayOfMonth()));
		assertEquals("1", server.store().user(XIAOMING).todaysign(server.store()));
		// One sign adds 2 credit on the server.
		assertEquals(credit + 2, server.store().user(XIAOMING).credit);
		// a second tap is refused by the screen
		tap(today.getDayOfMonth());
		// The second refusal comes from the screen, so it is asserted with no wait.
		assertEquals("已经签到啦！", toastText());
	}

	@Test
	public void makeUpSignsAreForVipAtMostThreeAMonthAndNotForLaterDays() {
		int d = today.getDayOfMonth();
		openSign(DUODUO);
		if (d < today.lengthOfMonth()) {
			tap(d + 1);
			assertEquals("还没到那天哟！", toastText());
		}
		if (d > 1) {
			tap(1);
			assertEquals("只有VIP会员才可以补签!", toastText());
		}
		// Days 1 to 4 must all be before today, for the three seeded make-ups on days 2 to 4 and
		// the tap on day 1.
		if (d > 4) {
			// 小明 is VIP and has made up three days this month already
			signed(XIAOMING, 2, true);
			signed(XIAOMING, 3, true);
			signed(XIAOMING, 4, true);
			openSign(XIAOMING);
			assertEquals("补签", label(1));
			tap(1);
			assertEquals("一个月只能补签三次！", toastText());
		}
		assertEquals(0, signs(DUODUO));
		assertEquals(3, signs(XIAOMING) - 3);
	}

	@Test
	public void serverRefusesAMakeUpOnceTheVipHasEnded() {
		int d = today.getDayOfMonth();
		openSign(XIAOMING);
		// Days 1 and 2 must both be before today for either of them to count as a make-up.
		if (d > 2) {
			tap(1);
			waitFor(() -> "签到成功！".equals(toastText()));
			JSONObject row = (JSONObject) server.store().table("sign").get(server.store().table("sign").size() - 1);
			assertTrue(row.getBooleanValue("is_makeup"));
			// the VIP ends while the screen is open: the server refuses, the screen says so
			server.store().user(XIAOMING).vip_expire = null;
			tap(2);
			waitFor(() -> toastShown("签到失败！"));
			// After the refusal the screen offers the VIP payment dialog, and day 2 stays a
			// make-up cell.
			assertTrue(ShadowDialog.getLatestDialog() instanceof VipPayDialog);
			assertEquals("补签", label(2));
			assertEquals(4, signs(XIAOMING));
		}
	}
}
