/*
 * Plain bean for one video entry, filled from the server's JSON through the setters. It implements
 * no Serializable and extends no EntityBase, so it cannot be cached or put in an Intent as a
 * Serializable.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 视频Bean: one video of a classroom volume. A blank video_url means there is nothing to play.
 */
public class VideoBean {

	/** 视频标题 */
	private String video_title;
	/** 视频封面地址 */
	private String video_img_url;
	/** 视频播放地址 */
	private String video_url;
	/** 资源编号 */
	private String resource_code;

	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}

	public String getVideo_img_url() {
		return video_img_url;
	}

	public void setVideo_img_url(String video_img_url) {
		this.video_img_url = video_img_url;
	}

	/**
	 * May be null or blank; check it before starting playback.
	 */
	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getResource_code() {
		return resource_code;
	}

	public void setResource_code(String resource_code) {
		this.resource_code = resource_code;
	}

}
