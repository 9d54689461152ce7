/*
 * Describes one routing rule of an action node. result and retcode are the keys a node's outcome
 * is matched against, and nexttype and nextstr name the next step. ifresult matches both keys,
 * while ifdefault matches the result with a retcode of "default" as a catch-all. setnextinfo and
 * ifnextinfo write and test the routing target.
 */
package norrira.com.cn.clientapp.flow;

import android.util.Log;

import org.simpleframework.xml.Element;

public class Nextclass {
    private static final String LogTag;

    static {
        LogTag=Nextclass.class.getCanonicalName();
    }

    @Element(required = false)
    private String result;
    @Element(required = false)
    private String retcode;
    @Element(required = false)
    private String nexttype;
    @Element(required = false)
    private String nextstr;
    @Element(required = false)
    private String memo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getNexttype() {
        return nexttype;
    }

    public void setNexttype(String nexttype) {
        this.nexttype = nexttype;
    }

    public String getNextstr() {
        return nextstr;
    }

    public void setNextstr(String nextstr) {
        this.nextstr = nextstr;
    }
    public static String getLogtag() {
        return LogTag;
    }
    /**
     * Both comparisons ignore case and are made on this rule's fields, so result and retcode must
     * be set or this throws NullPointerException; null arguments just give false.
     */
    public boolean ifresult(String Result,String retcode){
        return (result.equalsIgnoreCase(Result) && this.retcode.equalsIgnoreCase(retcode));
    }

    /**
     * Returns false while either of this rule's target fields is unset, instead of throwing.
     */
    public boolean ifnextinfo( String nexttype,String nextstr){
        if (this.nexttype!=null && this.nextstr!=null){
            return (this.nexttype.equalsIgnoreCase(nexttype) && this.nextstr.equalsIgnoreCase(nextstr));
        }
        return false;
    }
    /**
     * A null argument leaves the matching field unchanged, so callers can update fields one at a
     * time; it always returns true. The log prints the arguments, not the stored values, so a
     * skipped field shows as null.
     */
    public boolean setnextinfo( String nexttype,String nextstr,String memo){
        if (memo!=null)
        this.memo=memo;
        if (nexttype!=null)
        this.nexttype=nexttype;
        if (nextstr!=null)
        this.nextstr=nextstr;
        Log.i(LogTag,"set Nextclass,result:"+result+",retcode:"+retcode
                +",nexttype:"+nexttype+",nextstr:"+nextstr+",memo:"+memo);
        return  true;
    }
    /**
     * The rule's own retcode must equal "default" in any case, and the retcode argument takes no
     * part. For example, a rule with result "ok" and retcode "DEFAULT" matches ifdefault("OK",
     * "404").
     */
    public boolean ifdefault(String Result,String retcode){
        return (result.equalsIgnoreCase(Result)&& this.retcode.equalsIgnoreCase("default"));
    }
}
