/*
 * Data bean that fastjson fills through the setters and reads back through the getters, whose
 * names give the JSON keys. Renaming an accessor such as getChinese_code therefore drops that key
 * from the JSON it reads and writes. Nothing is checked on the way in, so values outside the
 * documented ranges are stored as sent. Unset ints start at 0 and booleans at false, vipvalue
 * excepted, so a reply missing sex, gcode or entrance reads as a boy in grade 0 with no profile.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户信息实体Bean, as the login and user-info interfaces return it. Held by AppContext, cached
 * and passed in Intents, so it is Serializable (through EntityBase, which also gives the uguid).
 * sex is 0 for a boy and 1 for a girl; gcode is the grade 1 to 6; vipvalue is the number of VIP
 * days left minus one, and -1 when the user is no VIP, which is also the value until the server
 * sends one. entrance tells whether the profile has been filled in, bindPhone whether a phone is
 * bound.
 */
public class UserBean extends EntityBase {

	/**
	 * Kept fixed so a user written to the cache still deserialises after compatible changes to
	 * this class; changing it makes every cached copy fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	/** 用户ID编号 */
	private String uid;
	/** 昵称 */
	private String nickname;
	/** 头像地址 */
	private String faceurl;
	/** 性别 (0 男, 1 女) */
	private int sex;
	/** 绑定的手机号码 */
	private String uphone;
	/** 真实姓名 */
	private String uname;
	/** 邮箱 */
	private String uemail;
	/** 生日 */
	private String birthday;
	/** 身高 */
	private String height;
	/** 体重 */
	private String weight;
	/** 学校 */
	private String school;
	/** 地址 */
	private String addr;
	/** 年级 (1-6) */
	private int gcode;
	/** 语文教材版本 */
	private String chinese_code;
	/** 数学教材版本 */
	private String math_code;
	/** 英语教材版本 */
	private String english_code;
	/** VIP剩余天数减一, -1 未开通 */
	private int vipvalue = -1;
	/** VIP到期日 */
	private String usr_vip_time;
	/** 学分 */
	private long credit;
	/** 当前等级积分 */
	private String integral;
	/** 下一等级积分 */
	private String usr_next_level;
	/** 等级 (1-31) */
	private int usr_commendation;
	/** 等级说明 */
	private String com_description;
	/** 今日是否签到 ("1" 已签到) */
	private String todaysign;
	/** 重复登录标识 */
	private String usr_message;
	/** 是否已入学 (资料已填写) */
	private boolean entrance;
	/** 是否已绑定手机 */
	private boolean bindPhone;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	/**
	 * 0 is also the default, so a missing sex key cannot be told apart from a boy.
	 */
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUphone() {
		return uphone;
	}

	public void setUphone(String uphone) {
		this.uphone = uphone;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUemail() {
		return uemail;
	}

	public void setUemail(String uemail) {
		this.uemail = uemail;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * 0 until set, which lies outside the grade range 1 to 6 and so marks a grade not yet known.
	 */
	public int getGcode() {
		return gcode;
	}

	public void setGcode(int gcode) {
		this.gcode = gcode;
	}

	public String getChinese_code() {
		return chinese_code;
	}

	public void setChinese_code(String chinese_code) {
		this.chinese_code = chinese_code;
	}

	public String getMath_code() {
		return math_code;
	}

	public void setMath_code(String math_code) {
		this.math_code = math_code;
	}

	public String getEnglish_code() {
		return english_code;
	}

	public void setEnglish_code(String english_code) {
		this.english_code = english_code;
	}

	/**
	 * Example: 29 means 30 days left and 0 still means one day, so a VIP check has to test for 0
	 * or more, not for more than 0.
	 */
	public int getVipvalue() {
		return vipvalue;
	}

	/**
	 * fastjson calls this only for a reply that has the key, so a reply without it keeps -1.
	 */
	public void setVipvalue(int vipvalue) {
		this.vipvalue = vipvalue;
	}

	public String getUsr_vip_time() {
		return usr_vip_time;
	}

	public void setUsr_vip_time(String usr_vip_time) {
		this.usr_vip_time = usr_vip_time;
	}

	public long getCredit() {
		return credit;
	}

	public void setCredit(long credit) {
		this.credit = credit;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getUsr_next_level() {
		return usr_next_level;
	}

	public void setUsr_next_level(String usr_next_level) {
		this.usr_next_level = usr_next_level;
	}

	/**
	 * 0 until set, which is below the level range 1 to 31.
	 */
	public int getUsr_commendation() {
		return usr_commendation;
	}

	public void setUsr_commendation(int usr_commendation) {
		this.usr_commendation = usr_commendation;
	}

	public String getCom_description() {
		return com_description;
	}

	public void setCom_description(String com_description) {
		this.com_description = com_description;
	}

	/**
	 * Returns null until set; only the text 1 marks today's sign-in.
	 */
	public String getTodaysign() {
		return todaysign;
	}

	public void setTodaysign(String todaysign) {
		this.todaysign = todaysign;
	}

	public String getUsr_message() {
		return usr_message;
	}

	public void setUsr_message(String usr_message) {
		this.usr_message = usr_message;
	}

	/**
	 * fastjson maps this is-prefixed getter to the key entrance, so the accessor and key names
	 * must stay matched.
	 */
	public boolean isEntrance() {
		return entrance;
	}

	public void setEntrance(boolean entrance) {
		this.entrance = entrance;
	}

	public boolean isBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(boolean bindPhone) {
		this.bindPhone = bindPhone;
	}

	/**
	 * 用户基本信息摘要, for the log only. Not a JSON property.
	 */
	@JSONField(serialize = false)
	public String getBaseInfo() {
		// Built by string concatenation, so an unset field shows as the word null; phone, real
		// name, e-mail, birthday and address are not included.
		return "UserBean [uguid=" + getUguid() + ", uid=" + uid + ", nickname=" + nickname
				+ ", gcode=" + gcode + ", vipvalue=" + vipvalue + ", credit=" + credit
				+ ", entrance=" + entrance + ", bindPhone=" + bindPhone + "]";
	}

}
