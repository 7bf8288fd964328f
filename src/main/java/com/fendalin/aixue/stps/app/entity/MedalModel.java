/*
 * Holds a medal with its code, alias, text-image and image addresses, a credit amount and a
 * selection flag. Unlike MedalBean, it neither extends EntityBase nor implements Serializable. So
 * it cannot be a ListEntity element or be passed by Java serialization.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 我的勋章实体Bean
 * 
 */
public class MedalModel {

	private String medal_code;
	private String medal_nickname;
	private String medal_text_url;
	/**
	 * Plain int, so it reads 0 until set.
	 */
	private int buy_credits;
	private String medal_url;
	/**
	 * Starts false, so a new model stays unchecked until setIs_check(true) is called.
	 */
	private boolean is_check = false;

	public String getMedal_code() {
		return medal_code;
	}

	public void setMedal_code(String medal_code) {
		this.medal_code = medal_code;
	}

	public String getMedal_nickname() {
		return medal_nickname;
	}

	public void setMedal_nickname(String medal_nickname) {
		this.medal_nickname = medal_nickname;
	}

	public String getMedal_text_url() {
		return medal_text_url;
	}

	public void setMedal_text_url(String medal_text_url) {
		this.medal_text_url = medal_text_url;
	}

	public int getBuy_credits() {
		return buy_credits;
	}

	public void setBuy_credits(int buy_credits) {
		this.buy_credits = buy_credits;
	}

	public String getMedal_url() {
		return medal_url;
	}

	public void setMedal_url(String medal_url) {
		this.medal_url = medal_url;
	}

	public boolean isIs_check() {
		return is_check;
	}

	public void setIs_check(boolean is_check) {
		this.is_check = is_check;
	}

	@Override
	public String toString() {
		return "MedalModel [medal_code=" + medal_code + ", medal_nickname="
				+ medal_nickname + ", medal_text_url=" + medal_text_url
				+ ", buy_credits=" + buy_credits + ", medal_url=" + medal_url
				+ ", is_check=" + is_check + "]";
	}

}
