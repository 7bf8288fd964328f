/*
 * Defines the string keys under which cached data is stored. The first four keys have no trailing
 * underscore and name single values. The rest end in "_" so an appended request value stays
 * separate from the prefix; for example, PROBLEM_LIST with "2" appended gives "problem_list_2".
 */
package com.fendalin.aixue.stps.app.constants;

/**
 * 缓存业务键。Many are used as prefixes: BaseControl.getCacheKey appends the request values.
 */
public class CacheKeys {

	/** 登录会话编码 */
	public static final String SESSION_CODE = "session_code";
	/** 个推客户端ID */
	public static final String GT_CLIENT_ID = "gt_client_id";
	/** 当前用户 */
	public static final String USER_BEAN = "user_bean";
	/** 应用基本设置 */
	public static final String APP_INFO_BEAN = "app_info_bean";

	/** 课文解析 */
	public static final String AFTER_PARSE_GROUP = "after_parse_group_";
	/**
	 * Changing any key text makes entries already cached under the old text unreachable. They are
	 * not migrated.
	 */
	public static final String AFTER_PARSE_CHILD = "after_parse_child_";
	public static final String AFTER_PARSE_LESSON = "after_parse_lesson_";

	/** 课堂、图书馆资源 */
	public static final String CLASSROOM_RESOURCE = "classroom_resource_";
	public static final String LIBRARY_RESOURCE = "library_resource_";

	/** 商城 */
	public static final String CATEGORY_GOODS_LIST = "category_goods_list_";
	/**
	 * These two keys differ right after "category_", so entries stored under one can never be read
	 * through the other.
	 */
	public static final String CATEGORY_OR_GOODS = "category_or_goods_";
	public static final String SHOP_CART_LIST = "shop_cart_list_";
	public static final String SHOP_GOODS_DETAIL = "shop_goods_detail_";
	public static final String SHOP_PAYRECORDS_LIST = "shop_payrecords_list_";
	public static final String ORDER_DETAILS = "order_details_";

	/** 消息通知 */
	public static final String NOTOCE_LIST = "notice_list_";
	public static final String NOTOCE_MESSAGE = "notice_message_";

	/** 问答 */
	public static final String PROBLEM_LIST = "problem_list_";
	public static final String QUEST_ANSWER_LIST = "quest_answer_list_";

	/** 活动、体检 */
	public static final String RACE_LIST = "race_list_";
	public static final String ROBOT_STATE_LIST = "robot_state_list_";

	/** 用户资料 */
	public static final String USER_MAILINFO = "user_mailinfo_";
	public static final String USER_MEDAL_LIST = "user_medal_list_";
	public static final String USER_ONLINE_INFO = "user_online_info_";
}
