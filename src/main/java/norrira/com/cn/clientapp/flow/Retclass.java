/*
 * Holds a step's return: a description, a retcode, a result and a return type. Nextsetclass uses
 * the result and retcode to choose the next entry.
 */
package norrira.com.cn.clientapp.flow;

public class Retclass {
    public static String RET_TYPE_FILTER="filter";
    public static String RET_TYPE_COMMON="common";
    public static String RET_TYPE_END="end";
    public static String RET_TYPE_OUTPUT="output";
    private String LogTag=Retclass.class.getCanonicalName();

    private String Discripe;
    private String Retcode;
    private String result;
    private String ret_type;

    public Retclass() {
        // The type defaults to common, so a caller that never calls setRet_type gets "common",
        // never null.
        ret_type=RET_TYPE_COMMON;
    }

    public String getDiscripe() {
        return Discripe;
    }

    public void setDiscripe(String discripe) {
        Discripe = discripe;
    }

    public String getRetcode() {
        return Retcode;
    }

    public void setRetcode(String retcode) {
        Retcode = retcode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRet_type() {
        return ret_type;
    }

    public void setRet_type(String ret_type) {
        this.ret_type = ret_type;
    }
}
