/*
 * Holds the app's basic settings: a string parameter map plus, for each of the Chinese, math and
 * English subjects, a list of textbook editions and a list of classroom categories. Each list
 * entry is a string map. The constructor seeds every list with one entry. The edition lookups scan
 * these lists, choosing a list by subject code or by subject name. The parameter getters read the
 * map and give a typed default when a key is absent. Setters replace whole lists or the map, and
 * later lookups see the replacement.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用基本设置数据
 * 
 */
public class AppInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty. Every parameter getter calls containsKey on it, so it must stay non-null after
	 * setParameterMap.
	 */
	private Map<String, String> parameterMap = null;
	/**
	 * Each entry maps edition_code, edition_name and subject_code; getEditionName and
	 * getEditionCode match on the first two.
	 */
	private ArrayList<Map<String, String>> chineseBookEditionLists = null;
	private ArrayList<Map<String, String>> mathBookEditionLists = null;
	private ArrayList<Map<String, String>> englishBookEditionLists = null;

	/**
	 * Each entry maps category_code, category_name, subject_code, list_interface_url,
	 * item_interface_url and order_no, with the order number kept as a string.
	 */
	private ArrayList<Map<String, String>> chineseClassroomCategoryLists = null;
	private ArrayList<Map<String, String>> mathClassroomCategoryLists = null;
	private ArrayList<Map<String, String>> englishClassroomCategoryLists = null;

	public AppInfoBean() {
		// 参数
		parameterMap = new HashMap<String, String>();
		// 教材版本列表
		chineseBookEditionLists = new ArrayList<Map<String, String>>();
		// Each subject is seeded with exactly one edition: codes 0101, 0102 and 0103 under subject
		// codes 10000, 20000 and 30000. All three share the same edition name.
		Map<String, String> chineseBookEditionMap = new HashMap<String, String>();
		chineseBookEditionMap.put("edition_code", "0101");
		chineseBookEditionMap.put("edition_name", "人教版");
		chineseBookEditionMap.put("subject_code", "10000");
		chineseBookEditionLists.add(chineseBookEditionMap);

		mathBookEditionLists = new ArrayList<Map<String, String>>();
		Map<String, String> mathBookEditionMap = new HashMap<String, String>();
		mathBookEditionMap.put("edition_code", "0102");
		mathBookEditionMap.put("edition_name", "人教版");
		mathBookEditionMap.put("subject_code", "20000");
		mathBookEditionLists.add(mathBookEditionMap);

		englishBookEditionLists = new ArrayList<Map<String, String>>();
		Map<String, String> englishBookEditionMap = new HashMap<String, String>();
		englishBookEditionMap.put("edition_code", "0103");
		englishBookEditionMap.put("edition_name", "人教版");
		englishBookEditionMap.put("subject_code", "30000");
		englishBookEditionLists.add(englishBookEditionMap);

		// 课堂科目
		chineseClassroomCategoryLists = new ArrayList<Map<String, String>>();
		// The category code is "CAT-", then the subject code, then "-1". All three seeded
		// categories share the same name, the same list and item interface URLs, and order_no "1".
		Map<String, String> chineseClassroomCategoryMap = new HashMap<String, String>();
		chineseClassroomCategoryMap.put("category_code", "CAT-10000-1");
		chineseClassroomCategoryMap.put("category_name", "同步课堂");
		chineseClassroomCategoryMap.put("subject_code", "10000");
		chineseClassroomCategoryMap.put("list_interface_url",
				"http://data.school.example/classroom/getSyncList146");
		chineseClassroomCategoryMap.put("item_interface_url",
				"http://data.school.example/classroom/getSyncItem146");
		chineseClassroomCategoryMap.put("order_no", "1");
		chineseClassroomCategoryLists.add(chineseClassroomCategoryMap);

		mathClassroomCategoryLists = new ArrayList<Map<String, String>>();
		Map<String, String> mathClassroomCategoryMap = new HashMap<String, String>();
		mathClassroomCategoryMap.put("category_code", "CAT-20000-1");
		mathClassroomCategoryMap.put("category_name", "同步课堂");
		mathClassroomCategoryMap.put("subject_code", "20000");
		mathClassroomCategoryMap.put("list_interface_url",
				"http://data.school.example/classroom/getSyncList146");
		mathClassroomCategoryMap.put("item_interface_url",
				"http://data.school.example/classroom/getSyncItem146");
		mathClassroomCategoryMap.put("order_no", "1");
		mathClassroomCategoryLists.add(mathClassroomCategoryMap);

		englishClassroomCategoryLists = new ArrayList<Map<String, String>>();
		Map<String, String> englishClassroomCategoryMap = new HashMap<String, String>();
		englishClassroomCategoryMap.put("category_code", "CAT-30000-1");
		englishClassroomCategoryMap.put("category_name", "同步课堂");
		englishClassroomCategoryMap.put("subject_code", "30000");
		englishClassroomCategoryMap.put("list_interface_url",
				"http://data.school.example/classroom/getSyncList146");
		englishClassroomCategoryMap.put("item_interface_url",
				"http://data.school.example/classroom/getSyncItem146");
		englishClassroomCategoryMap.put("order_no", "1");
		englishClassroomCategoryLists.add(englishClassroomCategoryMap);
	}

	/**
	 * subjectCode picks the list, and the first entry whose edition_code equals code supplies the
	 * name. An unknown subject or code gives null. For example, ("0102", "20000") searches the
	 * math list and returns its edition name, while ("0102", "10000") returns null because the
	 * Chinese list holds only 0101.
	 */
	public String getEditionName(String code, String subjectCode) {
		if (subjectCode.equals("10000")) {
			for (Map<String, String> map : chineseBookEditionLists) {
				if (code.equals(map.get("edition_code"))) {
					return map.get("edition_name");
				}
			}
		}
		if (subjectCode.equals("20000")) {
			for (Map<String, String> map : mathBookEditionLists) {
				if (code.equals(map.get("edition_code"))) {
					return map.get("edition_name");
				}
			}
		}
		if (subjectCode.equals("30000")) {
			for (Map<String, String> map : englishBookEditionLists) {
				if (code.equals(map.get("edition_code"))) {
					return map.get("edition_name");
				}
			}
		}
		return null;
	}

	/**
	 * The reverse lookup is keyed by the Chinese subject name (语文, 数学 or 英语) rather than by
	 * subject code, and it returns the first matching code or null. With the seeded data, every
	 * edition name is the same, so the subject alone decides the code; for example, ("人教版", "数学")
	 * gives "0102".
	 */
	public String getEditionCode(String name, String subjectName) {
		if (subjectName.equals("语文")) {
			for (Map<String, String> map : chineseBookEditionLists) {
				if (name.equals(map.get("edition_name"))) {
					return map.get("edition_code");
				}
			}
		}
		if (subjectName.equals("数学")) {
			for (Map<String, String> map : mathBookEditionLists) {
				if (name.equals(map.get("edition_name"))) {
					return map.get("edition_code");
				}
			}
		}
		if (subjectName.equals("英语")) {
			for (Map<String, String> map : englishBookEditionLists) {
				if (name.equals(map.get("edition_name"))) {
					return map.get("edition_code");
				}
			}
		}
		return null;
	}

	public Map<String, String> getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(Map<String, String> parameterMap) {
		this.parameterMap = parameterMap;
	}

	/**
	 * An absent key gives an empty string, while a key present with a null value returns null.
	 */
	public String getParameterValue(String paraName) {
		if (this.parameterMap.containsKey(paraName)) {
			return this.parameterMap.get(paraName);
		}
		return "";
	}

	// 获取字符串参数
	public String getParameterStringValue(String paraName) {
		if (this.parameterMap.containsKey(paraName)) {
			return this.parameterMap.get(paraName);
		}
		return "";
	}

	// 获取网址参数
	public String getParameterWebUrlValue(String paraName) {
		if (this.parameterMap.containsKey(paraName)) {
			return this.parameterMap.get(paraName);
		}
		return "http://www.school.example";
	}

	// 获取整数型参数
	public int getParameterIntValue(String paraName) {
		if (this.parameterMap.containsKey(paraName)) {
			String value = this.parameterMap.get(paraName);
			int defvalue = 0;
			try {
				defvalue = Integer.parseInt(value);
			} catch (Exception e) {
				defvalue = 0;
			}
			return defvalue;
		}
		return 0;
	}

	/**
	 * Only the exact string "1" gives true. The values "0", "true", null, any other text and an
	 * absent key all give false.
	 */
	public boolean getParameterBoolValue(String paraName) {
		if (this.parameterMap.containsKey(paraName)) {
			String value = this.parameterMap.get(paraName);
			if (value == null) {
				return false;
			}
			if ("0".equals(value)) {
				return false;
			}
			if ("1".equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The list getters return the live lists, so changes made through them affect the edition
	 * lookups.
	 */
	public ArrayList<Map<String, String>> getChineseBookEditionLists() {
		return chineseBookEditionLists;
	}

	/**
	 * The list replaces the one that getEditionName and getEditionCode iterate for this subject,
	 * so it must not be null when those lookups run.
	 */
	public void setChineseBookEditionLists(
			ArrayList<Map<String, String>> chineseBookEditionLists) {
		this.chineseBookEditionLists = chineseBookEditionLists;
	}

	public ArrayList<Map<String, String>> getMathBookEditionLists() {
		return mathBookEditionLists;
	}

	public void setMathBookEditionLists(
			ArrayList<Map<String, String>> mathBookEditionLists) {
		this.mathBookEditionLists = mathBookEditionLists;
	}

	public ArrayList<Map<String, String>> getEnglishBookEditionLists() {
		return englishBookEditionLists;
	}

	public void setEnglishBookEditionLists(
			ArrayList<Map<String, String>> englishBookEditionLists) {
		this.englishBookEditionLists = englishBookEditionLists;
	}

	public ArrayList<Map<String, String>> getChineseClassroomCategoryLists() {
		return chineseClassroomCategoryLists;
	}

	public void setChineseClassroomCategoryLists(
			ArrayList<Map<String, String>> chineseClassroomCategoryLists) {
		this.chineseClassroomCategoryLists = chineseClassroomCategoryLists;
	}

	public ArrayList<Map<String, String>> getMathClassroomCategoryLists() {
		return mathClassroomCategoryLists;
	}

	public void setMathClassroomCategoryLists(
			ArrayList<Map<String, String>> mathClassroomCategoryLists) {
		this.mathClassroomCategoryLists = mathClassroomCategoryLists;
	}

	public ArrayList<Map<String, String>> getEnglishClassroomCategoryLists() {
		return englishClassroomCategoryLists;
	}

	public void setEnglishClassroomCategoryLists(
			ArrayList<Map<String, String>> englishClassroomCategoryLists) {
		this.englishClassroomCategoryLists = englishClassroomCategoryLists;
	}

}
