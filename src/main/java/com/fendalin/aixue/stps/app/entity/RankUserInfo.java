/*
 * A Serializable holder for one leaderboard row: face URL, nickname and total questions answered.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 易考排行榜用户. Held by the Serializable EkaoBean.
 */
public class RankUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 头像地址 */
	private String faceurl;
	/** 昵称 */
	private String nickname;
	/** 做题总数 */
	private String total_num;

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

	/**
	 * Held as text. Compare or sort it only after parsing, because as strings "9" sorts after
	 * "10".
	 */
	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

}
