/*
 * Collects the parsed result of a resource file: video, audio and web links, lyric text and a list
 * of image paths. Only the image entry is a List, and like every other field it starts null until
 * its setter runs. The class is not Serializable and has no toString.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

/** 资源文件解析结果 */
public class ResourceResultBean {
	/** 视频链接 */
	private String video_path;
	/** 音频链接 */
	private String audio_path;
	/** 图片路径 */
	private List<String> audio_img;
	/** 歌词内容 */
	private String audio_lrc;
	/** 网页路径 */
	private String web_path;
	
	public String getWeb_path() {
		return web_path;
	}
	public void setWeb_path(String web_path) {
		this.web_path = web_path;
	}
	public String getVideo_path() {
		return video_path;
	}
	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}
	public String getAudio_path() {
		return audio_path;
	}
	public void setAudio_path(String audio_path) {
		this.audio_path = audio_path;
	}
	public List<String> getAudio_img() {
		return audio_img;
	}
	public void setAudio_img(List<String> audio_img) {
		this.audio_img = audio_img;
	}
	public String getAudio_lrc() {
		return audio_lrc;
	}
	public void setAudio_lrc(String audio_lrc) {
		this.audio_lrc = audio_lrc;
	}
}
