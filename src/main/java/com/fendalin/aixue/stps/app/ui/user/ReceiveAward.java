/*
 * Hosts the two redemption steps in a ViewFlipper and moves between them. mCurrentStepIndex picks
 * the step, initStep creates each step once bound to its flipper child, and the shared listener
 * advances the index and flips left, while doPrevious steps back and flips right. The chosen
 * medals and cost are exposed from the first step for the rest of the flow.
 */
package com.fendalin.aixue.stps.app.ui.user;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.MedalModel;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;

import java.util.List;

/**
 * 领取勋章：
 * 1.选择勋章
 * 2.填写收件信息并兑换
 */
public class ReceiveAward extends BaseActivity implements View.OnClickListener
{
	private ImageView iv_title_back;
	private ViewFlipper mViewFlipper;

	private LookAward mLookAward = null;
	private PayAward mPayAward = null;

	/**
	 * Valid values are 1 and 2; initStep returns null for any other index.
	 */
	private int mCurrentStepIndex = 1;//当前步骤索引
	private AwardStep mCurrentStep;//当前步骤

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_receive_award;
	}

	@Override
	protected void updateUI(Message msg){}

	@Override
	public void initRes() {}

	@Override
	public void findViewId() {

		iv_title_back = (ImageView) findViewById(R.id.iv_actionbar_left);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_receive_award);
		mViewFlipper.setDisplayedChild(0);

        mCurrentStep = initStep();
        mCurrentStep.setOnNextActionListener(nextActionListener);

	}

	@Override
	public void initData() {}

	@Override
	public void setListener() {
		iv_title_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_actionbar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}

	private AwardStep initStep(){
		switch (mCurrentStepIndex) {
			case 1:
				// Steps are created lazily, so PayAward and its address request start only when
				// the flow first reaches step 2.
				if (mLookAward == null) {
					mLookAward = new LookAward(this, mViewFlipper.getChildAt(0));
				}
				return mLookAward;
			case 2:
				if (mPayAward == null) {
					mPayAward = new PayAward(this, mViewFlipper.getChildAt(1));
				}
				return mPayAward;
		}

		return null;
	}

	public void doNext(){
		// Both steps return true from isChange, so the step's own doNext runs; LookAward's then
		// calls next to advance.
		if (mCurrentStep.validate()) {
			if (mCurrentStep.isChange()) {
				mCurrentStep.doNext();
			} else {
				nextActionListener.next();
			}
		}
	}

	/**
	 * Meant for step 2 only, since initStep maps indexes 1 and 2 and nothing below.
	 */
	public void doPrevious(){
		mCurrentStepIndex--;
		mCurrentStep = initStep();
		mCurrentStep.setOnNextActionListener(nextActionListener);
		mViewFlipper.setInAnimation(this, R.anim.push_right_in);
		mViewFlipper.setOutAnimation(this, R.anim.push_right_out);
		mViewFlipper.showPrevious();
	}

	private AwardStep.onNextActionListener nextActionListener = new AwardStep.onNextActionListener() {

		@Override
		public void next()
		{
			mCurrentStepIndex++;
			mCurrentStep = initStep();
			mCurrentStep.setOnNextActionListener(this);
			mViewFlipper.setInAnimation(ReceiveAward.this, R.anim.push_left_in);
			mViewFlipper.setOutAnimation(ReceiveAward.this, R.anim.push_left_out);
			mViewFlipper.showNext();
		}
	};

	/**
	 * Null before LookAward exists; after that the live selection list it keeps.
	 */
	public List<MedalModel> getExMedal(){
		if (mLookAward != null){
			return mLookAward.getExMedal();
		}
		return null;
	}

	public String getConsumeCredit() {
		if (mLookAward != null) {
			return mLookAward.getConsumeCredit();
		}
		return "0";
	}
	
	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
