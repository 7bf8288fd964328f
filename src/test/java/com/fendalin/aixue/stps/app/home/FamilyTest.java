/*
 * Tests the family circle grid and the add-member screen. The grid lists members followed by a
 * trailing add tile, and that tile starts AddFamilyActivity for result. The add screen checks its
 * own inputs, then asks the server to link an account under a chosen relation. The first test
 * links XIAOMING into DUODUO's empty circle and feeds the 201 result back so the grid reloads. The
 * second checks the local input checks, and that unknown or already-linked accounts leave the
 * family table untouched.
 */
package com.fendalin.aixue.stps.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.FamilyBean;
import com.fendalin.aixue.stps.app.ui.dialog.ListDialog;
import com.fendalin.aixue.stps.app.ui.scene.home.family.AddFamilyActivity;
import com.fendalin.aixue.stps.app.ui.scene.home.family.UserFamily;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class FamilyTest extends HomeTestBase {

	@Test
	public void listsTheCircleAndAddsAMemberWithARelation() {
		UserFamily family = openFamily(DUODUO);
		GridView grid = grid(family);
		// 朵朵 has no family yet: only the add tile.
		waitFor(() -> grid.getAdapter().getCount() == 1);

		AddFamilyActivity add = openAdd(family, grid);
		((EditText) add.findViewById(R.id.edit_family_account)).setText("100001");
		// List position 2 is the relation whose label the next assert expects.
		pickRelation(add, 2);
		assertEquals("爸爸", ((TextView) add.findViewById(R.id.tv_family_relation)).getText().toString());
		add.findViewById(R.id.btn_add_family).performClick();
		waitFor(add::isFinishing);
		// A successful link finishes the screen with 201. The new row sits at index 1 because the
		// seeded family table holds one row.
		assertEquals(201, shadowOf(add).getResultCode());
		JSONObject row = server.store().table("family").getJSONObject(1);
		assertEquals(DUODUO, row.getString("uguid"));
		assertEquals(XIAOMING, row.getString("pguid"));
		assertEquals("爸爸", row.getString("relation"));

		// Back on the circle with result 201: the new member shows before the add tile.
		shadowOf(family).receiveResult(new Intent(family, AddFamilyActivity.class), 201, null);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		FamilyBean member = (FamilyBean) grid.getAdapter().getItem(0);
		assertEquals(XIAOMING, member.getUguid());
		assertEquals("爸爸", member.getRelation());
		// The nickname is the member's display name as the server knows it, not the account number
		// typed in.
		TextView nick = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_nick_name);
		assertEquals("小明同学", nick.getText().toString());
	}

	@Test
	public void addingIsRefusedForUnknownOrLinkedAccountsAndMissingInput() {
		UserFamily family = openFamily(XIAOMING);
		GridView grid = grid(family);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		AddFamilyActivity add = openAdd(family, grid);
		EditText account = (EditText) add.findViewById(R.id.edit_family_account);

		// The screen's own checks: an account and a relation are needed.
		add.findViewById(R.id.btn_add_family).performClick();
		// The missing account is reported before the missing relation; each tap's toast is read as
		// the latest one shown.
		assertEquals("请输入家人的账号！", toastText());
		account.setText("100002");
		add.findViewById(R.id.btn_add_family).performClick();
		assertEquals("请选择和家人的关系！", toastText());

		// 朵朵 (100002) is in the circle already; 100009 is nobody. Neither is stored.
		pickRelation(add, 4);
		for (String taken : new String[] { "100002", "100009" }) {
			account.setText(taken);
			// Resetting the toasts before each tap makes the wait see this attempt's toast.
			// Without it, the second round would pass at once on the first round's identical
			// message.
			ShadowToast.reset();
			add.findViewById(R.id.btn_add_family).performClick();
			waitFor(() -> "关联失败,此号已被关联或不存在！".equals(toastText()));
		}
		assertFalse(add.isFinishing());
		// The table keeps only its single seeded row, so neither refused account was stored.
		assertEquals(1, server.store().table("family").size());
	}

	private UserFamily openFamily(String uguid) {
		MainActivity main = login(uguid);
		return start(UserFamily.class, open(main, R.id.btn_main_family));
	}

	private static GridView grid(UserFamily family) {
		return (GridView) family.findViewById(R.id.family_gridview);
	}

	/** Taps the trailing add tile; UserFamily starts AddFamilyActivity for result 101. */
	private AddFamilyActivity openAdd(UserFamily family, GridView grid) {
		// The add tile is always last, at count - 1.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		ShadowActivity.IntentForResult started = shadowOf(family).getNextStartedActivityForResult();
		assertEquals(101, started.requestCode);
		assertEquals(AddFamilyActivity.class.getName(), started.intent.getComponent().getClassName());
		return start(AddFamilyActivity.class, started.intent);
	}

	/** Opens the relation list and picks one (爷爷, 奶奶, 爸爸, 妈妈, 其他). */
	private static void pickRelation(AddFamilyActivity add, int position) {
		add.findViewById(R.id.tv_family_relation).performClick();
		ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.version_listview);
		list.performItemClick(null, position, position);
		// Runs the posted work so the picked relation reaches the screen before the caller reads
		// or submits it.
		ShadowLooper.idleMainLooper();
	}
}
