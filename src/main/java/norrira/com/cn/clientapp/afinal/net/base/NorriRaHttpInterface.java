/*
 * Callback shape for HttpHelper: only onSuccess must be overridden, while onStart, onLoading and
 * onFailure default to doing nothing.
 */
package norrira.com.cn.clientapp.afinal.net.base;

/**
 * NorriRaHttpInterface 网络请求回调
 */
public interface NorriRaHttpInterface {

	public static abstract class NetCallBack<T> {
		public void onStart() {
		}

		public void onLoading(long count, long current) {
		}

		public abstract void onSuccess(T t);

		public void onFailure(Throwable t, Integer errorcode, String strMsg) {
		}
	}
}
