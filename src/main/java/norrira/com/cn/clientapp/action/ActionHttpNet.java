/*
 * Sends one synchronous HTTP request as a flow step. handle validates the parameter sets, requires
 * "urlpath" and "reqway", applies "encoding" when it is given, collects numbered name/value pairs,
 * and calls HttpHelper.sendSync. The response object is written to outparams under "content", even
 * when it is null, and the Retclass result is "Y" only when that response is non-null. appRequest
 * must carry a "flowid" parameter, because it is read for logging on both the success path and the
 * exception path.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.util.Log;

import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxHttp;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxParams;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;
import norrira.com.cn.clientapp.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * @ClassName: ActionHttpNet
 * @Description: httpnet行为类
 * 
 */
public class ActionHttpNet implements ActionInterface
{
	private static final String LogTag = ActionHttpNet.class.getCanonicalName();

	/**** compile检查参数是否完整 ****/
	@Override
	public boolean compile(Paramsetclass inparams, Paramsetclass outparams)
	{
		if (inparams == null || outparams == null)
		{
			Log.e(LogTag, "inparams==null || outparams==null ");
			return false;
		}
		return true;
	}

	/**** action行为端口 ****/
	@Override
	public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams,
			AppRequest appRequest, SceLoadCallBack callback)
	{
		Retclass retinfo = new Retclass();// 流程返回信息

		// 1.compile检查
		if (!compile(inparams, outparams))
		{
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe("missing inparams or outparams compile fail");
			Log.e(LogTag, retinfo.getDiscripe());
			return retinfo;
		}

		// 2.检查网络地址
		String urlpath = (String) inparams.getparamobject("urlpath");
		if (urlpath == null)
		{
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe("urlpath==null");
			Log.e(LogTag, retinfo.getDiscripe());
			return retinfo;
		}
		else
		{
			Log.i(LogTag, "urlpath:" + urlpath);
		}

		// 3.检查网络访问方式是否存在
		String reqway = (String) inparams.getparamobject("reqway");
		// reqway must be present, but only "post" or "get", in any letter case, is mapped to a
		// mode further down.
		if (reqway == null)
		{
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe("reqway==null");
			Log.e(LogTag, retinfo.getDiscripe());
			return retinfo;
		}
		else
		{
			Log.i(LogTag, "reqway:" + reqway);
		}

		// 4.检查编码方式
		String encoding = (String) inparams.getparamobject("encoding");
		Log.i(LogTag, "encoding:" + encoding);

		// 5.检查网络参数是否存在
		int i = 0;
		// Counts consecutive elementsN keys from 0 up to the first missing one; with elements0 to
		// elements2 present, i is 3.
		while (true)
		{
			if (inparams.getparamobject("elements" + i) == null)
			{
				break;
			}
			i++;
		}
		// 5.1转变成键值形式
		Object[] inparam = new Object[i];// 参数值
		Object[] inparamname = new Object[i];// 参数名称
		// Names are copied only if "elenames0" is present; both log lines use the label elenames,
		// the first printing the value and the second the name.
		if (inparams.getparamobject("elenames0") != null)
		{
			for (int j = 0; j < i; j++)
			{
				inparam[j] = inparams.getparamobject("elements" + j);
				inparamname[j] = inparams.getparamobject("elenames" + j);
				Log.i(LogTag, "elenames" + j + ":" + inparam[j]);
				Log.i(LogTag, "elenames" + j + ":" + inparamname[j]);
			}
		}

		// 6.访问网络
		NorriRaAjaxParams params = null;// 参数
		try
		{
			// 6.1收集参数
			params = new NorriRaAjaxParams();
			// 6.1.1编码方式
			if (encoding != null && !"".equalsIgnoreCase(encoding))
			{
				params.setEncodeing(encoding);
			}
			// 6.1.2参数值
			params.put(inparamname, inparam);
			// 6.2转换网络访问方式
			NorriRaAjaxHttp.HttpWayMode httpMod = null;
			// Any other reqway value leaves httpMod null, and that null is passed to sendSync
			// unchanged.
			if ("post".equalsIgnoreCase(reqway))
			{
				httpMod = NorriRaAjaxHttp.HttpWayMode.POST;
			}
			else if ("get".equalsIgnoreCase(reqway))
			{
				httpMod = NorriRaAjaxHttp.HttpWayMode.GET;
			}

			List<Header> header = new ArrayList<Header>();// 请求头文件
			BasicHeader bheader = new BasicHeader("", "");
			header.add(bheader);

			// 7.访问网络
			Object content = HttpHelper.getInstances(context).sendSync(urlpath, null, params, null, httpMod);
			// A null response is reported as "N", but it is still stored under "content" below.
			if (content == null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("网络访问失败");
			}
			else
			{
				retinfo.setResult("Y");
				retinfo.setRetcode("true");
				retinfo.setDiscripe("网络访问成功");
			}
			Log.e(LogTag, retinfo.getDiscripe());
			// 8.设置参数到outparams
			outparams.setparamobject("content", content);

			Log.e(LogTag,
					getClass() + "==>" + appRequest.getParam("flowid").toString() + " handle success");
			return retinfo;
		}
		catch (Exception e)
		{
			// Exceptions from params, sendSync or the flowid lookup land here and give result "N"
			// with the exception text; the flowid lookup runs again here, so a missing flowid
			// throws out of handle.
			e.printStackTrace();
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe(e.toString());
			Log.e(LogTag, retinfo.getDiscripe());
			Log.e(LogTag,
					getClass() + "==>" + appRequest.getParam("flowid").toString() + " handle fail");
		}

		return retinfo;
	}

}
