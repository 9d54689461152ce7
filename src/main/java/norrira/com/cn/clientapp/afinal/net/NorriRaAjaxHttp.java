/*
 * Request methods for HttpHelper: only POST sends a body, and any other value, null included, is
 * sent as GET.
 */
package norrira.com.cn.clientapp.afinal.net;

/**
 * NorriRaAjaxHttp 网络访问方式(HttpHelper按此发送)
 */
public class NorriRaAjaxHttp {
	public static enum HttpWayMode {
		GET, POST
	}
}
