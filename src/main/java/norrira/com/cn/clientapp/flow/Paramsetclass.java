/*
 * Holds the parameters of one flow step and moves their values between them and an AppRequest or
 * AppSession. setinparam fills each paramobject from the place its scope names: a request
 * parameter, a request attribute, a session attribute, a constant, or a system value such as a
 * timestamp. setoutparam writes each paramobject back by scope under its scopename. The two
 * directions share state only through each Paramclass's paramobject, so a value set with
 * setparamobject in between is what setoutparam writes. Name lookups ignore case and stop at the
 * first match.
 */
package norrira.com.cn.clientapp.flow;

import android.util.Log;

import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.data.AppSession;
import norrira.com.cn.clientapp.exception.ParamsetException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 流程参数集合，负责在请求、会话与参数之间读取和写回参数值
 */
public class Paramsetclass {
    public static String SYS_REQUEST="sys!@#_request";
    public static String SYS_SESSION="sys!@#_session";
    public static String SYS_CONTEXT="sys!@#_context";
    public static String SYS_RESPONSE="sys!@#_response";
    public static String SYS_CONFIG="sys!@#_config";
    public static String SYS_FLOW="sys!@#_flow";
    /**
     * With their current values, only const, reqparam, request and session (plus the literal
     * "system") are handled below; any other scope, including app and the *_to_* values, makes the
     * in or out method throw.
     */
    public static String SCOPE_CONST="const";
    public static String SCOPE_REQPARAM="reqparam";
    public static String SCOPE_REQUEST="request";
    public static String SCOPE_SESSION="session";
    public static String SCOPE_CONTEXT ="app";
    public static String SCOPE_REQUEST_PARAM_TO_REQUESTATTRI ="request_param_to_requestattri";
    public static String SCOPE_REQUEST_PARAM_TO_SESSIONATTRI ="request_param_to_sessionattri";
    public static String SCOPE_REQUEST_ATTRI_TO_REQUESTATTRI ="request_attri_to_requestattri";
    public static String SCOPE_REQUEST_ATTRI_TO_SESSIONATTRI ="request_attri_to_sessionattri";
    public static String SCOPE_SESSION_ATTRI_TO_REQUESTATTRI ="session_attri_to_requestattri";
    public static String SCOPE_SESSION_ATTRI_TO_SESSIONATTRI ="session_attri_to_sessionattri";

    private String LogTag=Paramsetclass.class.getCanonicalName();
    /**
     * Starts as an empty list, but the constructor or setter can replace it with null, which each
     * method checks.
     */
    List<Paramclass>paramclasses=new ArrayList<Paramclass>();

    public Paramsetclass() {
    }

    public Paramsetclass(List<Paramclass> paramclasses) {
        this.paramclasses = paramclasses;
    }

    /**
     * 判断这个参数名的值是否存在
     * @param paramname
     * @return
     */
    public boolean ifparamexists(String paramname){
        if(paramclasses!=null){
            for(int i=0;i<paramclasses.size();i++){
                if(paramclasses.get(i).ifparam(paramname)!=false){
                    return true;
                }
            }
            return false;
        }else{
            Log.e(LogTag,"params is null");
            return false;
        }
    }

