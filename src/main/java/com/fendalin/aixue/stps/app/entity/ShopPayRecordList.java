/*
 * Turns a JSON reply into a list of purchase records: parseObject pulls the "list" member out with
 * org.json and hands its text to fastjson, which binds each element to ShopPayRecordBean.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPayRecordList implements Serializable {

	private static final long serialVersionUID = 1L;
	//课程购买信息
	private List<ShopPayRecordBean> payRecordBeans = new ArrayList<ShopPayRecordBean>();

	public List<ShopPayRecordBean> getPayRecordBeans() {
		return payRecordBeans;
	}

	public void setPayRecordBeans(List<ShopPayRecordBean> payRecordBeans) {
		this.payRecordBeans = payRecordBeans;
	}

	public static ShopPayRecordList parseObject(String payRecordJson) {
		try {
			ShopPayRecordList payRecordList = new ShopPayRecordList();
			JSONObject jsonObject = new JSONObject(payRecordJson);
			// A reply without a "list" member, like unparsable input on the line above, throws
			// org.json's JSONException, so the method prints the trace and returns null instead of
			// an empty list.
			String result = jsonObject.getString("list");
			List<ShopPayRecordBean> payRecordBeans = JSON.parseArray(result, ShopPayRecordBean.class);
			payRecordList.setPayRecordBeans(payRecordBeans);
			return payRecordList;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}
}
