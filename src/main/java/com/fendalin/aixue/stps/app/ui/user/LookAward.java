/*
 * First step of medal redemption: loads the user's current credit and medal list, lets the user
 * toggle medals, and keeps a running cost and the list of checked medals. initViews starts the
 * load; a good reply fills the list and hides the load view, while a failure or bad JSON shows the
 * error layout, whose click reloads. Pressing the receive button checks that data is loaded and
 * validate passes, then hands control to the activity, which calls doNext here to advance. The
 * checked list is read later through getExMedal.
 */
package com.fendalin.aixue.stps.app.ui.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.MedalModel;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.ReceiveAdapter;
import com.fendalin.aixue.stps.app.ui.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookAward extends AwardStep implements View.OnClickListener {

	private ListView mListView;
	private ReceiveAdapter mAdapter;
	private List<MedalModel> mList;

	private LoadView mLoadView;

	private TextView tv_show_credit;

	private TextView tv_consume_credit;

	private ImageView iv_receive_award;

	/**
	 * Running total of buy_credits over checked medals; starts at 0 and is mirrored in
	 * tv_consume_credit.
	 */
	private int consume_credit = 0;

	/**
	 * Created once and only cleared and refilled, so a reference returned by getExMedal sees later
	 * changes.
	 */
	private List<MedalModel> exMedals = new ArrayList<MedalModel>();
	
	public LookAward(ReceiveAward activity, View stepView) {
		super(activity, stepView);
	}

	@Override
	public List<MedalModel> getExMedal() {
		return exMedals;
	}

	@Override
	public String getConsumeCredit() {
		return String.valueOf(consume_credit);
	}

	@Override
	public void initViews() {
		
		mListView = (ListView) findViewById(R.id.list_user_award);
		tv_show_credit = (TextView) findViewById(R.id.tv_current_credit_show);
		tv_consume_credit = (TextView) findViewById(R.id.tv_consume_credit);
		iv_receive_award = (ImageView) findViewById(R.id.iv_receive_award);

		tv_consume_credit.setText(String.valueOf(consume_credit));

		mLoadView = (LoadView) findViewById(R.id.error_layout);
		mLoadView.setErrorType(LoadView.NETWORK_LOADING);
		mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoadView.setErrorType(LoadView.NETWORK_LOADING);
				loaderMedal();
			}
		});

		loaderMedal();

	}

	private void loaderMedal(){
		ApiClient.httpGetMedalData(AppContext.getInstance().getUserBean().getUguid(), new HttpHandler(mContext, new HttpCallBack() {

			@Override
			public void requestSuccess(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					//利用Json封装对象
					String usrCredit = jsonObject.getString("usr_credit");
					tv_show_credit.setText(usrCredit);
					// mList is the same list the adapter shows in mode 1 and the item listener
					// edits.
					mList = JSON.parseArray(jsonObject.getString("medal"), MedalModel.class);
					mAdapter = new ReceiveAdapter(mContext, mList, 1);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(onItemClickListener);
					mAdapter.notifyDataSetChanged();
					mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
				} catch (JSONException e) {
					e.printStackTrace();
					mLoadView.setErrorType(LoadView.NETWORK_ERROR);
				}
			}

			@Override
			public void requestFailure(String error) {
				mLoadView.setErrorType(LoadView.NETWORK_ERROR);
			}
		}));
	}

	@Override
	public void doNext(){
		super.doNext();
		mOnNextActionListener.next();
	}
	@Override
	public void initEvents() {
		iv_receive_award.setOnClickListener(this);
	}

	@Override
	public boolean validate() {
		// Both numbers are parsed from the TextViews rather than fields, so usr_credit must be
		// integer text or valueOf throws NumberFormatException.
		int credit = Integer.valueOf(tv_show_credit.getText().toString());//当前学分
		int consume_credit = Integer.valueOf(tv_consume_credit.getText().toString());//消耗学分
		if (consume_credit==0) {
			T.showToast(mContext, "你还未选择要领取的勋章！");
			return false;
		}
		// Passes only when the current credit is strictly greater than the cost. A cost equal to
		// the credit is refused, and the user is told.
		if (credit > consume_credit) {
			return true;
		}
		T.showToast(mContext, "你的学分不够领取这些奖状！");
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_receive_award:
				if (mList != null && mList.size()>0) {
					if (validate()) {
						mActivity.doNext();
					} else if(Integer.valueOf(tv_consume_credit.getText().toString())==0){
						T.showToast(mContext, "你还未选择要领取的勋章！");
					}
				} else {
					T.showToast(mContext, "数据未初始化！");
				}
				break;

			default:
				break;
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MedalModel medal = mList.get(position);
			if (medal.isIs_check() == true) {
				medal.setIs_check(false);
				// Example: checking medals costing 30 and 50 makes the total 80; unchecking the 30
				// one leaves 50.
				consume_credit -= medal.getBuy_credits();//消耗学分
			} else {
				medal.setIs_check(true);
				consume_credit += medal.getBuy_credits();//消耗学分
			}

			// Removing and re-inserting the same object at its position keeps the list order.
			mList.remove(position);
			mList.add(position, medal);
			mAdapter.notifyDataSetChanged();
			tv_consume_credit.setText(String.valueOf(consume_credit));
			// exMedals is rebuilt from scratch in list order after each click, so it matches the
			// checked flags.
			exMedals.clear();
			for (int i = 0; i < mList.size(); i++ ){
				if (mList.get(i).isIs_check()){
					exMedals.add(mList.get(i));
				}
			}
		}
	};

	@Override
	public boolean isChange() {
		return true;
	}
}