    public boolean setinparam(AppRequest appRequest, AppSession appSession, String charset){
        if(paramclasses==null){
            Log.e(LogTag,"params is null");
            // Configuration errors are thrown as ParamsetException rather than returned, so the
            // boolean result is only ever true.
            throw new ParamsetException(LogTag,"\nparams is null");
        }
        // Parameters are handled in list order; if one throws, the earlier ones already hold their
        // new paramobject.
        for(int i=0;i<paramclasses.size();i++){
            Paramclass param=paramclasses.get(i);
            String scope=param.getScope();
            param.getReserve();
            Object outobject=null;
            // "system" is checked before the other scopes, and its scopename chooses the generated
            // value instead of naming a key.
            if(scope.equalsIgnoreCase("system")){
                if(param.getScopename().equalsIgnoreCase("timestamp")){
                    // The current time in milliseconds since the epoch, as a decimal string.
                    String timestamp=""+new Date().getTime();
                    outobject=timestamp;
                    Log.i(LogTag,"timestamp="+timestamp);
                }else if(param.getScopename().equalsIgnoreCase("sessionid")){
                    // sessionid yields an empty string.
                    outobject="";
                }else{
                    Log.e(LogTag,"param "+param.getParamname()+"'s scope :"+scope+"'s scopename is wrong:"+param.getScopename());
                    throw new ParamsetException(LogTag,"param "+param.getParamname()+"'s scope :"+scope+"'s scopename is wrong:"+param.getScopename());
                }
            }else {
                if(scope.equalsIgnoreCase(SCOPE_REQPARAM)){
                    // The request and session are checked only when a parameter's scope needs
                    // them, so a set made only of const and system parameters works with both
                    // null.
                    if(appRequest==null){
                        Log.e(LogTag,"request is null");
                        throw new ParamsetException(LogTag,"request is null");
                    }
                    outobject= appRequest.getParam(param.getScopename());
                }else if(scope.equalsIgnoreCase(SCOPE_REQUEST)){
                    if(appRequest==null){
                        Log.e(LogTag,"request is null");
                        throw new ParamsetException(LogTag,"request is null");
                    }
                    outobject= appRequest.getAttr(param.getScopename());
                }else if(scope.equalsIgnoreCase(SCOPE_SESSION)){
                    if(appSession==null){
                        Log.e(LogTag,"session is null");
                        throw new ParamsetException(LogTag,"session is null");
                    }
                    outobject= appSession.getAttribute(param.getScopename());
                }else if(scope.equalsIgnoreCase(SCOPE_CONST)){
                    // For const the scopename is the value itself: with scope "const" and
                    // scopename "abc", paramobject becomes "abc".
                    outobject= param.getScopename();
                }else{
                    Log.e(LogTag,"param "+param.getParamname()+"'s scope is wrong :"+scope);
                    throw new ParamsetException(LogTag,"param "+param.getParamname()+"'s scope is wrong :"+scope);
                }
            }
            // Whatever the lookup returned is stored as is, including null when the request or
            // session has nothing under that key.
            param.setParamobject(outobject);
        }
        return true;
    }

    public boolean setoutparam(AppRequest appRequest, AppSession appSession, String charset){
        if(paramclasses==null){
            Log.e(LogTag,"params is null");
            throw new ParamsetException(LogTag,"\nparams is null");
        }
        for(int i=0;i<paramclasses.size();i++){
            Paramclass param=paramclasses.get(i);
            String scope=param.getScope();
            Object value=param.getParamobject();
            param.getReserve();
            // Unlike setinparam there is no system or const branch here, so a parameter with
            // either scope reaches the wrong-scope exception after this log line.
            Log.i(LogTag,"setoutparam:"+param.getScopename()+"="+value);

            if(scope.equalsIgnoreCase(SCOPE_REQPARAM)){
                if(appRequest==null){
                    Log.e(LogTag,"request is null");
                    throw new ParamsetException(LogTag,"request is null");
                }
                // Written under scopename, the same key setinparam reads, so a reqparam parameter
                // goes back to the request parameter it came from.
                appRequest.putParam(param.getScopename(),value);
            }else if(scope.equalsIgnoreCase(SCOPE_REQUEST)){
                if(appRequest==null){
                    Log.e(LogTag,"request is null");
                    throw new ParamsetException(LogTag,"request is null");
                }
                appRequest.putAttr(param.getScopename(),value);
            }else if(scope.equalsIgnoreCase(SCOPE_SESSION)){
                if(appSession==null){
                    Log.e(LogTag,"session is null");
                    throw new ParamsetException(LogTag,"session is null");
                }
                // The session write follows the same key rule, so a session value read in,
                // changed, and written out replaces the original attribute.
                appSession.setAttribute(param.getScopename(),value);
            }else{
                Log.e(LogTag,"param "+param.getParamname()+"'s scope is wrong :"+scope);
                throw new ParamsetException(LogTag,"param "+param.getParamname()+"'s scope is wrong :"+scope);
            }
        }
        return true;
    }

    /**
     * Only the first parameter whose name matches ignoring case gets the value; false means no
     * match or a null list.
     */
    public boolean setparamobject(String paramname, Object obj){
        if(paramclasses!=null){
            for(int i=0;i<paramclasses.size();i++){
                if(paramclasses.get(i).ifparam(paramname)!=false){
                    paramclasses.get(i).setParamobject(obj);
                    return true;
                }
            }
            return false;
        }else{
            Log.e(LogTag,"params is null");
            return false;
        }
    }

    /**
     * Null means no such parameter, a null list, or a stored null value; ifparamexists tells the
     * first case apart.
     */
    public Object getparamobject(String paramname){
        if(paramclasses!=null){
            for(int i=0;i<paramclasses.size();i++){
                if(paramclasses.get(i).ifparam(paramname)!=false){
                    return paramclasses.get(i).getParamobject();
                }
            }
            return null;
        }else{
            Log.e(LogTag,"params is null");
            return null;
        }
    }

    public List<Paramclass> getParamclasses() {
        // The live list is returned, so changes to it change this set.
        return paramclasses;
    }

    public void setParamclasses(List<Paramclass> paramclasses) {
        this.paramclasses = paramclasses;
    }
}
