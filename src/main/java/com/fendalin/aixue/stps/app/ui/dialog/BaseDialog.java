/*
 * Builds a centered message dialog with a title, a message and up to three bottom buttons placed
 * in one of three layout containers. Each static getDialog overload creates a new instance and
 * stores it in the shared static mBaseDialog. It then makes the container for its button count
 * visible, looks the buttons up again inside that container, and applies text and View listeners
 * through setButton1 to setButton3. A button with blank text or a null listener is hidden. onClick
 * forwards button clicks to DialogInterface listeners with indices 0, 1 and 2, passing the shared
 * static instance rather than the clicked dialog.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class BaseDialog extends Dialog implements View.OnClickListener {

	private RelativeLayout mainLayout;

	private LinearLayout ll_button_container01;
	private LinearLayout ll_button_container02;
	private LinearLayout ll_button_container03;

	private TextView tv_dialog_title;
	private TextView tv_dialog_message;

	private Button btn_button_01;
	private Button btn_button_02;
	private Button btn_button_03;

	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;
	private DialogInterface.OnClickListener mOnClickListener3;
	/**
	 * Holds the instance built by the most recent getDialog call. Each call overwrites it, and
	 * onClick passes this value to its listeners.
	 */
	private static BaseDialog mBaseDialog;
	private Context mContext;

	/**
	 * mst is the shared tool used in initViews to adjust the dialog's root layout.
	 */
	private MultiScreenTool mst = MultiScreenTool.singleTonHolizontal();

	public BaseDialog(Context ctx) {
		super(ctx, R.style.Theme_Light_FullScreenDialogAct);
		mContext = ctx;

		View v = LayoutInflater.from(ctx).inflate(
				R.layout.common_base_dialog, null);

		// setContentView runs before initViews so the views can be looked up and adjusted right
		// away.
		setContentView(v);
		getWindow().setGravity(Gravity.CENTER);
		initViews(v);
		initEvents();

		// Both cancel flags are set here, so a dialog built with the constructor alone can be
		// closed by back or by an outside tap. Each getDialog overload sets them again.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}

	private void initViews(View v) {
		mainLayout = (RelativeLayout)v.findViewById(R.id.rl_basedialog);
		// The root layout is passed to mst with the flag true before any child views are looked
		// up.
		mst.adjustView(mainLayout, true);
		ll_button_container01 = (LinearLayout) v
				.findViewById(R.id.dialog_bottom_button_container_01);
		ll_button_container02 = (LinearLayout) v
				.findViewById(R.id.dialog_bottom_button_container_02);
		ll_button_container03 = (LinearLayout) v
				.findViewById(R.id.dialog_bottom_button_container_03);

		tv_dialog_title = (TextView) v.findViewById(R.id.dialog_tv_show_title);
		tv_dialog_message = (TextView) v
				.findViewById(R.id.dialog_tv_show_message);

		// Each container holds buttons with the same ids, so these lookups in the whole tree bind
		// to the first match found. The getDialog overloads look them up again inside the
		// container they show.
		btn_button_01 = (Button) v.findViewById(R.id.dialog_btn_button1);
		btn_button_02 = (Button) v.findViewById(R.id.dialog_btn_button2);
		btn_button_03 = (Button) v.findViewById(R.id.dialog_btn_button3);
	}

	private void initEvents() {
		// The dialog itself is the first listener on each button. setButton1 to setButton3 replace
		// it with the caller's View listener when text and listener are both given.
		btn_button_01.setOnClickListener(this);
		btn_button_02.setOnClickListener(this);
		btn_button_03.setOnClickListener(this);
	}
    /**
     * 显示title及message，底部无按钮
     * @param context
     * @param title
     * @param message
     * @return
     */
	public static BaseDialog getDialog(Context context, String title,
			String message) {

		// No button container is made visible here, so only the title and message show.
		mBaseDialog = new BaseDialog(context);
		mBaseDialog.setTitle(title);
		mBaseDialog.setMessage(message);
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);

		return mBaseDialog;
	}
    /**
     * 显示title及message，底部有一个按钮
     * @param context
     * @param title
     * @param message
     * @param button1Text
     * @param listener1
     * @return
     */
	public static BaseDialog getDialog(Context context, String title,
			String message, String button1Text, View.OnClickListener listener1) {

		mBaseDialog = new BaseDialog(context);

		mBaseDialog.setTitle(title);
		mBaseDialog.setMessage(message);
		// The one-button layout is shown, and btn_button_01 is rebound to the button inside it so
		// setButton1 styles the visible button.
		mBaseDialog.ll_button_container01
				.setVisibility(View.VISIBLE);
		// Without this rebinding, setButton1 could change a button in a hidden container.
		mBaseDialog.btn_button_01 = (Button) mBaseDialog.ll_button_container01
				.findViewById(R.id.dialog_btn_button1);
		mBaseDialog.setButton1(button1Text, listener1);
		
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);

		return mBaseDialog;
	}
    /**
     * 显示title及message，底部有两个按钮
     * @param context
     * @param title
     * @param message
     * @param button1Text
     * @param listener1
     * @param button2Text
     * @param listener2
     * @return
     */
	public static BaseDialog getDialog(Context context, String title,
			String message, String button1Text, View.OnClickListener listener1,
			String button2Text, View.OnClickListener listener2) {

		// The two-button container is shown, and both button fields are rebound to the buttons
		// inside it.
		mBaseDialog = new BaseDialog(context);

		mBaseDialog.setTitle(title);
		mBaseDialog.setMessage(message);
		mBaseDialog.ll_button_container02
				.setVisibility(View.VISIBLE);
		mBaseDialog.btn_button_01 = (Button) mBaseDialog.ll_button_container02
				.findViewById(R.id.dialog_btn_button1);
		mBaseDialog.btn_button_02 = (Button) mBaseDialog.ll_button_container02
				.findViewById(R.id.dialog_btn_button2);
		
		mBaseDialog.setButton1(button1Text, listener1);
		mBaseDialog.setButton2(button2Text, listener2);
	
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);

		return mBaseDialog;
	}
	
    /**
     * 显示title及message，底部有三个按钮
     * @param context
     * @param title
     * @param message
     * @param button1Text
     * @param listener1
     * @param button2Text
     * @param listener2
     * @return
     */
	public static BaseDialog getDialog(Context context, String title,
			String message, String button1Text, View.OnClickListener listener1,
			String button2Text, View.OnClickListener listener2, String button3Text,
			View.OnClickListener listener3) {

		// All three button fields are rebound to the three-button container before their text and
		// listeners are set.
		mBaseDialog = new BaseDialog(context);

		mBaseDialog.setTitle(title);
		mBaseDialog.setMessage(message);
		mBaseDialog.ll_button_container03
				.setVisibility(View.VISIBLE);
		mBaseDialog.btn_button_01 = (Button) mBaseDialog.ll_button_container03
				.findViewById(R.id.dialog_btn_button1);
		mBaseDialog.btn_button_02 = (Button) mBaseDialog.ll_button_container03
				.findViewById(R.id.dialog_btn_button2);
		mBaseDialog.btn_button_03 = (Button) mBaseDialog.ll_button_container03
				.findViewById(R.id.dialog_btn_button3);
		
		mBaseDialog.setButton1(button1Text, listener1);
		mBaseDialog.setButton2(button2Text, listener2);
		mBaseDialog.setButton3(button3Text, listener3);
		
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);

		return mBaseDialog;
	}
	
	
	public void setTitle(String title) {

		// This overload takes a String. A null title reaches the TextView unchanged and is not
		// hidden the way a null message is.
		tv_dialog_title.setText(title);

	}
	public void setMessage(String message) {
		
		// A null message hides the message view instead of showing empty text. An empty string is
		// still shown.
		if(null != message) {
			tv_dialog_message.setText(message);
		}else{
			tv_dialog_message.setVisibility(View.GONE);
		}		
	}
	
	public void setHtmlMessage(String htmlMessage) {
		
		if(null!=htmlMessage)	
		{	
			// The message is parsed as HTML, so tags such as bold render as styling; a null value
			// hides the view as in setMessage.
			tv_dialog_message.setText(Html.fromHtml(htmlMessage));
		}else{
			tv_dialog_message.setVisibility(View.GONE);
		}	
			
	}
	
	public boolean buttonIsExist(String button1Text,
			DialogInterface.OnClickListener listener1, String button2Text,
			DialogInterface.OnClickListener listener2, String button3Text,
			DialogInterface.OnClickListener listener3) {

		// The case is chosen by which text and listener pairs are complete. Example: buttons 1 and
		// 2 complete and listener3 null show container 02 and return true. If all three are
		// complete, container 03 is shown. If none match, every container is hidden and false is
		// returned.
		if (StringUtils.notBlank(button1Text) && null!=listener1
				&& StringUtils.notBlank(button2Text) && null!=listener2
				&& StringUtils.notBlank(button3Text) && null!=listener3) {
			ll_button_container03
					.setVisibility(View.VISIBLE);
			ll_button_container02
					.setVisibility(View.GONE);
			ll_button_container01
					.setVisibility(View.GONE);
			return true;
		} else if (StringUtils.notBlank(button1Text) && null!=listener1
				&& StringUtils.notBlank(button2Text) && null!=listener2
				&& null==listener3) {
			ll_button_container03
					.setVisibility(View.GONE);
			ll_button_container02
					.setVisibility(View.VISIBLE);
			ll_button_container01
					.setVisibility(View.GONE);
			return true;
		} else if (StringUtils.notBlank(button1Text) && null!=listener1
				&& null==listener2 && null==listener3) {
			ll_button_container03
					.setVisibility(View.GONE);
			ll_button_container02
					.setVisibility(View.GONE);
			ll_button_container01
					.setVisibility(View.VISIBLE);
			return true;
		} else {
			ll_button_container03
					.setVisibility(View.GONE);
			ll_button_container02
					.setVisibility(View.GONE);
			ll_button_container01
					.setVisibility(View.GONE);
			return false;
		}
	}
	
	public void setButton1(String button1text, View.OnClickListener listener1) {
		// notBlank filters out empty or blank text, and the button is hidden when either the text
		// or the listener is missing. The visible button keeps whatever text the layout gave it
		// only when both are present.
		if (StringUtils.notBlank(button1text) && null != listener1) {
			btn_button_01.setText(button1text);
			btn_button_01.setOnClickListener(listener1);
		} else
			btn_button_01.setVisibility(View.GONE);
	}

	public void setButton2(String button2text, View.OnClickListener listener2) {
		if (StringUtils.notBlank(button2text) && null != listener2) {
			btn_button_02.setText(button2text);
			btn_button_02.setOnClickListener(listener2);
		} else{
			btn_button_02.setVisibility(View.GONE);
		}
		
	}

	public void setButton3(String button3text, View.OnClickListener listener3) {
		if (StringUtils.notBlank(button3text) && null != listener3) {
			btn_button_03.setText(button3text);
			btn_button_03.setOnClickListener(listener3);
		} else{
			btn_button_03.setVisibility(View.GONE);
		}
			
	}


	/**
	 * Only buttons that still have this dialog as their listener reach here. setButton1 to
	 * setButton3 replace it with the caller's listener.
	 */
	@Override
	public void onClick(View v) {
		
		// The three buttons are told apart by id alone, so a click from any container maps to
		// index 0, 1 or 2 for the first, second or third position.
		switch (v.getId()) {
		case R.id.dialog_btn_button1:
			if(null!=mOnClickListener1){
				mOnClickListener1.onClick(mBaseDialog, 0);
			}
			break;
		case R.id.dialog_btn_button2:
			if(null!=mOnClickListener2){
				mOnClickListener2.onClick(mBaseDialog, 1);
			}
			break;
		case R.id.dialog_btn_button3:
			if(null!=mOnClickListener3){
				mOnClickListener3.onClick(mBaseDialog, 2);
			}
			break;
		default:
			break;
		}

	}

	
	
	

}
