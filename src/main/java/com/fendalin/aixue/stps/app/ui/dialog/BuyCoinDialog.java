/*
 * Runs a two-page coin purchase panel inside a ViewFlipper. The first page picks a coin amount
 * from a popup list, and the second shows the price and credit, then opens a payment chooser.
 * onClick handles every registered view and stores the parsed amount in creditNum, which doNext
 * and the pay button both read. mCurrentIndex must move in step with showNext and showPrevious so
 * the title image matches the page. A payment message with what 1 or 2 closes the panel.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.entity.AlipayResult;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.CommPopupView;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.text.DecimalFormat;

/**
 * 
 * 描述:充课币的选择面板
 */
public class BuyCoinDialog extends BaseActivity {
	private ViewFlipper mViewFlipper;
	// 第一个view
	private View include_view_01;
	private TextView tv_input_coin;// 输入要充的课币数量
	private ImageView btn_next;// 下一步按钮
	private Button dialog_btn_close;// 关闭对话框

	// 第二个viewe
	private View include_view_02;
	private ImageView iv_dialog_title;
	private TextView tv_show_credit;// 显示赠送的学分
	private TextView tv_currency_show;// 显示到账的人民币
	private ImageView btn_up, btn_pay;// 上一步,支付
	private CommPopupView mCoinFilter = null;// 购买课币的弹出菜单

	/** 当前页序号 */
	private int mCurrentIndex = 0;
	/**
	 * Coin count parsed from the first page. It is kept between pages so the second page and the
	 * pay button use the same value, and it is zero when the text is blank.
	 */
	private long creditNum = 0;

	@Override
	public void findViewId() {
		mst.adjustView(findViewById(R.id.rl_alipay_credit), true);
		iv_dialog_title = (ImageView) findViewById(R.id.dialog_title);

		mViewFlipper = (ViewFlipper) findViewById(R.id.credit_viewflipper);
		// Both animations apply in either direction, so showNext and showPrevious both cross-fade.
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		// 第一个viewe
		include_view_01 = findViewById(R.id.include_layout_01);
		tv_input_coin = (TextView) include_view_01
				.findViewById(R.id.tv_input_coin);
		btn_next = (ImageView) include_view_01.findViewById(R.id.btn_next);
		dialog_btn_close = (Button) include_view_01
				.findViewById(R.id.dialog_btn_close);

		// 第二个viewe
		include_view_02 = findViewById(R.id.include_layout_02);
		tv_show_credit = (TextView) include_view_02
				.findViewById(R.id.tv_credit_show);
		tv_currency_show = (TextView) include_view_02
				.findViewById(R.id.tv_currency_show);
		btn_up = (ImageView) include_view_02
				.findViewById(R.id.dialog_btn_button1);
		btn_pay = (ImageView) include_view_02
				.findViewById(R.id.dialog_btn_button2);
	}

	@Override
	public void setListener() {
		// 第一个viewe
		btn_next.setOnClickListener(this);
		dialog_btn_close.setOnClickListener(this);

		// 第二个view
		btn_up.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		tv_input_coin.setOnClickListener(this);// 显示课币输入菜单
	}

	@Override
	public void initData() {

	}

	@Override
	public void initRes() {

	}

	/**
	 * 购买学币，弹出菜单
	 */
	private void getCoinFilter() {
		// An existing popup is dismissed and kept rather than rebuilt, so onClick can always call
		// show on a non-null field right after this returns.
		if (mCoinFilter != null) {
			mCoinFilter.dismiss();
		} else {
			initCoinFilter();
		}
	}

