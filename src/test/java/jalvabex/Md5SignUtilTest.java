/*
 * Checks that Md5SignUtil.checkParamsMd5 accepts the MD5 of the parameters sorted by name and
 * joined as "a=1~b=2", in either letter case. It must reject a blank digest, and also the old
 * digest once a value changes.
 */
package jalvabex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class Md5SignUtilTest {

	@Test
	public void checksMd5OfSortedParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("b", "2");
		params.put("a", "1");
		String md5 = "2b3d146a5d7eb9acdb9d0e5de9cd2748"; // md5 of "a=1~b=2"
		assertTrue(Md5SignUtil.checkParamsMd5(params, md5));
		assertTrue(Md5SignUtil.checkParamsMd5(params, md5.toUpperCase()));
		assertFalse(Md5SignUtil.checkParamsMd5(params, " "));
		params.put("b", "3");
		assertFalse(Md5SignUtil.checkParamsMd5(params, md5));
	}
}
