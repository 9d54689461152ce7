/*
 * Reads a JSON response body in one of two ways: into a class with Gson, or as a
 * state/errorcode/msg header plus rows of selected string fields.
 */
package norrira.com.cn.clientapp.afinal.parse;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * NorriRaAjaxResultParseGSON 解析JSON返回: {state, errorcode, msg, parambuf:[{..}, ..]}
 */
public class NorriRaAjaxResultParseGSON {
	private final String content;

	public NorriRaAjaxResultParseGSON(String content) {
		this.content = content;
	}

	public <T> T read(Class<T> clazz) {
		return new Gson().fromJson(content, clazz);
	}

	/** 同NorriRaAjaxResultParseXML.readOnlyLayer, 行取自parambuf数组 */
	public Object[] readOnlyLayer(String[] names, String hasinfo) {
		// The root must be a JSON object, otherwise getAsJsonObject throws. hasinfo is never read
		// here, so rows always come from parambuf.
		JsonObject root = JsonParser.parseString(content).getAsJsonObject();
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		JsonElement buf = root.get("parambuf");
		// A missing or non-array parambuf yields an empty row list. Example:
		// {'state':'0','parambuf':[{'id':5}]} read with names {id, x} gives rows [{id=5}] and
		// state '0', with errorcode and msg null.
		if (buf != null && buf.isJsonArray()) {
			for (JsonElement info : buf.getAsJsonArray()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (String name : names) {
					String value = text(info.getAsJsonObject(), name);
					if (value != null) {
						row.put(name, value);
					}
				}
				rows.add(row);
			}
		}
		return new Object[] { text(root, "state"), text(root, "errorcode"), text(root, "msg"), rows };
	}

	private static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		// Absent keys and JSON null both map to null, so such names are left out of a row; numbers
		// come back in their string form.
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
