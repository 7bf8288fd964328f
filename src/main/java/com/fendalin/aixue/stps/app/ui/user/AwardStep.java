/*
 * Base for the award-claim step screens. Each step reads the medal selection and the credit cost
 * from its owning ReceiveAward activity on every call, so steps keep no copy of that state.
 */
package com.fendalin.aixue.stps.app.ui.user;

import android.view.View;

import com.fendalin.aixue.stps.app.entity.MedalModel;
import com.fendalin.aixue.stps.app.ui.base.StepBase;

import java.util.List;

/**
 * 领取奖状的步骤基类: choosing the medals, then the mailing address and payment in credit.
 */
public abstract class AwardStep extends StepBase<ReceiveAward> {

	public AwardStep(ReceiveAward activity, View stepView) {
		super(activity, stepView);
	}

	/**
	 * 选中要领取的勋章
	 */
	public List<MedalModel> getExMedal() {
		return mActivity.getExMedal();
	}

	/**
	 * 领取所需的学分
	 */
	public String getConsumeCredit() {
		return mActivity.getConsumeCredit();
	}
}
