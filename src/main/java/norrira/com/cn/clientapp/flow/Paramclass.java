/*
 * Describes one flow parameter: its name, the scope it is read from or written to, the key within
 * that scope, and a reserve value. The four strings are optional Simple XML elements, so any that
 * are missing stay null after reading. The value itself lives in paramobject, which is not mapped
 * to XML. copy keeps the configured fields but starts with a null paramobject.
 */
package norrira.com.cn.clientapp.flow;

import org.simpleframework.xml.Element;

public class Paramclass {
    private static final String LogTag=Paramclass.class.getCanonicalName();
    @Element(required = false)
    private String paramname;
    @Element(required = false)
    private String scope;
    @Element(required = false)
    private String scopename;
    @Element(required = false)
    private String reserve;
    /**
     * The value found in the scope at run time; it is marked transient and has no Simple XML
     * annotation, so it is not written out with the configuration.
     */
    private transient Object paramobject;

    public Paramclass() {
    }

    public Paramclass(String paramname, String scope, String scopename, String reserve) {
        this.paramname = paramname;
        this.scope = scope;
        this.scopename = scopename;
        this.reserve = reserve;
    }

    public String getParamname() {
        return paramname;
    }

    public void setParamname(String paramname) {
        this.paramname = paramname;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getScopename() {
        return scopename;
    }

    public void setScopename(String scopename) {
        this.scopename = scopename;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public Object getParamobject() {
        return paramobject;
    }

    public void setParamobject(Object paramobject) {
        this.paramobject = paramobject;
    }

    public static String getLogtag() {
        return LogTag;
    }

    /**
     * The copy shares no runtime value, so two copies can hold different values for the same
     * configuration.
     */
    public Paramclass copy(){
        return new Paramclass(paramname,scope,scopename,reserve);
    }

    /**
     * 判断是否是这个参数
     * @param outparamname
     * @return
     */
    public boolean ifparam(String outparamname){
        // The name comparison ignores case, so "UserId" matches "userid".
        if(paramname.equalsIgnoreCase(outparamname)!=false){
            return true;
        }
        return false;
    }
}
