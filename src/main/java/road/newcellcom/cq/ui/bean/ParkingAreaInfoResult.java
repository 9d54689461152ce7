/*
 * Maps a root response of state, errorcode and msg plus a parambuf wrapper whose info children
 * each become a ParkingAreaInfo.
 */
package road.newcellcom.cq.ui.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ParkingAreaInfoResult {
	@Element(required = false)
	private String state;
	@Element(required = false)
	private String errorcode;
	@Element(required = false)
	private String msg;
	/**
	 * An absent parambuf element leaves this null rather than empty, so callers check before
	 * iterating.
	 */
	@ElementList(name = "parambuf", entry = "info", required = false)
	private List<ParkingAreaInfo> parambuf;

	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getErrorcode() { return errorcode; }
	public void setErrorcode(String errorcode) { this.errorcode = errorcode; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public List<ParkingAreaInfo> getParambuf() { return parambuf; }
	public void setParambuf(List<ParkingAreaInfo> parambuf) { this.parambuf = parambuf; }
}
