/*
 * Holds the title, image link, audio link and lyric text for one reading item as mutable
 * serializable String fields. The lyric field keeps the text itself, so its size follows the
 * lyrics. There is no toString override, so printing shows only the default object identity.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

public class ReadItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/** read_title */
	private String read_title;
	/** 图片链接 */
	private String img_url;
	/** 音频链接 */
	private String audio_url;
	/** 歌词文件内容*/
	private String lrc_content;
	
	
	public String getRead_title() {
		return read_title;
	}
	public void setRead_title(String read_title) {
		this.read_title = read_title;
	}
	public String getAudio_url() {
		return audio_url;
	}
	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getLrc_content() {
		return lrc_content;
	}
	public void setLrc_content(String lrc_content) {
		this.lrc_content = lrc_content;
	}	

	
	
}
