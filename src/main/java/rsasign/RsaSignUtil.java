/*
 * Builds a sorted parameter string from named request values and signs it with an RSA private key,
 * and also checks a given signature with a public key. The constructor seeds a shared map with the
 * two pre-agreed keys. addOrReplaceParams adds values to that map, and rsaSign turns it into a
 * sorted key=value string joined by & before handing it to RSASignature with the private key.
 * clearAllParams empties the map and puts the two agreed keys back, so they remain in the signed
 * string after a reset. rsaSignCheck does not read the map; the caller supplies the content to
 * verify.
 */
package rsasign;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供RSA签名和签名验证的相关方法
 *
 */
public class RsaSignUtil {

    private String rsaPubKey  = "";
    private String rsaPriKey  = "";
    private String apiParams_beginkey     = "";
    private String apiParams_lastkey     = "";
    /**
     * Parameters to be signed. getParamsList returns this live map, so a caller's edits through it
     * change the next signature.
     */
    private Map<String,String> paramsList = null;

    /**
     * 构造方法
     * @param rsaPubKey RSA公钥，用于验签
     * @param rsaPriKey RSA私钥，用于加签
     * @param apiParams_beginkey 请求参数第一事先协商好的秘钥内容
     * @param apiParams_lastkey 请求参数第二事先协商好的秘钥内容
     */
    public RsaSignUtil(String rsaPubKey,String rsaPriKey,String apiParams_beginkey,String apiParams_lastkey) {
        this.rsaPriKey = rsaPriKey;
        this.rsaPubKey = rsaPubKey;
        // Blank or whitespace-only agreed keys are rejected, but accepted keys are stored
        // untrimmed. The RSA keys are not checked here, only when signing or verifying.
        if(apiParams_beginkey == null || apiParams_beginkey.trim().length() == 0){
            throw new RuntimeException("事先分配密钥1必须输入");
        }
        if(apiParams_lastkey == null || apiParams_lastkey.trim().length() == 0){
            throw new RuntimeException("事先分配密钥2必须输入");
        }
        this.apiParams_beginkey = apiParams_beginkey;
        this.apiParams_lastkey = apiParams_lastkey;
        paramsList = new HashMap<String,String>();
        // Seeding the map under these fixed names places both agreed keys in every string that
        // rsaSign signs.
        paramsList.put("ApiParams_beginkey",this.apiParams_beginkey);
        paramsList.put("ApiParams_lastkey",this.apiParams_lastkey);
    }



    /**
     * 清空所有参数列表
     */
    public void clearAllParams() {
        paramsList.clear();
        paramsList.put("ApiParams_beginkey",this.apiParams_beginkey);
        paramsList.put("ApiParams_lastkey",this.apiParams_lastkey);
    }

    /**
     * 增加或者替换参数
     * @param paramName 参数名称，不能为空
     * @param paramVal 参数内容，可以为空
     */
    public void addOrReplaceParams(String paramName,String paramVal){
        // Names are trimmed, so " a" and "a" are the same entry and the later call replaces the
        // earlier value.
        if(paramName == null || paramName.trim().length() == 0){
            throw new RuntimeException("非法参数名称：" + paramName);
        }
        if(paramVal == null){
            // A null value is stored as an empty string, so sortParams emits "name=" instead of
            // "name=null".
            paramsList.put(paramName.trim(),"");
        }else{
            paramsList.put(paramName.trim(),paramVal);
        }
    }

    /**
     * 执行RSA签名
     * @param charSet 加密参数编码类型
     * @throws Exception
     */
    public String rsaSign(String charSet) throws Exception {
        if(rsaPriKey == null || rsaPriKey.trim().length() == 0){
            throw new RuntimeException("RSA签名需要提供私钥！");
        }
        if(charSet == null || charSet.trim().length() == 0){
            throw new RuntimeException("请指定编码类型！");
        }
        // Example: {b=2, a=1, ApiParams_beginkey=K1, ApiParams_lastkey=K2} becomes
        // "ApiParams_beginkey=K1&ApiParams_lastkey=K2&a=1&b=2", because uppercase letters sort
        // before lowercase.
        String paramStr = sortParams(paramsList).toString();
        return RSASignature.sign(paramStr, rsaPriKey, charSet.trim());
    }

    /**
     * 执行RSA验签处理
     * @param content 待验签的原始内容
     * @param signStr 待验签的签名内容
     * @param charSet 加密参数编码类型
     * @return 验签结果
     * @throws Exception
     */
    public boolean rsaSignCheck(String content,String signStr,String charSet) throws Exception {
        if(rsaPubKey == null || rsaPubKey.trim().length() == 0){
            throw new RuntimeException("RSA签名需要提供公钥！");
        }
        if(charSet == null || charSet.trim().length() == 0){
            throw new RuntimeException("请指定编码类型！");
        }
        return RSASignature.doCheck(content, signStr, rsaPubKey, charSet);
    }

