/*
 * Pairs the names of a first and second volume with the textbook number of each, as a serializable
 * value.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

public class VolumeBean implements Serializable {


	/**
	 * Held at 1, so serialized instances read back across builds as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String upvolume;//上册
	private String downvolume;// 下册
	
	private String uplesson;//上册课本编号
	private String downlesson;//下册课本编号
	public String getUpvolume() {
		return upvolume;
	}
	public void setUpvolume(String upvolume) {
		this.upvolume = upvolume;
	}
	public String getDownvolume() {
		return downvolume;
	}
	public void setDownvolume(String downvolume) {
		this.downvolume = downvolume;
	}
	public String getUplesson() {
		return uplesson;
	}
	public void setUplesson(String uplesson) {
		this.uplesson = uplesson;
	}
	public String getDownlesson() {
		return downlesson;
	}
	public void setDownlesson(String downlesson) {
		this.downlesson = downlesson;
	}
	/**
	 * Prints all four fields; unset ones appear as null.
	 */
	@Override
	public String toString() {
		return "VolumeBean [upvolume=" + upvolume + ", downvolume="
				+ downvolume + ", uplesson=" + uplesson + ", downlesson="
				+ downlesson + "]";
	}
	
	
	
	
	

}
