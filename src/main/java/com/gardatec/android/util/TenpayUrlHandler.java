package com.gardatec.android.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TenpayUrlHandler {
	private static Object target;
	private static TenpayUrlHandler instance;

	public static TenpayUrlHandler getInstance(Object target_) {
		if (instance == null)
			instance = new TenpayUrlHandler();
		target = target_;
		return instance;
	}

	@SuppressWarnings("unchecked")
	private static List findMethods(Object obj_, String name) {
		List methodList = new ArrayList();
		Class class_ = obj_.getClass();
		try {
			Method[] methodArr = class_.getDeclaredMethods();
			if (null != methodArr && methodArr.length > 0)
				for (Method m : methodArr) {
					if (m.getName().equals(name)) {
						m.setAccessible(true);
						methodList.add(m);
					}
				}
		} catch (SecurityException e1) {
			e1.printStackTrace();
		}
		return methodList;
	}

	/**
	 * 处理 tenpayapi://tenpay/ 开头的链接，并调用目标对象上的对应方法
	 */
	public static boolean handleUrl(String url_) {
		if (url_ != null && url_.startsWith("tenpayapi://tenpay/")) {
			int position = url_.indexOf("y/");
			String function = "";
			if (url_.contains("?")) {
				int q = url_.indexOf("?");
				function = url_.substring(2 + position, q);
			} else {
				function = url_.substring(2 + position, url_.length());
			}

			Map params = new HashMap();
			// With no '?', indexOf gives -1 and the whole link is split as parameters. Pieces
			// without exactly one '=' are dropped, so a value that itself contains '=' is lost. A
			// repeated key keeps its last value.
			url_ = url_.substring(url_.indexOf("?") + 1, url_.length());
			String[] paramArr = url_.split("&");
			for (String param : paramArr) {
				String[] par = param.split("=");
				if (par.length == 2)
					params.put(par[0], par[1]);
			}

			boolean flag = false;
			if (function.length() > 0) {
				flag = dispatch(params, function);
			}

			// Any link with the prefix is reported as handled, even when dispatch invoked nothing.
			// In that case the first showTips method on the target is called with a fixed message.
			if (!flag) {
				Method method = null;
				List methodList = findMethods(target, "showTips");
				if (methodList != null && methodList.size() > 0) {
					method = (Method) methodList.get(0);
					try {
						method.invoke(target, "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		return false;

	}

	@SuppressWarnings("unchecked")
	private static boolean dispatch(Map map, String function) {
		// Returns true only after a method was invoked; a missing method or a missing required
		// parameter falls through to false.
		if (target == null) {
			return false;
		}
		try {
			Method method = null;
			if ("gotoPay".equals(function)) {
				List methodList = findMethods(target, function);
				// gotoPay needs a token_id parameter and passes it as the only argument.
				String tokenStr = (String) map.get("token_id");
				if (null != methodList && methodList.size() > 0
						&& tokenStr != null) {
					method = (Method) methodList.get(0);
					method.invoke(target, new Object[] { tokenStr });
					return true;
				}
			}
			if ("checkSession".equals(function)) {
				List methodList = findMethods(target, function);
				if (null != methodList && methodList.size() > 0) {
					method = (Method) methodList.get(0);
					method.invoke(target, new Object[] {});
					return true;
				}
			}
			if ("gotoActivity".equals(function)) {
				List methodList = findMethods(target, function);
				String mAppId = (String) map.get("mAppId");
				String params = (String) map.get("params");
				int type = 0;
				// type defaults to 0. A non-numeric value throws NumberFormatException, which is
				// not among the exceptions caught here.
				if (null != map.get("type"))
					type = Integer.parseInt(((String) map.get("type")).toString());
				// gotoActivity requires at least two overloads on the target, one taking four
				// arguments and one taking three.
				if (null != methodList && methodList.size() >= 2) {
					// Without mAppId, the four-argument overload is called, and both packageName
					// and acitityName are required. With mAppId, the three-argument overload is
					// called instead.
					if (mAppId == null) {
						String packageName = (String) map.get("packageName");
						String activityName = (String) map.get("acitityName");
						Method m = ((Method) methodList.get(0))
								.getParameterTypes().length == 4 ? (Method) methodList
								.get(0) : (Method) methodList.get(1);
						if (null != packageName && null != activityName) {
							if (null != params) {
								try {
									// params is URL-decoded as GBK before being passed on; if
									// decoding throws UnsupportedEncodingException, the raw value
									// is passed.
									params = URLDecoder.decode(params,
											"GBK");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							m.invoke(target, new Object[] { packageName,
									activityName, params, type });
							return true;
						}
					} else {
						Method m = ((Method) methodList.get(0))
								.getParameterTypes().length == 3 ? (Method) methodList
								.get(0) : (Method) methodList.get(1);
						if (null != mAppId) {
							if (null != params) {
								try {
									params = URLDecoder.decode(params,
											"GBK");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							m.invoke(target, new Object[] { mAppId, params,
									type });
							return true;
						}
					}
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return false;

	}
}