    /**
     * 对请求的参数进行排序
     * @param params 请求参数
     * @return 排序后的请求参数对应字符串，已使用&连接
     */
    public static final StringBuffer sortParams(Map<String,String> params) {
        StringBuffer sb = new StringBuffer();
        if (params == null) {
            return sb;
        }
        Object[] arrayObj = params.keySet().toArray();
        if (arrayObj == null) {
            return sb;
        }
        String[] array = new String[arrayObj.length];
        for (int index =0 ; index < arrayObj.length; index++) {
            Object objTmp= arrayObj[index];
            // HashMap allows one null key; it becomes "" here and the blank check below then drops
            // it.
            if (objTmp == null) {
                array[index] = "";
            } else {
                array[index] = objTmp.toString();
            }
        }
        // Arrays.sort orders strings by UTF-16 code units, which gives the same order for the same
        // key set on both sides.
        Arrays.sort(array);
        StringBuffer sbTmp = new StringBuffer();
        for(String tmp: array) {
            // Blank keys are skipped. The trimmed key is used for lookup, so a key stored with
            // surrounding spaces yields "null" as its value. Values are appended without any
            // encoding.
            if (tmp != null && tmp.trim().length() > 0) {
                tmp = tmp.trim();
                sbTmp.append(tmp).append("=").append(params.get(tmp)).append("&");
            }
        }
        // Removes the trailing &. An empty map gives an empty buffer.
        if (sbTmp.length() > 0) {
            sbTmp.delete(sbTmp.length()-1,sbTmp.length());
        }
        return sbTmp;
    }

    public Map<String, String> getParamsList() {
        return paramsList;
    }


    /**
     * Entry point that runs only the signing demo.
     */
    public static void main(String[] args) throws Exception {
        testUtil();
    }

    /**
     * Loads both keys from a directory through RSAEncrypt, adds the current time in milliseconds
     * and one sample parameter, then prints the signature.
     */
    public static void testUtil() throws Exception {
        String filepath = "C:/Users/Administrator/Desktop/tmp";
        String priKey = RSAEncrypt.loadPrivateKeyByFile(filepath);
        String pubKey = RSAEncrypt.loadPublicKeyByFile(filepath);

        System.out.println(priKey);
        System.out.println(pubKey);
        RsaSignUtil util = new RsaSignUtil(pubKey,priKey,"YOUR_API_BEGIN_KEY","YOUR_API_LAST_KEY");
        long time = new Date().getTime();
        System.out.println(time);
        util.addOrReplaceParams("ApiParams_operTime",time+"");
        util.addOrReplaceParams("ApiParams_parameter","009988289991883");
        System.out.println(util.rsaSign("UTF-8"));
    }


    /**
     * Timing harness that signs a changing buffer with the two-argument sign overload and prints
     * the elapsed milliseconds for each call.
     */
    public static void testRsa(String[] args) throws Exception {
        String filepath = "C:/Users/Administrator/Desktop/tmp";
        String priKey = RSAEncrypt.loadPrivateKeyByFile(filepath);
        String pubKey = RSAEncrypt.loadPublicKeyByFile(filepath);

        RsaSignUtil util = new RsaSignUtil(pubKey,priKey,"YOUR_API_BEGIN_KEY","YOUR_API_LAST_KEY");


        util.addOrReplaceParams("ApiParams_test1","你好吗想你了!@#$%^&*()_{}|:<>");


        StringBuffer sb = new StringBuffer("AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5AQEFAASCBKcwggSjAgEAAoIBAQCRCi9T+ierh0RKeyG4xS5");
        long time = new Date().getTime();
        // i % 5 selects the edit: 0 appends one char, 1 removes two (indices 5–6), 2 appends one,
        // 3 inserts one at index 13, and 4 removes index 3. The net change per cycle is +1−2+1+1−1
        // = 0, so after the 100 iterations the length is unchanged.
        for(int i=0;i<100;i++) {
            int p = i % 5;
            time = new Date().getTime();
            switch (p) {
                case 0:
                    sb.append('你');
                    break;
                case 1:
                    sb.delete(5, 7);
                    break;
                case 2:
                    sb.append('c');
                    break;
                case 3:
                    sb.insert(13, '找');
                    break;
                default:
                    sb.delete(3, 4);
                    break;
            }
            RSASignature.sign(sb.toString(), util.rsaPriKey);
            System.out.println("签名耗时：" + (new Date().getTime() - time));
        }

        time = new Date().getTime();
        // Each delete applies to the buffer as already shortened by the previous one. The buffer
        // loses 7 chars before a final timed signature.
        sb.delete(13, 16);
        sb.delete(27, 29);
        sb.delete(90, 92);
        RSASignature.sign(sb.toString(), util.rsaPriKey);
        System.out.println("签名耗时1：" + (new Date().getTime() - time));

        System.out.println();


    }


}
