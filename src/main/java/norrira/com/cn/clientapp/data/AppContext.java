/*
 * Holds process-wide state in a lazily created singleton: the Android context, the current
 * Flowsetclass, an AppSession and a thread-safe map of AppRequest objects by key. clear drops the
 * static instance, empties the request map and the session, and destroys the FinalBitmap created
 * from the stored context. The next getInstance call then builds a new object.
 */
package norrira.com.cn.clientapp.data;

import android.content.Context;

import norrira.com.cn.clientapp.flow.Flowsetclass;

import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * AppContext 上下文
 *
 */
public class AppContext {

	private static AppContext appContext = null;
	private Flowsetclass flowsetClass;
	private Context context;
	private AppSession appSession = AppSession.getInstance();
	protected ConcurrentHashMap<String, AppRequest> requestParams = new ConcurrentHashMap<String, AppRequest>();

	private AppContext() {
	}

	public synchronized static AppContext getInstance() {
		if (appContext == null) {
			appContext = new AppContext();
		}
		return appContext;
	}

	public void clear() {
		if (appContext != null) {
			// Callers that kept a reference still see this object; only later getInstance calls
			// get a fresh one.
			appContext = null;
			flowsetClass = null;
			requestParams.clear();
			appSession.clear();
			FinalBitmap.create(context).onDestroy();
		}
	}

	public Flowsetclass getFlowsetClass() {
		return flowsetClass;
	}

	public void setFlowsetClass(Flowsetclass flowsetClass) {
		this.flowsetClass = flowsetClass;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public AppSession getAppSession() {
		return appSession;
	}

	public void setAppSession(AppSession appSession) {
		this.appSession = appSession;
	}

	public AppRequest getRequest(String key) {
		return requestParams.get(key);
	}

	public AppRequest putRequest(String key,
			AppRequest request) {
		return requestParams.put(key, request);
	}

}
