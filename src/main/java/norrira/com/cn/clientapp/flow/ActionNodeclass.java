/*
 * Describes one flow node read from XML through Simple annotations: the action class to run, its
 * input and output parameter lists and the candidate next nodes. actiondo loads the action class
 * by name and wraps both lists in Paramsetclass. It fills the inputs from the request and session,
 * calls handle, stores the Retclass among the outputs and writes the outputs back. Failed input
 * setup and caught exceptions return a Retclass with result N and retcode default. The caller
 * passes that Retclass to getnext, and Nextsetclass picks the following node.
 */
package norrira.com.cn.clientapp.flow;

import android.content.Context;
import android.util.Log;

import norrira.com.cn.clientapp.action.ActionInterface;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.data.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * ActionNodeclass Action节点
 *
 */
public class ActionNodeclass {
	
	private final static String LogTag = ActionNodeclass.class.getCanonicalName();
	@Element(required = false)
	private String actionid; // ActionID,当前节点的标识

	@Element(required = false)
	private String memo; // 当前节点描述

	@Element(required = false)
	private String actionclass; // Action所在的类

	@Element(required = false)
	private int zuobiaox; // 画Action图时的坐标，求得中心点位置，好定位下一节点方位

	@Element(required = false)
	private int zuobiaoy;

	@ElementList(required = false, type = Paramclass.class)
	private List<Paramclass> inparams = new ArrayList<Paramclass>(); // 若Action的输入参数总是固定的

	@ElementList(required = false, type = Paramclass.class)
	private List<Paramclass> outparams = new ArrayList<Paramclass>(); // 若Action的回参也总是固定的

	@ElementList(required = false, type = Nextclass.class)
	private List<Nextclass> nextactions = new ArrayList<Nextclass>(); // 一个Action的下一个节点结果可能

	/**
	 * Created once with the object, from the list held at that moment; setNextactions replaces the
	 * field but does not rebuild this.
	 */
	private Nextsetclass nextsetclass = new Nextsetclass(nextactions);

	public String getActionid() {
		return actionid;
	}

	public void setActionid(String actionid) {
		this.actionid = actionid;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getActionclass() {
		return actionclass;
	}

	public void setActionclass(String actionclass) {
		this.actionclass = actionclass;
	}

	public int getZuobiaox() {
		return zuobiaox;
	}

	public void setZuobiaox(int zuobiaox) {
		this.zuobiaox = zuobiaox;
	}

	public int getZuobiaoy() {
		return zuobiaoy;
	}

	public void setZuobiaoy(int zuobiaoy) {
		this.zuobiaoy = zuobiaoy;
	}

	public static String getLogtag() {
		return LogTag;
	}

	public List<Paramclass> getInparams() {
		return inparams;
	}

	public void setInparams(List<Paramclass> inparams) {
		this.inparams = inparams;
	}

	public List<Paramclass> getOutparams() {
		return outparams;
	}

	public void setOutparams(List<Paramclass> outparams) {
		this.outparams = outparams;
	}

	public List<Nextclass> getNextactions() {
		return nextactions;
	}

	public void setNextactions(List<Nextclass> nextactions) {
		this.nextactions = nextactions;
	}


	// 是否我这个actionid
	public boolean ifme(String actionidm) {
		// Null on either side gives false; otherwise the match ignores case, so Login matches
		// LOGIN.
		if (actionidm == null) {
			Log.e(LogTag, "actionidm is null");
			return false;
		}
		if (this.actionid == null) {
			Log.e(LogTag, "this.actionid is null");
			return false;
		}

		if (this.actionid.equalsIgnoreCase(actionidm)) {
			return true;
		}
		return false;
	}

	// 根据execute的执行结果决出下一个接点
	public Nextclass getnext(Retclass retinfo) {
		return nextsetclass.getnextclass(retinfo);
	}

	// 执行本节点的action
	public Retclass actiondo(Context context,AppRequest appRequest, AppSession appSession,String charset,SceLoadCallBack callBack) {
		Retclass retinfo = null;
		try {
			// The class is loaded and instantiated on every call. A missing class, a null name, no
			// usable no-arg constructor or a class not implementing ActionInterface throws, and
			// the catch below handles it.
			ActionInterface action = (ActionInterface) (Class
					.forName(actionclass).newInstance());
			Paramsetclass tmp_inparam = new Paramsetclass(inparams);
			Paramsetclass tmp_outparam = new Paramsetclass(outparams);

			// If the inputs cannot be set, handle is never called and no outputs are written.
			if (!tmp_inparam
					.setinparam(appRequest,appSession, charset)) {
				Log.e(LogTag, "setinparam fail");
				retinfo = new Retclass();
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("setinparam fail");
				
			} else {
				retinfo = action.handle(context,tmp_inparam,
						tmp_outparam,appRequest,callBack);
				// 把retinfo压进去
				tmp_outparam.setparamobject("sys_actionretinfo",
						retinfo);

				// setparamobject above has already put retinfo under sys_actionretinfo, so it is
				// among the outputs written here.
				tmp_outparam.setoutparam(appRequest,appSession, charset);

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LogTag, e.toString());
			retinfo = new Retclass();
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe(e.toString());

		}
		// Null only if handle itself returned null.
		return retinfo;
	}

}
