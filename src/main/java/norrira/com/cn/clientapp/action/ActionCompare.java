/*
 * Compares two parameters with an operator named in cmtype and writes the string "true" or "false"
 * into outparams as compareresult. compile requires cmtype, param1 and param2 to exist. handle
 * then turns both params into trimmed strings and picks a numeric or a text comparison by the
 * operator. It returns Y with the operator as description and the outcome as retcode; an unknown
 * operator returns N and leaves outparams untouched.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.util.Log;

import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;
import norrira.com.cn.clientapp.util.StringUtil;

public class ActionCompare  implements ActionInterface {
    private static final String LogTag = ActionCompare.class.getCanonicalName();

    /**
     * Checks that the keys exist in the order cmtype, param1, param2, and logs only the first one
     * missing.
     */
    public boolean compile(Paramsetclass inparams, Paramsetclass outparams) {
        boolean r = false;
        if(null == inparams || null == outparams){
            Log.e(LogTag,"inparams==null || outparams==null ");
        }else{
            //必填参数表
            if(!inparams.ifparamexists("cmtype")){
                Log.e(LogTag,"not find param cmtype");
            } else if(!inparams.ifparamexists("param1")){
                Log.e(LogTag,"not find param param1");
            } else if(!inparams.ifparamexists("param2")){
                Log.e(LogTag,"not find param param2");
            } else{
                Log.i(LogTag,getClass() + "compile finish");
                r = true;
            }
        }
        return r;

    }
    public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams, AppRequest appRequest, SceLoadCallBack callback) {
        Log.i(LogTag, getClass() + " handle begin");
        Retclass retinfo = new Retclass();
        boolean r = this.compile(inparams, outparams);
        if (r == false) {
            retinfo.setResult("N");
            retinfo.setRetcode("N");
            retinfo.setDiscripe("compile fail");
        } else {
            if ((inparams != null) && (outparams != null)) {
                // The key is known to exist, but its value can still be null, which is reported
                // separately.
                String cmtype = (String) inparams.getparamobject("cmtype");
                if (cmtype == null) {
                    retinfo.setResult("N");
                    retinfo.setRetcode("N");
                    retinfo.setDiscripe("cmtype==null");
                    Log.e(LogTag, retinfo.getDiscripe());

                } else {
                    // A null value becomes "" and spaces are trimmed, so " 12 " becomes "12". Only
                    // param2 also turns the text "null", in any case, into "".
                    String param1 = inparams.getparamobject("param1") != null ? inparams.getparamobject("param1").toString() : null;
                    param1 = param1 == null ? "" : param1;
                    param1 = param1.trim();
                    String param2 = inparams.getparamobject("param2") != null ? inparams.getparamobject("param2").toString() : null;
                    param2 = param2 == null ? "" : param2;
                    param2 = param2.trim();
                    param2 = param2.equalsIgnoreCase("null") ? "" :param2;
                    Log.i(LogTag, "cmtype:" + cmtype + ",param1:" + param1 + ",param2:" + param2);
                    boolean retcode = false;
                    if (cmtype.equalsIgnoreCase("==")) {
                        // Longs are compared only when StringUtil.isDigit accepts both values and
                        // neither starts with '0'; otherwise the values are compared as text,
                        // ignoring case. Example: "12" and "12" compare as numbers and are equal,
                        // while "012" and "12" fall back to text and are not.
                        if (StringUtil.isDigit(param1) && StringUtil.isDigit(param2) && Double.parseDouble(param1.substring(0, 1)) > 0 && Double.parseDouble(param2.substring(0, 1)) > 0) {
                            double paramint1 = Long.parseLong(param1);
                            double paramint2 = Long.parseLong(param2);
                            retcode = paramint1 == paramint2;
                        } else {
                            retcode = param1.equalsIgnoreCase(param2);
                        }
                    } else if (cmtype.equalsIgnoreCase(">")) {
                        // The four ordering operators parse both values as doubles, so "2.5" >
                        // "10" is false. Empty or non-numeric text throws NumberFormatException,
                        // which is not caught here and leaves handle.
                        double paramint1 = Double.parseDouble(param1);
                        double paramint2 = Double.parseDouble(param2);
                        retcode = paramint1 > paramint2;
                    } else if (cmtype.equalsIgnoreCase(">=")) {
                        double paramint1 = Double.parseDouble(param1);
                        double paramint2 = Double.parseDouble(param2);
                        retcode = paramint1 >= paramint2;
                    } else if (cmtype.equalsIgnoreCase("<")) {
                        double paramint1 = Double.parseDouble(param1);
                        double paramint2 = Double.parseDouble(param2);
                        retcode = paramint1 < paramint2;
                    } else if (cmtype.equalsIgnoreCase("<=")) {
                        double paramint1 = Double.parseDouble(param1);
                        double paramint2 = Double.parseDouble(param2);
                        retcode = paramint1 <= paramint2;
                    } else if (cmtype.equalsIgnoreCase("strstr")) {
                        // True when param2 occurs in param1, case-sensitive, so "abcd" with "bc"
                        // is true. It is false whenever either value is empty.
                        retcode = param1.equalsIgnoreCase("")|| param2.equalsIgnoreCase("") ?false : param1.indexOf(param2) >= 0;
                    } else if (cmtype.equalsIgnoreCase("!=")) {
                        // The same numeric path as "==", so "!=" always answers its opposite.
                        if(StringUtil.isDigit(param1) && StringUtil.isDigit(param2) && Double.parseDouble(param1.substring(0, 1)) > 0 && Double.parseDouble(param2.substring(0, 1)) > 0) {
                            double paramint1 = Long.parseLong(param1);
                            double paramint2 = Long.parseLong(param2);
                            retcode = paramint1 == paramint2 ? false : true;
                        }else{
                            retcode=param1.equalsIgnoreCase(param2)?false:true;
                        }
                    } else {
                        retinfo.setResult("N");
                        retinfo.setRetcode("N");
                        retinfo.setDiscripe("cmtype is wrong:" + cmtype);
                        Log.e(LogTag, retinfo.getDiscripe());
                        // Returns early so that no result is written for an operator outside the
                        // list.
                        return retinfo;
                    }
                    // The description carries the operator, and the retcode carries the outcome,
                    // which is also copied into outparams as compareresult.
                    retinfo.setResult("Y");
                    retinfo.setDiscripe(cmtype);
                    if (retcode) {
                        retinfo.setRetcode("true");
                    } else {
                        retinfo.setRetcode("false");
                    }
                    outparams.setparamobject("compareresult", retinfo.getRetcode());
                    Log.i(LogTag, getClass() + " handle finish");
                }
            } else {
                retinfo.setResult("N");
                retinfo.setRetcode("N");
                retinfo.setDiscripe("inparams ==null or  outparams==null");
                Log.e(LogTag, retinfo.getDiscripe());
            }
        }
        return retinfo;

    }
}
