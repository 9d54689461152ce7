/*
 * Runs configured flows for callers. A request's flowid is looked up in the flow set read from
 * assets, and for normal flows the filter flows run first. The outcome comes back as a Runnable
 * that calls one SceLoadCallBack method. doWork queues the run on one daemon worker and posts
 * onStart and then the result to the main looper; doWorkSync does the same on the caller's thread.
 * flow is synchronized, so the worker and synchronous callers never run flows at once. The
 * application context goes into AppContext before any flow runs, and database actions read it back
 * from there.
 */
package norrira.com.cn.clientapp.bus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import norrira.com.cn.clientapp.data.AppContext;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.exception.FilterException;
import norrira.com.cn.clientapp.exception.FlowException;
import norrira.com.cn.clientapp.exception.FlowFailException;
import norrira.com.cn.clientapp.flow.Flowclass;
import norrira.com.cn.clientapp.flow.Flowsetclass;
import norrira.com.cn.clientapp.util.Log;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.FinalBitmap;

import org.simpleframework.xml.core.Persister;

/**
 * SceLoad 流程调度: 按请求参数flowid找到流程(assets/flows.xml), 先跑所有filter流程, 再跑该流程。
 * 流程在同一个后台线程上逐个执行(流程定义里的参数对象保存运行值, 不能并发), 回调在主线程。
 */
public class SceLoad {
	private static final String LogTag = SceLoad.class.getCanonicalName();
	private static final String FLOW_FILE = "flows.xml";
	private static SceLoad sceLoad = null;
	/**
	 * One thread runs queued flows one after another in submission order. As a daemon it does not
	 * keep the process alive.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SceLoad");
			t.setDaemon(true);
			return t;
		}
	});
	/** 已按类型登记过的流程集合 */
	private Flowsetclass registered = null;

	private SceLoad() {
	}

	public synchronized static SceLoad getInstances() {
		if (sceLoad == null) {
			sceLoad = new SceLoad();
		}
		return sceLoad;
	}

	public void doWork(Context context, AppParams params, SceLoadCallBack callback) {
		doWork(context, toRequest(params), callback);
	}

	/** 沿用传入的appRequest(定时器重复调用时读取同一请求里的属性) */
	public void doWork(final Context context, final AppRequest appRequest, final SceLoadCallBack callback) {
		AppContext.getInstance().setContext(context.getApplicationContext());
		onMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onStart();
			}
		});
		// flow returns the callback to deliver instead of calling it, so here the result is posted
		// to the main looper after the flow finishes; onStart was posted earlier and runs first.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				onMain(flow(context, appRequest, callback));
			}
		});
	}

	/** 在调用者线程执行流程并回调 */
	public void doWorkSync(Context context, AppParams params, SceLoadCallBack callback) {
		AppContext.getInstance().setContext(context.getApplicationContext());
		// onStart and the result run on the calling thread. If the worker is mid-flow, the
		// synchronized flow call waits for it.
		if (callback != null) callback.onStart();
		flow(context, toRequest(params), callback).run();
	}

	public void onResume(Context context) {
		FinalBitmap.create(context).onResume();
	}

	public void onPause(Context context) {
		FinalBitmap.create(context).onPause();
	}

	/** 退出时清空上下文、会话与图片缓存, 下次调用重新加载流程 */
	public void onDestroy(Context context) {
		AppContext.getInstance().setContext(context.getApplicationContext());
		AppContext.getInstance().clear();
	}

	private static AppRequest toRequest(AppParams params) {
		AppRequest appRequest = new AppRequest();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			appRequest.putParam(e.getKey(), e.getValue());
		}
		return appRequest;
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** 执行流程, 返回要交付的回调 */
	private synchronized Runnable flow(Context context, final AppRequest appRequest, final SceLoadCallBack callback) {
		try {
			AppContext appContext = AppContext.getInstance();
			Flowsetclass flowset = flowset(context, appContext);
			// String.valueOf turns a missing flowid into the text 'null', which is then looked up
			// like any other id.
			String flowid = String.valueOf(appRequest.getParam("flowid"));
			Flowclass flow = (Flowclass) flowset.getNormalFlow(flowid);
			if (flow != null) {
				// Filters run in registration order. The first whose flowdo returns false stops
				// the run, and the normal flow never starts.
				for (final Flowclass filter : flowset.getFilterList()) {
					if (!filter.flowdo(context, appRequest, appContext.getAppSession(), callback)) {
						final FilterException e = new FilterException(LogTag, "filter " + filter.getFlowid() + " refused " + flowid);
						return new Runnable() {
							@Override
							public void run() {
								if (callback != null) callback.onFilterFailure(e, 0, e.getMessage(), appRequest);
							}
						};
					}
				}
			} else {
				// Ids that are not normal flows are looked up among the nofilter flows, which skip
				// the filters entirely.
				flow = (Flowclass) flowset.getnofilterFlow(flowid);
			}
			if (flow == null) {
				throw new FlowException(LogTag, "flow not found: " + flowid);
			}
			// filter=true结束的流程不回调(如注册轮询), end结束回调onSuccess
			final boolean silent = flow.flowdo(context, appRequest, appContext.getAppSession(), callback);
			// When the main flow's flowdo returned true, this Runnable does nothing, so the caller
			// sees onStart but no onSuccess.
			return new Runnable() {
				@Override
				public void run() {
					if (callback != null && !silent) callback.onSuccess(appRequest);
				}
			};
		} catch (final FlowFailException e) {
			// A FlowFailException from a filter or the main flow becomes onFlowFailure. It is
			// caught before the general Exception, so it is not logged as an error.
			return new Runnable() {
				@Override
				public void run() {
					if (callback != null) callback.onFlowFailure(e, 0, e.getMessage(), appRequest);
				}
			};
		} catch (final Exception e) {
			// Any other exception, including a failure to read flows.xml, is logged and reported
			// through onFlowError, which receives no AppRequest.
			Log.e(LogTag, "flow error", e);
			return new Runnable() {
				@Override
				public void run() {
					if (callback != null) callback.onFlowError(e, 0, e.getMessage());
				}
			};
		}
	}

	/** 流程集合: AppContext里已有的, 否则从assets读入; 新集合按类型登记 */
	private Flowsetclass flowset(Context context, AppContext appContext) throws Exception {
		Flowsetclass flowset = appContext.getFlowsetClass();
		// The parsed set is cached in AppContext, so flows.xml is read only while that cache is
		// empty. The stream is closed even if parsing fails.
		if (flowset == null) {
			InputStream in = context.getAssets().open(FLOW_FILE);
			try {
				flowset = new Persister().read(Flowsetclass.class, in);
			} finally {
				in.close();
			}
			appContext.setFlowsetClass(flowset);
		}
		// registered remembers which set instance has already been sorted, so the filter list and
		// maps are filled once per instance. Without this check, every run would append the
		// filters again. A set read anew is sorted afresh.
		if (flowset != registered) {
			for (Flowclass flow : flowset.getFlowset()) {
				// Types match case-insensitively. A flow whose type matches neither constant, or
				// that has no type, counts as a normal flow.
				if (Flowclass.FLOWTYPE_FILTER.equalsIgnoreCase(flow.getFlowtype())) {
					flowset.getFilterList().add(flow);
				} else if (Flowclass.FLOWTYPE_NOFILTER.equalsIgnoreCase(flow.getFlowtype())) {
					flowset.putnofilterFlow(flow.getFlowid(), flow);
				} else {
					flowset.putNormalFlow(flow.getFlowid(), flow);
				}
			}
			registered = flowset;
		}
		return flowset;
	}
}
