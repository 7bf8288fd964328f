/*
 * Holds one section group as a name and a code, both text. Extending EntityBase lets
 * ParseGroupList use it as its element type.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 小节分组Bean
 * 
 */
public class ParseGroupBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 小节名字 */
	private String chapter_name;
	/** 小节编码*/
	private String chapter_code;

	public String getChapter_name() {
		return chapter_name;
	}

	public void setChapter_name(String chapter_name) {
		this.chapter_name = chapter_name;
	}

	public String getChapter_code() {
		return chapter_code;
	}

	public void setChapter_code(String chapter_code) {
		this.chapter_code = chapter_code;
	}

	@Override
	public String toString() {
		// Prints name and code, for logging.
		return "ParseGroupBean [chapter_name=" + chapter_name
				+ ", chapter_code=" + chapter_code + "]";
	}

}
