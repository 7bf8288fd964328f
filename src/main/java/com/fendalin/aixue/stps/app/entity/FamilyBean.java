/*
 * A Serializable holder for one circle member's nickname, face URL and relation label.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 亲友圈成员Bean. Passed to the chat screen as a Serializable extra. A bean with a blank uguid
 * stands for the "add" tile at the end of the grid.
 */
public class FamilyBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 昵称 */
	private String nickname;
	/** 头像地址 */
	private String faceurl;
	/** 关系 (爷爷, 奶奶, 爸爸, 妈妈, 其他) */
	private String relation;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	/**
	 * Stored as received. Nothing here limits it to the values listed for the field, and it is
	 * null if never set.
	 */
	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

}
