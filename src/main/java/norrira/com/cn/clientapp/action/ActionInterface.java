/*
 * Contract that each flow step implements: compile checks its input and output parameter sets, and
 * handle runs the step with the context, request and progress callback, reporting through the
 * returned Retclass.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;

import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;

/**
 * @ClassName: ActionInterface
 * @Description: 抽象行为接口
 * 
 */
public interface ActionInterface
{
	public boolean compile(Paramsetclass inparams, Paramsetclass outparams);

	/** 调用此方法回调用元件 **/
	public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams,
			AppRequest appRequest,SceLoadCallBack callback);

}
