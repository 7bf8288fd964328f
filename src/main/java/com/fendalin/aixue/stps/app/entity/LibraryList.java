/*
 * Splits one JSON reply into library categories and library books. parse reads the top-level
 * category value and the list value inside the library object as text, and hands each to fastjson.
 * A blank section leaves its list at the empty default, and any org.json failure yields null.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<LibraryBean> libraryBeans = new ArrayList<LibraryBean>();
	private List<LibraryCategoryBean> categoryBeans = new ArrayList<LibraryCategoryBean>();

	public List<LibraryBean> getLibraryBeans() {
		return libraryBeans;
	}

	public void setLibraryBeans(List<LibraryBean> libraryBeans) {
		this.libraryBeans = libraryBeans;
	}

	public List<LibraryCategoryBean> getCategoryBeans() {
		return categoryBeans;
	}

	public void setCategoryBeans(List<LibraryCategoryBean> categoryBeans) {
		this.categoryBeans = categoryBeans;
	}

	public static LibraryList parse(String data) {
		try {
			LibraryList libraryList = new LibraryList();
			JSONObject jsonObject = new JSONObject(data);
			String category = jsonObject.getString("category");
			// Blank category text keeps the empty default list rather than replacing it.
			if (StringUtils.notBlank(category)) {
				libraryList.setCategoryBeans(JSON.parseArray(category,
						LibraryCategoryBean.class));
			}
			// Needs a library object that holds a list key. If either is absent, a JSONException
			// ends parsing and the categories already read are discarded.
			String library = jsonObject.getJSONObject("library").getString(
					"list");
			if (StringUtils.notBlank(library)) {
				libraryList.setLibraryBeans(JSON.parseArray(library,
						LibraryBean.class));
			}
			return libraryList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
