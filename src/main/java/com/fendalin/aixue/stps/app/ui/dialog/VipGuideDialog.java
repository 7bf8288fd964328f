/*
 * Shows a centered VIP prompt that cannot be cancelled, with its body text read from the app
 * parameter VIP_COMMENT_INFO. The user's vip value decides whether the second button offers
 * renewal with an expiry date or an upgrade with no date. The constructor runs initUI, initEvent
 * and initData in order; the first button closes the dialog, and the second opens a VipPayDialog
 * and then closes this one.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;

/**
 * VIP引导对话框
 * @class VipGuideDialog
 */
public class VipGuideDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView tv_vip_guide_text,tv_vip_date;
	private Button btn_close, btn_dredge_vip;
	private MultiScreenTool mst=MultiScreenTool.singleTonHolizontal();
	public VipGuideDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.CENTER);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_guide_layout, null);
		this.setContentView(view, l);
		// The back key cannot close this dialog, so its two buttons are the only way out in this
		// class.
		this.setCancelable(false);
		initUI(view);
		initEvent();
		initData();
	}
	/**
	 * @description 界面适配
	 *
	 */
	private void initUI(View view){
		mst.adjustView(findViewById(R.id.ll_dialog_vipguide),true);
		tv_vip_guide_text=(TextView)view.findViewById(R.id.tv_vip_guide_text);
		tv_vip_date=(TextView)view.findViewById(R.id.tv_vip_date);
		btn_close=(Button)view.findViewById(R.id.common_alert_dialog_button1);
		btn_dredge_vip=(Button)view.findViewById(R.id.common_alert_dialog_button2);
		// A vip value of zero or more is treated as an existing membership: for example, 0 gives
		// the renewal label and shows usr_vip_time, while -1 gives the upgrade label and hides the
		// date line.
		if(AppContext.getInstance().getUserBean().getVipvalue()>=0){
			btn_dredge_vip.setText("续费VIP");
			tv_vip_date.setVisibility(View.VISIBLE);
			tv_vip_date.setText("您的会员到期日:"+AppContext.getInstance().getUserBean().getUsr_vip_time());
		}else{
			btn_dredge_vip.setText("升级VIP");
			tv_vip_date.setVisibility(View.GONE);
		}
	}

	private void initEvent(){
		btn_close.setOnClickListener(this);
		btn_dredge_vip.setOnClickListener(this);
	}
	/**
	 * @description 初始化数据
	 *
	 */
	private void initData(){
		tv_vip_guide_text.setText(AppContext.getInstance().getAppInfoBean().getParameterStringValue("VIP_COMMENT_INFO"));
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.common_alert_dialog_button1:
			dismiss();
			break;
		case R.id.common_alert_dialog_button2:
			// Repeats the vip value test from initUI so the pay dialog title matches the button
			// label; the two tests must change together.
			if(AppContext.getInstance().getUserBean().getVipvalue()>=0){
				new VipPayDialog(mContext,"会员续费").show();
			}else{
				new VipPayDialog(mContext,"开通会员").show();
			}
			// The guide is dismissed after the pay dialog is shown, leaving only the pay dialog on
			// screen.
			dismiss();
			break;
		}
	}
}
