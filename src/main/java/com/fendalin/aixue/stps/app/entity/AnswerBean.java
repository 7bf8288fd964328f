/*
 * A Serializable data holder for one question, filled through its setters and read by the list and
 * answer screens. It carries the asker's profile, the question text with an optional recording and
 * images, and its counts and rewards. Every field except vipstate and images is a String. Numeric
 * values such as anum, reward, coin or credit must therefore be parsed before anyone computes with
 * them, and they are null when the server leaves them out.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;
import java.util.ArrayList;

/**
 * 问题Bean: one question of the question list (the answers to it are QuestionBean rows). Passed
 * to the answer screen as a Serializable extra. images starts as an empty list, because the
 * list and the answer screen read it without a null check; the server sends it as
 * [{"fileUrl":...}]. accept is "1" once an answer has been accepted.
 */
public class AnswerBean extends EntityBase {

	/**
	 * The fixed UID lets a serialized bean still be read back after compatible field changes,
	 * instead of failing on a computed UID mismatch.
	 */
	private static final long serialVersionUID = 1L;

	/** 问题编号 */
	private String qguid;
	/** 问题内容 */
	private String qcontent;
	/** 提问时间 */
	private String qdate;
	/** 是否已采纳 ("1" 已采纳) */
	private String accept;
	/** 回答数 */
	private String anum;
	/** 悬赏学分 */
	private String reward;
	/** 学币 */
	private String coin;
	/** 学分 */
	private String credit;
	/** 提问者头像 */
	private String faceurl;
	/** 提问者昵称 */
	private String nickname;
	/** 提问者性别 ("1" 女) */
	private String sex;
	/** 提问者是否VIP */
	private boolean vipstate;
	/** 录音地址 */
	private String record;
	/** 问题图片 */
	private List<FileBean> images = new ArrayList<FileBean>();
	/** sname: kept as received and copied into the first reply row */
	private String sname;

	public String getQguid() {
		return qguid;
	}

	public void setQguid(String qguid) {
		this.qguid = qguid;
	}

	public String getQcontent() {
		return qcontent;
	}

	public void setQcontent(String qcontent) {
		this.qcontent = qcontent;
	}

	public String getQdate() {
		return qdate;
	}

	public void setQdate(String qdate) {
		this.qdate = qdate;
	}

	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public String getAnum() {
		return anum;
	}

	public void setAnum(String anum) {
		this.anum = anum;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * A primitive boolean, unlike the text flags, so a missing value reads as false rather than
	 * null.
	 */
	public boolean isVipstate() {
		return vipstate;
	}

	public void setVipstate(boolean vipstate) {
		this.vipstate = vipstate;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public List<FileBean> getImages() {
		return images;
	}

	/**
	 * Passing null here replaces the empty-list default that the readers depend on, so callers
	 * should pass an empty list instead.
	 */
	public void setImages(List<FileBean> images) {
		this.images = images;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

}
