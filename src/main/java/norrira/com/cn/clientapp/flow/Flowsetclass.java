/*
 * Holds the list of flows read from the XML root, plus in-memory registries of flows by kind: a
 * map of normal flows by id, a list of filter flows, and a map of nofilter flows by id. The
 * registries are filled through putNormalFlow, putnofilterFlow and setFilterList. A static counter
 * hands out call ids shared by all instances.
 */
package norrira.com.cn.clientapp.flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Flowsetclass {
   private String LogTag= Flowsetclass.class.getCanonicalName();
    @ElementList(required = false,type=Flowclass.class)
    private List<Flowclass> flowset=new ArrayList<>();
    public List<Flowclass> getFlowset() {
        return flowset;
    }

    public void setFlowset(List<Flowclass> flowset) {
        this.flowset = flowset;
    }



    /**
     * ConcurrentHashMap rejects null keys and values, which is why the put methods skip null
     * arguments; a get with a null flowid throws NullPointerException.
     */
    protected ConcurrentHashMap<String,Flowclass> normalConcurrentHashMap=new ConcurrentHashMap<>();
    /**
     * This is a plain ArrayList, so unlike the two maps it gives no thread safety for concurrent
     * changes.
     */
    protected List<Flowclass> filterList=new ArrayList<>();
    protected ConcurrentHashMap<String,Flowclass> nofilterList=new ConcurrentHashMap<>();
    public void putNormalFlow(String flowid,Flowclass flow){
        if (flowid!=null && flow!=null) normalConcurrentHashMap.put(flowid,flow);
    }
    public Object getNormalFlow(String flowid){
        return normalConcurrentHashMap.get(flowid);
    }
    public  List<Flowclass> getFilterList() {
        return filterList;
    }
    public void setFilterList(List<Flowclass> filterList) {
        this.filterList = filterList;
    }
    public void putnofilterFlow(String flowid,Flowclass flowclass){
        if (flowid!=null && flowclass!=null) nofilterList.put(flowid,flowclass);
    }
    public Object getnofilterFlow(String flowid){
        return nofilterList.get(flowid);
    }

    /**
     * Static and shared by every instance. The synchronized getter makes each increment atomic,
     * the first call returns 1, and the int wraps to negative after Integer.MAX_VALUE.
     */
    private static Integer callid=0;
    public static synchronized Integer getCallid() {
        callid++;
        return callid;
    }
}
