/*
 * Serializable holder for chat room user data. It carries both a list of user ids and a single
 * user's id, nickname and face image address, all exposed through plain accessors.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室用户实体类
 * 
 */
public class ChatRoomUsersBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept alongside the single uguid field below; the two are independent fields, and neither is
	 * derived from the other.
	 */
	private List<String> uguids;
	private String nickname;
	private String uguid;
	private String faceurl;

	public List<String> getUguids() {
		return uguids;
	}

	public void setUguids(List<String> uguids) {
		this.uguids = uguids;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUguid() {
		return uguid;
	}

	public void setUguid(String uguid) {
		this.uguid = uguid;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	/**
	 * Labels its output "ChatRoom" rather than the class name.
	 */
	@Override
	public String toString() {
		return "ChatRoom [uguids=" + uguids + ", nickname=" + nickname
				+ ", uguid=" + uguid + ", faceurl=" + faceurl + "]";
	}

}
