/*
 * Stores one location fix for a user: coordinates, accuracy, the source of the fix, its time and
 * description, and the city, province, district and region codes it falls in. Every value except
 * the numeric id is held as a String, so whoever reads the coordinates or accuracy must do any
 * numeric handling. It implements Serializable, so an instance can be passed whole wherever Java
 * serialization is used.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 地理位置信息Bean
 * 
 */
public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Numeric record identifier, which reads 0 until set.
	 */
	private int id;
	/** 用户 id */
	private String uguid;
	/** 经度 */
	private String geo_lng;
	/** 纬度 */
	private String geo_lat;
	/** 精度 */
	private String accuracy;
	/** 提供者 */
	private String provider;
	/** 定位时间 */
	private String location_time;
	/** 定位描述 */
	private String location_desc;
	/** 城市编码 */
	private String city_code;
	/** 省份 */
	private String city_province;
	/** 城市 */
	private String city_name;
	/** 区域 */
	private String city_district;
	/** 行政区划编码 */
	private String city_adcode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUguid() {
		return uguid;
	}

	public void setUguid(String uguid) {
		this.uguid = uguid;
	}

	/**
	 * Returns the longitude text as stored, with no parsing or range check.
	 */
	public String getGeo_lng() {
		return geo_lng;
	}

	public void setGeo_lng(String geo_lng) {
		this.geo_lng = geo_lng;
	}

	public String getGeo_lat() {
		return geo_lat;
	}

	public void setGeo_lat(String geo_lat) {
		this.geo_lat = geo_lat;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Returns the time in whatever text form was stored, since no format is enforced here.
	 */
	public String getLocation_time() {
		return location_time;
	}

	public void setLocation_time(String location_time) {
		this.location_time = location_time;
	}

	public String getLocation_desc() {
		return location_desc;
	}

	public void setLocation_desc(String location_desc) {
		this.location_desc = location_desc;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getCity_province() {
		return city_province;
	}

	public void setCity_province(String city_province) {
		this.city_province = city_province;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_district() {
		return city_district;
	}

	public void setCity_district(String city_district) {
		this.city_district = city_district;
	}

	public String getCity_adcode() {
		return city_adcode;
	}

	public void setCity_adcode(String city_adcode) {
		this.city_adcode = city_adcode;
	}

	@Override
	public String toString() {
		// Builds a one-line dump of the user and location fields for logs, and id is not part of
		// it.
		return "LocationBean [uguid=" + uguid + ", geo_lng=" + geo_lng
				+ ", geo_lat=" + geo_lat + ", accuracy=" + accuracy
				+ ", provider=" + provider + ", location_time=" + location_time
				+ ", location_desc=" + location_desc + ", city_code="
				+ city_code + ", city_province=" + city_province
				+ ", city_name=" + city_name + ", city_district="
				+ city_district + ", city_adcode=" + city_adcode + "]";
	}

}
