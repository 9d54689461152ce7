/*
 * Carries one flow request as two separate maps, params and attrs, so the same key can hold
 * different values in each. Every accessor is synchronized because both the flow thread and the
 * main thread reach it.
 */
package norrira.com.cn.clientapp.data;

import java.util.HashMap;

/**
 * AppRequest 一次流程请求: params(reqparam范围) 与 attrs(request范围) 两个命名空间, 值可为null
 */
public class AppRequest {
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private final HashMap<String, Object> attrs = new HashMap<String, Object>();

	public synchronized Object getParam(String key) {
		return params.get(key);
	}

	public synchronized void putParam(String key, Object value) {
		params.put(key, value);
	}

	public synchronized Object getAttr(String key) {
		return attrs.get(key);
	}

	public synchronized void putAttr(String key, Object value) {
		attrs.put(key, value);
	}
}
