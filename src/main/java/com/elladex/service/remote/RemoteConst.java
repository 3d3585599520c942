/*
 * Holds the request parameter names, the app key value and the endpoint strings used by the remote
 * service requests. Fields of an interface are implicitly public, static and final, so any class
 * can read them as compile-time constants. A class that implements the interface can also use them
 * without qualification. Most values are relative paths grouped by feature, with the group named
 * in Chinese above each block.
 */
package com.elladex.service.remote;

public interface RemoteConst {

	// 请求的基本参数
	public static final String REQUEST_APP_KEY = "appkey";
	/**
	 * SinaParameterEncryptor appends this value to the sorted parameter string before hashing, so
	 * changing it changes every token it computes.
	 */
	public static final String REQUEST_APP_VALUE = "YOUR_APP_KEY";
	/**
	 * mapWithEncryptedToken stores the computed signature in the parameter map under this key.
	 */
	public static final String REQUEST_KEY_TOKEN = "token";
	public static final String REQUEST_KEY_KEYID = "keyid";
	public static final String TEST_VALUE_KEYID = "10003";

	/**
	 * Base address; every other entry except the three login addresses below has no scheme or host
	 * of its own.
	 */
	public static final String URL_BASIC = "http://m.api.example/api/";

	// VERSION
	public static final String URL_COMMON_VERSION = "v1/jiaju_common/version.json";

	public static final String URL_COMMON_SUGGEST = "v1/jiaju_common/suggest.json";

	public static final String URL_COMMON_VERIFY = "v1/jiaju_common/verify.json";

	/**
	 * RSTjLogin, RSTjPayment and RSTjUserRegister all use this path and differ only in the
	 * parameters they send.
	 */
	public static final String URL_COMMON_GATHER = "gather/add.json";

	/**
	 * Holds the same path as URL_COMMON_GATHER.
	 */
	public static final String URL_DATA_GATHER = "gather/add.json";

	public static final String URL_COMMON_RECOMMEND = "recommend/android_recommend.json";

	// 首页广告
	public static final String URL_HOME_AD = "v2/jiaju/adv/detail_home.json";

	// 百科
	public static final String URL_BK_RECOMMEND = "v1/jiaju_shop/recommend.json";
	public static final String URL_BK_AD_PIC = "v1/jiaju_shop/ad.json";
	public static final String URL_BK_LIST = "v1/jiaju_shop/bklist.json";
	public static final String URL_BK_DETAIL = "v1/jiaju_shop/detail.json";
	public static final String URL_BK_MORE_RECOMMEND = "v1/jiaju_shop/more_recommend.json";

	// 注册
	public static final String URL_MOBILE_REGISTER = "v1/jiaju_users/mobilereg.json";
	/**
	 * Same path as URL_REGIST_SENDSMS further down.
	 */
	public static final String URL_MESSAGE_ACTIVATE = "v1/jiaju_users/sendsms.json";

	// 新浪登录
	public static final String URL_LOGIN_PRELOGIN = "http://login.sina.com.cn/sso/prelogin.php";
	/**
	 * The login entries are full addresses with their own host, unlike the relative paths around
	 * them.
	 */
	public static final String URL_LOGIN_PIN = "http://login.sina.com.cn/cgi/pin.php";
	public static final String URL_LOGIN_LOGIN = "https://login.sina.com.cn/sso/login.php";

	// 设计师列表
	public static final String URL_DESIGNER_LIST = "v2/jiaju/designer/list.json";
	// 设计师详细信息
	public static final String URL_DESIGNER_DETAIL_LIST = "v2/jiaju/designer/detail.json";
	// 设计师留言板
	public static final String URL_DESIGNER_MSG_BOARD_LIST = "V2/jiaju/designer/comment_lists.json";

	// 获取设计案例列表
	public static final String URL_DESIGN_CASE_LIST = "v1/jiaju_case/lists.json";

	// 获取设计案例详情
	public static final String URL_DESIGN_CASE_DETAIL = "v1/jiaju_case/detail.json";

	// 注册
	public static final String URL_REGIST_SENDSMS = "v1/jiaju_users/sendsms.json";
	/**
	 * Same path as URL_MOBILE_REGISTER above, so either name reaches the same endpoint.
	 */
	public static final String URL_REGIST_MOBILEREG = "v1/jiaju_users/mobilereg.json";

