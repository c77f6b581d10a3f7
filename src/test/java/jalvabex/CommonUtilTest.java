/*
 * Tests CommonUtil's sign, which is the MD5 of the parameters sorted by name and joined as
 * name=value with "~", 3DES-encrypted under a key cut from a 512-character secret. One cut is at
 * the securityInfo index and one at an index derived from operTime. The test decrypts the sign to
 * check both steps, and checks the errors for bad key length, index range and parameter names.
 */
package jalvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class CommonUtilTest {

	/**
	 * The ASCII digits "0123456789101112..." make substring offsets equal byte offsets, so each
	 * 12-character cut gives 12 key bytes.
	 */
	static final String KEY = key512();

	private static String key512() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; sb.length() < 512; i++) {
			sb.append(i);
		}
		return sb.substring(0, 512);
	}

	@Test
	public void signIsDes3OfMd5OfSortedParams() throws Exception {
		// hour 0: (0*7+11)%500 = 11, raised by 32 to 43; hour 472222: (472222*7+11)%500 = 65
		assertSign(0L, 43, "9d1c5be2e446d002519575bdb52b73b4");
		assertSign(1700000000000L, 65, "ca0f9f20165f1df6e51242670cee1a0d");
	}

	private void assertSign(long operTime, int index2, String md5) throws Exception {
		// securityInfo 67 selects key characters 67..78, matching substring(67, 79) below.
		CommonUtil util = new CommonUtil(KEY, 67, operTime, "你好");
		util.addOrReplaceParams("b", "2");
		// The name is trimmed and the null value becomes empty, so the signed text holds "a=".
		// Uppercase "ApiParams_" names sort before "a" and "b".
		util.addOrReplaceParams(" a ", null);
		String sign = util.getSign();
		// md5 of "ApiParams_operTime=<operTime>~ApiParams_parameter=你好~ApiParams_securityInfo=67~a=~b=2"
		assertEquals(md5, util.getMd5Val());
		String des3Key = KEY.substring(67, 79) + KEY.substring(index2, index2 + 12);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// The 24 raw bytes work with SecretKeySpec because Des3Util builds its DESedeKeySpec from
		// the same bytes.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(des3Key.getBytes("UTF-8"), "DESede"));
		assertEquals(md5, new String(cipher.doFinal(Base64.getDecoder().decode(sign)), "UTF-8"));
	}

	@Test
	public void rejectsBadKeyIndexAndParamName() throws Exception {
		assertRejects("密钥需要是512位！", () -> new CommonUtil(null, 67, 0, ""));
		assertRejects("密钥需要是512位！", () -> new CommonUtil(KEY.substring(1), 67, 0, ""));
		assertRejects("索引需要在32至500之间！", () -> new CommonUtil(KEY, 31, 0, ""));
		assertRejects("索引需要在32至500之间！", () -> new CommonUtil(KEY, 501, 0, ""));
		// Both boundary indexes, 32 and 500, are accepted, and a null parameter still signs.
		new CommonUtil(KEY, 32, 0, null).getSign();
		CommonUtil util = new CommonUtil(KEY, 500, 0, null);
		util.getSign();
		// The message keeps the untrimmed name, hence the trailing space.
		assertRejects("非法参数名称： ", () -> util.addOrReplaceParams(" ", "x"));
	}

	@Test
	public void settersChangeWhatIsSigned() throws Exception {
		CommonUtil util = new CommonUtil(KEY, 32, 0L, "");
		util.setApiParams_operTime(1700000000000L);
		util.setApiParams_securityInfo(67);
		util.setApiParams_parameter("你好");
		// Values set after construction must give the same sign as passing them to the
		// constructor.
		assertEquals(new CommonUtil(KEY, 67, 1700000000000L, "你好").getSign(), util.getSign());
		assertRejects("索引需要在32至500之间！", () -> util.setApiParams_securityInfo(501));
	}

	private static void assertRejects(String message, ThrowingRunnable call) {
		assertEquals(message, assertThrows(RuntimeException.class, call).getMessage());
	}
}
