/*
 * Pairs two optional strings read from XML, a used-traffic value and a memo text, and can be
 * copied through a public clone.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class FlowInfo implements Cloneable,Serializable {

	private static final long serialVersionUID = -668669444581974680L;
	
	@Element(required = false)
	private String flow;	//已使用流量
	@Element(required = false)
	private String memo;	//已使用优惠时间
	
	public FlowInfo() {
		
	}
	
	public FlowInfo(String flow, String memo) {
		super();
		this.flow = flow;
		this.memo = memo;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Returns a new FlowInfo sharing the same two String references, which is enough because
	 * strings cannot change.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return new FlowInfo(flow,memo);
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
