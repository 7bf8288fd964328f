/*
 * A Serializable holder for one chat message: its id, send time, text and an optional attachment
 * URL.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 亲友聊天消息Bean. uguid is the sender. fileurl is an attachment: a name ending in ".mp3" is a
 * voice message, any other one a picture. id is the paging cursor of the message list.
 */
public class ChatBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 消息id */
	private String id;
	/** 发送时间 */
	private String date;
	/** 文字内容 */
	private String message;
	/** 附件地址 (录音或图片) */
	private String fileurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The attachment kind depends only on this text. "a/b.mp3" is treated as voice and "a/b.jpg"
	 * as a picture.
	 */
	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

}
