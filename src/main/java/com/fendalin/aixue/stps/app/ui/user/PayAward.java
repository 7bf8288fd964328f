/*
 * Second step of medal redemption: collects recipient name, phone and address, shows the chosen
 * medals in a one-row grid, and submits the exchange. The constructor requests the user's saved
 * address, whose handler decodes the reply with Des3 and fills the form. Pressing pay checks that
 * all three fields are non-blank, then doNext joins the chosen medal codes, shows a dialog and
 * posts the order; success shows a tip and finishes the activity, failure closes the dialog and
 * shows an error tip.
 */
package com.fendalin.aixue.stps.app.ui.user;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.ReceiveAdapter;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayAward extends AwardStep implements View.OnClickListener
{
	private EditText edit_recipients;
	private EditText edit_contact_way;
	private EditText edit_user_address;
	
	private GridView mGridView;
	private ReceiveAdapter mAdapter;


	private TextView tv_credit_show;
	private ImageView iv_pay;
	
	/**
	 * Failures and parse errors are ignored, so the form keeps whatever initViews or the user put
	 * there.
	 */
	AsyncHttpResponseHandler addrHandler = new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try{
				ServerData data = JSON.parseObject(Des3.decode(new String(responseBody)), ServerData.class);
				if (data.isStatus() && data.getCode() == 200) {
					if (StringUtils.notBlank(data.getData())) {
						JSONObject addrObject = new JSONObject(data.getData());
						// A phone equal to the placeholder text is skipped so the field keeps its
						// current value.
						if (!addrObject.getString("usr_phone").equals("未绑定")) {
							edit_contact_way.setText(addrObject.getString("usr_phone"));
						}
						edit_recipients.setText(addrObject.getString("usr_name"));
						edit_user_address.setText(addrObject.getString("usr_addr"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};

	public PayAward(ReceiveAward activity, View stepView)
	{
		super(activity, stepView);
		// The request starts as the step is built; if its reply is handled after initViews, it
		// overwrites the phone taken from the user record there.
		ApiClient.httpGetUserAddress(AppContext.getInstance().getUserBean().getUguid(), addrHandler);
	}

	@Override
	public void initViews()
	{

		edit_recipients = (EditText) findViewById(R.id.editText_recipients);
		edit_contact_way = (EditText) findViewById(R.id.editText_contact_way);
		edit_user_address = (EditText) findViewById(R.id.editText_user_address);

		tv_credit_show = (TextView) findViewById(R.id.tv_consume_credit);
		iv_pay = (ImageView) findViewById(R.id.iv_pay);
		tv_credit_show.setText(getConsumeCredit());
		edit_contact_way.setText(AppContext.getInstance().getUserBean().getUphone());
		
		DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // 每个勋章列宽100dp，加上间距
        int gridviewWidth = (int) (getExMedal().size() * (100 + 4) * density);

        mGridView = (GridView) findViewById(R.id.gridview_user_medal);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth((int) (100 * density));
        // This spacing is in pixels, unlike the density-scaled widths.
        mGridView.setHorizontalSpacing(5);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per medal with no stretching keeps all medals in a single horizontal row.
        mGridView.setNumColumns(getExMedal().size());

		mAdapter = new ReceiveAdapter(mContext, getExMedal(), 2);
		mGridView.setAdapter(mAdapter);
	}
	
	@Override
	public void initEvents() {
		iv_pay.setOnClickListener(this);
	}

	@Override
	public boolean validate() {
		if (!StringUtils.notBlank(edit_recipients.getText().toString())) {
			T.showToast(mContext, "请输入收件人姓名！");
			return false;
		}
		if (!StringUtils.notBlank(edit_contact_way.getText().toString())) {
			T.showToast(mContext, "请输入联系方式！");
			return false;
		}
		if (!StringUtils.notBlank(edit_user_address.getText().toString())) {
			T.showToast(mContext, "请输入收件人详细住址！");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_pay:
				if (validate()) {
					// Calls its own doNext directly rather than the activity's, so the step does
					// not change; the order reply decides what happens next.
					doNext();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void doNext(){
		super.doNext();

		String medal_code = jointCode();
		String addr = edit_user_address.getText().toString().trim();
		String usr_name = edit_recipients.getText().toString().trim();
		String usr_phone = edit_contact_way.getText().toString().trim();

		// Not cancelable, so the user cannot dismiss it while the order request runs; both
		// callbacks dismiss it.
		mLoadView = DialogUtils.getDialog(mContext, "正在兑换奖状...");
		mLoadView.setCancelable(false);
		mLoadView.show();

		ApiClient.httpPayAward(AppContext.getInstance().getUserBean().getUguid(), medal_code,addr , usr_name, usr_phone,
				new HttpHandler(mContext, new HttpCallBack() {

					@Override
					public void requestSuccess(String s) {
						if (mLoadView != null) {
							mLoadView.dismiss();
							T.showTips(mContext, R.drawable.tips_success, "成功领取了奖状，爱学小学会把它邮寄给你哦。");
							mActivity.finish();
						}
					}

					@Override
					public void requestFailure(String s) {
						if (mLoadView != null) {
							mLoadView.dismiss();
						}
						T.showTips(mContext, R.drawable.tips_error, "兑换勋章失败！");

					}
				}));
	}

	/**
	 * Progress dialog for the order request; null until doNext first runs.
	 */
	Dialog mLoadView = null;

	// 将所选勋章编码以逗号拼接
	private String jointCode(){
		// Example: codes M1, M2 and M3 give M1,M2,M3, with no trailing comma.
		StringBuilder codeBuilder=new StringBuilder();
		for (int i = 0;i<getExMedal().size();i++){
			if(i==getExMedal().size()-1){
				codeBuilder.append(getExMedal().get(i).getMedal_code());
			}else{
				codeBuilder.append((getExMedal().get(i).getMedal_code())+",");
			}
		}
		return codeBuilder.toString();
	}

	@Override
	public boolean isChange() {
		return true;
	}
}
