/*
 * Holds request parameters in insertion order, together with the charset HttpHelper uses to encode
 * them.
 */
package norrira.com.cn.clientapp.afinal.net;

import java.util.LinkedHashMap;

/**
 * NorriRaAjaxParams 请求参数(按放入顺序); 值为java.io.File时以multipart上传
 */
public class NorriRaAjaxParams {
	/**
	 * Putting an existing key again replaces its value but keeps its first position. Null values
	 * stay in the map, and HttpHelper leaves them out when sending.
	 */
	private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	private String encoding = "UTF-8";

	public void put(String key, String value) {
		params.put(key, value);
	}

	/** 名称与值一一对应, 名称为空的项跳过 */
	public void put(Object[] names, Object[] values) {
		// values is read by the index of names, so it must be at least as long as names or this
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null) {
				params.put(names[i].toString(), values[i]);
			}
		}
	}

	/** 参数编码方式 */
	public void setEncodeing(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}

	public LinkedHashMap<String, Object> getParams() {
		return params;
	}
}
