/*
 * Parses the text in content as XML or JSON, chosen by way, and places the outcome in outparams
 * under parsedata. When classname is given, that class is loaded by reflection and the parser maps
 * content onto it. Otherwise the parser pulls the values of the elements named by elenames0,
 * elenames1 and so on into an Object array. A failure before parsing, or any exception during it,
 * returns result N with retcode default; success returns Y with retcode true.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import norrira.com.cn.clientapp.afinal.parse.NorriRaAjaxResultParseGSON;
import norrira.com.cn.clientapp.afinal.parse.NorriRaAjaxResultParseXML;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;

public class ActionXmlParse  implements ActionInterface{
	private final static String LogTag = ActionXmlParse.class.getCanonicalName();

	/**
	 * Only checks that both parameter sets are non-null.
	 */
	public boolean compile(Paramsetclass inparams, Paramsetclass outparams) {
		boolean bret = false;
		if(inparams==null||outparams==null)
		{
			Log.e(LogTag, "inparams==null || outparams==null ");
		}
		else 
		{
			bret=true;
		}
		return bret;
	}
	@Override
	public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams,
			AppRequest appreq, SceLoadCallBack _callback) {
		Retclass retclassinfo=new Retclass();
		if(!compile(inparams,outparams))
		{
			retclassinfo.setResult("N");
			retclassinfo.setRetcode("default");
			retclassinfo.setDiscripe("missing inparams or outparams compile fail");
			Log.e(LogTag, retclassinfo.getDiscripe());
			return retclassinfo;
		}
	
		String way = (String)inparams.getparamobject("way");//xml方式或json方式
		if(way==null)
		{
			retclassinfo.setResult("N");
			retclassinfo.setRetcode("default");
			retclassinfo.setDiscripe("way==null");
			Log.e(LogTag, retclassinfo.getDiscripe());
			return retclassinfo;
		}
		Log.i(LogTag, "way:"+way);   
		String hasinfo = (String)inparams.getparamobject("hasinfo");//是否带有根节点
		// hasinfo defaults to Y when it is absent or empty and is passed only to the XML reader;
		// the JSON reader gets an empty String instead.
		if(TextUtils.isEmpty(hasinfo)) hasinfo="Y";
		Log.i(LogTag, "hasinfo:"+hasinfo);
		String classname = (String)inparams.getparamobject("classname");//类名

		String content = (String)inparams.getparamobject("content");//待解析数据载体

		if(content!=null){
			Log.i(LogTag, "content:"+content);

		}
		else
		{
			retclassinfo.setResult("N");
			retclassinfo.setRetcode("default");
			retclassinfo.setDiscripe("content==null");
			Log.e(LogTag, retclassinfo.getDiscripe());
			return retclassinfo;
		}
 
		//统计连续的elenames参数个数
		int count=0;
		// Names are read until the first missing index, so elenames0, elenames1 and elenames3 give
		// a count of 2 and elenames3 is never used.
		while(inparams.getparamobject("elenames"+count)!=null)
		{
			count++;
		}
		String[] inparamname = new String[count];
		if(inparams.getparamobject("elenames"+0)!=null)
		{

			for(int i=0; i<inparamname.length; i++)
			{
				inparamname[i] = inparams.getparamobject("elenames"+i).toString();
	 
			}
		}
		
		Object temparray[]=null;
		Object objret = null;
		try
		{
			// A fresh instance is created first. It is replaced by the parser's result for xml or
			// json, and for any other way that bare instance is what gets stored. Class loading,
			// instantiation and parsing errors all land in the catch below.
			if(classname!=null&&!"".equals(classname))
			{
				Class<?> clazz = Class.forName(classname);
				objret = clazz.newInstance();
				if("xml".equalsIgnoreCase(way))
				{
					 //解析
					 NorriRaAjaxResultParseXML xmlParser = new NorriRaAjaxResultParseXML(content); 
					 objret = xmlParser.read(clazz);
					
				}
				else if("json".equalsIgnoreCase(way))
				{
					NorriRaAjaxResultParseGSON jsonParser = new NorriRaAjaxResultParseGSON(content); 
					objret = jsonParser.read(clazz);
				}
			}
			else
			{
				// Without a classname, an unrecognised way leaves temparray null, and that null is
				// stored as parsedata.
				if("xml".equalsIgnoreCase(way))
				{
					 //解析
					 NorriRaAjaxResultParseXML xmlParser = new NorriRaAjaxResultParseXML(content); 
					 
					 temparray = xmlParser.readOnlyLayer(inparamname,hasinfo);
					
				}
				else if("json".equalsIgnoreCase(way))
				{
					NorriRaAjaxResultParseGSON jsonParser = new NorriRaAjaxResultParseGSON(content); 
					temparray = jsonParser.readOnlyLayer(inparamname,"");
				}
				
			}
			retclassinfo.setResult("Y");
			retclassinfo.setRetcode("true");
			retclassinfo.setDiscripe("解析成功");
			Log.e(LogTag, retclassinfo.getDiscripe());
			if(classname!=null&&!"".equals(classname))
			{
				outparams.setparamobject("parsedata", objret);
			}
			else
			{
				outparams.setparamobject("parsedata", temparray);
			}
			
			Log.e(LogTag, this.getClass()+"==>"+appreq.getParam("flowid").toString()+" handle success");
		}
		catch (Exception e) {
			e.printStackTrace();
			retclassinfo.setResult("N");
			retclassinfo.setRetcode("default");
			retclassinfo.setDiscripe(e.toString());
			Log.e(LogTag, retclassinfo.getDiscripe());
			Log.e(LogTag, this.getClass()+"==>"+appreq.getParam("flowid").toString()+" handle fail");
		} 
		return retclassinfo;
	}

}
