/*
 * Wraps a response body as text and turns it into a header-plus-rows array through the JSON or XML
 * parser.
 */
package norrira.com.cn.clientapp.afinal.net;

import norrira.com.cn.clientapp.afinal.parse.NorriRaAjaxResultParseGSON;
import norrira.com.cn.clientapp.afinal.parse.NorriRaAjaxResultParseXML;

/**
 * NorriRaAjaxResult 服务器返回的内容, 按格式解析
 */
public class NorriRaAjaxResult {
	public static enum ParseType {
		XML, JSON
	}

	private final String content;

	public NorriRaAjaxResult(String content) {
		this.content = content;
	}

	/** Object[]{state, errorcode, msg, ArrayList<HashMap<String,String>> rows} */
	public Object[] readOnlyLayer(String[] names, ParseType type, String hasinfo) {
		try {
			// Only JSON picks the Gson parser; XML and null both fall through to the XML parser.
			// Checked parse errors are rethrown unchecked, so callers need no try block.
			if (type == ParseType.JSON) {
				return new NorriRaAjaxResultParseGSON(content).readOnlyLayer(names, hasinfo);
			}
			return new NorriRaAjaxResultParseXML(content).readOnlyLayer(names, hasinfo);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
