/*
 * Plain bean that fastjson fills from each server reply through its setters. Nothing here checks
 * or converts values, so each field keeps what the reply carried, or its Java default when a key
 * is absent.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 服务器返回数据的公共结构: {"status":bool,"code":int,"info":"...","data":...}.
 * data is kept as text: fastjson stores a nested JSON object or array sent for it as its JSON
 * text, which the callers hand on to org.json or fastjson again.
 */
public class ServerData {

	/** 请求是否被处理 */
	private boolean status;
	/** 返回码 (200 成功, 403, 409, 417, 420, 422 ...) */
	private int code;
	/** 提示信息 */
	private String info;
	/** 业务数据 (JSON 文本) */
	private String data;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Returns null when the reply had no data key, so callers that parse this text must handle
	 * that case.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
