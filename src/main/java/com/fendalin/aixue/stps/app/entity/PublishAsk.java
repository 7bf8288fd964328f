/*
 * Collects what a question post carries: an image list, a record and a reward, question and answer
 * ids, question, answer and temporary text, subject and grade codes, and the user the question is
 * addressed to. Every single value is text. It extends EntityBase like the other shared entities.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

/**
 * 发布提问相关信息bean
 * 
 */
public class PublishAsk extends EntityBase {

	private static final long serialVersionUID = 1L;

	/**
	 * No default list, so check for null before iterating.
	 */
	private List<String> images;
	private String record;
	/** 悬赏值*/
	private String reward;
	private String qguid;
	/** 答案id (如果重新编辑问题 需要此字段)*/
	private String aguid;
	/** 答案内容*/
	private String acontent;
	/** 问题内容*/
	private String qcontent;
	/** 临时内容*/
	private String tcontent;
	/** 科目代码 */
	private String scode;
	/** 年级代码 */
	private String gcode;
	/** (提问的对象 老师或家长)*/
	private String to_uguid;

	public List<String> getImages() {
		return images;
	}

	/**
	 * Reward is text, so any arithmetic on it needs parsing first.
	 */
	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getQguid() {
		return qguid;
	}

	public void setQguid(String qguid) {
		this.qguid = qguid;
	}

	public String getAguid() {
		return aguid;
	}

	public void setAguid(String aguid) {
		this.aguid = aguid;
	}

	public String getAcontent() {
		return acontent;
	}

	public void setAcontent(String acontent) {
		this.acontent = acontent;
	}

	public String getQcontent() {
		return qcontent;
	}

	public void setQcontent(String qcontent) {
		this.qcontent = qcontent;
	}

	public String getTcontent() {
		return tcontent;
	}

	public void setTcontent(String tcontent) {
		this.tcontent = tcontent;
	}

	public String getScode() {
		return scode;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

	public String getGcode() {
		return gcode;
	}

	public void setGcode(String gcode) {
		this.gcode = gcode;
	}

	public String getTo_uguid() {
		return to_uguid;
	}

	public void setTo_uguid(String to_uguid) {
		this.to_uguid = to_uguid;
	}

	@Override
	public String toString() {
		// Prints the fields up to gcode, and to_uguid does not appear in the output.
		return "PublishAsk [images=" + images + ", record=" + record
				+ ", reward=" + reward + ", qguid=" + qguid + ", aguid="
				+ aguid + ", acontent=" + acontent + ", qcontent=" + qcontent
				+ ", tcontent=" + tcontent + ", scode=" + scode + ", gcode="
				+ gcode + "]";
	}

}
