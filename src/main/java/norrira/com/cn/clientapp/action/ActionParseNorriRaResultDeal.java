/*
 * Turns a parsed response held in inparams "content" into flat output parameters and a Retclass
 * status. With no classname, the content is read as an Object array holding state, error code,
 * message and a list of string maps. Otherwise the content's declared fields are found by
 * reflection and read through their getters. The keys to read from the chosen list row come from
 * numbered inparams entries (elenames0.. for maps, elepronames0.. for bean fields), and the row is
 * chosen by "index". Any exception during parsing is caught and reported as result N with the
 * exception text.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.db.table.Property;
import net.tsz.afinal.utils.FieldUtils;

public class ActionParseNorriRaResultDeal implements ActionInterface {

	private static final String LogTag = ActionParseNorriRaResultDeal.class
			.getCanonicalName();
	/**
	 * The array state is compared with this case-sensitively, but a reflected state field is
	 * compared case-insensitively, so "y" passes only the reflection path.
	 */
	public final  static  String STATUE_Y ="Y";
	public final  static  String STATUE_N ="N";
	public final  static  String STATUE_W ="W";

	@Override
	public boolean compile(Paramsetclass inparams, Paramsetclass outparams) {
		if (inparams == null || outparams == null) {
			Log.e(LogTag, "inparams==null || outparams==null ");
			return false;
		}
		return true;
	}

	@Override
	public Retclass handle(Context context, Paramsetclass inparams,
			Paramsetclass outparams, AppRequest appRequest,
			SceLoadCallBack callback) {
		Retclass retinfo = new Retclass(); // 用于处理返回结果

		if (!compile(inparams, outparams)) {
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe("missing inparams or outparams compile fail");
			Log.e(LogTag, retinfo.getDiscripe());
			return retinfo;
		}
		
		String classname = (String)inparams.getparamobject("classname");
		Log.i(LogTag,"classname:"+classname);

		Object dealObj = inparams.getparamobject("content");
		if (dealObj == null) {
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe("content==null");
			Log.e(LogTag, retinfo.getDiscripe());
			return retinfo;
		}else{
			Log.i(LogTag,"content:"+ dealObj);
		}
		// A missing or empty index falls back to row 0; a non-numeric value makes Integer.parseInt
		// throw later, which the catch reports as N.
		String index = (String)inparams.getparamobject("index");
		if (TextUtils.isEmpty(index)) {
			index ="0";
		}
		Log.i(LogTag,"index:"+ index);
		
		// 得到clo变量的个数
		int count = 0;
		// Counts consecutive keys from elenames0 upward and stops at the first gap, so with
		// elenames0, elenames1 and elenames3 set, count is 2 and elenames3 is ignored.
		while ((inparams.getparamobject("elenames" + count)) != null) {
			count++;
		}
		
		int i = 0;
		int j = 0;
       
		String[] inparamname = new String[count];// 用于处理的key
		if(inparams.getparamobject("elenames0")!=null){
			 
			for (j = 0; j < count; j++) {
				inparamname[j] = inparams.getparamobject("elenames" + j)
						.toString();
			} 
		}
	  		
		// 得到clovalue变量的个数
		int countbean = 0;
		// Uses the same gap-stopping count for the bean property names used on the reflection
		// path.
		while ((inparams.getparamobject("elepronames" + countbean)) != null) {
			countbean++;
		} 
		String[] inparamproname = new String[countbean];// 用于处理的key
		if(inparams.getparamobject("elepronames0")!=null){
			
			for (j = 0; j < countbean; j++) {
				inparamproname[j] = inparams.getparamobject("elepronames" + j)
						.toString();
			}
		}
  
		Property statePro = null;
		Property errorcodePro = null;
		Property msgPro = null;
		Property listPro = null;
		Property listPro1 = null;
		Field field =null;
		try {
		 
			if(classname == null || "".equals(classname)){

				// Expected layout is [0] state, [1] error code, [2] message, [3] ArrayList of
				// HashMap rows; content that is not an array throws ClassCastException and ends as
				// N.
				Object[] objs = (Object[])dealObj;
				if (STATUE_Y.equals(objs[0])) {
					retinfo.setResult("Y");
					retinfo.setRetcode("true");
					retinfo.setDiscripe("返回的state 为 y");
					Log.e(LogTag, retinfo.getDiscripe());
					if (objs[3] != null) {
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, String>> valueobj = (ArrayList<HashMap<String, String>>) objs[3];
						// Each clo j output is the value under key elenames j in the row at index;
						// with index 1 and elenames0 "name", clo0 gets rows.get(1).get("name"). An
						// empty list sets nothing, but an index past a non-empty list throws and
						// is reported as N.
						int listIndex = Integer.parseInt(index);
						for (j = 0; j < count; j++) {
							if(valueobj.size()>0){
								 outparams.setparamobject("clo"
										+ j, valueobj.get(listIndex).get(inparamname[j]));
							}
							
						}
						// 返回原值
						outparams.setparamobject("prasedealcontent", valueobj);
					}
				} else {
					// 错误
					retinfo.setResult("Y");
					// A non-Y state still yields result Y and only retcode false marks it; result
					// N is kept for missing input or exceptions.
					retinfo.setRetcode("false");
					retinfo.setDiscripe("返回的state 为 n");
					Log.e(LogTag, retinfo.getDiscripe());
				}
				if(objs[1] != null){//errorcode
					outparams.setparamobject("errorcode", objs[1]);
				}
				if(objs[2] != null){//msg
					outparams.setparamobject("msg", objs[2]);
				}
		
			}else{

				// Field names are matched ignoring case, and both errorinfo and msg feed msgPro,
				// so a class declaring both uses the one later in getDeclaredFields order.
				List<Property> pList = getPropertyList(dealObj.getClass());
				for (i = 0; i < pList.size(); i++) {
					if ("state".equalsIgnoreCase(pList.get(i).getFieldName())) {
						statePro = pList.get(i);
					}else if ("errorcode".equalsIgnoreCase(pList.get(i).getFieldName())) {
						errorcodePro = pList.get(i);
					}else if ("errorinfo".equalsIgnoreCase(pList.get(i).getFieldName())) {
						msgPro = pList.get(i);
					}
					else if ("msg".equalsIgnoreCase(pList.get(i).getFieldName())) {
						msgPro = pList.get(i);
					}
					else if ("parambuf".equalsIgnoreCase(pList.get(i).getFieldName())) {
						listPro = pList.get(i);
						// The Field is kept so its generic type can later give the element class
						// of the parambuf collection.
						field = pList.get(i).getField();
					}
					
					else if ("parambuf1".equalsIgnoreCase(pList.get(i).getFieldName())) {
						listPro1 = pList.get(i);
						pList.get(i).getField();
					} 
				}
				
			 
				if (statePro != null) {
					Object resultobj = statePro.getGet().invoke(dealObj);
					// A null state value makes toString throw, which ends as N.
					String result = resultobj.toString();
					if (STATUE_Y.equalsIgnoreCase(result)) {
						retinfo.setResult("Y");
						retinfo.setRetcode("true");
						retinfo.setDiscripe("返回的state 为 y");
						if(listPro !=null ){
							Object valueobj = listPro.getGet().invoke(dealObj);
							// 返回原值
							outparams.setparamobject("prasedealcontent", valueobj);
							int listIndex = Integer.parseInt(index);
							// For a field declared as List<Foo> this yields Foo, and with several
							// type arguments the last one is taken; a non-parameterized field
							// skips the clovalue step.
							Type type = field.getGenericType();  
							if (type instanceof ParameterizedType) {  
								ParameterizedType ptType = (ParameterizedType) type;  
								Type[] typeArguments = ptType.getActualTypeArguments();  
						 
								Class fieldArgClass = null;  
								for (Type typeArgument : typeArguments) {  
									fieldArgClass = (Class) typeArgument;  
								} 
								
								Object bean = null;
								// The bean is the element at index in the collection's iteration
								// order; if the collection is shorter, bean stays null and no
								// clovalue outputs are written.
								if(valueobj instanceof Collection){
									Collection collection = (Collection)valueobj;
									Object[] os = collection.toArray();
									if(os.length > listIndex){ 
										bean = os[listIndex];
									}
								}
								
								 List<Property> pList2 = getPropertyList(fieldArgClass);
								for(i=0;i<countbean;i++){ 
									for(int j2=0;j2<pList2.size();j2++){
										// clovalue i receives the getter result of the element
										// property whose name matches elepronames i, ignoring
										// case.
										if(inparamproname[i].equalsIgnoreCase(pList2.get(j2).getFieldName())){
											if(bean != null)
											outparams.setparamobject("clovalue" + i,pList2.get(j2).getGet().invoke(bean));
										}
									}
								}
							}
						}
						
						if(listPro1 !=null ){
							Object valueobj = listPro1.getGet().invoke(dealObj);
							outparams.setparamobject("prasedealcontent1", valueobj);
						}
						
						Log.e(LogTag, retinfo.getDiscripe());
					} else {
						// 错误
						retinfo.setResult("Y");
						retinfo.setRetcode("false");
						retinfo.setDiscripe("返回的state 为 n");
						Log.e(LogTag, retinfo.getDiscripe());
					}
					// errorcode first holds the state value. It is overwritten below when an
					// errorcode field exists and holds a value.
					outparams.setparamobject("errorcode", result);
				}
				if(errorcodePro != null){
					Object resultobj = errorcodePro.getGet().invoke(dealObj);
					if(resultobj != null){
						String result = resultobj.toString();
						outparams.setparamobject("errorcode", result);
					}
				}
				if(msgPro != null){
					Object resultobj = msgPro.getGet().invoke(dealObj);
					if(resultobj != null){
						String result = resultobj.toString();
						outparams.setparamobject("msg", result);
					}else{
						// A null message is published as an empty string, whereas a null error
						// code leaves the earlier errorcode output in place.
						outparams.setparamobject("msg", "");
					}
				}
			}
		   
			Log.e(LogTag, this.getClass()
					+ "==>" + appRequest.getParam("flowid").toString()
					+ " handle success");
		} catch (Exception e) { 
			e.printStackTrace();
			retinfo.setResult("N");
			retinfo.setRetcode("default");
			retinfo.setDiscripe(e.toString());
			Log.e(LogTag, retinfo.getDiscripe());
			Log.e(LogTag, this.getClass()
					+ "==>" + appRequest.getParam("flowid").toString()
					+ " handle fail");
		}
		
		return retinfo;
	} 

	/**
	 * Builds one Property per field declared directly on clazz, excluding inherited fields, with
	 * getter and setter resolved by FieldUtils; any failure is rethrown as RuntimeException
	 * carrying the original cause.
	 */
	public static List<Property> getPropertyList(Class<?> clazz) {
		List<Property> plist = new ArrayList<Property>();

		try {
			Field[] fs = clazz.getDeclaredFields();
			for (Field f : fs) {
				Property property = new Property();
				property.setColumn(FieldUtils.getColumnByField(f));
				property.setFieldName(f.getName());
				property.setDataType(f.getType());
				property.setDefaultValue(FieldUtils.getPropertyDefaultValue(f));
				property.setSet(FieldUtils.getFieldSetMethod(clazz, f));
				property.setGet(FieldUtils.getFieldGetMethod(clazz, f));
				property.setField(f);
				plist.add(property);

			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return plist;
	}

}
