package jalvabex;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * @Title: Des3Util.java
 * @Package jalvabex
 * @Description: 功能说明 3des加密,密钥从512位的秘钥中按两个索引截取
 */
public class Des3Util {

	/**
	 * 3des加密<pre>
	 * 1.从索引1和索引2处各截取12位,拼成24位的密钥
	 * 2.DESede/ECB/PKCS5Padding加密
	 * 3.返回Base64字符串</pre>
	 * @param key 512位的秘钥
	 * @param index1 第一个索引(securityInfo)
	 * @param index2 第二个索引(由操作时间推算)
	 * @param content 明文
	 * @return
	 * @throws Exception
	 */
	public static String EnCoderDes3Func(String key, int index1, int index2, byte[] content) throws Exception {
		// Two 12-character slices make a 24-character key; the call throws
		// StringIndexOutOfBoundsException unless each index plus 12 fits within the key length.
		String des3Key = key.substring(index1, index1 + 12) + key.substring(index2, index2 + 12);
		// DESedeKeySpec needs at least 24 bytes and uses only the first 24.
		DESedeKeySpec keySpec = new DESedeKeySpec(des3Key.getBytes("UTF-8"));
		// ECB with PKCS5 padding always pads the output to a multiple of 8 bytes.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(keySpec));
		return Base64.getEncoder().encodeToString(cipher.doFinal(content));
	}
}
