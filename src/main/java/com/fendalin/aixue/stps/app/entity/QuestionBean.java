/*
 * A Serializable holder for one reply row. It holds the reply and question ids, the author's
 * profile, the text and time, the accept flag, credits and rewards, an optional recording and
 * images, and the nickname being replied to. Apart from vipstate and images, every field is a
 * String, so numeric values must be parsed before use and are null when the server leaves them
 * out.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

/**
 * 回答Bean: one reply row of a question (the question itself is an AnswerBean and is copied into
 * row 0). uguid is the author, aguid the answer's own id. accept is "1" for the accepted answer
 * and must be present. images may be missing (null).
 */
public class QuestionBean extends EntityBase {

	/**
	 * The fixed UID lets a serialized row be read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 回答编号 */
	private String aguid;
	/** 问题编号 */
	private String qguid;
	/** 回答内容 */
	private String acontent;
	/** 回答时间 */
	private String adate;
	/** 是否被采纳 ("1" 被采纳) */
	private String accept;
	/** 回答者头像 */
	private String faceurl;
	/** 回答者昵称 */
	private String nickname;
	/** 回答者性别 ("1" 女) */
	private String sex;
	/** 学分 */
	private String credit;
	/** 学币 */
	private String coin;
	/** 悬赏学分 */
	private String reward;
	/** 录音地址 */
	private String record;
	/** 回答图片 */
	private List<FileBean> images;
	/** 回答者是否VIP */
	private boolean vipstate;
	/** 被回复者昵称 */
	private String to_nickname;
	/** sname of the question, copied from AnswerBean (JSON key sName) */
	private String sName;

	public String getAguid() {
		return aguid;
	}

	public void setAguid(String aguid) {
		this.aguid = aguid;
	}

	public String getQguid() {
		return qguid;
	}

	public void setQguid(String qguid) {
		this.qguid = qguid;
	}

	public String getAcontent() {
		return acontent;
	}

	public void setAcontent(String acontent) {
		this.acontent = acontent;
	}

	public String getAdate() {
		return adate;
	}

	public void setAdate(String adate) {
		this.adate = adate;
	}

	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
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

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	/**
	 * There is no empty-list default, so this is null when no images were set, and callers must
	 * check before iterating.
	 */
	public List<FileBean> getImages() {
		return images;
	}

	public void setImages(List<FileBean> images) {
		this.images = images;
	}

	/**
	 * A primitive boolean, so a missing value reads as false rather than null.
	 */
	public boolean isVipstate() {
		return vipstate;
	}

	public void setVipstate(boolean vipstate) {
		this.vipstate = vipstate;
	}

	public String getTo_nickname() {
		return to_nickname;
	}

	public void setTo_nickname(String to_nickname) {
		this.to_nickname = to_nickname;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

}
