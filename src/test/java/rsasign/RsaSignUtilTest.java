/*
 * Tests RsaSignUtil with one 2048-bit RSA pair made before all tests. Keys are passed either as
 * Base64 DER text or read back from PEM files through RSAEncrypt. Each case signs the parameters,
 * verifies the sign against the sorted parameter string, then changes one value and expects
 * verification to fail. Also checked are the messages for a missing key, a blank charset and the
 * two pre-agreed keys.
 */
package rsasign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class RsaSignUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static KeyPair keyPair;
    private static String pubKey;
    private static String priKey;

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        // getEncoded yields X.509 bytes for the public key and PKCS#8 for the private key, the
        // formats RSASignature decodes.
        pubKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
        priKey = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
    }

    private static void assertSignChecks(RsaSignUtil util) throws Exception {
        // The value contains "&" and "=", so dropping just the final "=" must still change the
        // signed text.
        util.addOrReplaceParams("ApiParams_parameter", "你好&=");
        String sign = util.rsaSign("UTF-8");
        // The content is rebuilt from the sorted parameter list, which rsaSign must have signed
        // for this to pass.
        assertTrue(util.rsaSignCheck(RsaSignUtil.sortParams(util.getParamsList()).toString(), sign, "UTF-8"));
        util.addOrReplaceParams("ApiParams_parameter", "你好&");
        // The old sign no longer matches the changed text.
        assertFalse(util.rsaSignCheck(RsaSignUtil.sortParams(util.getParamsList()).toString(), sign, "UTF-8"));
    }

    @Test
    public void signChecksUntilAValueChanges() throws Exception {
        assertSignChecks(new RsaSignUtil(pubKey, priKey, "begin", "last"));
    }

    @Test
    public void keysLoadFromOpensslStyleFiles() throws Exception {
        writePem("publicKey.keystore", "PUBLIC KEY", keyPair.getPublic().getEncoded());
        writePem("privateKey.keystore", "PRIVATE KEY", keyPair.getPrivate().getEncoded());
        String path = folder.getRoot().getPath();
        assertSignChecks(new RsaSignUtil(RSAEncrypt.loadPublicKeyByFile(path),
                RSAEncrypt.loadPrivateKeyByFile(path), "begin", "last"));
    }

    private void writePem(String name, String type, byte[] key) throws Exception {
        // 64-character lines joined by "\n" mimic openssl output. RSAEncrypt must rejoin them
        // before the strict decoder sees them.
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(key);
        String pem = "-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n";
        Files.write(new File(folder.getRoot(), name).toPath(), pem.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void rejectsMissingKeysCharsetAndPreAgreedKeys() {
        // A blank private key counts as missing, but only at signing, so construction succeeds.
        RsaSignUtil noPri = new RsaSignUtil(pubKey, " ", "begin", "last");
        assertRejects("RSA签名需要提供私钥！", () -> noPri.rsaSign("UTF-8"));
        RsaSignUtil noPub = new RsaSignUtil(null, priKey, "begin", "last");
        assertRejects("RSA签名需要提供公钥！", () -> noPub.rsaSignCheck("a=1", "x", "UTF-8"));
        // noPub holds a private key, so the blank charset is what fails here.
        assertRejects("请指定编码类型！", () -> noPub.rsaSign(" "));
        // noPri holds a public key, so the null charset is what fails here.
        assertRejects("请指定编码类型！", () -> noPri.rsaSignCheck("a=1", "x", null));
        // The pre-agreed keys are checked in the constructor, and a blank or null value fails
        // alike.
        assertRejects("事先分配密钥1必须输入", () -> new RsaSignUtil(pubKey, priKey, " ", "last"));
        assertRejects("事先分配密钥2必须输入", () -> new RsaSignUtil(pubKey, priKey, "begin", null));
    }

    private static void assertRejects(String message, ThrowingRunnable call) {
        assertEquals(message, assertThrows(RuntimeException.class, call).getMessage());
    }
}
