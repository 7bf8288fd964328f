/*
 * A screen that either confirms a points purchase (state 1) or shows the details of an existing
 * mailed order (state 2), chosen by the intent's "state" extra. initRes reads the extras,
 * findViewId shows the matching layout and binds the list adapter, and initData starts requests in
 * PayRecordControl. Those requests report back as handler messages that updateUI applies to the
 * views. initData always asks for the address, which pre-fills the recipient fields, and asks for
 * order details only in state 2. In state 1 the confirm button validates the fields and submits
 * the purchase; on success the screen broadcasts the credit change, sets RESULT_OK and closes.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.shop.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.OrdersDetails;
import com.fendalin.aixue.stps.app.entity.PayGoodsParam;
import com.fendalin.aixue.stps.app.entity.ShopGoodsBean;
import com.fendalin.aixue.stps.app.entity.UserMailInfo;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.PayRecordAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单界面
 * **/
public class PayRecord extends BaseActivity implements View.OnClickListener{
	/**
	 * These are the message codes PayRecordControl posts to this screen's handler, and updateUI
	 * switches on them.
	 */
	public static final int NOTICE_MAILINFO_SUCCESS_ID = 0x65;		//查询地址信息成功
	public static final int NOTICE_ORDERINFO_SUCCESS_ID = 0x66;		//查询订单详情成功
	public static final int NOTICE_PAYGOODS_SUCCESS_ID = 0x67;		//购买商品成功
	/**
	 * In state 1 this holds the list passed in under "record". In state 2 it starts empty and
	 * updateUI adds to it in place before notifying the adapter that was given this list.
	 */
	private List<ShopGoodsBean> goodsBeans;		//购物记录
	private RelativeLayout mainLayout;
	private RelativeLayout relative_content;		//地址信息布局
	private RelativeLayout relative_manifest;		//订单列表
	private EditText edit_recipients_name;			//输入收件人姓名
	private EditText edit_contact_way;				//输入联系方式
	private EditText edit_user_address;				//输入邮寄地址
	private TextView tv_user_name,tv_user_phone,tv_user_address;	//显示其他个人信息
	private ListView pay_listview;
	private TextView tv_spend_credit;				//花费的积分
	private TextView tv_order_number,tv_show_operator;	//订单编号，运营商
	private TextView tv_shipment_price;				//邮寄费
	private PayRecordAdapter mAdapter;
	/**
	 * In state 1 this is the total passed in by the caller; in state 2 it starts at 0 and is
	 * summed from the order items.
	 */
	private int totalCredit = 0;					//总积分
	/**
	 * For any value other than 1 or 2, neither setup branch in initRes or findViewId runs.
	 */
	private int curr_show_state = 1;				//1-正常支付样式，2-只是显示详情时的样式
	private String orders_code = null;				//订单编号

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shop_pay_record;
	}

	@Override
	public void initRes() {
		// The caller must supply extras, because with none mBundle is null and the getInt call
		// fails.
		Bundle mBundle = getIntent().getExtras();
		curr_show_state = mBundle.getInt("state");
		if(curr_show_state == 1){
			goodsBeans = (List<ShopGoodsBean>) mBundle.getSerializable("record");
			totalCredit = mBundle.getInt("total_credit");
		}else if(curr_show_state == 2){
			orders_code = mBundle.getString("orders_code");
		}
	}

	@Override
	public void findViewId() {
		mainLayout = (RelativeLayout) findViewById(R.id.rl_pay_record);
		relative_content = (RelativeLayout) findViewById(R.id.relativeLayout_address);
		relative_manifest = (RelativeLayout) findViewById(R.id.relativeLayout_manifest);
		edit_recipients_name = (EditText) findViewById(R.id.edittext_recipients_name);
		edit_contact_way = (EditText) findViewById(R.id.editText_contact_way);
		edit_user_address = (EditText) findViewById(R.id.editText_user_address);
		// The contact field is pre-filled with the account phone, and the address reply may
		// overwrite it later.
		edit_contact_way.setText(appContext.getUserBean().getUphone());
		tv_user_name = (TextView) findViewById(R.id.tv_show_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_show_user_phone);
		tv_user_address = (TextView) findViewById(R.id.tv_show_user_address);
		pay_listview = (ListView) findViewById(R.id.pay_listview);
		tv_spend_credit = (TextView) findViewById(R.id.tv_spend_credit);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_show_operator = (TextView) findViewById(R.id.tv_show_operator);
		tv_shipment_price = (TextView) findViewById(R.id.tv_shipment_price);
		// State 1 shows the editable address form and the confirm button. State 2 hides them and
		// shows the read-only recipient block, order number and operator.
		if(curr_show_state == 1){
			tv_order_number.setVisibility(View.GONE);
			tv_show_operator.setVisibility(View.GONE);
			tv_shipment_price.setVisibility(View.VISIBLE);
			relative_content.setVisibility(View.VISIBLE);
			relative_manifest.setVisibility(View.GONE);
			tv_spend_credit.setText(String.valueOf(totalCredit));
			mAdapter = new PayRecordAdapter(this,goodsBeans,curr_show_state);
			pay_listview.setAdapter(mAdapter);
			findViewById(R.id.tv_sure_pay).setOnClickListener(this);
		}else if(curr_show_state == 2){
			tv_order_number.setVisibility(View.VISIBLE);
			tv_show_operator.setVisibility(View.VISIBLE);
			tv_shipment_price.setVisibility(View.GONE);
			relative_content.setVisibility(View.GONE);
			relative_manifest.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_sure_pay).setVisibility(View.INVISIBLE);
			// State 2 gets no goods from the intent, so an empty list is made here for the adapter
			// and filled later by updateUI.
			if(goodsBeans == null){
				goodsBeans = new ArrayList<ShopGoodsBean>();
			}
			mAdapter = new PayRecordAdapter(this,goodsBeans,curr_show_state);
			pay_listview.setAdapter(mAdapter);
		}
		mst.adjustView(mainLayout, true);
	}

	@Override
	public void setListener() {
		findViewById(R.id.frameLayout_close).setOnClickListener(this);
	}

	@Override
	public void initData() {
		//查询地址信息
		PayRecordControl.checkPayAddress(this, appContext.getUserBean().getUguid(), handler);
		if(curr_show_state == 2){
			//查询订单详情
			PayRecordControl.httpGetOrdersDetails(this, orders_code, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frameLayout_close:
				finish();
				break;
			case R.id.tv_sure_pay:
				// The fields are trimmed first, so surrounding spaces are neither validated nor
				// sent.
				String recipients_name = edit_recipients_name.getText().toString().trim();
				String contact_way = edit_contact_way.getText().toString().trim();
				String user_address = edit_user_address.getText().toString().trim();
				if(checkInfo(recipients_name, contact_way, user_address)){
					PayGoodsParam goodsParam = new PayGoodsParam();
					goodsParam.setUguid(appContext.getUserBean().getUguid());
					goodsParam.setUsr_name(recipients_name);
					goodsParam.setUsr_phone(contact_way);
					goodsParam.setUsr_addr(user_address);
					// The whole goods list taken from the intent is sent as the order.
					goodsParam.setGoods_list(goodsBeans);
					PayRecordControl.httpPayShoping(this, goodsParam, handler);
				}
				break;
		}
	}

	@Override
	protected void updateUI(Message msg) {
		switch (msg.what) {
			case NOTICE_MAILINFO_SUCCESS_ID:
				try {
					UserMailInfo mailInfo = (UserMailInfo) msg.obj;
					// mailInfo is null when the lookup failed and nothing was cached, and in that
					// case the fields keep their current text.
					if(mailInfo != null){
						tv_spend_credit.setText(String.valueOf(totalCredit));
						// The phone is chosen in this order: the server's phone unless it is blank
						// or the placeholder "未绑定", then the account phone, and otherwise an empty
						// string.
						edit_contact_way.setText(StringUtils.notBlank(mailInfo.getUsr_phone()) && !mailInfo.getUsr_phone().equals("未绑定")
								? mailInfo.getUsr_phone() : (StringUtils.notBlank(appContext.getUserBean().getUphone()) ? appContext.getUserBean().getUphone() : ""));
						edit_recipients_name.setText(StringUtils.notBlank(mailInfo.getUsr_name()) ? mailInfo.getUsr_name() : "");
						edit_user_address.setText(StringUtils.notBlank(mailInfo.getUsr_addr()) ? mailInfo.getUsr_addr() : "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NOTICE_ORDERINFO_SUCCESS_ID:
				OrdersDetails details = (OrdersDetails) msg.obj;
				if(details == null){
					//无网络且无缓存时没有订单详情
					break;
				}
				List<ShopGoodsBean> tempLsit = details.getLists();
				// Each item's buy credits are parsed as an integer and added to totalCredit, so
				// items of 30 and 50 give 80 from a start of 0. A null item list adds nothing
				// because the null check sits in the loop condition.
				for(int i = 0;tempLsit != null && i < tempLsit.size();i++){
					totalCredit += Integer.valueOf(tempLsit.get(i).getBuy_credits());
				}
				tv_spend_credit.setText(String.valueOf(totalCredit));
				if(tempLsit != null && tempLsit.size() > 0){
					// New items are appended to the list the adapter holds, and then the adapter
					// is told to redraw.
					goodsBeans.addAll(tempLsit);
					mAdapter.notifyDataSetChanged();
				}
				tv_user_name.setText(details.getUsr_name());
				tv_user_phone.setText(details.getUsr_phone());
				tv_user_address.setText(details.getUsr_addr());
				if(StringUtils.notBlank(details.getOrders_number())){
					tv_order_number.setText("订单号："+details.getOrders_number());
				}else{
					tv_order_number.setText("订单号：无");
				}
				if(StringUtils.notBlank(details.getOrders_operators())){
					tv_show_operator.setText("运营商："+details.getOrders_operators());
				}else{
					tv_show_operator.setText("运营商：无");
				}
				break;
			case NOTICE_PAYGOODS_SUCCESS_ID:
				// obj is the Integer 1 or 0 that httpPayShoping posts, and any other value does
				// nothing.
				int callBackPaySate = (Integer) msg.obj;
				if(callBackPaySate == 0){
					//支付失败
					T.showTips(this, R.drawable.tips_failure, "购买失败，请检查信息！");
				}else if(callBackPaySate == 1){
					//支付成功，本地数据处理
					T.showTips(this, R.drawable.tips_success, "购买成功，等待发货！");
					//将用户积分改为已更新后的
    				setResult(Activity.RESULT_OK);
    				// This broadcasts the displayed spent-credit text under "user_credit" for
    				// receivers registered on this action.
    				Intent mIntent = new Intent("com.fendalin.aixue.stps.app.ui.shopping.UPDATE_USER_CREDIT");
    				mIntent.putExtra("user_credit", tv_spend_credit.getText().toString());
    				sendBroadcast(mIntent);
    				setResult(Activity.RESULT_OK);
					finish();
				}
				break;
		}
	}
	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}

	/**
	 * 验证信息的合法性
	 * */
	private boolean checkInfo(String recipients_name,String contact_way,String user_address){
		if(StringUtils.notBlank(recipients_name)){
			if(StringUtils.notBlank(contact_way)){
				if(StringUtils.notBlank(user_address)){
					if((user_address.contains("省") && user_address.contains("市") && user_address.contains("区")) || user_address.contains("县")){
						return true;
					}else{
						T.showToast(this, "邮寄地址不合法！");
						return false;
					}
				}else{
					T.showToast(this, "邮寄地址不能为空！");
					return false;
				}
			}else{
				T.showToast(this, "联系方式不能为空！");
				return false;
			}
		}else{
			T.showToast(this, "收件人不能为空！");
			return false;
		}
	}
}
