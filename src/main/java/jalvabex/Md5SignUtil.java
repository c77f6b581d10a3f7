/*
 * Turns a parameter map into a canonical string and checks MD5 hashes against it. sortParams sorts
 * the keys, drops blank ones and joins the rest as key=value pairs separated by ~. checkParamsMd5
 * hashes that string and compares the hash with a supplied value. CommonUtil hashes this same
 * joined string before encrypting it, so equal maps give equal strings.
 */
package jalvabex;

import java.util.Arrays;
import java.util.Map;

/**
 * <p>用于Md5加密的请求参数;<pre>
 * 第一步是将所有的请求参数进行字典排序，然后采用字符串的拼接方法来进行加密
 * 签名规则如下:
 * 		1.按照参数名字的字典排序进行排序
 * 		2.排序完成之后,将所有的参数用”~“进行拼接存入到一个字符串中
 * 		3.参数名称和参数值之间用”key=value“来进行拼接
 * 		4.==不得有空元素==
 * 将排序后的参数与其对应的值串成一个字符串，然后进行MD5加密。</pre>
 */
public class Md5SignUtil {
	
	/**
	 * 将参数进行排序并且返回拼接后的字符串
	 * @param params
	 * @return
	 */
	 public static final StringBuffer sortParams(Map<String, String> params) {
		 StringBuffer sb = new StringBuffer ();
		  if(params == null) {
			  return sb;
		  }
		  Object[] arrayObj = params.keySet().toArray();
		  if (arrayObj == null) {
			  return sb;
		  }
		  String[] array = new String[ arrayObj.length];
		  for (int index = 0; index < arrayObj.length; index++) {
			Object objTmp = arrayObj[index];
			if(objTmp == null) {
				array[index] = "";
			} else {
				array[index] = objTmp.toString();
			}
		}
		// 将参数名排序
		  Arrays.sort(array);
		  StringBuffer sbTmp = new StringBuffer();
		  for(String tmp : array) {
		   // Null keys became empty strings above and are skipped here along with blank keys; a
		   // key with surrounding spaces is written and looked up in its trimmed form.
		   if(tmp != null &&tmp.trim().length()> 0) {
			   tmp = tmp.trim();
			   sbTmp.append(tmp).append("=").append(params.get(tmp)).append("~");
		   }
		  }
		if(sbTmp.length() > 0){
			// Removes only the trailing separator; for example, {b=2, a=1} yields a=1~b=2.
			sbTmp.delete(sbTmp.length() - 1, sbTmp.length());// 删除最后一个“~符号”
		}
		return sbTmp;
	 }
	 
	 /**
	 * 对请求参数的md5值进行校验
	 * @param params
	 * @param md5Value
	 * @return
	 */
	 public static final boolean checkParamsMd5(Map<String, String> params, String md5Value) {
		 StringBuffer sb = sortParams(params);
		 // sortParams never returns null, so only a null or blank expected value gives false here;
		 // an empty map still hashes the empty string.
		 if (sb == null || md5Value == null || md5Value.trim().length() <= 0) {
			 return false;
		 }
		 String md5Val = MD5.getInstance().getMD5(sb.toString());
		 // The comparison ignores case, so a digest that differs only in letter case still
		 // matches.
		 if (md5Value.equalsIgnoreCase(md5Val)) {
			 return true;
		 }
		 return false;
	 }
	 
	 public static void main(String[] args) {
	}
	 
	
}
