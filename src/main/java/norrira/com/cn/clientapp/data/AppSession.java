/*
 * A process-wide attribute map, created lazily on the first getInstance. Every access is
 * synchronized because flows on the worker thread and UI code share it.
 */
package norrira.com.cn.clientapp.data;

import java.util.HashMap;

/**
 * AppSession 进程内的会话属性(session范围), 值可为null
 */
public class AppSession {
	private static AppSession appSession = null;
	private final HashMap<String, Object> attributes = new HashMap<String, Object>();

	private AppSession() {
	}

	public synchronized static AppSession getInstance() {
		if (appSession == null) {
			appSession = new AppSession();
		}
		return appSession;
	}

	public synchronized Object getAttribute(String key) {
		return attributes.get(key);
	}

	public synchronized void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	/**
	 * clear empties the attributes but keeps the single instance, so references held elsewhere
	 * stay valid.
	 */
	public synchronized void clear() {
		attributes.clear();
	}
}
