/*
 * Runs one configured flow: a chain of action nodes read from XML through Simple XML annotations,
 * starting at firstactionid. flowdo looks up each node by id with getactionode, calls its
 * actiondo, and reads the returned Retclass. A filter result ends the run with true or false, an
 * end result stops it, and an output result fails it. Any other result is passed to the node's
 * getnext, which must name the next node's id. Every dead end is logged and then thrown as
 * FlowException, ActionNodeException or FlowFailException, with the flow id and node id in the
 * message.
 */
package norrira.com.cn.clientapp.flow;

import android.content.Context;
import android.util.Log;

import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.data.AppSession;
import norrira.com.cn.clientapp.exception.ActionNodeException;
import norrira.com.cn.clientapp.exception.FlowException;
import norrira.com.cn.clientapp.exception.FlowFailException;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Flowclass {
    private static final String LogTag = Flowclass.class.getCanonicalName();
    public static String FLOWTYPE_NORMAL="normal";
    public static String FLOWTYPE_FILTER="filter";
    public static String FLOWTYPE_THREAD="thread";
    public static String FLOWTYPE_NOFILTER="nofilter";
    /**
     * Every field is an optional XML element, so any element missing from the document leaves its
     * field null.
     */
    @Element(required = false)
    private String flowid;
    @Element(required = false)
    private String memo;
    @Element(required = false)
    private String firstactionid;
    @Element(required = false)
    private Integer maxnodeid;
    /**
     * Passed unchanged to each node's actiondo; this class does not read it.
     */
    @Element(required = false)
    private String charset;
    @Element(required = false)
    private String flowtype;
    public String getFlowid() {
        return flowid;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getFirstactionid() {
        return firstactionid;
    }

    public void setFirstactionid(String firstactionid) {
        this.firstactionid = firstactionid;
    }

    public Integer getMaxnodeid() {
        return maxnodeid;
    }

    public void setMaxnodeid(Integer maxnodeid) {
        this.maxnodeid = maxnodeid;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getFlowtype() {
        return flowtype;
    }

    public void setFlowtype(String flowtype) {
        this.flowtype = flowtype;
    }

    public List<ActionNodeclass> getActionnodes() {
        return actionnodes;
    }

    public void setActionnodes(List<ActionNodeclass> actionnodes) {
        this.actionnodes = actionnodes;
    }
    public static String getLogtag() {
        return LogTag;
    }
    /**
     * Starts as an empty list so a flow with no nodes element still has a list; setActionnodes can
     * still replace it with null, which getactionode checks for.
     */
    @ElementList(required = false,type=ActionNodeclass.class)
    private List<ActionNodeclass> actionnodes=new ArrayList<>();
    /**
     * Matching ignores case. A null argument gives false, and so does a null own flowid, because
     * equalsIgnoreCase(null) returns false.
     */
    public boolean ifme(String flowid) {
       return (flowid!=null &&  flowid.equalsIgnoreCase(this.flowid));
    }
    /**
     * Scans the list in order, so when two nodes share an id the first one wins. It returns null
     * for a null id, a null list or no match, and logs each case; flowdo turns that null into a
     * FlowException.
     */
    public ActionNodeclass getactionode(String actionid) {
        if (actionid==null){
            Log.e(LogTag,"actionid is null");
            return null;
        }
        if (actionnodes!=null){
            for (int i=0;i<actionnodes.size();i++){
                if (actionnodes.get(i).ifme(actionid)) {
                    return actionnodes.get(i);
                }
            }
        }else {
            Log.e(LogTag,"actionnodes is null");
            return null;
        }
        Log.e(LogTag,"Flowclass getactionode actionid not found actionid="+actionid);
        return null;
    }

    /**
     * The boolean comes only from a filter node. For example, if a node returns filter type with
     * retcode "TRUE", the call returns true at once and no later nodes run. A flow that reaches an
     * end result returns false. Nothing limits the number of steps, so routing that revisits an id
     * runs that node again.
     */
    public boolean flowdo(Context context, AppRequest appRequest, AppSession appSession,
                          SceLoadCallBack sceLoadCallBack) {
        // The default is written back into the field, so later calls on the same object start from
        // "IHS1" too.
        if(firstactionid==null || firstactionid.length()<=0 ){
            Log.w(LogTag,"Flowclass flowdo firstactionid is set to defult IHS1");
            firstactionid="IHS1";
        }
        String nextactionid=firstactionid;
        Log.e(LogTag,"当前流程是:"+getFlowid());
        boolean ret=false;

        // The actionid branch below throws before nextactionid can become null, so the loop ends
        // only by return, break or exception.
        while (nextactionid!=null){
            Log.e(LogTag,nextactionid);
            ActionNodeclass actioncode=getactionode(nextactionid);
            if (actioncode==null){
                Log.e(LogTag,"当前流程是:"+getFlowid()+",注释:"+getMemo()+"<br>");
                Log.e(LogTag,"错误:找不到"+nextactionid+"处理实体<br>");
                throw new FlowException(LogTag,"can not found nextactionnode" +
                        "\n当前流程是:"+getFlowid()+  "\n当前节点是 :"+nextactionid+"\n错误：找不到"+nextactionid+"处理实体");
            }
            Retclass retinfo=null;
            // Any exception from the node is caught here and only its toString is logged; the
            // ActionNodeException that replaces it carries the flow id, node id and handler class
            // as text.
            try {
                retinfo=actioncode.actiondo(context,appRequest,appSession,charset,sceLoadCallBack);
            }  catch (Exception ex){
                Log.e(LogTag,"action Exception:"+ex.toString());
                Log.e(LogTag,"当前流程是:"+getFlowid()+",注释:"+getMemo());
                Log.e(LogTag,"当前节点是 :"+actioncode.getActionid()+",注释:"+actioncode.getMemo()+",处理类是:"+actioncode.getActionclass()+"<br>");
                throw new ActionNodeException(LogTag,"\n当前流程是:"+getFlowid()+  "\n当前节点是 :"+actioncode.getActionid()+"\n处理类是:"+actioncode.getActionclass());
            }
            if (retinfo==null){
                Log.e(LogTag,"retinfo==null");
                Log.e(LogTag,"当前流程是:"+getFlowid()+",注释:"+getMemo());
                Log.e(LogTag,"当前节点是 :"+actioncode.getActionid()+",注释:"+actioncode.getMemo()+",处理类是:"+actioncode.getActionclass());
                Log.e(LogTag,"错误：返回结果是空的");
                throw new FlowException(LogTag,"retinfo==null,\n当前流程是:"+getFlowid()+  "\n当前节点是 :"+actioncode.getActionid()+"\n处理类是:"+actioncode.getActionclass()+"\n错误:返回结果是空的");
            }
            // The node's ret type must be non-null, since it is compared here without a check; the
            // ret type comparisons ignore case.
            if (retinfo.getRet_type().equalsIgnoreCase(Retclass.RET_TYPE_FILTER)){
                Log.i(LogTag,"rettype is filter:"+retinfo.getRetcode());
                String nextstr=retinfo.getRetcode();

                if (nextstr==null){
                    Log.e(LogTag,"nextstr==null");
                    Log.e(LogTag,"当前流程是:"+getFlowid()+",注释:"+getMemo());
                    Log.e(LogTag,"当前节点是 :"+actioncode.getActionid()+",注释:"+actioncode.getMemo()+",处理类是:"+actioncode.getActionclass()+"<br>");
                    Log.e(LogTag,"处理结果:"+retinfo.getResult()+"<br>");
                    Log.e(LogTag,"返回码:"+retinfo.getRetcode()+"<br>");
                    Log.e(LogTag,"描述信息:"+retinfo.getDiscripe()+"<br>");
                    Log.e(LogTag,"错误：过滤器结果是空的");
                    throw new FlowException(LogTag,"nextstr==null,\n当前流程是:"+getFlowid()+  "\n当前节点是 :"+actioncode.getActionid()+"\n处理类是:"+actioncode.getActionclass()+
                            "\n处理结果:"+retinfo.getResult()+"\n返回码:"+retinfo.getRetcode()+"\n描述信息:"+retinfo.getDiscripe()+"\n错误:过滤器结果是空的");
                }
                // Only "true" or "false", in any case, is accepted as a filter result; any other
                // retcode is a FlowException.
                if (nextstr.equalsIgnoreCase("true")){
                    Log.e(LogTag,"filter result="+nextstr);
                    ret=true;
                }else if (nextstr.equalsIgnoreCase("false")) {
                    Log.e(LogTag,"filter result="+nextstr);
                    ret=false;
                } else {
                    Log.e(LogTag,"nextstr is wrong:"+nextstr);
                    Log.e(LogTag,"当前流程是:"+getFlowid()+",注释:"+getMemo());
                    Log.e(LogTag,"当前节点是 :"+actioncode.getActionid()+",注释:"+actioncode.getMemo()+",处理类是:"+actioncode.getActionclass()+"<br>");
                    Log.e(LogTag,"处理结果:"+retinfo.getResult()+"<br>");
                    Log.e(LogTag,"返回码:"+retinfo.getRetcode()+"<br>");
                    Log.e(LogTag,"描述信息:"+retinfo.getDiscripe()+"<br>");
                    Log.e(LogTag,"错误：过滤器结果是错误的=>"+nextstr);
                    throw new FlowException(LogTag,"nextstr is wrong,\n当前流程是:"+getFlowid()+  "\n当前节点是 :"+actioncode.getActionid()+"\n处理类是:"+actioncode.getActionclass()+
                            "\n处理结果:"+retinfo.getResult()+"\n返回码:"+retinfo.getRetcode()+"\n描述信息:"+retinfo.getDiscripe()+"\n错误：过滤器结果是错误的=>"+nextstr);
                }
                return ret;
            } else if (retinfo.getRet_type().equalsIgnoreCase(Retclass.RET_TYPE_END)){
                Log.e(LogTag,"rettype is end");
                break;
            } else if (retinfo.getRet_type().equalsIgnoreCase(Retclass.RET_TYPE_OUTPUT)){
                throw new FlowFailException(LogTag,"flow is fail" +
                        "\n当前流程是:"+getFlowid()+  "\n当前节点是 :"+actioncode.getActionid()+
                        "\n处理类是:"+actioncode.getActionclass()+"\n处理结果:"+retinfo.getResult()+
                        "\n返回码:"+retinfo.getRetcode()+"\n描述信息:"+retinfo.getDiscripe()+"\n错误：nexttype is null");
            }

            // Any other ret type falls through to here, and the node itself maps the result to its
            // next step.
            Nextclass nextinfo=actioncode.getnext(retinfo);
            if (nextinfo==null){
                Log.e(LogTag,"当前流程是:"+getFlowid()+",注释:"+getMemo()+"<br>");
                Log.e(LogTag,"当前节点是 :"+actioncode.getActionid()+",注释:"+actioncode.getMemo()+",处理类是:"+actioncode.getActionclass()+"<br>");
                Log.e(LogTag,"处理结果:"+retinfo.getResult()+"<br>");
                Log.e(LogTag,"返回码:"+retinfo.getRetcode()+"<br>");
                Log.e(LogTag,"描述信息:"+retinfo.getDiscripe()+"<br>");
                Log.e(LogTag,"错误:找不到下一个处理实体<br>");
                throw new FlowException(LogTag,"nextactincode not found" +
                        "\n当前流程是:"+getFlowid()+
                        "\n当前节点是 :"+actioncode.getActionid()+
                        "\n处理类是:"+actioncode.getActionclass()+"\n处理结果:"+retinfo.getResult()+
                        "\n返回码:"+retinfo.getRetcode()+
                        "\n描述信息:"+retinfo.getDiscripe()+
                        "\n错误：找不到下一个处理实体");
            }
            String nexttype=nextinfo.getNexttype();
            if (nexttype==null){
                Log.e(LogTag,"当前流程是:"+getFlowid()+",注释:"+getMemo()+"<br>");
                Log.e(LogTag,"当前节点是 :"+actioncode.getActionid()+",注释:"+actioncode.getMemo()+",处理类是:"+actioncode.getActionclass()+"<br>");
                Log.e(LogTag,"处理结果:"+retinfo.getResult()+"<br>");
                Log.e(LogTag,"返回码:"+retinfo.getRetcode()+"<br>");
                Log.e(LogTag,"描述信息:"+retinfo.getDiscripe()+"<br>");
                Log.e(LogTag,"错误:nexttype is null<br>");
                throw new FlowException(LogTag,"nexttype is null" +
                        "\n当前流程是:"+getFlowid()+
                        "\n当前节点是 :"+actioncode.getActionid()+
                        "\n处理类是:"+actioncode.getActionclass()+"\n处理结果:"+retinfo.getResult()+
                        "\n返回码:"+retinfo.getRetcode()+
                        "\n描述信息:"+retinfo.getDiscripe()+
                        "\n错误：nexttype is null");
            }
            String nextstr=nextinfo.getNextstr();
            // Only nexttype "actionid" moves to another node. Any other nexttype stops the flow
            // with FlowException.
            if (nexttype.equalsIgnoreCase("actionid")){
                // For example, a Nextclass with nexttype "ActionID" and nextstr "IHS2" makes the
                // next pass look up node IHS2.
                nextactionid=nextstr;
                if (nextactionid==null){
                    Log.e(LogTag,"当前流程是:"+getFlowid()+",注释:"+getMemo()+"<br>");
                    Log.e(LogTag,"当前节点是 :"+actioncode.getActionid()+",注释:"+actioncode.getMemo()+",处理类是:"+actioncode.getActionclass()+"<br>");
                    Log.e(LogTag,"处理结果:"+retinfo.getResult()+"<br>");
                    Log.e(LogTag,"返回码:"+retinfo.getRetcode()+"<br>");
                    Log.e(LogTag,"描述信息:"+retinfo.getDiscripe()+"<br>");
                    Log.e(LogTag,"错误:nextactionid 是空的<br>");
                    throw new FlowException(LogTag,"nextactionid is null" +
                            "\n当前流程是:"+getFlowid()+
                            "\n当前节点是 :"+actioncode.getActionid()+
                            "\n处理类是:"+actioncode.getActionclass()+"\n处理结果:"+retinfo.getResult()+
                            "\n返回码:"+retinfo.getRetcode()+
                            "\n描述信息:"+retinfo.getDiscripe()+
                            "\n错误：nextactionid 是空的");
                }
            } else {
                throw new FlowException(LogTag,"nexttype is wrong:"+nexttype+
                        "\n当前流程是:"+getFlowid()+
                        "\n当前节点是 :"+actioncode.getActionid()+
                        "\n处理类是:"+actioncode.getActionclass());
            }

        }
        // Reached only through the end break, so this always returns false.
        return ret;
    }

}
