/*
 * Screen built on the activity_iaixue_classes layout whose only handled action is the action-bar
 * back icon, which finishes it. The click listener is registered in findViewId rather than
 * setListener, and any other id reaching onClick shows an error tip.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.classes;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;

public class ClassesActivity extends BaseActivity {
	private ListView mListView;
	@Override
	public void initRes(){
		mListView = (ListView)findViewById(R.id.listview_classes);
	}

	@Override
	public void findViewId(){
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
	}

	@Override
	public void setListener(){}

	@Override
	protected void addAppUserOperation() {}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_iaixue_classes;
	}

	@Override
	public void initData(){}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		default:
			T.showTips(this, R.drawable.tips_error, this.getString(R.string.error_net_found_respone_ids));
			break;
		}
	}

	@Override
	protected void updateUI(Message message) {}

}
