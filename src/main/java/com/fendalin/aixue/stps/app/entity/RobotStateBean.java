/*
 * Carries one robot's evaluation status: a summary, total amount, correct amount, scoring method,
 * overall result, whether it is enabled, its code and the next test date. Every field, including
 * the counts, the enable flag and the date, is a String, so any arithmetic or comparison needs
 * parsing by the caller. RobotStateList builds lists of these from JSON arrays.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

public class RobotStateBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/** 总结 */
	private String summary;
	/**robot总量 */
	private String total_amount;
	/**robot计算结果 */
	private String robot_score_method;
	/**准确率 */
	private String total_amount_correct;
	/** 是否可用 */
	private String enable;
	/**总结果 */
	private String total_result;
	/**robot code编号*/
	private String robot_code;
	/**下次测评时间 */
	private String next_test_date;
	
	
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	
	public String getRobot_score_method() {
		return robot_score_method;
	}
	public void setRobot_score_method(String robot_score_method) {
		this.robot_score_method = robot_score_method;
	}
	/**
	 * Returned as text; the class computes no ratio from this and total_amount.
	 */
	public String getTotal_amount_correct() {
		return total_amount_correct;
	}
	public void setTotal_amount_correct(String total_amount_correct) {
		this.total_amount_correct = total_amount_correct;
	}
	/**
	 * The flag is a String, so callers must compare its text; no boolean conversion happens here.
	 */
	public String getEnable() {
		return enable;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public String getTotal_result() {
		return total_result;
	}
	public void setTotal_result(String total_result) {
		this.total_result = total_result;
	}
	public String getRobot_code() {
		return robot_code;
	}
	public void setRobot_code(String robot_code) {
		this.robot_code = robot_code;
	}
	/**
	 * Text as received; never parsed or checked against any date format.
	 */
	public String getNext_test_date() {
		return next_test_date;
	}
	public void setNext_test_date(String next_test_date) {
		this.next_test_date = next_test_date;
	}
	/**
	 * Prints all eight fields in declaration order; null values show as null.
	 */
	@Override
	public String toString() {
		return "RobotStateBean [summary=" + summary + ", total_amount="
				+ total_amount + ", robot_score_method=" + robot_score_method
				+ ", total_amount_correct=" + total_amount_correct + ", enable="
				+ enable + ", total_result=" + total_result + ", robot_code="
				+ robot_code + ", next_test_date=" + next_test_date + "]";
	}
	

	
}
