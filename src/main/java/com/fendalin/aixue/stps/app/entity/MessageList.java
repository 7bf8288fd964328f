/*
 * Builds a list of MessageBean from a JSON object whose list key holds the messages, and exposes
 * them through ListEntity.getList.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息列表实体对象
 * 
 */
public class MessageList implements ListEntity<MessageBean> {

	private static final long serialVersionUID = 1L;
	private List<MessageBean> msgLists = new ArrayList<MessageBean>();

	@Override
	public List<MessageBean> getList() {
		return msgLists;
	}

	public void setMsgLists(List<MessageBean> msgLists) {
		this.msgLists = msgLists;
	}

	public static MessageList parse(String json) {
		try {
			MessageList messageList = new MessageList();
			JSONObject object = new JSONObject(json);
			// A missing list key throws JSONException. It is printed, and the result becomes null
			// rather than an empty list.
			String result = object.getString("list");
			messageList.setMsgLists(JSON.parseArray(result, MessageBean.class));
			return messageList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
