/*
 * Collects a family member's account and a relation, then hands both to AddFamilyControl. The
 * relation comes from a list dialog whose pick is stored in relation and shown in
 * tv_family_relation. addFamily checks both inputs before submitting, showing a toast and stopping
 * at the first one that is blank.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.family;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.dialog.ListDialog;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 添加家人：输入家人的账号，选择关系，提交关联. Started by UserFamily for result 101;
 * AddFamilyControl sets result 201 and finishes on success.
 */
public class AddFamilyActivity extends BaseActivity {

	/** 关系，与 FamilyGridAdapter 的图标一一对应 */
	private static final String[] RELATIONS = new String[] { "爷爷", "奶奶", "爸爸", "妈妈", "其他" };

	private EditText edit_family_account;
	private TextView tv_family_relation;
	/**
	 * Stays null until a dialog pick, and addFamily refuses to submit while it is blank.
	 */
	private String relation = null;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_add_family;
	}

	@Override
	public void initRes() {
	}

	@Override
	public void findViewId() {
		edit_family_account = (EditText) findViewById(R.id.edit_family_account);
		tv_family_relation = (TextView) findViewById(R.id.tv_family_relation);
	}

	@Override
	public void setListener() {
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		tv_family_relation.setOnClickListener(this);
		findViewById(R.id.btn_add_family).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_left:
				finish();
				break;
			case R.id.tv_family_relation:
				selectRelation();
				break;
			case R.id.btn_add_family:
				addFamily();
				break;
			default:
				break;
		}
	}

	/**
	 * 选择关系：the list dialog records the pick and closes; the pick is read back on dismiss.
	 */
	private void selectRelation() {
		final ListDialog dialog = DialogUtils.selectRelation(this, R.drawable.dialog_select_relation_title, RELATIONS);
		// No item callback is used; the choice is read only when the dialog is dismissed.
		dialog.setOnItemClick(null);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// A negative selection means the dialog closed without a pick, which keeps any
				// relation chosen earlier.
				if (dialog.getSelectItem() >= 0) {
					relation = dialog.getItemName();
					tv_family_relation.setText(relation);
				}
			}
		});
		dialog.show();
	}

	private void addFamily() {
		// Trimmed so an account made only of spaces counts as blank.
		String account = edit_family_account.getText().toString().trim();
		if (!StringUtils.notBlank(account)) {
			T.showToast(this, "请输入家人的账号！");
			// Focus goes back to the account field so the user can type straight away.
			edit_family_account.requestFocus();
			return;
		}
		// The relation is checked second, so a missing account is always reported first.
		if (!StringUtils.notBlank(relation)) {
			T.showToast(this, "请选择和家人的关系！");
			return;
		}
		// Both values are non-blank here; what happens with the server reply is up to
		// AddFamilyControl.
		AddFamilyControl.relation(this, account, relation);
	}

	@Override
	protected void updateUI(Message msg) {
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}
}
