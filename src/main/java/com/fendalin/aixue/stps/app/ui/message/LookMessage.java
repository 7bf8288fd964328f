/*
 * Shows one notice in full. The notice code arrives as the msg_code intent extra, and initData
 * asks ListMessageControl.httpLookNotice for it. updateUI receives the raw JSON string, fills the
 * title, date and body from its title, create_time and message fields, and hides the load view. A
 * blank result shows the no-data state. Tapping the load view shows loading again and repeats the
 * request.
 */
package com.fendalin.aixue.stps.app.ui.message;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.ITextView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 类描述：查看系统Message界面
*/
public class LookMessage extends BaseActivity implements View.OnClickListener{
	/**
	 * Same value as ListMessage.NOTICE_LIST_MSG_ID; updateUI here matches on this constant only.
	 */
	public static final int LOOK_MESSAGE_ID = 101;
	private ImageView iv_back;
	private TextView tv_message_title,tv_message_date;
	private ITextView tv_message_content;
	private LoadView mLoadView;
	private String msg_code = null;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_look_message;
	}

	@Override
	public void initRes() {
		Bundle data = getIntent().getExtras();
		// Must be set before initData runs, because initData sends msg_code as the notice id.
		msg_code = data.getString("msg_code");
	}

	@Override
	public void findViewId() {
		mst.adjustView(findViewById(R.id.rl_message_detail),true);
		mLoadView = (LoadView) findViewById(R.id.error_layout);
		mLoadView.setErrorType(LoadView.NETWORK_LOADING);
		tv_message_title = (TextView) findViewById(R.id.tv_message_title);
		tv_message_content = (ITextView) findViewById(R.id.tv_message_content);
		tv_message_date = (TextView) findViewById(R.id.tv_message_date);
		iv_back = (ImageView) findViewById(R.id.iv_close);
	}

	@Override
	public void setListener() {
		mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadView.setErrorType(LoadView.NETWORK_LOADING);
				ListMessageControl.httpLookNotice(LookMessage.this, appContext.getUserBean().getUguid(), msg_code, handler);
			}
		});
		iv_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		ListMessageControl.httpLookNotice(this, appContext.getUserBean().getUguid(), msg_code, handler);
	}

	@Override
	protected void updateUI(Message msg) {
		if (msg.what == LOOK_MESSAGE_ID) {
			String msg_str = (String) msg.obj;
			if (StringUtils.notBlank(msg_str)) {
				// The load view is hidden before parsing, so a JSONException leaves it hidden with
				// whichever fields were already set.
				mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
				try {
					JSONObject json = new JSONObject(msg_str);
					tv_message_title.setText(json.getString("title"));
					tv_message_date.setText(DateUtils.getDate(json.getString("create_time")));
					// Two tab characters indent the start of the body text.
					tv_message_content.setText("\t\t"+json.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				mLoadView.setErrorType(LoadView.NODATA);
			}
		}
	}
	
	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}
}
