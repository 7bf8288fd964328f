/*
 * Lets the user set height on a vertical seek bar and weight on a horizontal one, shows both
 * values and a BMI verdict as either bar moves, and saves the result. Each bar listener clamps its
 * own progress and then rebuilds both values from mVProgress and mHProgress, so moving one bar
 * keeps the other bar's last value. It then passes height in metres to logicBmi, which stores
 * BMIvalue and sets the images and texts. The save icon posts the shown BMI text, the type extra
 * read in initRes and the raw height and weight fields. On success it returns RESULT_OK with
 * checkup_state 101 to the caller.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.checkup;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.VerticalSeekBar;

import java.text.DecimalFormat;

public class CheckBMI extends BaseActivity {
    private RelativeLayout mainLayout;
    private ImageView iv_title_back;
    private ImageView iv_title_refresh;
    private ImageView iv_save;
    private SeekBar mHSeekBar;
    private VerticalSeekBar mVSeekBar;
    private ImageView iv_evaluate;// 最终评估图片
    private TextView tv_weight_exp;// 体重指数输显示
    private TextView tv_show_height;// 身高数据显示
    private TextView tv_show_weight;// 体重数据显示
    private TextView tv_weight_state;// 判定结果
    private TextView tv_ideal_weight;// 理想体重数据显示
    private ImageView iv_smiling;
    /**
     * Robot code from the launching intent's "type" extra, sent unchanged with the save request.
     */
    private String requType = null;

    /**
     * Bar positions last accepted by the listeners. Height is 2 cm per step and weight 1 kg per
     * step, so these start at 100 cm and 20 kg.
     */
    private int mVProgress = 50;// 垂直进度
    private int mHProgress = 20;// 水平进度
    /**
     * Values sent by saveBmiInfo if no bar has moved yet; each listener overwrites both on every
     * change.
     */
    private double userHeight = 50;// 垂直滚动条身高值
    private double userWeight = 20;// 水平滚动条体重值
    /**
     * Shared click handler: the back arrow closes the screen and the save icon starts the upload.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_actionbar_left:
                    finish();
                    break;
                case R.id.iv_save_bmi:// 保存
                    saveBmiInfo();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkup_corp;
    }

    @Override
    public void initRes() {
        appContext = AppContext.getInstance();
        // Requires the launcher to supply extras with a "type" string; getExtras() returns null
        // when the intent has none, and this line would then throw.
        requType = getIntent().getExtras().getString("type");
    }

    @Override
    public void findViewId() {
        mainLayout = (RelativeLayout) findViewById(R.id.rl_checkup_corp);
        iv_title_back = (ImageView) findViewById(R.id.iv_actionbar_left);
        iv_title_refresh = (ImageView) findViewById(R.id.iv_actionbar_right);
        // The refresh icon is not used on this screen, so it is hidden.
        iv_title_refresh.setVisibility(View.GONE);
        mHSeekBar = (SeekBar) findViewById(R.id.horizontal_seekbar);
        mVSeekBar = (VerticalSeekBar) findViewById(R.id.vertical_seekbar);
        iv_smiling = (ImageView) findViewById(R.id.iv_smiling);
        iv_evaluate = (ImageView) findViewById(R.id.iv_bmi_image);// 总评估图片
        tv_show_height = (TextView) findViewById(R.id.edit_height);
        tv_show_weight = (TextView) findViewById(R.id.edit_weight);
        tv_weight_exp = (TextView) findViewById(R.id.tv_weight_exp_show);// 体重表述显示
        tv_weight_state = (TextView) findViewById(R.id.tv_weight_state_show);
        tv_ideal_weight = (TextView) findViewById(R.id.tv_ideal_weight_show);
        iv_save = (ImageView) findViewById(R.id.iv_save_bmi);
        mst.adjustView(mainLayout, false);
    }

    @Override
    public void setListener() {
        iv_title_back.setOnClickListener(onClickListener);
        iv_save.setOnClickListener(onClickListener);
        mVSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps the vertical bar to at least 25, so height never falls below 50 cm and
                // logicBmi never divides by a height near zero; every progress of 25 or below
                // becomes 25.
                if (progress < 26) {
                    mVProgress = 25;
                    mVSeekBar.setProgress(25);
                } else {
                    mVProgress = progress;
                }
                // Both values are rebuilt from the stored progress. Weight in kg equals
                // mHProgress, and height is mVProgress × 2 in cm, so progress 80 gives 160 cm.
                userWeight = (double) mHProgress / 100 * 100;
                userHeight = (double) mVProgress / 100 * 200;
                // Pattern "0" shows whole numbers, so a height of 160.0 is displayed as 160cm.
                DecimalFormat df = new DecimalFormat("0");
                tv_show_height.setText(df.format(userHeight) + "cm");
                tv_show_weight.setText(df.format(userWeight) + "kg");
                //计算bmi指数
                logicBmi((userHeight / 100), userWeight);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mHSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps the horizontal bar to at least 20, so weight is never below 20 kg.
                if (progress < 21) {
                    mHProgress = 20;
                    mHSeekBar.setProgress(20);
                } else {
                    mHProgress = seekBar.getProgress();
                }
                // Same conversion as the vertical listener, so either bar gives identical displays
                // and BMI for the same pair of positions.
                userWeight = (double) mHProgress / 100 * 100;
                userHeight = (double) mVProgress / 100 * 200;
                DecimalFormat df = new DecimalFormat("0");
                tv_show_height.setText(df.format(userHeight) + "cm");
                tv_show_weight.setText(df.format(userWeight) + "kg");
                //计算bmi指数
                logicBmi((userHeight / 100), userWeight);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void updateUI(Message msg) {

    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    public void initData() {
    }

    /**
     * 保存身体信息
     */
    private void saveBmiInfo() {
        // Sends the user's uguid, requType, the two-decimal BMI text from tv_weight_exp, and
        // height and weight joined by ';'. Because the fields are doubles the pair reads like
        // "160.0;50.0".
        ApiClient.httpSaveBmiInfo(appContext.getUserBean()
                .getUguid(), requType, tv_weight_exp.getText().toString().trim(), userHeight + ";" + userWeight, new HttpHandler(this, new HttpCallBack() {
            @Override
            public void requestSuccess(String result) {
                Intent intent = new Intent();
                // 可以通过setExtras或set(Data)直接返回
                intent.putExtra("checkup_state", 101);
                CheckBMI.this.setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void requestFailure(String msg) {
                // On failure the screen stays open with the same values, so the user can save
                // again.
                T.showTips(CheckBMI.this, R.drawable.tips_failure, "保存信息失败！");
            }
        }));
    }
    /**
     * Last BMI computed by logicBmi, in kg per square metre.
     */
    double BMIvalue = 0;//BMI指数

    /**
     * 更新图片判定指数
     */
    private void logicBmi(double userHeight, double userWeight) {
        // Takes height in metres; the parameters shadow the fields of the same names. Worked
        // example: 1.60 m and 50 kg give 50 / 2.56 = 19.53, which falls in the 19–21 band ("过重").
        // The ideal weight for that height is (int)(17.5 × 2.56) = (int)44.8 = 44 kg.
        DecimalFormat df = new DecimalFormat("0.00");
        BMIvalue = userWeight / (userHeight * userHeight);
        // The weight that would give a BMI of 17.5 at this height, truncated toward zero by the
        // int cast.
        int idealWeight = (int) (17.5 * userHeight * userHeight);
        // The bands are contiguous and half-open: below 16, [16,19), [19,21), [21,23), [23,27) and
        // 27 or more. Each branch sets the same three texts and differs only in the images and the
        // verdict label.
        if (BMIvalue < 16) {// 过于消瘦
            iv_smiling.setImageResource(R.drawable.bmi_smiling_thin);
            iv_evaluate.setImageResource(R.drawable.bmi_image_thin);
            tv_weight_exp.setText(df.format(BMIvalue));
            tv_ideal_weight.setText(String.valueOf(idealWeight) + "kg");
            tv_weight_state.setText("过轻");
        } else if (BMIvalue >= 16 && BMIvalue < 19) {// 正常
            iv_smiling.setImageResource(R.drawable.bmi_smiling_normal);
            iv_evaluate.setImageResource(R.drawable.bmi_image_normal);
            tv_weight_exp.setText(df.format(BMIvalue));
            tv_ideal_weight.setText(String.valueOf(idealWeight) + "kg");
            tv_weight_state.setText("正常");
        } else if (BMIvalue >= 19 && BMIvalue < 21) {// 过重
            iv_smiling.setImageResource(R.drawable.bmi_smiling_thin);
            iv_evaluate.setImageResource(R.drawable.bmi_image_obesity);
            tv_weight_exp.setText(df.format(BMIvalue));
            tv_weight_state.setText("过重");
            tv_ideal_weight.setText(String.valueOf(idealWeight) + "kg");
        } else if (BMIvalue >= 21 && BMIvalue < 23) {// 肥胖
            iv_smiling.setImageResource(R.drawable.bmi_smiling_obese);
            iv_evaluate.setImageResource(R.drawable.bmi_image_obese);
            tv_weight_exp.setText(df.format(BMIvalue));
            tv_weight_state.setText("肥胖");
            tv_ideal_weight.setText(String.valueOf(idealWeight) + "kg");
        } else if (BMIvalue >= 23 && BMIvalue < 27) {// 中度肥胖
            iv_smiling.setImageResource(R.drawable.bmi_smiling_obese);
            iv_evaluate.setImageResource(R.drawable.bmi_image_obese);
            tv_weight_exp.setText(df.format(BMIvalue));
            tv_weight_state.setText("中度肥胖");
            tv_ideal_weight.setText(String.valueOf(idealWeight) + "kg");
        } else if (BMIvalue >= 27) {// 重度肥胖
            iv_smiling.setImageResource(R.drawable.bmi_smiling_obese);
            iv_evaluate.setImageResource(R.drawable.bmi_image_obese);
            tv_weight_exp.setText(df.format(BMIvalue));
            tv_weight_state.setText("重度肥胖");
            tv_ideal_weight.setText(String.valueOf(idealWeight) + "kg");
        }
    }
}
