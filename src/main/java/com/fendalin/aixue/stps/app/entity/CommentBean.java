/*
 * A plain holder for one comment on a shared post: the author's face and nickname, the text, the
 * time, an optional recording and optional images. Unlike most beans here it extends nothing and
 * is not Serializable, so it cannot be put into an Intent extra or a Serializable cache as it is.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

/**
 * 趣事评论Bean. images may be missing (null); the adapter checks it.
 */
public class CommentBean {

	/** 评论者头像 */
	private String faceurl;
	/** 评论者昵称 */
	private String nickname;
	/** 评论内容 */
	private String comment_content;
	/** 评论时间 */
	private String time;
	/** 录音地址 */
	private String record;
	/** 评论图片 */
	private List<FileBean> images;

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

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	/**
	 * Returns the field as set, with no empty-list default, so callers must check for null before
	 * iterating.
	 */
	public List<FileBean> getImages() {
		return images;
	}

	public void setImages(List<FileBean> images) {
		this.images = images;
	}

}
