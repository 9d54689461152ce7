/*
 * An immutable pair of a display value and its id, both set once in the constructor.
 */
package road.newcellcom.cq.ui.bean;

/**
 * 选择列表的一项: value为显示的名称, id为代码
 */
public class KeyValueBean {
	private String value;
	private String id;

	public KeyValueBean(String value, String id) {
		this.value = value;
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public String getId() {
		return id;
	}
}