	// 案例
	public static final String URL_CASE_LIST = "v2/jiaju/case/list.json";
	public static final String URL_CASE_DICT = "v2/jiaju/case/dict.json";
	public static final String URL_CASE_DETAIL = "v2/jiaju/case/detail.json";
	/**
	 * Case and knowledge video lists each use a list_video.json file in their own directory.
	 */
	public static final String URL_CASE_VIDEO_LIST = "v2/jiaju/case/list_video.json";
	public static final String URL_CASE_APPLY = "v2/jiaju/case/apply.json";
	// 知识
	public static final String URL_KNOWLEDGE_LIST = "v2/jiaju/knowledge/list.json";
	public static final String URL_KNOWLEDGE_DETAIL = "v2/jiaju/knowledge/detail.json";
	public static final String URL_KNOWLEDGE_CATEGORY = "v2/jiaju/knowledge/category_sub.json";
	public static final String URL_KNOWLEDGE_VIDEO = "v2/jiaju/knowledge/list_video.json";
	// 搜索
	public static final String URL_KNOWLEDGE_SEARCH = "v2/jiaju/knowledge/search.json";
	/**
	 * Although this entry sits under the search heading, its path is in the adv directory, like
	 * URL_HOME_AD and URL_ADV_DETAIL.
	 */
	public static final String URL_KNOWLEDGE_AD = "v2/jiaju/adv/recommend.json";

	// 广告
	public static final String URL_ADV_DETAIL = "v2/jiaju/adv/detail.json";
	// 上传、下载
	public static final String URL_UC_DOWNLOAD = "v2/jiaju/uc/download.json";
	/**
	 * Upload and download share the uc directory and differ only in the file name.
	 */
	public static final String URL_UC_UPLOAD = "v2/jiaju/uc/upload.json";

	// 报价
	public static final String URL_BUDGET_LIST = "v1/jiaju_budget/lists.json";

	public static final String URL_BUDGET_DETAIL = "v1/jiaju_budget/show.json";

	// tj 统计
	public static final String URL_TJ_BUDGET = "v1/jiaju_tj/budget.json";
	public static final String URL_TJ_CHARGE = "v1/jiaju_tj/charge.json";
	public static final String URL_TJ_MACHINE = "v1/jiaju_tj/machine.json";
	public static final String URL_TJ_COLLECTION = "v1/jiaju_tj/collection.json";
	public static final String URL_TJ_BUDGET_DETAIL = "v1/jiaju_tj/budget_detail.json";
	public static final String URL_TJ_BUDGET_RANGE = "v1/jiaju_tj/budget_range.json";

	/**
	 * RSTjPhotos is the request in these files that uses this tj path.
	 */
	public static final String URL_TJ_PHOTOS = "v1/jiaju_tj/photos.json";

	// 我的订单
	public static final String URL_MY_ORDER = "v1/jiaju_order/lists.json";

	// 订单管理

	// 订单列表
	public static final String URL_ORDER_LIST = "v1/jiaju_order/lists.json";
	// 下单
	public static final String URL_ORDER_CREATE = "v1/jiaju_order/create.json";
	// 收货信息
	public static final String URL_ORDER_ADDRESS = "v1/jiaju_order/address.json";
	// 订单状态流转
	public static final String URL_ORDER_STATUS = "v1/jiaju_order/status.json";

	// 百科
	public static final String URL_BK_PREFERENTIALCITY = "v2/jiaju/offsale/city_recommend.json";
	/**
	 * The PREFERENTIAL entries use the v2 offsale directory even though they share the BK prefix
	 * with the v1 shop entries above.
	 */
	public static final String URL_BK_PREFERENTIALDITAL = "v2/jiaju/offsale/detail.json";
	public static final String URL_BK_PREFERENTIALLIST = "v2/jiaju/offsale/list.json";
	public static final String URL_BK_PREFERENTIALSIGNUP = "v2/jiaju/offsale/apply.json";

	// 装修日记
	public static final String URL_SEND_FITMENT_RECOURD = "v2/jiaju/budget/diary.json";

	// 施工队列表
	public static final String URL_FOREMAN_LIST = "v2/jiaju/worker/list.json";

	// 施工队详细列表
	public static final String URL_FOREMAN_DETAIL_LIST = "v2/jiaju/worker/detail.json";

	// 施工队留言板
	public static final String URL_FOREMAN_MSG_BOARD_LIST = "v2/jiaju/worker/comment_lists.json";

	// 申请参观工地
	public static final String URL_APPLY_VISIT_BUILDING_LIST = "v2/jiaju/worker/outer_subscribe.json";

	// 工地
	public static final String URL_FOREMAN_BUILDING_LIST = "v2/jiaju/worker/outer_lists.json";

	// 加入轮询
	public static final String URL_MSG_POLL = "v2/jiaju/push/index_poll.json";

	// 轮询间隔
	public static final String URL_MSG_POLL_INTERVAL = "v2/jiaju/push/index_interval.json";

	// 获取城市列表
	public static final String URL_SEVICEREQUEST_CITY_LIST = "v2/jiaju/dict/city.json";

	// 获取精品案例
	public static final String URL_WORKER_CASE = "v2/jiaju/worker/case.json";

	// 获取设计师城市列表
	public static final String URL_DESIGNER_CITY_LIST = "v2/jiaju/designer/city_recommend.json";

	// 获取施工队城市列表
	public static final String URL_FOREMAN_CITY_LIST = "v2/jiaju/worker/city_recommend.json";

}
