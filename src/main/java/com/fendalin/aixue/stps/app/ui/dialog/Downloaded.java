/*
 * A non-cancelable dialog that shows the progress of an app download. It displays a title image,
 * the app name as either an image or text, a LoaderProgress bar with maximum 100, a progress text
 * and a cancel image button. The constructor sets the layout, centres the window, scales the root
 * view with the horizontal MultiScreenTool singleton and binds the views. Callers then update the
 * public progress views directly and register the cancel reaction with setButton.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.LoaderProgress;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class Downloaded extends Dialog implements android.view.View.OnClickListener {

    private ImageView iv_cancel;

    private ImageView iv_dialog_title;
    private ImageView iv_soft_name;
    public LoaderProgress lp_downloade;

    /**
     * A shared screen-scaling helper, applied once to the root layout in initView.
     */
    private MultiScreenTool mst = MultiScreenTool.singleTonHolizontal();
    /**
     * The cancel listener; while it is null, tapping the cancel image does nothing.
     */
    private DialogInterface.OnClickListener mOnClickListener1;

    public TextView tv_download_progress;
    public TextView tv_soft_name;

    public Downloaded(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_download_apk_layout);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        window.setAttributes(layoutParams);
        // The back key and outside touches cannot close the dialog, so closing depends on the
        // cancel listener.
        setCancelable(false);
        initView();
        initEvent();
    }

    private void initView() {
        mst.adjustView(findViewById(R.id.rl_download_apk));
        iv_dialog_title = ((ImageView) findViewById(R.id.dialog_title));
        iv_soft_name = ((ImageView) findViewById(R.id.iv_soft_name));
        tv_soft_name = ((TextView) findViewById(R.id.tv_soft_name));
        lp_downloade = ((LoaderProgress) findViewById(R.id.update_progress));
        // The bar's maximum is 100, so callers report progress as a percentage.
        lp_downloade.setMaxCount(100F);
        tv_download_progress = ((TextView) findViewById(R.id.tv_update_progress));
        iv_cancel = ((ImageView) findViewById(R.id.dialog_btn_button1));
    }

    private void initEvent() {
        iv_cancel.setOnClickListener(Downloaded.this);
    }

    public void setDialogTitle(int resId) {
        iv_dialog_title.setImageResource(resId);
    }

    /**
     * The two setSoftName overloads exclude each other: the image form hides the text view and the
     * text form hides the image.
     */
    public void setSoftName(int resId) {
        iv_soft_name.setVisibility(View.VISIBLE);
        iv_soft_name.setImageResource(resId);
        tv_soft_name.setVisibility(View.GONE);
    }

    public void setSoftName(String softName) {
        iv_soft_name.setVisibility(View.GONE);
        tv_soft_name.setVisibility(View.VISIBLE);
        // A null or blank name falls back to a fixed default label.
        if (StringUtils.notBlank(softName)) {
            tv_soft_name.setText(softName);
        }else{
            tv_soft_name.setText("学习小助手");
        }
    }

    public void setButton(android.content.DialogInterface.OnClickListener onclicklistener) {
        mOnClickListener1 = onclicklistener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn_button1:
                if (mOnClickListener1 != null) {
                    // Passes this dialog and 0 as the which argument. The dialog does not dismiss
                    // itself, so the listener must do so.
                    mOnClickListener1.onClick(this, 0);
                }
                break;
            default:
                break;
        }
    }
}
