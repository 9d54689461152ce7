/*
 * Caller-side input for a flow: SceLoad copies every entry, flowid included and null values too,
 * into a new AppRequest's params.
 */
package norrira.com.cn.clientapp.data;

import java.util.HashMap;

/**
 * AppParams 调用流程时的入参(flowid及流程所需参数); SceLoad把各项作为AppRequest的param
 */
public class AppParams extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
