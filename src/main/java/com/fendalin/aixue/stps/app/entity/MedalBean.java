/*
 * Describes one medal: its code and alias, its content, the condition for earning it, colour and
 * gray image addresses, whether it has been obtained, and when. All values are plain text.
 * Extending EntityBase lets MedalList hold it as a ListEntity element.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 勋章实体Bean
 * 
 */
public class MedalBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 徽章编码 */
	private String medal_code;
	/** 徽章别称 */
	private String medal_nickname;
	/** 徽章内容 */
	private String medal_content;
	/** 徽章获取条件*/
	private String medal_condition;
	/** 徽章彩图地址*/
	private String medal_url;
	/** 徽章灰图 */
	private String medal_gray_url;
	/** 获取状态*/
	private String medal_state;
	/** 获取时间 */
	private String create_time;

	/**
	 * Private, so code outside this class cannot create a MedalBean with new.
	 */
	private MedalBean() {
	}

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

	public String getMedal_content() {
		return medal_content;
	}

	public void setMedal_content(String medal_content) {
		this.medal_content = medal_content;
	}

	public String getMedal_condition() {
		return medal_condition;
	}

	public void setMedal_condition(String medal_condition) {
		this.medal_condition = medal_condition;
	}

	public String getMedal_url() {
		return medal_url;
	}

	public void setMedal_url(String medal_url) {
		this.medal_url = medal_url;
	}

	public String getMedal_gray_url() {
		return medal_gray_url;
	}

	public void setMedal_gray_url(String medal_gray_url) {
		this.medal_gray_url = medal_gray_url;
	}

	/**
	 * State is kept as raw text, and this class gives its values no meaning.
	 */
	public String getMedal_state() {
		return medal_state;
	}

	public void setMedal_state(String medal_state) {
		this.medal_state = medal_state;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order, for logging.
		return "MedalBean [medal_code=" + medal_code + ", medal_nickname="
				+ medal_nickname + ", medal_content=" + medal_content
				+ ", medal_condition=" + medal_condition + ", medal_url="
				+ medal_url + ", medal_gray_url=" + medal_gray_url
				+ ", medal_state=" + medal_state + ", create_time="
				+ create_time + "]";
	}

}
