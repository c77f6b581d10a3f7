/*
 * Signs a string and verifies such a signature with SHA1WithRSA, taking keys as Base64 text. sign
 * decodes a PKCS#8 private key and doCheck decodes an X.509 public key. Both hash the content
 * bytes in the given charset, so signer and checker must use the same charset or the bytes differ
 * and verification fails.
 */
package rsasign;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * RSA签名和验签(SHA1WithRSA)
 *
 */
public class RSASignature {

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * RSA签名
     * @param content 待签名数据
     * @param privateKey 私钥，Base64编码的PKCS#8内容
     * @param charSet 编码类型
     * @return Base64编码的签名值
     * @throws Exception
     */
    public static String sign(String content, String privateKey, String charSet) throws Exception {
        // Key text must be plain Base64 with no line breaks or PEM headers, or the decoder throws
        // IllegalArgumentException. RSAEncrypt strips those.
        PrivateKey priKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
        signature.initSign(priKey);
        // An unknown charset name throws UnsupportedEncodingException.
        signature.update(content.getBytes(charSet));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /**
     * RSA签名，使用UTF-8编码
     */
    public static String sign(String content, String privateKey) throws Exception {
        // doCheck has no such overload, so a verifier must pass "UTF-8" itself to match signs made
        // here.
        return sign(content, privateKey, "UTF-8");
    }

    /**
     * RSA验签
     * @param content 待验签数据
     * @param sign Base64编码的签名值
     * @param publicKey 公钥，Base64编码的X.509内容
     * @param charSet 编码类型
     * @return 验签结果
     * @throws Exception
     */
    public static boolean doCheck(String content, String sign, String publicKey, String charSet) throws Exception {
        PublicKey pubKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
        signature.initVerify(pubKey);
        signature.update(content.getBytes(charSet));
        // A sign that is not valid Base64 throws IllegalArgumentException rather than returning
        // false.
        return signature.verify(Base64.getDecoder().decode(sign));
    }
}
