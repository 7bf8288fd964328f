/*
 * A Serializable holder for one system notice: code, title, send time, receiver and read flag, all
 * held as text.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 系统消息Bean. is_read is the text "true" or "false" (read through Boolean.valueOf); usr_code
 * is the receiver: the user's uguid, or "1" for a message to everybody.
 */
public class MessageBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 消息编号 */
	private String msg_code;
	/** 消息标题 */
	private String title;
	/** 发送时间 */
	private String create_time;
	/** 接收者 */
	private String usr_code;
	/** 是否已读 */
	private String is_read;

	public String getMsg_code() {
		return msg_code;
	}

	public void setMsg_code(String msg_code) {
		this.msg_code = msg_code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * A value of "1" addresses everyone, so a check for the current user must accept either "1" or
	 * that user's uguid.
	 */
	public String getUsr_code() {
		return usr_code;
	}

	public void setUsr_code(String usr_code) {
		this.usr_code = usr_code;
	}

	/**
	 * Boolean.valueOf returns true only for "true", ignoring case. "false", null or "1" all read
	 * as false.
	 */
	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

}
