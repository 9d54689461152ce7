/*
 * Parses an XML response body in one of two ways: with the JDK DOM parser into a
 * state/errorcode/msg header plus rows of named child texts, or onto a class with Simple XML.
 */
package norrira.com.cn.clientapp.afinal.parse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * NorriRaAjaxResultParseXML 解析服务器返回的XML:
 * &lt;root&gt;&lt;state/&gt;&lt;errorcode/&gt;&lt;msg/&gt;&lt;parambuf&gt;&lt;info&gt;..&lt;/info&gt;..&lt;/parambuf&gt;&lt;/root&gt;
 */
public class NorriRaAjaxResultParseXML {
	private final String content;

	public NorriRaAjaxResultParseXML(String content) {
		this.content = content;
	}

	/** 用Simple XML读成clazz对象(非严格: 忽略类里没有的节点) */
	public <T> T read(Class<T> clazz) throws Exception {
		return new Persister().read(clazz, content, false);
	}

	/**
	 * 返回Object[]{state, errorcode, msg, ArrayList<HashMap<String,String>>};
	 * hasinfo为Y时parambuf下每个info是一行, 否则根节点本身是唯一一行; 每行只取names中有的节点
	 */
	public Object[] readOnlyLayer(String[] names, String hasinfo) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(content))).getDocumentElement();
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// hasinfo is compared case-insensitively, so 'y' also selects the multi-row form. A
		// missing parambuf gives an empty list rather than an error.
		if ("Y".equalsIgnoreCase(hasinfo)) {
			Element buf = child(root, "parambuf");
			for (Node n = buf == null ? null : buf.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "info".equals(n.getNodeName())) {
					rows.add(row((Element) n, names));
				}
			}
		} else {
			rows.add(row(root, names));
		}
		// Example: take a root whose state child holds 0 and whose parambuf holds two info
		// elements, one with an id child of 7 and one empty. Read with names {id} and hasinfo Y,
		// it gives rows [{id=7}, {}] and state '0', with errorcode and msg null.
		return new Object[] { text(root, "state"), text(root, "errorcode"), text(root, "msg"), rows };
	}

	private static HashMap<String, String> row(Element e, String[] names) {
		HashMap<String, String> row = new HashMap<String, String>();
		for (String name : names) {
			String value = text(e, name);
			if (value != null) {
				row.put(name, value);
			}
		}
		return row;
	}

	/**
	 * Only direct element children are searched, and the first one with the name wins, so deeper
	 * or repeated elements are ignored.
	 */
	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		// getTextContent joins all descendant text, so a child that has nested elements yields
		// their texts run together.
		return e == null ? null : e.getTextContent();
	}
}
