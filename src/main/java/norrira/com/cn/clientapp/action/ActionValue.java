/*
 * Evaluates one small value operation chosen by the optype input parameter and writes its String
 * result to outparams under valueresult. handle first runs compile to check that both parameter
 * sets exist and that optype is present. It then branches on optype: current date or epoch time,
 * plain assignment, integer add, sub and decrement, positional ? substitution (alone or followed
 * by MD5), 1-based substring, index search and case change. Every failure returns a Retclass with
 * result N, retcode default and a description, and returns before outparams is written; only the
 * shared block at the end sets result Y and retcode true.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.util.Log;

import norrira.com.cn.clientapp.afinal.util.MD5;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;
import norrira.com.cn.clientapp.util.DateUtil;
import norrira.com.cn.clientapp.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActionValue implements ActionInterface{
	private final static String LogTag = ActionValue.class.getCanonicalName();
/**
 * Formats the current moment with the default time zone and locale. M and d are unpadded while HH,
 * mm and ss always have two digits, so a single-digit month shows as one character. A new
 * SimpleDateFormat is built on each call.
 */
public static String currentTime() { 
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
	return formatter.format(new Date(System.currentTimeMillis()));
} 
	/**
	 * Gatekeeper called at the start of handle: returns true only when both parameter sets are
	 * non-null and inparams reports an optype parameter through ifparamexists. It does not look at
	 * the value itself.
	 */
	public boolean compile(Paramsetclass inparams, Paramsetclass outparams) {
		boolean bret = false;
		if(inparams==null||outparams==null)
		{
			Log.e(LogTag, "inparams==null || outparams==null ");
			return bret;
		}
		if(!inparams.ifparamexists("optype"))
		{
			Log.e(LogTag, "not find param optype");
			return bret;
		}
		Log.i(LogTag," compile finish");
		bret = true;
		return bret;
	}
	public static void main(final String args[]) {
	}
	@Override
	public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams,
			AppRequest appreq, SceLoadCallBack _callback) {
		Log.i(LogTag, this.getClass()+" handle begin");
		Retclass retinfo = new Retclass();
		if(!compile(inparams,outparams))
		{
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe("compile fail");
			return retinfo;
		}
		if(inparams==null||outparams==null)
		{
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe("inparams ==null or  outparams==null");
			Log.e(LogTag, retinfo.getDiscripe());
			return retinfo;
		}
		// compile only asked whether optype exists; this rejects a null value so the toString call
		// below has an object to work on.
		if(inparams.getparamobject("optype")==null)
		{
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe("optype==null");
			Log.e(LogTag, retinfo.getDiscripe());
			return retinfo;
		}
		String optype=inparams.getparamobject("optype").toString();
		String result = null;
		 // optype is matched case-insensitively. Every branch must set result or return a failure
		 // before the shared success block.
		 if(optype.equalsIgnoreCase("getdate"))
		 {//取当前日期处理
			 // param1 is cast to String, so it must be stored as a String. After trimming, a
			 // missing or blank param1 selects the fixed format of currentTime above; otherwise
			 // the trimmed text goes to DateUtil.currentTime.
			 String paramname1 =  (String)inparams.getparamobject("param1");
			 if(paramname1==null) paramname1=null;
			 else
				 paramname1=paramname1.trim();
			 if(paramname1==null||paramname1.length()==0)
			 {
				 result = currentTime();
			 }
			 else
			 {
				 result = DateUtil.currentTime(paramname1);
			 }
		 }
		 else if(optype.equalsIgnoreCase("gettime"))
		 {//取当前时间(ms)处理
			 Date tempdate = new Date();
			 // Milliseconds since the Unix epoch, written as a decimal String.
			 result = String.valueOf(tempdate.getTime());
		 }
		else if(optype.equalsIgnoreCase("="))
		{//赋值处理
			// Assignment copies content's toString form, and an absent content yields an empty
			// String rather than a failure, unlike the other branches.
			if(inparams.getparamobject("content")==null)
			{
				result = "";
			}
			else
				result=inparams.getparamobject("content").toString();
		}
		else if(optype.equalsIgnoreCase("add")||optype.equalsIgnoreCase("sub"))
		{//加减处理
			// Both operands pass the same two checks, present and then accepted by
			// StringUtil.isDigit, before Integer.parseInt. content is the left operand and param1
			// the right, so content 10 and param1 3 give 13 for add and 7 for sub. The arithmetic
			// is int, so sums beyond Integer.MAX_VALUE wrap around.
			if(inparams.getparamobject("content")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("content==null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			if(!StringUtil.isDigit(inparams.getparamobject("content").toString()))
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("content is not number");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			int number1 = Integer.parseInt(inparams.getparamobject("content").toString());

			if(inparams.getparamobject("param1")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("param1==null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			if(!StringUtil.isDigit(inparams.getparamobject("param1").toString()))
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("param1 is not number");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			int number2 = Integer.parseInt(inparams.getparamobject("param1").toString());
			if(optype.equalsIgnoreCase("add"))
			{
				result=""+(number1+number2);
			}
			else if(optype.equalsIgnoreCase("sub"))
			{
				result=""+(number1-number2);
			}
			
		}
		else if(optype.equalsIgnoreCase("--"))
		{//递减1
			// Decrement takes only content, so content 5 yields 4.
			if(inparams.getparamobject("content")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("content==null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			if(!StringUtil.isDigit(inparams.getparamobject("content").toString()))
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("content is not number");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			int number1 = Integer.parseInt(inparams.getparamobject("content").toString());
			number1 = number1 -1;
			result=""+number1;

		}
		else if(optype.equalsIgnoreCase("sprintf"))
		{//sprintf处理
			if(inparams.getparamobject("content")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("no content or content is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			String sprintfdata = inparams.getparamobject("content").toString();
			// The placeholder hides escaped question marks, written as a backslash followed by ?,
			// so they are not treated as slots. The backslash is dropped when the placeholder
			// turns back into ? at the end.
			String replacewenhaostr="%^567";
			//先把\?转成%^567
			sprintfdata = sprintfdata.replace("\\?",replacewenhaostr);
			StringBuffer dataBuf = new StringBuffer(sprintfdata);
			
			// Each remaining ? is filled in order from param1, param2 and so on, searching again
			// from the start after each replacement. A ? inside a substituted value is hidden
			// behind the placeholder first, so it is never taken as a later slot. Example: content
			// a?b\?c? with param1 x and param2 y? becomes axb?cy?. A slot without its numbered
			// param fails with paramN==null, and params beyond the number of slots are not read.
			int qhao = dataBuf.indexOf("?");
			int qhaoindex=0;
			while(qhao>=0)
			{
				//取此问号对应的值
				qhaoindex++;//问号index
				String qhaodata=null;
				if(inparams.getparamobject("param"+qhaoindex)==null)
				{
					retinfo.setResult("N");
					retinfo.setRetcode("default");
					retinfo.setDiscripe("param"+qhaoindex+"==null");
					Log.e(LogTag, retinfo.getDiscripe());
					return retinfo;						
				}
				else
				{
					qhaodata = inparams.getparamobject("param"+qhaoindex).toString();
				}
				//处理数据里可能含有？的情况                             
				qhaodata = qhaodata.replace("?", replacewenhaostr);
				//替换问号的对应值
				dataBuf = dataBuf.replace(qhao,  qhao+1, qhaodata);
				qhao=dataBuf.indexOf("?");
				
			}
			result= new String(dataBuf);
			result = result.replace(replacewenhaostr,"?");
		}
		else if(optype.equalsIgnoreCase("substring"))
		{//substring处理
			if(inparams.getparamobject("content")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("no content or content is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			String conentstr=inparams.getparamobject("content").toString() ;
			//开始位置从1开始计数
			String startpos=(String)inparams.getparamobject("param1");//"开始位置"
			if(startpos==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("param1 is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;	
			}
			// The start is 1-based and the length is optional. For content "abcdef", param1 "2"
			// and param2 "3" give "bcd". param1 "2" alone gives "bcdef". Both params must be
			// numeric Strings, and a start or length past the end of content fails.
			int beinpos = Integer.parseInt(startpos);
			// A start one past the last character still passes and gives an empty String when
			// param2 is absent: on abcdef, param1 7 yields an empty result while 8 fails.
			if(beinpos-1>conentstr.length())
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("param1 is past the end of content");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;	
			}
			
			String endpos=(String)inparams.getparamobject("param2");//截取长度
			if(endpos==null)
			{//截到结尾
				result=conentstr.substring(beinpos-1);
			}
			else
			{//截取固定长度
				int lens = Integer.parseInt(endpos);
				// The end index is start-1 plus the length. On abcdef, param1 5 with param2 2 ends
				// at index 6 and gives ef, while param2 3 fails.
				if(beinpos-1+lens>conentstr.length())
				{
					retinfo.setResult("N");
					retinfo.setRetcode("default");
					retinfo.setDiscripe("param2 is past the end of content");
					Log.e(LogTag, retinfo.getDiscripe());
					return retinfo;	
				}
				result=conentstr.substring(beinpos-1,beinpos-1+lens);
			}
		}
		else if(optype.equalsIgnoreCase("md5"))
		{//md5加密 
			if(inparams.getparamobject("content")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("no content or content is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			// Uses the same placeholder substitution as sprintf, with the same param numbering and
			// missing-param failure. The substituted String is then passed to MD5.compile, and its
			// output becomes the result.
			String replacewenhaostr="%^567";
			String content = inparams.getparamobject("content").toString();
			//先把\?转成%^567
			content = content.replace("\\?", replacewenhaostr);
		//?处理		
			StringBuffer qcontentBuf = new StringBuffer(content);

			int qhao = qcontentBuf.indexOf("?");
			int qhaoindex=0;
			while(qhao>=0)
			{
				//取此问号对应的值
				qhaoindex++;//问号index
				Object objpara = null;
				String qhaodata=null;
				if(inparams.getparamobject("param"+qhaoindex)==null)
				{
					retinfo.setResult("N");
					retinfo.setRetcode("default");
					retinfo.setDiscripe("param"+qhaoindex+"==null");
					Log.e(LogTag, retinfo.getDiscripe());
					return retinfo;						
				}
				else
				{
					objpara =  inparams.getparamobject("param"+qhaoindex);
					qhaodata = objpara.toString();
				
				//处理数据里可能含有?的情况
				qhaodata = qhaodata.replace("?", replacewenhaostr);
				
				//替换问号的对应值
				qcontentBuf = qcontentBuf.replace(qhao,  qhao+1, qhaodata);
				qhao=qcontentBuf.indexOf("?");
			}
		
		}
			result= new String(qcontentBuf);
			result = result.replace(replacewenhaostr,"?");
			Log.i(LogTag, "md5:"+result);
			result = MD5.compile(result);
			Log.i(LogTag, "md5:"+result);
		}
		else if(optype.equalsIgnoreCase("indexof"))
		{//indexof
			if(inparams.getparamobject("content")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("no content or content is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			if(inparams.getparamobject("symbol")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("no symbol or symbol is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;	
			}
			String content = inparams.getparamobject("content").toString();
			String symbol=inparams.getparamobject("symbol").toString();
			// indexOf gives a 0-based position, unlike the 1-based substring start, and -1 when
			// symbol does not occur. For content abcabc and symbol c the result is 2.
			int index = content.indexOf(symbol);
			result = index+"";
		}
		else if(optype.equalsIgnoreCase("lastindexof"))
		{//lastindexof
			if(inparams.getparamobject("content")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("no content or content is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			if(inparams.getparamobject("symbol")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("no symbol or symbol is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;	
			}
			String content = inparams.getparamobject("content").toString();
			String symbol=inparams.getparamobject("symbol").toString();
			// For abcabc and symbol c this yields 5, and -1 when symbol is absent.
			int index = content.lastIndexOf(symbol);
			result = index+"";
		}
		else if(optype.equalsIgnoreCase("upperCase"))
		{//大写
			if(inparams.getparamobject("content")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("no content or content is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			// toUpperCase here and toLowerCase below take no argument, so they follow the device's
			// default locale.
			result = inparams.getparamobject("content").toString().toUpperCase();
		}
		else if(optype.equalsIgnoreCase("lowerCase"))
		{//小写
			if(inparams.getparamobject("content")==null)
			{
				retinfo.setResult("N");
				retinfo.setRetcode("default");
				retinfo.setDiscripe("no content or content is null");
				Log.e(LogTag, retinfo.getDiscripe());
				return retinfo;					
			}
			result = inparams.getparamobject("content").toString().toLowerCase();
		}
		 
		else
		{
			// Any optype not matched above, compared ignoring case, ends here with the unmatched
			// value in the description.
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe("optype is wrong:"+optype);
			Log.e(LogTag, retinfo.getDiscripe());
			return retinfo;				
		}
		Log.i(LogTag,"result:"+result);

		// Only this shared block reports success. The description is left unset, and valueresult
		// is written even when the result is an empty String.
		retinfo.setResult("Y");
		retinfo.setRetcode("true");
		outparams.setparamobject("valueresult", result);
	
		 Log.i(LogTag, this.getClass()+" handle finish");
		return retinfo;

		
	}

}
