/*
 * Holds one push notification as a serializable set of mutable fields: who it targets, its kind,
 * its title, body and extra data, and when and through which server it was sent. Every value
 * except the kind is a String, so the send time and elapsed time arrive already formatted and are
 * never parsed here. Getters and setters only read and write fields; nothing checks values or ties
 * them together.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/** 推送消息实体类 */
public class PushMessage implements Serializable{
	
	/**
	 * Fixed at 1 so Java serialization keeps accepting stored or sent messages across rebuilds;
	 * changing it makes older serialized messages fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 推送编号 */
	private String push_code;
	/** 用户编号 */
	private String uid;
	/** 用户唯一标识 */
	private String uguid;
	/** 推送消息类型 */
	private int push_type;
	/** 推送消息名称 */
	private String push_name;
	/** 推送消息标题 */
	private String push_title;
	/** 推送消息主体 */
	private String push_message;
	/** 附加数据 */
	private String push_data;
	/** 推送消息发送时间 */
	private String push_time;
	/** 距消息发送的已过去时间 */
	private String push_past;
	/** 推送服务器 */
	private String push_server;
	
	public String getPush_code() {
		return push_code;
	}
	public void setPush_code(String push_code) {
		this.push_code = push_code;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUguid() {
		return uguid;
	}
	public void setUguid(String uguid) {
		this.uguid = uguid;
	}
	public int getPush_type() {
		return push_type;
	}
	/**
	 * Stores any int as given; nothing limits it to the codes PushEnum defines.
	 */
	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}
	public String getPush_name() {
		return push_name;
	}
	public void setPush_name(String push_name) {
		this.push_name = push_name;
	}
	public String getPush_data() {
		return push_data;
	}
	public void setPush_data(String push_data) {
		this.push_data = push_data;
	}
	public String getPush_message() {
		return push_message;
	}
	public void setPush_message(String push_message) {
		this.push_message = push_message;
	}	
	public String getPush_time() {
		return push_time;
	}
	public void setPush_time(String push_time) {
		this.push_time = push_time;
	}
	public String getPush_past() {
		return push_past;
	}
	public void setPush_past(String push_past) {
		this.push_past = push_past;
	}
	public String getPush_title() {
		return push_title;
	}
	public void setPush_title(String push_title) {
		this.push_title = push_title;
	}
	public String getPush_server() {
		return push_server;
	}
	public void setPush_server(String push_server) {
		this.push_server = push_server;
	}
	@Override
	public String toString() {
		// Prints all eleven fields in declaration order; null fields appear as the text null.
		return "PushMessage [push_code=" + push_code + ", uid=" + uid
				+ ", uguid=" + uguid + ", push_type=" + push_type
				+ ", push_name=" + push_name + ", push_title=" + push_title
				+ ", push_message=" + push_message + ", push_data=" + push_data
				+ ", push_time=" + push_time + ", push_past=" + push_past
				+ ", push_server=" + push_server + "]";
	}
	
}
