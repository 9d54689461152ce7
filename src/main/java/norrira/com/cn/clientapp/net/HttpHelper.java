/*
 * Sends HTTP requests with HttpURLConnection. open builds the final parameter map, then either
 * appends a query for GET or writes a form or multipart body for POST, and returns the connection.
 * sendSync reads that connection into a string, and downLoadSync streams it to a file. send runs
 * sendSync on a new daemon thread and posts the callbacks to the main looper. The single instance
 * keeps only the application context, which imsi needs for the telephony service.
 */
package norrira.com.cn.clientapp.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxHttp.HttpWayMode;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxParams;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxResult;
import norrira.com.cn.clientapp.afinal.net.base.NorriRaHttpInterface.NetCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.http.SyncHttpHandler;

import org.apache.http.Header;

/**
 * HttpHelper 网络访问(每个应用一个)(java.net.HttpURLConnection, 遵从JVM/系统的代理设置)。
 * 每个请求都带上本机的imsi参数, 服务器据此区分用户; 值为File的参数以multipart上传。
 */
public class HttpHelper {
	private static HttpHelper httpHelper = null;
	private final Context context;

	private HttpHelper(Context context) {
		this.context = context;
	}

	public synchronized static HttpHelper getInstances(Context context) {
		if (httpHelper == null || httpHelper.context != context.getApplicationContext()) {
			httpHelper = new HttpHelper(context.getApplicationContext());
		}
		return httpHelper;
	}

	/** 异步发送, 回调在主线程 */
	public void send(final String url, final NorriRaAjaxParams params, final HttpWayMode mode,
			final NetCallBack<NorriRaAjaxResult> callBack) {
		// onStart is posted before the worker thread starts, so on the main looper it always runs
		// ahead of onSuccess or onFailure.
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// No headers and no explicit content type are passed, so a POST gets its type
					// from the parameters. Any exception reaches onFailure with error code 0,
					// including an HTTP error status, which makes getInputStream throw.
					final NorriRaAjaxResult result = new NorriRaAjaxResult(sendSync(url, null, params, null, mode));
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, e.toString());
						}
					});
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** 同步发送, 返回响应内容; mode为空时按GET */
	public String sendSync(String url, Header[] headers, NorriRaAjaxParams params, String contentType,
			HttpWayMode mode) throws IOException {
		HttpURLConnection conn = open(url, headers, params, contentType, mode);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out, null, 0, 0);
			in.close();
			String type = conn.getContentType();
			// The charset is the text after 'charset=' in the response Content-Type, so 'text/xml;
			// charset=GBK' decodes as GBK. With no Content-Type or no charset, UTF-8 is used.
			int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
			return out.toString(i < 0 ? "UTF-8" : type.substring(i + 8).trim());
		} finally {
			conn.disconnect();
		}
	}

	/** 同步下载到target; resume时从已有文件末尾续传 */
	public SyncHttpHandler<File> downLoadSync(String url, NorriRaAjaxParams params, String target, boolean resume,
			NetCallBack<File> callBack) throws IOException {
		callBack.onStart();
		File file = new File(target);
		long start = resume && file.exists() ? file.length() : 0;
		HttpURLConnection conn = open(url, null, params, null, HttpWayMode.GET);
		try {
			if (start > 0) {
				// Range can still be set here because open sends nothing for GET, so the
				// connection is not yet made.
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			// Any status other than 206 means the whole file is coming, so the offset is dropped
			// and the file is overwritten rather than appended to.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				start = 0;
			}
			InputStream in = conn.getInputStream();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file, start > 0);
			try {
				// Progress totals include the bytes already on disk. With 1000 bytes kept and a
				// 206 body of 4000, onLoading reports a total of 5000 and counts up from 1000.
				copy(in, out, callBack, start + conn.getContentLength(), start);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// Every callback here runs on the calling thread, and onSuccess only after both streams
		// are closed. A failure throws rather than calling onFailure.
		callBack.onSuccess(file);
		return new SyncHttpHandler<File>();
	}

	private HttpURLConnection open(String url, Header[] headers, NorriRaAjaxParams params, String contentType,
			HttpWayMode mode) throws IOException {
		// The map is copied so that adding imsi leaves the caller's map unchanged. imsi goes last,
		// and only when the caller did not set it.
		LinkedHashMap<String, Object> all = new LinkedHashMap<String, Object>(params.getParams());
		String imsi = imsi();
		if (imsi != null && !all.containsKey("imsi")) {
			all.put("imsi", imsi);
		}
		String charset = params.getEncoding();
		boolean post = mode == HttpWayMode.POST;
		boolean multipart = false;
		// Any File value makes a POST multipart. For GET, File values are left out of the query.
		for (Object value : all.values()) {
			multipart |= value instanceof File;
		}
		String query = post ? "" : query(all, charset);
		if (query.length() > 0) {
			// 已带?或&k=v的地址保留原样, 再接上参数
			url += url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&";
			url += query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (headers != null) {
			for (Header h : headers) {
				conn.setRequestProperty(h.getName(), h.getValue());
			}
		}
		if (post) {
			// The time-based boundary reaches the header only when this method chooses the content
			// type; a caller-supplied type is sent as given.
			String boundary = "----NorriRa" + System.currentTimeMillis();
			if (contentType == null) {
				contentType = multipart ? "multipart/form-data; boundary=" + boundary
						: "application/x-www-form-urlencoded; charset=" + charset;
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			try {
				if (multipart) {
					writeMultipart(out, all, boundary, charset);
				} else {
					// URLEncoder output is plain ASCII, so US-ASCII bytes carry the body exactly,
					// whatever charset encoded the values.
					out.write(query(all, charset).getBytes("US-ASCII"));
				}
			} finally {
				out.close();
			}
		}
		return conn;
	}

	private static String query(Map<String, Object> params, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Null and File values are skipped. Keys and values are percent-encoded in the
			// request's charset and joined with '&' in map order.
			if (e.getValue() != null && !(e.getValue() instanceof File)) {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), charset)).append('=')
						.append(URLEncoder.encode(e.getValue().toString(), charset));
			}
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, Map<String, Object> params, String boundary, String charset)
			throws IOException {
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Null values produce no part. A part is a boundary line, a Content-Disposition header
			// naming the field, a blank line, the content and then CRLF; the closing boundary ends
			// with '--'.
			if (e.getValue() == null) {
				continue;
			}
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
			if (e.getValue() instanceof File) {
				File f = (File) e.getValue();
				// A file is sent as application/octet-stream under its own name and streamed in 8
				// KB chunks, not read into memory.
				out.write((head + "; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(charset));
				InputStream in = new FileInputStream(f);
				try {
					copy(in, out, null, 0, 0);
				} finally {
					in.close();
				}
			} else {
				out.write((head + "\r\n\r\n" + e.getValue()).getBytes(charset));
			}
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
	}

	/** 复制数据流; 有回调时报告进度(总长, 当前) */
	private static void copy(InputStream in, OutputStream out, NetCallBack<?> callBack, long count, long current)
			throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at end of stream, which ends the loop. current is cumulative, so each
		// onLoading call reports the bytes so far against count.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			current += n;
			if (callBack != null) {
				callBack.onLoading(count, current);
			}
		}
	}

	/** 本机的imsi(无SIM卡或无权限时为null, 不发送) */
	private String imsi() {
		try {
			// Any failure, such as a missing READ_PHONE_STATE permission, gives null, and the imsi
			// parameter is then not sent.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}
}
