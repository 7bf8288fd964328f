/*
 * A Serializable holder for one shared post: its code, the author's nickname and face, the time,
 * the text, praise and comment counts, images and an optional recording. Every field except images
 * is a String, so counts must be parsed before anyone computes with them.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;
import java.util.ArrayList;

/**
 * 趣事分享Bean: one post of the share list, passed to the detail screen as a Serializable extra.
 * images starts as an empty list, because the list screen counts it without a null check; the
 * server sends it as [{"fileUrl":...}]. fun_praise is a number in text form.
 */
public class FunBean extends EntityBase {

	/**
	 * The fixed UID lets a post serialized into an extra be read back after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 趣事编号 */
	private String fun_code;
	/** 发布者昵称 */
	private String nickname;
	/** 发布者头像 */
	private String faceurl;
	/** 发布时间 */
	private String time;
	/** 点赞数 */
	private String fun_praise;
	/** 评论数 */
	private String comment_num;
	/** 趣事内容 */
	private String fun_content;
	/** 趣事图片 */
	private List<FileBean> images = new ArrayList<FileBean>();
	/** 录音地址 */
	private String record;

	public String getFun_code() {
		return fun_code;
	}

	public void setFun_code(String fun_code) {
		this.fun_code = fun_code;
	}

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Kept as text, so changing the count means parsing and reformatting it: "4" parses to 4, one
	 * is added, and the result is stored back as "5". Null or non-digit text fails to parse.
	 */
	public String getFun_praise() {
		return fun_praise;
	}

	public void setFun_praise(String fun_praise) {
		this.fun_praise = fun_praise;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getFun_content() {
		return fun_content;
	}

	public void setFun_content(String fun_content) {
		this.fun_content = fun_content;
	}

	public List<FileBean> getImages() {
		return images;
	}

	/**
	 * Passing null replaces the empty-list default that the list screen counts on, so callers
	 * should pass an empty list instead.
	 */
	public void setImages(List<FileBean> images) {
		this.images = images;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

}
