/*
 * Builds a signature for a set of string parameters. The constructor checks for a 512-character
 * key and a security index from 32 to 500, then seeds a map with the operation time, security
 * index and parameter string. addOrReplaceParams and the setters update that map. getSign joins
 * the map in sorted order through Md5SignUtil, hashes the result with MD5, and encrypts the hash
 * with Des3Util, using the security index and a second index derived from the operation time.
 * getSign also stores the hash, so getMd5Val reflects only the most recent getSign call.
 */
package jalvabex;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Title: CommonUtil.java
 * @Package jalvabex
 * @Description: 功能说明 获取MD5和3des的值,获取sign 
 */
public class CommonUtil {
	
	/**
	 * 传递过来的 3des的秘钥,已知字符串长度为512位
	 */
	private String des3Key = "";
	private long apiParams_operTime = -1;
	private String apiParams_parameter = "";
	private int apiParams_securityInfo = -1;
	private String md5Val = "";
	/**
	 * Holds every name/value pair that getSign signs; the three ApiParams_ entries are always
	 * present after construction, and values are never null because null inputs are stored as
	 * empty strings.
	 */
	private Map<String, String> paramsList = null;
	
	/**
	 * @param key_3des 传递过来的 3des的秘钥,已知字符串长度为512位
	 * @param securityInfo 已知范围在32-500之间
	 * @param operTime 传递进来的时间，自己写代码请获取服务器时间
	 * @param transferParams 传递进来的参数字符串,可以随意传递,不边
	 */
	public CommonUtil (String key_3des,int securityInfo,long operTime,String transferParams){
		if (key_3des == null) {
			throw new RuntimeException("密钥需要是512位！");
		}
		this.des3Key = key_3des.trim();
		// The key is trimmed before the length check, so surrounding whitespace does not count
		// toward the 512 characters.
		if (key_3des.trim().length() != 512) {
			throw new RuntimeException("密钥需要是512位！");
		}
		if (securityInfo >= 32 && securityInfo <= 500) {
			this.apiParams_securityInfo = securityInfo;
			this.apiParams_operTime = operTime;
			if (transferParams == null) {
				this.apiParams_parameter = "";
			}else {
				this.apiParams_parameter = transferParams;
			}
		}else {
			throw new RuntimeException("索引需要在32至500之间！");
		}
		// Numbers go into the map as decimal strings, so an operTime of 1500 is signed as "1500".
		paramsList = new HashMap<String, String>();
		paramsList.put("ApiParams_operTime", this.apiParams_operTime+"");
		paramsList.put("ApiParams_securityInfo", this.apiParams_securityInfo+"");
		paramsList.put("ApiParams_parameter", this.apiParams_parameter);
	}
	
	/**
	 * 添加或者替换新的参数
	 * @param paramName
	 * @param paramVal
	 */
	public void addOrReplaceParams(String paramName,String paramVal){
		if (paramName == null || paramName.trim().length() == 0) {
			throw new RuntimeException("非法参数名称："+paramName);
		}
		if (paramVal == null) {
			paramsList.put(paramName.trim(), "");
		}else {
			paramsList.put(paramName.trim(), paramVal);
		}
	}
	
	/**
	 * 	签名方法<pre>
	 * 1.先将参数排序,拼接成字符串先Md5加密
	 * 2.再进行3des加密
	 * 3.返回的是字符串</pre>
	 * @return
	 * @throws Exception 
	 */
	public String getSign() throws Exception{
		String paramStr = Md5SignUtil.sortParams(paramsList).toString();
		this.md5Val = MD5.getInstance().getMD5(paramStr);
		// 由操作时间的小时数推算出第二个索引,不小于32
		long timeIndex = this.apiParams_operTime;
		timeIndex = timeIndex/1000/3600;
		// Example: an operTime of 3,600,000 ms gives hour 1, and 1*7+11 = 18, which is below 32
		// and so becomes 50; hour 100 gives 711 % 500 = 211, which is kept as is.
		timeIndex = ((timeIndex*7 + 11)%500) ;
		if (timeIndex < 32) {
			timeIndex = timeIndex + 32;
		}
		final byte[] contentByte = md5Val.getBytes("UTF-8"); // 明文
		return Des3Util.EnCoderDes3Func(des3Key,apiParams_securityInfo,(int)timeIndex,contentByte);
	}
	/** 
	 * 获取md5签名之后的值 
	 * @return
	 */
	public String getMd5Val(){
		// Empty until getSign has run; after that it holds the hash of the map as it stood at the
		// latest getSign call.
		return this.md5Val;
	}

	public long getApiParams_operTime() {
		return apiParams_operTime;
	}

	public void setApiParams_operTime(long apiParams_operTime) {
		this.apiParams_operTime = apiParams_operTime;
		paramsList.put("ApiParams_operTime", this.apiParams_operTime+"");
	}

	public String getApiParams_parameter() {
		return apiParams_parameter;
	}

	public void setApiParams_parameter(String apiParams_parameter) {
		this.apiParams_parameter = apiParams_parameter;
		// Goes through addOrReplaceParams, so a null value is signed as an empty string while the
		// field itself keeps null.
		addOrReplaceParams("ApiParams_parameter", apiParams_parameter);
	}

	public int getApiParams_securityInfo() {
		return apiParams_securityInfo;
	}

	public void setApiParams_securityInfo(int apiParams_securityInfo) {
		// Uses the same 32 to 500 range as the constructor; on failure both the field and the map
		// keep their old value.
		if (apiParams_securityInfo < 32 || apiParams_securityInfo > 500) {
			throw new RuntimeException("索引需要在32至500之间！");
		}
		this.apiParams_securityInfo = apiParams_securityInfo;
		paramsList.put("ApiParams_securityInfo", this.apiParams_securityInfo+"");
	}

	/**
	 * Prints the elapsed milliseconds after construction, after parameter replacement and after
	 * signing, then the time, the MD5 hash and the signature.
	 */
	public static void main(String[] args) throws Exception {		
		final String key_3des = "<3DES_KEY_PLACEHOLDER>";
		long time = new  Date().getTime();
		CommonUtil ssUtil = new CommonUtil("<3DES_KEY_PLACEHOLDER>",67,time,"");
		System.out.println(new  Date().getTime() - time);
		ssUtil.addOrReplaceParams("ApiParams_parameter", "009988289991883你好++、】【{}|\\][;'/.,】");
		System.out.println(new  Date().getTime() - time);
		String sign = ssUtil.getSign();
		System.out.println(new  Date().getTime() - time);
		System.out.println(time);
		System.out.println(ssUtil.getMd5Val());
		System.out.println(sign);
		
	}

}
