/*
 * Each static method here turns one server operation into an asynchronous HTTP request, and
 * results reach the caller only through the handler it passes in. Most methods start from a fresh
 * getBaseParaMap map and add their own keys. They serialize that map with fastjson, pass the JSON
 * through Des3.encode and post it as the single form field "v" to a path built by one of the
 * HttpUrls host methods. The chat, publish and avatar methods first upload local files inside an
 * AsyncTask and replace local paths with the remote keys. Only then do they post. Nothing is kept
 * between calls.
 */
package com.fendalin.aixue.stps.app.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.FunParam;
import com.fendalin.aixue.stps.app.entity.PayGoodsParam;
import com.fendalin.aixue.stps.app.entity.PublishAsk;
import com.fendalin.aixue.stps.app.entity.WorksParam;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.FileMD5;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {

	/**
	 * 构建所有接口共用的基础参数
	 */
	public static HashMap getBaseParaMap() {
		// A new map is built on every call, so a method can add keys without them leaking into any
		// other request. The session code is read from AppCache at call time, so it is whatever
		// the cache holds at that moment. A caller that puts a key already present replaces the
		// base value, because HashMap.put overwrites; httpCheckVersion relies on this for
		// "version".
		HashMap baseParaMap = new HashMap();
		baseParaMap.put("session_code", AppCache.getStr(CacheKeys.SESSION_CODE));
		baseParaMap.put("sys_code", Constants.SYS_CODE);
		baseParaMap.put("sys_name", Constants.SYS_NAME);
		baseParaMap.put("version", Constants.VERSION);
		baseParaMap.put("market", Constants.MARKET);
		return baseParaMap;
	}

	/**
	 * 获取应用信息接口
	 * @param handler http返回值
	 */
	public static void httpGetAppInfo(AsyncHttpResponseHandler handler) {
		// Any exception while building, serializing, encoding or handing off the request is caught
		// and printed. In that case nothing is sent and the handler gets no callback. Every method
		// below that uses this try/catch shape behaves the same way.
		try {
			HashMap map = getBaseParaMap();
			RequestParams params = new RequestParams();
			// The whole map travels in one form field named "v": fastjson writes it as a JSON
			// object string and Des3.encode transforms that string before posting. Unless a method
			// says otherwise, every request in this class uses this same field.
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getDcHostUrl("version/getAppInfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备登录接口
	 */
	public static void httpUserDeviceLogin(String type, AsyncHttpResponseHandler handler) {
		try {
			// The device id and device info are read from SystemInfo at call time and sent with
			// the caller's type. No user name or password goes into this login.
			HashMap map = getBaseParaMap();
			map.put("deviceid", SystemInfo.getDeviceId());
			map.put("deviceinfo", SystemInfo.getDeviceInfo());
			map.put("type", type);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/userDeviceLogin"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户登录接口
	 * @param uname 用户名
	 * @param psw 密码
	 * @param type 类型
	 * @param handler http返回值
	 */
	public static void httpUserLogin(String uname, String psw, String type, HttpHandler handler) {
		try {
			// The credentials are put into the same map as the base fields, so they leave the
			// device only inside the encoded "v" field. The device id and info are added beside
			// them, as in the device login.
			HashMap map = getBaseParaMap();
			map.put("uname", uname);
			map.put("psw", psw);
			map.put("type", type);
			map.put("deviceid", SystemInfo.getDeviceId());
			map.put("deviceinfo", SystemInfo.getDeviceInfo());

			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/userLogin"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据用户ID登录接口
	 * @param uguid 用户ID
	 * @param type 类型
	 * @param handler http返回值
	 */
	public static void httpUserLoginByUguid(String uguid, String type, HttpHandler handler) {
		try {
			// This has the same shape as httpUserLogin, with the user id in place of the name and
			// password pair. Its catch block also passes the exception message to L.d before
			// printing the stack trace.
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("type", type);
			map.put("deviceid", SystemInfo.getDeviceId());
			map.put("deviceinfo", SystemInfo.getDeviceInfo());

			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/userLoginByUguid"), params, handler);
		} catch (Exception e) {
			L.d(ApiClient.class, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 退出账户登录接口
	 */
	public static void httpUserLogOut(String uguid, String type, HttpHandler handler) {
		try {
			// Unlike the login calls, this sends the device id but not the device info.
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("type", type);
			map.put("deviceid", SystemInfo.getDeviceId());
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/usrLogout"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户基础信息接口
	 * @param uguid 用户ID
	 * @param type 类型
	 * @param handler http返回值
	 */
	public static void getUserBasicInfo(String uguid, String type, AsyncHttpResponseHandler handler) {
		try {
			// This posts to a path on getSsoHostUrl, while httpGetUserExtendInfo sends the same
			// uguid and type keys to a path on getStpsHostUrl.
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("type", type);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/getNewestUserInfo145"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户扩展信息接口
	 * @param uguid 用户ID
	 * @param type 类型
	 * @param handler http返回值
	 */
	public static void httpGetUserExtendInfo(String uguid, String type, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("type", type);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("chat/getExtendUserInfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取VIP充值分类
	 * @param type 类型
	 * @param handler http返回值
	 */
	public static void httpGetVipCategory(String type, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			RequestParams params = new RequestParams();
			// The key is added after RequestParams is created, but the order has no effect,
			// because the map is serialized only on the next line.
			map.put("type", type);
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("pay/getVipRechargeCategory146"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取软件列表
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpGetSoftwareList(String uguid, AsyncHttpResponseHandler handler) {
		try {
			// Only uguid is added to the base fields, and the request goes to a path on
			// getDcHostUrl rather than the SSO or STPS hosts.
			HashMap map = getBaseParaMap();
			RequestParams params = new RequestParams();
			map.put("uguid", uguid);
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getDcHostUrl("version/getSoftwareList"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取VIP可选充值方式
	 * @param type 类型
	 * @param handler http返回值
	 */
	public static void httpGetVipPayWay(String type, AsyncHttpResponseHandler handler) {
		try {
			// This sends the same keys as httpGetVipCategory; only the endpoint path differs.
			HashMap map = getBaseParaMap();
			RequestParams params = new RequestParams();
			map.put("type", type);
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("pay/getVipRechargeInterface146"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改用户信息
	 * @param params 用户信息参数
	 * @param handler http返回值
	 */
	public static void httpUpdateUserInfo(Map<String, String> params, AsyncHttpResponseHandler handler) {
		try {
			// The caller's map is serialized as given and is not merged with getBaseParaMap. So
			// session_code, sys_code, version and market are sent only if the caller put them in.
			RequestParams rparams = new RequestParams();
			rparams.put("v", Des3.encode(JSON.toJSONString(params)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/updateUserInfo150"), rparams, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取注册验证码接口
	 * @param phone 手机号码
	 * @param type 类型
	 * @param handler http返回值
	 */
	public static void httpGetVerifyCode(String phone, String type, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("deviceid", SystemInfo.getDeviceId());
			// The user id comes from AppContext's current user bean, not from a parameter. If
			// getUserBean returns null, the exception is caught below and no captcha request is
			// sent.
			map.put("uguid", AppContext.getInstance().getUserBean().getUguid());
			map.put("phone", phone);
			map.put("type", type);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/registerCaptcha"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加积分接口
	 * @param uguid 用户ID
	 * @param opetype 类型
	 * @param handler http返回值
	 */
	public static void httpAddCredit(String uguid, String opetype, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// The opetype argument is sent under the key "type", not under its own name.
			map.put("type", opetype);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("share/shareAddCredit"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证手机验证码接口
	 * @param phone 手机号码
	 * @param captcha 验证码
	 * @param type 类型
	 * @param handler http返回值
	 */
	public static void httpCheckVerifyCode(String phone, String captcha, String type, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("deviceid", SystemInfo.getDeviceId());
			// Like httpGetVerifyCode, this reads uguid from AppContext's user bean, so both
			// captcha calls act on the same user. This one adds the code the user typed under
			// "captcha".
			map.put("uguid", AppContext.getInstance().getUserBean().getUguid());
			map.put("phone", phone);
			map.put("captcha", captcha);
			map.put("type", type);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/checkCaptcha"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 完成填写密码
	 * @param phone 手机号码
	 * @param newpsw 新密码
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpSetPassword(String phone, String newpsw, String uguid, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// "type" is added only when StringUtils.notBlank rejects uguid. For example, uguid ""
			// sends uguid "" plus type "1", while uguid "u1" sends no type key at all.
			if (!StringUtils.notBlank(uguid)) map.put("type", "1");
			map.put("phone", phone);
			map.put("newpsw", newpsw);
			map.put("deviceid", SystemInfo.getDeviceId());

			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/update"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改密码
	 * @param phone 手机号码
	 * @param newpsw 新密码
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpEditPassword150(String phone, String newpsw, String uguid, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// Unlike httpSetPassword, type "1" is sent whether or not uguid is set, and the
			// request goes to editPassword150 instead of update.
			map.put("type", "1");
			map.put("phone", phone);
			map.put("newpsw", newpsw);
			map.put("deviceid", SystemInfo.getDeviceId());
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/editPassword150"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 接受回答接口
	 * @param aguid 回答ID
	 * @param handler http返回值
	 */
	public static void httpUserAcceptAnswer(String aguid, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			// Only the answer id is added, with no uguid. Whose answer is accepted is left to the
			// session_code in the base fields.
			map.put("aguid", aguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("ques/accept158"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取每日名人名言
	 * @param handler http返回值
	 */
	public static void httpGetEveryDayKnowledge(AsyncHttpResponseHandler handler) {
		try {
			// This is a plain GET with no body and no base fields, so no session code, version or
			// market reaches the server on this call.
			HttpClient.get(HttpUrls.getStpsHostUrl("userinfo/getFamousCelebrities"), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求商品列表
	 * @param uguid 用户ID
	 * @param page 页数
	 * @param handler http返回值
	 */
	public static void httpGetCategoryOrGoods(String uguid, String page, AsyncHttpResponseHandler handler) {
		try {
			// This shares the goods/getFindList146 endpoint with httpGetGoodsList. This call sends
			// no category_code, while the other adds one to narrow the list.
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("page", page);
			RequestParams requestParams = new RequestParams();
			requestParams.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("goods/getFindList146"), requestParams, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取某个分类下商品
	 * @param uguid 用户ID
	 * @param page 页码
	 * @param category_code 分类代码
	 * @param handler http返回值
	 */
	public static void httpGetGoodsList(String uguid, String page, String category_code, AsyncHttpResponseHandler handler)  {
		try {
			// The page and category_code values are strings, passed through exactly as the caller
			// formatted them.
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("page", page);
			map.put("category_code", category_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("goods/getFindList146"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加入购物车
	 * @param uguid 用户ID
	 * @param goods_code 商品代码
	 * @param goods_num 商品数量
	 * @param handler http返回值
	 */
	public static void httpAddGoodsCart(String uguid, String goods_code, String goods_num, AsyncHttpResponseHandler handler)  {
		try {
			// goods_num is a string here, so the caller converts the count; for example, a
			// quantity of 2 must arrive as "2".
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("goods_code", goods_code);
			map.put("goods_num", goods_num);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("goods/addGoodsCart"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取收货地址
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpGetUserAddress(String uguid, AsyncHttpResponseHandler handler)  {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("userinfo/getUserAddr"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取订单详情
	 * @param orders_code 订单代码
	 * @param handler http返回值
	 */
	public static void httpGetOrdersDetails(String orders_code, AsyncHttpResponseHandler handler)  {
		try {
			// Only orders_code is added to the base fields; no uguid is sent with the order
			// lookup.
			HashMap map = getBaseParaMap();
			map.put("orders_code", orders_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("goods/getOrdersDetails"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除购物车商品
	 * @param uguid 用户ID
	 * @param goods_code 商品代码
	 * @param handler http返回值
	 */
	public static void httpDeteleGoodsCart(String uguid, String goods_code, AsyncHttpResponseHandler handler)  {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// The same goods_code key is used for adding to and removing from the cart, so a code
			// obtained from one call works for the other.
			map.put("goods_code", goods_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("goods/delGoodsCart"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * 获取购物车商品
	 * @param uguid 用户ID
	 * @param page 页码
	 * @param handler http返回值
	 */
	public static void httpGetGoodsCart(String uguid, String page, AsyncHttpResponseHandler handler)  {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// The page is a caller-formatted string; the int-based list methods further down
			// convert their page with String.valueOf instead.
			map.put("page", page);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("goods/getGoodsCartList146"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取购买记录
	 * @param uguid 用户ID
	 * @param page 页码
	 * @param handler http返回值
	 */
	public static void httpGetPayRecords(String uguid, String page, AsyncHttpResponseHandler handler)  {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// This has the same uguid and page keys as httpGetGoodsCart, but a different endpoint
			// path.
			map.put("page", page);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("goods/getShopGoodsList146"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据商品代码查询商品详情
	 * @param uguid 用户ID
	 * @param goods_code 商品代码
	 * @param handler http返回值
	 */
	public static void httpGetGoodsDetail(String uguid, String goods_code, AsyncHttpResponseHandler handler)  {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// Both the user id and the goods code are sent, so the answer can depend on who is
			// asking.
			map.put("goods_code", goods_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("goods/getGoodsInfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 直接购买商品的接口
	 * @param goodparam 购买参数
	 * @param handler http返回值
	 */
	public static void httpPayShoping(PayGoodsParam goodparam, AsyncHttpResponseHandler handler)  {
		try {
			RequestParams params = new RequestParams();
			// The PayGoodsParam object is serialized by fastjson from its bean properties, with no
			// base fields merged in. Any session or system fields are therefore sent only if the
			// object carries them.
			params.put("v", Des3.encode(JSON.toJSONString(goodparam)));
			HttpClient.post(HttpUrls.getStpsHostUrl("goods/shopGoods"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取章节数据
	 * @param grade 年级
	 * @param ecode 教材代码
	 * @param handler http返回值
	 */
	public static void httpGetGroundData(int grade, String ecode, AsyncHttpResponseHandler handler) {
		try {
			StringBuffer addr = new StringBuffer(HttpUrls.getDcHostUrl("nhw/chapterInfo"));
			// The values go into the query string of a GET instead of a "v" field, and they are
			// concatenated as given with no URL encoding. For grade 3 and ecode "E1", the URL
			// becomes the chapterInfo address followed by "?grade=3&ecode=E1".
			addr.append("?grade=" + grade + "&ecode=" + ecode);
			String urlStr = addr.toString();
			L.d(ApiClient.class, "获取课后解析地址：" + urlStr);
			HttpClient.get(addr.toString(), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取课程数据
	 * @param ccode 章节代码
	 * @param handler http返回值
	 */
	public static void httpGetChildData(String ccode, AsyncHttpResponseHandler handler) {
		try {
			StringBuffer addr = new StringBuffer(HttpUrls.getDcHostUrl("nhw/lessonInfo"));
			// This follows the same query-string pattern as httpGetGroundData. For ccode "C7", the
			// GET goes to the lessonInfo address followed by "?ccode=C7".
			addr.append("?ccode=" + ccode);
			String urlStr = addr.toString();
			L.d(ApiClient.class, "获取课后解析地址：" + urlStr);
			HttpClient.get(addr.toString(), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取课程答案数据
	 * @param lcode 课程代码
	 * @param handler http返回值
	 */
	public static void httpGetLessonDetail(String lcode, AsyncHttpResponseHandler handler) {
		try {
			StringBuffer addr = new StringBuffer(HttpUrls.getDcHostUrl("nhw/answerInfo"));
			// This is the same query-string pattern again, with lcode as the only parameter; no
			// session or version fields are sent.
			addr.append("?lcode=" + lcode);
			String urlStr = addr.toString();
			L.d(ApiClient.class, "获取课后解析地址：" + urlStr);
			HttpClient.get(addr.toString(), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取更新应用数据
	 * @param version 版本号
	 * @param handler http返回值
	 */
	public static void httpCheckVersion(String version, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			// The caller's version replaces the Constants.VERSION value that the base map already
			// holds under the same key. So the server sees the passed version, not the built-in
			// one.
			map.put("version", version);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getDcHostUrl("version/update"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取活动列表
	 * @param page 页码
	 * @param activity_state 活动状态
	 * @param handler http返回值
	 */
	public static void httpGetActivityList(int page, String activity_state, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("activity_state", activity_state);
			// The int page is sent as its decimal string; page 1 goes as "1".
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("activity/getActivityList"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取活动详情
	 * @param uguid 用户ID
	 * @param activity_code 活动代码
	 * @param page 页码
	 * @param handler http返回值
	 */
	public static void httpGetActivityDetail(String uguid, String activity_code, int page, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("activity_code", activity_code);
			map.put("uguid", uguid);
			// This sends the activity code, the user and a page together, so the detail response
			// can be paged.
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("activity/getActivityInfo144"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 搜索作品
	 * @param activity_code 活动代码
	 * @param handler http返回值
	 */
	public static void httpSearchWorks(String activity_code, String uid, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("activity_code", activity_code);
			// The second id is sent under "uid", not "uguid", which keeps it apart from the
			// user-id key the other methods use.
			map.put("uid", uid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("activity/searchWorks158"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户给作品点赞
	 * @param uguid 用户ID
	 * @param works_code 作品代码
	 * @param handler http返回值
	 */
	public static void httpUserPariseWorks(String uguid, String works_code, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// The user id and works_code are sent as given, with no check against earlier praises;
			// that is left to the server.
			map.put("works_code", works_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("activity/activityPraise"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择作品
	 * @param works_code 作品代码
	 * @param handler http返回值
	 */
	public static void httpSelectWorks(String works_code, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			// Only works_code is added; as with httpUserAcceptAnswer, the acting user is
			// identified only through the base fields.
			map.put("works_code", works_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("activity/selectWorks"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改用户信息
	 * @param uguid 用户ID
	 * @param phone 用户手机
	 * @param nickname 用户昵称
	 * @param chinese_code 语文代码
	 * @param math_code 数学代码
	 * @param english_code 英语代码
	 * @param type 类型
	 * @param email 邮箱
	 * @param uname 用户名
	 * @param sex 用户性别
	 * @param gcode 年级代码
	 * @param birthday 生日
	 * @param height 身高
	 * @param weight 体重
	 * @param school 学校
	 * @param addr 地址
	 * @param handler http返回值
	 */
	public static void httpEntranceVerify(String uguid, String phone, String nickname, String chinese_code,
			String math_code, String english_code, String type, String email,
			String uname, int sex, String gcode, String birthday, String height, String weight, String school, String addr, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("phone", phone);
			map.put("nickname", nickname);
			map.put("chinese_code", chinese_code);
			map.put("math_code", math_code);
			map.put("english_code", english_code);
			map.put("type", type);
			map.put("email", email);
			map.put("uname", uname);
			// All sixteen fields are put into the map on every call, so a null argument becomes a
			// null value in the map. sex is the only int and is sent as its decimal string; for
			// example, 1 becomes "1".
			map.put("sex", String.valueOf(sex));
			map.put("gcode", gcode);
			map.put("birthday", birthday);
			map.put("height", height);
			map.put("weight", weight);
			map.put("school", school);
			map.put("addr", addr);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			// The unencoded JSON of the map is built again here and handed to L.d before posting,
			// so it is serialized twice.
			L.d(ApiClient.class, "修改用户信息参数：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getSsoHostUrl("user/editUserInfo150"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享动态列表
	 * @param uguid 用户ID
	 * @param page 页码
	 * @param type 类型
	 * @param handler http返回值
	 */
	public static void httpGetShareList(String uguid, int page, int type, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// Both page and type are ints converted with String.valueOf; page 2 and type 0 go as
			// "2" and "0".
			map.put("page", String.valueOf(page));
			map.put("type", String.valueOf(type));
			RequestParams rparams = new RequestParams();
			rparams.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("fun/find"), rparams, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除趣事
	 * @param uguid 用户ID
	 * @param fun_code 趣事代码
	 * @param handler http返回值
	 */
	public static void httpDeleteFun(String uguid, String fun_code, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// Both the owner id and the fun code are sent, so the delete names the acting user as
			// well as the item.
			map.put("fun_code", fun_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("fun/deleteFun158"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求列表数据
	 * @param url 地址
	 * @param handler http返回值
	 */
	public static void httpGetListData(String url, AsyncHttpResponseHandler handler) {
		try {
			// The caller supplies the full URL, including any query string. Nothing is added to
			// it: no base fields and no "v" field.
			HttpClient.get(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取题目数据
	 * @param uguid 用户ID
	 * @param robotCode 类型
	 * @param handler http返回值
	 */
	public static void httpGetTopicData(String uguid, String robotCode, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// robotCode is sent under the lowercase key "robotcode", which the result methods
			// below also use.
			map.put("robotcode", robotCode);
			RequestParams rparams = new RequestParams();
			rparams.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getDcHostUrl("robot/find"), rparams, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交评分数据
	 * @param uguid 用户ID
	 * @param robotCode 类型
	 * @param amountCorrect 答对数目
	 * @param thisPaperTotalResult 单套题总分
	 * @param thisQuestionAmount 单套题总题数
	 * @param result 成绩
	 * @param handler http返回值
	 */
	public static void httpSubmitScore(String uguid, String robotCode, int amountCorrect, int thisPaperTotalResult, int thisQuestionAmount, int result, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("robotcode", robotCode);
			// The four ints are each converted with String.valueOf and nothing is computed from
			// them here. For 8 correct out of 10 questions on a 100-point paper scoring 80, the
			// map holds "8", "10", "100" and "80".
			map.put("result", String.valueOf(result));
			map.put("amountcorrect", String.valueOf(amountCorrect));
			map.put("thisquestionamount", String.valueOf(thisQuestionAmount));
			map.put("thispapertotalresult", String.valueOf(thisPaperTotalResult));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("robot/result"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 问答列表
	 * @param uguid 用户ID
	 * @param page 页码
	 * @param state 类型
	 * @param handler http返回值
	 */
	public static void httpGetQuesList(String uguid, int page, int state, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("page", String.valueOf(page));
			// This overload sends state under "state" to getQuestion141. The String overload below
			// sends its type under "accept" to getQuestion158, so the two are not interchangeable
			// even when given the same values.
			map.put("state", String.valueOf(state));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("ques/getQuestion141"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按采纳状态获取问答列表
	 * @param uguid 用户ID
	 * @param type 采纳状态
	 * @param page 页码
	 * @param handler http返回值
	 */
	public static void httpGetQuesList(String uguid, String type, String page, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("page", page);
			// The second argument is named type but is stored under "accept", and page is already
			// a string.
			map.put("accept", type);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("ques/getQuestion158"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除问答数据
	 * @param uguid 用户ID
	 * @param qguid 问题ID
	 * @param handler http返回值
	 */
	public static void httpPostDelete(String uguid, String qguid, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// Both ids are sent, so the delete names the asking user as well as the question.
			map.put("qguid", qguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("ques/deleteQuestion158"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户测试状态
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpGetCheckState(String uguid, AsyncHttpResponseHandler handler) {
		try {
			// Only uguid is added. The response shape belongs to robot/status and is not read
			// here.
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("robot/status"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户BMI测试结果
	 * @param uguid 用户ID
	 * @param robotcode 类型
	 * @param result 测试结果
	 * @param resultremark 结果备注
	 * @param handler http返回值
	 */
	public static void httpSaveBmiInfo(String uguid, String robotcode, String result, String resultremark, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("robotcode", robotcode);
			map.put("result", result);
			// This reuses the robot/result endpoint of httpSubmitScore. The three count fields are
			// fixed at "0", result is passed as a string, and resultremark is the only extra key.
			map.put("amountcorrect", "0");
			map.put("thisquestionamount", "0");
			map.put("thispapertotalresult", "0");
			map.put("resultremark", resultremark);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("robot/result"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户查看的学习资源
	 * @param uguid 用户ID
	 * @param rcode 资源代码
	 * @param handler http返回值
	 */
	public static void httpLookResource(String uguid, String rcode, AsyncHttpResponseHandler handler) {
		try {
			// uguid and rcode are appended to the URL as a query string without URL encoding. The
			// POST goes through the HttpClient.post overload that takes no RequestParams, so no
			// base fields or "v" field are built.
			StringBuffer sb = new StringBuffer(HttpUrls.getStpsHostUrl("record/studyinfo145"));
			sb.append("?uguid=" + uguid);
			sb.append("&rcode=" + rcode);
			HttpClient.post(sb.toString(), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录用户学习课后拓展进度
	 * @param url 地址
	 * @param uguid 用户ID
	 * @param rcode 习题代码
	 * @param subjectcode 科目代码
	 * @param handler http返回值
	 */
	public static void httpLookLessonResource(String url, String uguid, String rcode, String subjectcode, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("rcode", rcode);
			map.put("subjectcode", subjectcode);
			RequestParams params = new RequestParams();
			// Here the JSON is put into "v" as it is, without Des3.encode, so the caller-supplied
			// url receives the plain JSON text of the map.
			params.put("v", JSON.toJSONString(map));
			HttpClient.post(url, params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断用户VIP状态
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpCheckVipUser(String uguid, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			// Only uguid is added; the VIP state comes back through the handler and is not cached
			// here.
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("userinfo/getUserVip"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用推送绑定接口
	 * @param uguid 用户ID
	 * @param client_id 客户ID
	 * @param handler http返回值
	 */
	public static void httpBindPush(String uguid, String client_id, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// The client_id argument is sent under the key "gtclient_id".
			map.put("gtclient_id", client_id);
			// 发送请求
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			// The target is the fixed HttpUrls.REQUEST_BIND_PUSH_URL field rather than a path
			// built by one of the host methods.
			HttpClient.post(HttpUrls.REQUEST_BIND_PUSH_URL, params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取意见反馈列表
	 * @param uguid 用户ID
	 * @param page 页码
	 * @param handler http返回值
	 */
	public static void httpGetFeedbackList(String uguid, int page, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// The int page is converted with String.valueOf, and the plain JSON is built a second
			// time for L.d.
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "获取用户反馈列表参数：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getDcHostUrl("version/getSuggest"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送意见反馈
	 * @param uguid 用户ID
	 * @param contact 联系方式
	 * @param content 反馈内容
	 * @param handler http返回值
	 */
	public static void httpSendFeedBack(String uguid, String contact, String content, AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// Both contact and content are strings taken as given, with no length or format checks
			// at this point.
			map.put("content", content);
			map.put("contact", contact);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "发送用户反馈参数：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getDcHostUrl("version/suggest"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取回复列表数据
	 * @param qguid 问答ID
	 * @param page 页码
	 * @param handler http返回值
	 */
	public static void httpGetReplyList(String qguid, int page,AsyncHttpResponseHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			map.put("qguid", qguid);
			// Replies are keyed by question id and page only; no uguid is added.
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "获取回复列表数据参数：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getStpsHostUrl("ques/getAnswer146"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户赞趣事
	 * @param uguid 用户ID
	 * @param fun_code 趣事代码
	 * @param handler http返回值
	 */
	public static void httpPrasiseFun(String uguid, String fun_code,AsyncHttpResponseHandler handler ){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// This has the same uguid and fun_code keys as httpDeleteFun, but posts to fun/praise.
			map.put("fun_code", fun_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "用户赞趣事：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getStpsHostUrl("fun/praise"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取趣事评论列表
	 * @param fun_code 趣事代码
	 * @param handler http返回值
	 */
	public static void httpGetFunCommentList(String fun_code,AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("fun_code", fun_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "获取趣事评论列表：" + JSON.toJSONString(map));
			// This uses the same fun/find endpoint as httpGetShareList. Here the request is
			// identified by fun_code alone, with no uguid, page or type.
			HttpClient.post(HttpUrls.getStpsHostUrl("fun/find"), params, handler);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取奖状列表
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpGetMedalList(String uguid, AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "获取奖状列表：" + JSON.toJSONString(map));
			// The medal list goes to a path on getSsoHostUrl, while httpGetMedalData below uses
			// getStpsHostUrl for the same uguid.
			HttpClient.post(HttpUrls.getSsoHostUrl("userinfo/getUserMedal142"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取奖状数据
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpGetMedalData(String uguid, AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "获取奖状数据：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getStpsHostUrl("medal/getUserGetMedal143"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 支付奖状
	 * @param uguid 用户ID
	 * @param medal_codes 奖状代码
	 * @param usr_addr 用户地址
	 * @param usr_name 用户姓名
	 * @param usr_phone 用户手机
	 * @param handler http返回值
	 */
	public static void httpPayAward(String uguid, String medal_codes, String usr_addr, String usr_name, String usr_phone,AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// medal_codes is one string, so any joining of several codes is done by the caller.
			// The address, name and phone are sent as separate keys.
			map.put("medal_codes", medal_codes);
			map.put("usr_addr", usr_addr);
			map.put("usr_name", usr_name);
			map.put("usr_phone", usr_phone);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "购买奖状：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getStpsHostUrl("medal/UserMedalOrders143"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享至趣事
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpShareMedal(String uguid, AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "购买奖状：" + JSON.toJSONString(map));
			// Only uguid is sent; which medal is shared is not given in this request.
			HttpClient.post(HttpUrls.getStpsHostUrl("fun/shareMedal"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取家人列表
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpGetFamilyList(String uguid,AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			// This sends the same single uguid key as several other lookups, posted to
			// chat/familyAndMsg.
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "获取家人列表：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getStpsHostUrl("chat/familyAndMsg"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加家人
	 * @param uguid 用户ID
	 * @param pguid 家人ID
	 * @param relation 关系
	 * @param handler http返回值
	 */
	public static void httpAddFamily(String uguid, String pguid, String relation,AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("pguid", pguid);
			// pguid and relation are sent as given, with no check that pguid differs from uguid.
			map.put("relation", relation);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "添加家人：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getStpsHostUrl("chat/binding"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取消息列表
	 * @param uguid 用户ID
	 * @param fguid 对方ID
	 * @param begin 开始创建时间
	 * @param handler http返回值
	 */
	public static void httpGetMessageList(String uguid, String fguid, String begin,AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("fguid", fguid);
			// begin is passed exactly as the caller formatted it; no date parsing happens here.
			map.put("begin", begin);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			L.d(ApiClient.class, "添加家人：" + JSON.toJSONString(map));
			HttpClient.post(HttpUrls.getStpsHostUrl("chat/find"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取通知列表
	 * @param uguid 用户ID
	 * @param page 页数
	 * @param handler http返回值
	 */
	public static void httpGetNoticeList(String uguid, int page,AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// The int page is sent as its decimal string.
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("userinfo/getUserMessageList"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查看消息详情
	 * @param uguid 用户ID
	 * @param msg_code 信息代码
	 * @param handler http返回值
	 */
	public static void httpLookNotice(String uguid, String msg_code,AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// This sends the user id and the message code; whatever read state the server records
			// is not tracked here.
			map.put("msg_code", msg_code);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("userinfo/getUserMessageText"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取用户签到列表
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpGetUserSignList(String uguid,AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			// This has the same single-key shape as httpGetFamilyList, posted to
			// sign/getUserSignList.
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("sign/getUserSignList"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户签到
	 * @param uguid 用户ID
	 * @param sign_day 签到时间
	 * @param handler http返回值
	 */
	public static void httpUserSign(String uguid,String sign_day,AsyncHttpResponseHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// sign_day is a caller-formatted string. DateUtils is not used here, unlike the upload
			// paths further down.
			map.put("sign_day", sign_day);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("sign/addUserSign"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送消息接口
	 * @param uguid 用户ID
	 * @param fguid 对方ID
	 * @param message 消息内容
	 * @param filename 文件地址
	 * @param handler http返回值
	 */
	public static void httpSendMessage(final String uguid, final String fguid, String message, final String filename, final HttpHandler handler) {
		try {
			// The map is final so the AsyncTask can add "filename" to it after the upload and
			// serialize it later in onPostExecute. The message text is put in now, before any
			// upload starts.
			final HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("fguid", fguid);
			map.put("message", message);
			// doInBackground runs on a worker thread and returns "200" to send or "404" to fail.
			// onPostExecute then runs on the main thread and acts on that string. These are
			// internal markers compared with equals, not statuses from any response.
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// The file name's ending picks the branch. A path ending in .mp3 goes to the
					// record folder and one ending in .jpg goes to the image folder. A blank name
					// or any other ending skips the upload and returns "200", so a text-only
					// message is posted with no filename key.
					try {
						// 如果文件不是空
						if (StringUtils.notBlank(filename) && filename.endsWith(".mp3")) {
							L.e(ApiClient.class, "record:" + filename);
							File pic = new File(filename);
							if (pic.exists()) {
								// An upload counts only when the string FileUtils.upload returns
								// equals the local file's MD5, ignoring case. For example, a
								// lowercase digest matches the same digest in uppercase.
								String md5 = FileMD5.getMD5(pic);
								String url = Constants.CHAT_FOLDER_RECORD + DateUtils.getCurrentDate() 
										+ File.separator + StringUtils.makeRecordKey(filename);
								String filemd5 = FileUtils.upload(url, pic, "axstps-oss", "image/jpeg");
								if (filemd5.equalsIgnoreCase(md5)) {
									L.d(ApiClient.class, "上传录音成功...");
									// The stored filename is rebuilt from the same folder, date
									// and makeRecordKey expression that named the upload. The
									// message therefore carries the remote key, not the local
									// path.
									map.put("filename", Constants.CHAT_FOLDER_RECORD + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(filename));
									return "200";
								} else {
									return "404";
								}
							} else {
								// A missing .mp3 file fails the whole message. The publish methods
								// below behave differently: there a missing recording is skipped
								// and the post still goes ahead.
								return "404";
							}
						} else if (StringUtils.notBlank(filename) && filename.endsWith(".jpg")) {
							// The .jpg branch follows the mp3 one, with makeImageKey and the image
							// folder. A missing file and an MD5 mismatch both fall through to the
							// "404" after this block.
							File pic = new File(filename);
							if (pic.exists()) {
								String md5 = FileMD5.getMD5(pic);
								String filemd5 = FileUtils.upload(Constants.CHAT_FOLDER_IMAGE + DateUtils.getCurrentDate() + File.separator  + StringUtils.makeImageKey(filename), pic, "axstps-oss", "image/jpeg");
								if (md5.equalsIgnoreCase(filemd5)) {
									map.put("filename", Constants.CHAT_FOLDER_IMAGE + DateUtils.getCurrentDate() + File.separator + StringUtils.makeImageKey(filename));
									return "200";
								}
							}
							return "404";
						}
						return "200";
					} catch (Exception e) {
						e.printStackTrace();
						return "404";
					}
				}

				@Override
				protected void onPostExecute(String b) {
					super.onPostExecute(b);
					try {
						// The map is serialized only now, so it includes the remote "filename"
						// that doInBackground may have added.
						if (b.equals("200")) {
							RequestParams params = new RequestParams();
							params.put("v", Des3.encode(JSON.toJSONString(map)));
							L.d(ApiClient.class, "添加家人：" + JSON.toJSONString(map));
							HttpClient.post(HttpUrls.getStpsHostUrl("chat/add"), params, handler);
						} else if (b.equals("404")) {
							// Local failures are reported with requestFailure(null); the callback
							// receives no response object in this case.
							handler.callBack.requestFailure(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.callBack.requestFailure(null);
					}
				}
			};
			// execute starts the task and returns at once, so the caller hears the result only
			// through the handler.
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
			// This catch covers building the map and starting the task, and it reports failure to
			// the handler just as the task's own failures do.
			handler.callBack.requestFailure(null);
		}
	}
	
	/**
	 * 发布问题
	 * @param url 地址
	 * @param param 问题参数
	 * @param image_key 图片存储路径前缀
	 * @param record_key 录音存储路径前缀
	 * @param handler http返回值
	 */
	public static void httpPublishProblem(final String url, final PublishAsk param, final String image_key, final String record_key, final HttpHandler handler) {
		// The image list is read without a null check, so a PublishAsk with no image list throws
		// inside doInBackground. That exception is caught and reported as failure.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// paths collects remote keys in the same order as the local images. A missing
					// file or an MD5 mismatch on any image stops with "404". With three images
					// where the second is missing, the first is already uploaded, but the question
					// is never posted.
					List<String> paths = new ArrayList<String>();
					int count = param.getImages().size();
					for (int i = 0; i < count; i++) {
						String imgpath = param.getImages().get(i);
						L.d(ApiClient.class, "OSS:" + imgpath);
						File pic = new File(param.getImages().get(i));
						if (pic.exists()) {
							String md5 = FileMD5.getMD5(pic);
							String filemd5 = FileUtils.upload(image_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeImageKey(param.getImages().get(i)), pic, "axstps-oss", "image/jpeg");
							if (md5.equalsIgnoreCase(filemd5)) {
								paths.add(image_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeImageKey(param.getImages().get(i)));
								// Each iteration either adds one key or returns, so paths has i+1
								// entries here and index i is the key just added.
								String uploadedPath = paths.get(i);
								L.e(ApiClient.class, "imgpath:" + uploadedPath);
							} else {
								return "404";
							}
						} else {
							return "404";
						}
					}
					// Because of the loop, reaching this point means every image has a key. The
					// local paths in param are then replaced by those remote keys before the
					// recording is handled.
					if (paths.size() == param.getImages().size()) {
						param.setImages(paths);
						// Only a non-blank path ending in .mp3 is uploaded. If that file does not
						// exist, record keeps its local path and the post still goes ahead.
						if (StringUtils.notBlank(param.getRecord()) && param.getRecord().endsWith(".mp3") ) {
							String record = param.getRecord();
							L.e(ApiClient.class, "record:" + record);
							File pic = new File(param.getRecord());
							// 录音文件不存在时跳过上传
							if (pic.exists()) {
								String md5 = FileMD5.getMD5(pic);
								String filemd5 = FileUtils.upload(record_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()), pic, "axstps-oss", "image/jpeg");
								if (filemd5.equalsIgnoreCase(md5)) {
									L.d(ApiClient.class, "上传录音成功..." + record_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()));
									// param is changed in place, so the caller's PublishAsk holds
									// remote keys for images and the recording once the task has
									// run.
									param.setRecord(record_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()));
								} else {
									return "404";
								}
							}
						}
						return "200";
					} else {
						return "404";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "404";
				}
			}

			@Override
			protected void onPostExecute(String b) {
				// The whole param object, now holding remote keys, is serialized and encoded. It
				// is then posted to the caller's url, with no base fields merged in.
				if (b.equals("200")) {
					try {
						RequestParams params = new RequestParams();
						params.put("v", Des3.encode(JSON.toJSONString(param)));
						L.d(ApiClient.class, "中转本地服务器：" + JSON.toJSONString(param));
						HttpClient.post(url, params, handler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (b.equals("404")) {
					handler.callBack.requestFailure(null);
				} else {
					handler.callBack.requestFailure(null);
				}
			}

		};
		// The task runs on AsyncTask's executor; the upload order within one call stays sequential
		// because a single doInBackground does all of it.
		task.execute();
	}

	/**
	 * 发布趣事
	 * @param url 地址
	 * @param param 趣事参数
	 * @param image_key 图片存储路径前缀
	 * @param record_key 录音存储路径前缀
	 * @param handler http返回值
	 */
	public static void httpPublishShare(final String url, final FunParam param, final String image_key, final String record_key, final HttpHandler handler) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					List<String> paths = new ArrayList<String>();
					// Unlike the problem and works publishers, a null image list here skips image
					// upload and stays null. An empty list gives count 0 and is replaced by an
					// empty key list.
					if (param.getImages() != null) {
						int count = param.getImages().size();
						for (int i = 0; i < count; i++) {
							String imgpath = param.getImages().get(i);
							L.d(ApiClient.class, "OSS:" + imgpath);
							File pic = new File(param.getImages().get(i));
							if (pic.exists()) {
								String md5 = FileMD5.getMD5(pic);
								String filemd5 = FileUtils.upload(image_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeImageKey(param.getImages().get(i)), pic, "axstps-oss", "image/jpeg");
								if (md5.equalsIgnoreCase(filemd5)) {
									paths.add(image_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeImageKey(param.getImages().get(i)));
									String uploadedPath = paths.get(i);
									L.e(ApiClient.class, "imgpath:" + uploadedPath);
								} else {
									return "404";
								}
							} else {
								return "404";
							}
						}
						// The size check runs only inside the null guard, so the comparison never
						// reads a null list.
						if (paths.size() == param.getImages().size()) {
							param.setImages(paths);
						} else {
							return "404";
						}
					}
					// The recording is optional and runs even when there are no images. A null or
					// blank path, a non-.mp3 path or a missing file leaves record unchanged.
					if (param.getRecord() != null && StringUtils.notBlank(param.getRecord()) && param.getRecord().endsWith(".mp3")) {
						String record = param.getRecord();
						L.e(ApiClient.class, "record:" + record);
						File pic = new File(param.getRecord());
						// 录音文件不存在时跳过上传
						if (pic.exists()) {
							String md5 = FileMD5.getMD5(pic);
							String filemd5 = FileUtils.upload(record_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()), pic, "axstps-oss", "image/jpeg");
							if (filemd5.equalsIgnoreCase(md5)) {
								L.d(ApiClient.class, "上传录音成功..." + record_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()));
								// As in the other publishers, the local path is replaced by the
								// uploaded key, so the posted FunParam names remote files.
								param.setRecord(record_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()));
							} else {
								return "404";
							}
						}
					}
					return "200";
				} catch (Exception e) {
					e.printStackTrace();
					return "404";
				}
			}

			@Override
			protected void onPostExecute(String b) {
				// Only "200" leads to a post to the caller's url; both other branches call
				// requestFailure(null).
				if (b.equals("200")) {
					try {
						RequestParams params = new RequestParams();
						params.put("v", Des3.encode(JSON.toJSONString(param)));
						L.d(ApiClient.class, "中转本地服务器：" + JSON.toJSONString(param));
						HttpClient.post(url, params, handler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (b.equals("404")) {
					handler.callBack.requestFailure(null);
				} else {
					handler.callBack.requestFailure(null);
				}
			}

		};
		task.execute();
	}

	/**
	 * 发布作品
	 * @param url 地址
	 * @param param 作品参数
	 * @param image_key 图片存储路径前缀
	 * @param record_key 录音存储路径前缀
	 * @param handler http返回值
	 */
	public static void httpPublishWorks(final String url, final WorksParam param, final String image_key, final String record_key, final HttpHandler handler) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					List<String> paths = new ArrayList<String>();
					// As in httpPublishProblem, getImages() must not be null. A null list throws,
					// and the exception is caught and becomes "404".
					int count = param.getImages().size();
					for (int i = 0; i < count; i++) {
						String imgpath = param.getImages().get(i);
						L.d(ApiClient.class, "OSS:" + imgpath);
						File pic = new File(param.getImages().get(i));
						if (pic.exists()) {
							String md5 = FileMD5.getMD5(pic);
							String filemd5 = FileUtils.upload(image_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeImageKey(param.getImages().get(i)), pic, "axstps-oss", "image/jpeg");
							if (md5.equalsIgnoreCase(filemd5)) {
								paths.add(image_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeImageKey(param.getImages().get(i)));
								String uploadedPath = paths.get(i);
								L.e(ApiClient.class, "imgpath:" + uploadedPath);
							} else {
								return "404";
							}
						} else {
							return "404";
						}
					}
					// This is reached only after every image has uploaded and matched its MD5, so
					// the list swap always uses a complete key list.
					if (paths.size() == param.getImages().size()) {
						param.setImages(paths);
						if (StringUtils.notBlank(param.getRecord()) && param.getRecord().endsWith(".mp3") ) {
							String record = param.getRecord();
							L.e(ApiClient.class, "record:" + record);
							File pic = new File(param.getRecord());
							// 录音文件不存在时跳过上传
							if (pic.exists()) {
								String md5 = FileMD5.getMD5(pic);
								String filemd5 = FileUtils.upload(record_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()), pic, "axstps-oss", "image/jpeg");
								if (filemd5.equalsIgnoreCase(md5)) {
									L.d(ApiClient.class, "上传录音成功..." + record_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()));
									// The recording key uses record_key plus the current date and
									// makeRecordKey, the same pattern as the other publishers.
									param.setRecord(record_key + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()));
								} else {
									return "404";
								}
							}
						}
						return "200";
					} else {
						return "404";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "404";
				}
			}
			
			@Override
			protected void onPostExecute(String b) {
				// The posted body is the WorksParam itself, with no base fields, so session data
				// is sent only if the object carries it.
				if (b.equals("200")) {
					try {
						RequestParams params = new RequestParams();
						params.put("v", Des3.encode(JSON.toJSONString(param)));
						L.d(ApiClient.class, "中转本地服务器：" + JSON.toJSONString(param));
						HttpClient.post(url, params, handler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (b.equals("404")) {
					handler.callBack.requestFailure(null);
				} else {
					handler.callBack.requestFailure(null);
				}
			}
			
		};
		task.execute();
	}

	/**
	 * 通过OSS上传并修改用户头像
	 * @param url 地址
	 * @param param 用户信息参数
	 * @param handler http返回值
	 */
	public static void httpChangeUserFace(final String url, final Map<String, String> param, final HttpHandler handler) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// On entry "faceurl" holds a local file path. A blank value skips the upload
					// and the map is posted unchanged.
					String faceUrl = param.get("faceurl");
					if (StringUtils.notBlank(faceUrl)) {
						File pic = new File(faceUrl);
						// 头像文件不存在时跳过上传
						if (pic.exists()) {
							// If the file does not exist, this block is skipped and the map is
							// posted with the local path still in "faceurl".
							String md5 = FileMD5.getMD5(pic);
							// This uses a different store name, Constants.USERINFO_FOLDER_ICON and
							// makeFaceKey, unlike the chat and publish uploads. The MD5 rule for
							// success is the same.
							String filemd5 = FileUtils.upload(Constants.USERINFO_FOLDER_ICON + DateUtils.getCurrentDate() + File.separator + StringUtils.makeFaceKey(faceUrl), pic, "ax-sso-oss", "image/jpeg");
							if (!md5.equalsIgnoreCase(filemd5)) {
								return "404";
							}
							if (md5.equalsIgnoreCase(filemd5)) {
								// The caller's map is changed in place, so after the task runs,
								// "faceurl" names the remote key rather than the local file.
								param.put("faceurl", Constants.USERINFO_FOLDER_ICON + DateUtils.getCurrentDate() + File.separator + StringUtils.makeFaceKey(faceUrl));
							} else {
								return "404";
							}
						}
					}
					return "200";
				} catch (Exception e) {
					e.printStackTrace();
					return "404";
				}
			}

			@Override
			protected void onPostExecute(String b) {
				// The map is sent as given plus any swapped "faceurl", with no base fields merged
				// in.
				if (b.equals("200")) {
					try {
						RequestParams params = new RequestParams();
						params.put("v", Des3.encode(JSON.toJSONString(param)));
						HttpClient.post(url, params, handler);
					} catch (Exception e) {
						// Here, unlike the publish methods, an exception while encoding or posting
						// is also reported to the handler.
						e.printStackTrace();
						handler.callBack.requestFailure(null);
					}
				} else if (b.equals("404")) {
					handler.callBack.requestFailure(null);
				}
			}
		};
		task.execute();
	}
	
	/**
	 * 获取网络图片
	 * @param iconUrl
	 * @return
	 * @throws IOException
	 */
	public static Bitmap httpGetNetBitmap(String iconUrl) throws IOException {
		// The connection is opened and read on the calling thread, so on Android this must be
		// called off the main thread.
		Bitmap bitmap = null;
		try {
			// A malformed URL or a failed connection or read is caught and printed, and the method
			// then returns null.
			URL url = new URL(iconUrl);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			// BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so
			// a null result can also come from a successful download.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Callers must check for null, because null stands for both a failed fetch and undecodable
		// data.
		return bitmap;
	}
	
	/**
	 * 获取练习室用户信息
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpGetEkaoData(String uguid, HttpHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			// Only uguid is added, and the request goes to exerciseroom/getUserInfo on the STPS
			// host.
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("exerciseroom/getUserInfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取相应科目的分类
	 * @param subjectCode 科目代码
	 * @param handler http返回值
	 */
	public static void httpGetCampCategory(String subjectCode, HttpHandler handler) {
		try {
			HashMap map = getBaseParaMap();
			// subjectCode is sent under the lowercase key "subjectcode" to a path on getDcHostUrl.
			map.put("subjectcode", subjectCode);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getDcHostUrl("exps/getExerciseRoomCategory"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取相应科目的题目
	 * @param url 地址
	 * @param subjectCode 科目代码
	 * @param pointCode 知识点代码
	 * @param gradeCode 年级代码
	 * @param uguid 用户ID
	 * @param handler http返回值
	 */
	public static void httpGetExerciseTopic(String url, String subjectCode, String pointCode, String gradeCode, String uguid, HttpHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("subjectcode", subjectCode);
			map.put("pointcode", pointCode);
			map.put("gradecode", gradeCode);
			map.put("uguid", uguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			// The caller supplies the full url. The four values go in the encoded "v" field under
			// lowercase keys.
			HttpClient.post(url, params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户收藏问题
	 * @param uguid 用户ID
	 * @param pointCode 知识点代码
	 * @param questionCode 习题代码
	 * @param subjectCode 科目代码
	 * @param handler http返回值
	 */
	public static void httpRequestCollect(String uguid, String pointCode, String questionCode, String subjectCode, HttpHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// The collect request names the user, point, question and subject, so the same
			// question can be collected under different points.
			map.put("pointcode", pointCode);
			map.put("questioncode", questionCode);
			map.put("subjectcode", subjectCode);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("exerciseroom/addCollect"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 上传该套题成绩
	 * @param uguid 用户ID
	 * @param record 成绩记录
	 * @param handler http返回值
	 */
	public static void httpUploadGrades(String uguid, String record, HttpHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			// record is a string the caller has already built; its format is not checked here.
			map.put("record", record);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("exerciseroom/result"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取用户的错题
	 * @param uguid 用户ID
	 * @param subjectcode 科目代码
	 * @param page 页码
	 * @param handler http返回值
	 */
	public static void httpGetUserErrorTopic(String uguid,String subjectcode, String page, HttpHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("subjectcode", subjectcode);
			// page is a caller-formatted string, as in httpGetUserCollectTopic.
			map.put("page", page);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("exerciseroom/getErrorQues"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取用户收藏的题目
	 * @param uguid 用户ID
	 * @param subjectcode 科目代码
	 * @param page 页码
	 * @param handler http返回内容
	 */
	public static void httpGetUserCollectTopic(String uguid,String subjectcode, String page, HttpHandler handler){
		try {
			HashMap map = getBaseParaMap();
			map.put("uguid", uguid);
			map.put("subjectcode", subjectcode);
			// This has the same keys as httpGetUserErrorTopic, posted to exerciseroom/getCollect.
			map.put("page", page);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpClient.post(HttpUrls.getStpsHostUrl("exerciseroom/getCollect"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取文章分类
	 * @param typeCode 类型代码
	 * @param handler http返回内容
	 */
  public static void httpGetArticleCategory(String typeCode, HttpHandler handler){
	  try {
		HashMap map = getBaseParaMap();
		// The type code is sent under "type_code", which httpGetArticleList also uses.
		map.put("type_code", typeCode);
		RequestParams params = new RequestParams();
		params.put("v", Des3.encode(JSON.toJSONString(map)));
		HttpClient.post(HttpUrls.getStpsHostUrl("article/getArticleCategory153"), params, handler);
	} catch (Exception e) {
		e.printStackTrace();
	}
  }
  
  /**
	 * 获取文章列表
	 * @param page 页码
   * @param typeCode 类型代码
   * @param categoryCode 分类代码
	 * @param handler http返回值
	 */
  public static void httpGetArticleList(String page, String typeCode, String categoryCode, HttpHandler handler){
	  try {
		HashMap map = getBaseParaMap();
		map.put("page", page);
		map.put("type_code", typeCode);
		// The page is a string, and category_code narrows the list within the given type_code.
		map.put("category_code", categoryCode);
		RequestParams params = new RequestParams();
		params.put("v", Des3.encode(JSON.toJSONString(map)));
		HttpClient.post(HttpUrls.getStpsHostUrl("article/getArticleList153"), params, handler);
	} catch (Exception e) {
		e.printStackTrace();
	}
  }

}
