/*
 * Builds every server endpoint the app calls as a static string: a base address with an action
 * path appended. The base address can be redirected through system properties. Each endpoint is
 * concatenated from HOME_URL when the class is initialized, so reassigning HOME_URL later leaves
 * the built endpoints unchanged. Only the agt.home_url property, set before the class is first
 * used, moves them all. WEB_URL feeds none of the endpoints here.
 */
package com.selvino.igentuan.constant;

/**
 * The fields are public, static and not final, so callers can reassign them. Declaration order
 * matters: each endpoint reads HOME_URL during static initialization, and that works only because
 * HOME_URL is declared first.
 */
public class AgtUrl {
	// 服务器地址：系统属性 agt.home_url、agt.web_url 可改指别的服务器
	public static String HOME_URL = System.getProperty("agt.home_url",
			"http://203.0.113.10/agt/");
	// 网页（WebView）地址
	public static String WEB_URL = System.getProperty("agt.web_url",
			"http://203.0.113.10:6080//agtBackend/dist/");

	// 游客注册获取验证码URL
	public static String REG_BY_PHONE_AUTHCODE = HOME_URL
			+ "login_getPhoneCheckCodeByTouristUser.action";

	// 登陆
	public static String LOGIN = HOME_URL + "login_byAppTouristUser.action";

	// 注册
	public static String REG_BY_PHONE = HOME_URL
			+ "login_register2TouristUser.action";

	/**
	 * Registration by e-mail, beside REG_BY_PHONE for phones.
	 */
	public static String REG_BY_EMAILS = HOME_URL
			+ "login_register2TouristUserByEmails.action";
	/**
	 * E-mail verification-code request, laid out like REG_BY_PHONE_AUTHCODE for phones.
	 */
	public static String REG_BY_EMAILS_AUTHCODE = HOME_URL
			+ "login_getemailsCheckCodeByTouristUser.action";

	// 图片上传
	public static String UPLOAD_IMAGE = HOME_URL + "fileuplaod.up";

	// 判断是否是游客
	public static String IS_TOURSIT = HOME_URL + "appUser_toCheckByApp.action";

	/**
	 * Home page list endpoint, through the homePage_getListByApp action.
	 */
	public static String LUBBOYU = HOME_URL + "homePage_getListByApp.action";

	// 签到列表
	public static String QIANDAOLIST = HOME_URL + "sign_getListByApp.action";

	// 发起接口
	public static String FAQIQIANDAO = HOME_URL + "sign_saveOrUpdate.action";

	// 删除签到
	public static String DELETE_QIANDAO = HOME_URL + "sign_deleteById.action";

	// 团队行程
	public static String GETGROUPROUTE = HOME_URL
			+ "route_getGroupRouteListByApp.action";

	/**
	 * Same route action with a trailing D. The other _HISTORY fields below follow this pattern: a
	 * D-suffixed action next to the current-list one.
	 */
	public static String GETGROUPROUTE_HISTORY = HOME_URL
			+ "route_getGroupRouteListByAppD.action";

	// 搜索团接口
	public static String SEARCH_GROUP = HOME_URL
			+ "group_getListByGroupCode.action";

	// 加入团接口
	public static String JOIN_GROUP = HOME_URL
			+ "groupUserRelate_saveOrUpdateByDao.action";

	// 创建团
	public static String GROUP_CREATE = HOME_URL + "group_addGroup.action";
	// 更新团信息
	public static String UPDATE_CREATE = HOME_URL + "group_saveOrUpdate.action";
	// ///////////////////////////////////////
	// //////////////互拍美照接口//////////////
	// ///////////////////////////////////////
	public static String GET_TEAM_PHOTO = HOME_URL
			+ "beautyPhoto_getList.action";
	// ///////////////////////////////////////
	// //////////////酒店房间号接口//////////////
	// ///////////////////////////////////////
	public static String GET_ROOM_NUM = HOME_URL + "grogShopNum_getList.action";
	/**
	 * Adds a hotel room number; GET_ROOM_NUM reads the list.
	 */
	public static String UPLOAD_ROOM_NUM = HOME_URL
			+ "grogShopNum_addHouse.action";

	// ///////////////////////////////////////
	// //////////////自由活动接口//////////////
	// ///////////////////////////////////////
	public static String GET_ACTIVITY_LIST = HOME_URL
			+ "freeActivity_getList.action";

	/**
	 * D-suffixed counterpart of GET_ACTIVITY_LIST, following the route history pattern above.
	 */
	public static String GET_ACTIVITY_HISTORY = HOME_URL
			+ "freeActivity_getListD.action";

	// ///////////////////////////////////////
	// //////////////自费项目接口//////////////
	// ///////////////////////////////////////
	public static String GET_COST_LIST = HOME_URL + "costItem_getList.action";
	/**
	 * Uses the saveOrUpdate action naming shared with the other create and update endpoints in
	 * this class.
	 */
	public static String ADD_COST_ITEM = HOME_URL
			+ "costItem_saveOrUpdate.action";

	/**
	 * D-suffixed counterpart of GET_COST_LIST.
	 */
	public static String GET_COST_LIST_HISTORY = HOME_URL
			+ "costItem_getListD.action";

	// 自费项目删除
	public static String DELETE_COST_HISTORY = HOME_URL
			+ "costItem_deleteById.action";

	// ///////////////////////////////////////
	// //////////////团队游记接口//////////////
	// ///////////////////////////////////////
	public static String GET_TRAVELNOTE_LIST = HOME_URL
			+ "travel_getList.action";
	// 添加路线
	public static String ADD_STOKE_LIST = HOME_URL
			+ "route_saveOrUpdate.action";
	// 添加自由活动
	public static String ADD_activity_FREE = HOME_URL
			+ "freeActivity_saveOrUpdate.action";

	// 更新用户信息
	public static String UPDATE_USER_DETAIL = HOME_URL
			+ "appUser_updateByApp.action";
	/**
	 * Travel note save action, next to GET_TRAVELNOTE_LIST, which reads the notes.
	 */
	public static String ADD_TRAVEL_NOTE = HOME_URL
			+ "travel_saveOrUpdate.action";

	// /订单------------------------------------------
	// 获取地址列表
	public static String GET_ADDRESS_ORDER = HOME_URL + "address_getList.action";

	// 生成订单
	public static String GENERATE_ORDER_NOTE = HOME_URL
			+ "order_commitByApp.action";

	// 我的订单
	public static String GET_ORDER_LIST = HOME_URL + "order_getList.action";

	/**
	 * Questionnaire list, through the getListByDao action.
	 */
	public static String GET_QUESTION_LIST = HOME_URL
			+ "questionnaire_getListByDao.action";

	// 游记详情（各页）
	public static String GET_TRAVEL_DETAIL = HOME_URL
			+ "travelDesc_getList.action";

	// 发布互拍美照
	public static String ADD_TEAM_PHOTO = HOME_URL
			+ "beautyPhoto_saveOrUpdate.action";

	// 我的消息
	public static String GET_MESSAGE_LIST = HOME_URL + "message_getList.action";

	// 更多（关于我们、帮助）
	public static String GET_MORE_LIST = HOME_URL + "about_getList.action";
}