	private void initCoinFilter() {// 弹出菜单
		mCoinFilter = new CommPopupView(this,
				R.layout.common_filter_listview_layout,
				CommPopupView.LIST_POPUP_WINDOWN);
		mCoinFilter.addAction(new ActionItem("50"));
		mCoinFilter.addAction(new ActionItem("100"));
		mCoinFilter.addAction(new ActionItem("200"));
		mCoinFilter.addAction(new ActionItem("500"));
		mCoinFilter.addAction(new ActionItem("1000"));
		// Picking a preset writes its title into the amount view, which btn_next later parses as a
		// long, so titles must stay plain digits.
		mCoinFilter.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				tv_input_coin.setText(item.mTitle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next: {// 下一步指示
			String inputId = tv_input_coin.getText().toString().trim();
			if (StringUtils.notBlank(inputId)) {
				// Long.valueOf throws on non-digit text, so this relies on the amount coming from
				// the numeric presets.
				creditNum = Long.valueOf(inputId);
			} else {
				creditNum = 0;
			}
			if (verifyCoin(this, inputId)) {
				doNext();
				break;
			} else {
				// For blank input, verifyCoin has already shown its own toast, so both messages
				// appear.
				T.showTips(this, R.drawable.tips_error, "小朋友，至少要购买10学币以上哦！");
				break;
			}
		}
		case R.id.dialog_btn_button1: {// 上一步
			if (mCurrentIndex > 0) {
				doPrevious();
			}
			break;
		}
		case R.id.dialog_btn_button2: {// 支付
			DecimalFormat df0 = new DecimalFormat("0");
			double credits = creditNum;
			// Coins convert at ten per yuan and are rounded by the "0" pattern with half-even
			// rounding: 100 gives "10", 55 gives "6" and 45 gives "4".
			String coin = df0.format(credits * 1.0 / 10.0);
			PayWayDialog payDialog = new PayWayDialog(this, "5", "BUY_COIN",
					"", coin);
			payDialog.show();
			break;
		}
		case R.id.dialog_btn_close: {// 关闭自己
			finish();
			break;
		}
		case R.id.tv_input_coin: {
			getCoinFilter();
			mCoinFilter.show(v);
			break;
		}
		}
	}

	/**
	 * 校验输入的学币数量是否合理
	 * 
	 * @param context
	 * @param inputId
	 * @return
	 */
	public boolean verifyCoin(Context context, String inputId) {
		if (StringUtils.notBlank(inputId)) {
			long longCoin = Long.valueOf(inputId);

			// Accepts 6 through 9,999,999 inclusive. The greater-than-zero test is covered by the
			// greater-than-five test.
			if (longCoin > 0 && longCoin < 10000 * 1000 && longCoin > 5) {
				return true;
			}
		} else {
			T.showToast(context, "合理充值才会用的更合理！");
		}
		return false;
	}

	@Override
	protected void updateUI(Message msg) {
		AlipayResult alipayResult = new AlipayResult((String) msg.obj);
		alipayResult.getResult();// 返回支付结果标识
		int what = msg.what;
		// Any other what value leaves the panel open.
		if (what == 1
				|| what == 2) {// 支付成功
			setResult(302);
			finish();
		}
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_buy_coin_main;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.d(getClass(), "requestCode");
	}

	private void doNext() {
		// The index is advanced before the switch so the title matches the page now shown. With
		// two pages, only index 1 is reached from the first page.
		mCurrentIndex = mCurrentIndex + 1;
		mViewFlipper.showNext();
		switch (mCurrentIndex) {
		case 0:
			iv_dialog_title.setImageResource(R.drawable.dialog_credit_title_01);
			break;
		case 1:
			iv_dialog_title.setImageResource(R.drawable.dialog_credit_title_02);
			DecimalFormat df0 = new DecimalFormat("0");
			double credits = creditNum;
			String coin = df0.format(credits * 1.0 / 10.0);
			tv_currency_show.setText(coin + "元");
			// The credit shown is the rounded yuan times ten, so 55 coins shows "6元" and 60. The
			// pattern has no grouping separators, so Integer.valueOf can parse it.
			tv_show_credit.setText(String.valueOf(Integer.valueOf(coin) * 10));
			break;
		case 2:
			iv_dialog_title.setImageResource(R.drawable.dialog_credit_title_03);
			break;
		}
	}

	private void doPrevious() {
		// Reached only when mCurrentIndex is above zero, so the index never goes negative.
		mCurrentIndex -= 1;
		mViewFlipper.showPrevious();
		switch (mCurrentIndex) {
		case 0:
			iv_dialog_title.setImageResource(R.drawable.dialog_credit_title_01);
			break;
		case 1:
			iv_dialog_title.setImageResource(R.drawable.dialog_credit_title_02);
			break;
		case 2:
			iv_dialog_title.setImageResource(R.drawable.dialog_credit_title_03);
			break;
		}
	}
}
