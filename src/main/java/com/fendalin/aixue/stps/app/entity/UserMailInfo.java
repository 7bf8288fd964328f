/*
 * Three mailing fields with plain accessors. WorksParam extends this class, so the activity upload
 * request carries the receiver's name, phone and address next to the work itself.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 用户邮寄信息: name, phone and address a prize or an order is sent to. The phone may be the
 * text "未绑定". Extends EntityBase, so the request beans built on it carry the uguid, and it is
 * Serializable for the cache.
 */
public class UserMailInfo extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 收件人姓名 */
	private String usr_name;
	/** 联系电话 */
	private String usr_phone;
	/** 收件地址 */
	private String usr_addr;

	public String getUsr_name() {
		return usr_name;
	}

	public void setUsr_name(String usr_name) {
		this.usr_name = usr_name;
	}

	/**
	 * Check for the text 未绑定 before treating this as a phone number, since it is not always
	 * digits.
	 */
	public String getUsr_phone() {
		return usr_phone;
	}

	public void setUsr_phone(String usr_phone) {
		this.usr_phone = usr_phone;
	}

	public String getUsr_addr() {
		return usr_addr;
	}

	public void setUsr_addr(String usr_addr) {
		this.usr_addr = usr_addr;
	}

}
