/*
 * Base for flow tests. Each test gets the application and a fresh RoadServer, builds AppParams
 * that name a flow and its URL, and runs them through SceLoad with an Outcome that records the
 * callbacks. signed adds the same icpname, timestamp and authstring fields the screens add; params
 * alone serves flows sent without them. run starts the flow asynchronously and returns once the
 * first callback has arrived.
 */
package road.newcellcom.cq.ui.net;

import android.app.Application;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.util.ContextUtil;
import roadserver.RoadServer;

/** Runs the app's flows (assets/flows.xml) through SceLoad against the server replacement, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public abstract class FlowTestBase {
	protected static final String IMSI = AppTestSupport.IMSI;
	protected Application app;
	protected RoadServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = AppTestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the flow's params with the signature the screens add (icpname, timestamp, authstring), then name/value pairs */
	protected static AppParams signed(String flowid, String urlpath, Object... pairs) {
		// Seconds since the epoch; the authstring is the MD5 of "gtmobile", this timestamp and
		// FlowConsts.MD5_KEY joined together, so both fields must use the same value.
		long timestamp = System.currentTimeMillis() / 1000;
		AppParams params = params(flowid, urlpath, pairs);
		params.put("icpname", "gtmobile");
		params.put("timestamp", timestamp + "");
		params.put("authstring", ContextUtil.encodeMD5("gtmobile" + timestamp + FlowConsts.MD5_KEY));
		return params;
	}

	protected static AppParams params(String flowid, String urlpath, Object... pairs) {
		AppParams params = new AppParams();
		params.put("flowid", flowid);
		params.put("urlpath", urlpath);
		// Names and values alternate. Names must be Strings, and an odd count ends in
		// ArrayIndexOutOfBoundsException. Values may be null or objects such as an ImageView or a
		// File.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/** runs the flow and waits for its first callback */
	protected Outcome run(AppParams params) {
		Outcome outcome = new Outcome();
		SceLoad.getInstances().doWork(app, params, outcome);
		return outcome.await(Duration.ZERO);
	}

	/** records the callbacks a flow delivers */
	protected static class Outcome extends SceLoadCallBack {
		/**
		 * Every callback is appended in order, and kind reports the first one, while request keeps
		 * the AppRequest of the latest, so attr reads the last reply. After onFlowError request is
		 * null and attr throws NullPointerException.
		 */
		final List<String> kinds = new ArrayList<String>();
		AppRequest request;

		Outcome await(Duration step) {
			AppTestSupport.idleUntil(step, () -> !kinds.isEmpty());
			return this;
		}

		String kind() {
			return kinds.isEmpty() ? null : kinds.get(0);
		}

		Object attr(String name) {
			return request.getAttr(name);
		}

		private void got(String kind, AppRequest appRequest) {
			kinds.add(kind);
			request = appRequest;
		}

		@Override
		public void onSuccess(AppRequest appRequest) {
			got("success", appRequest);
		}

		@Override
		public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
			got("failure", appRequest);
		}

		@Override
		public void onFilterFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
			got("filter", appRequest);
		}

		@Override
		public void onFlowError(Throwable t, Integer errorcode, String strMsg) {
			got("error", null);
		}
	}
}
