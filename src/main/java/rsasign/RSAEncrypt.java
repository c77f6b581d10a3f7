/*
 * Reads an RSA key from a fixed file name inside a given folder and returns the key body as one
 * string. Lines beginning with "-", such as PEM BEGIN/END lines, are dropped and the rest are
 * joined, giving the Base64 text that RSASignature decodes.
 */
package rsasign;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 从文件中读取RSA公钥和私钥
 *
 */
public class RSAEncrypt {

    /**
     * 从文件中读取公钥
     * @param path 公钥所在的文件夹，读取其中的publicKey.keystore
     * @return 公钥内容
     * @throws IOException 文件不存在或读取失败
     */
    public static String loadPublicKeyByFile(String path) throws IOException {
        return loadKeyByFile(path, "publicKey.keystore");
    }

    /**
     * 从文件中读取私钥
     * @param path 私钥所在的文件夹，读取其中的privateKey.keystore
     * @return 私钥内容
     * @throws IOException 文件不存在或读取失败
     */
    public static String loadPrivateKeyByFile(String path) throws IOException {
        return loadKeyByFile(path, "privateKey.keystore");
    }

    /**
     * 读取密钥文件，跳过以“-”开头的行(PEM的BEGIN/END行)，其余各行拼接
     */
    private static String loadKeyByFile(String path, String fileName) throws IOException {
        StringBuilder sb = new StringBuilder();
        // readAllLines strips line terminators. A missing file throws an IOException.
        for (String line : Files.readAllLines(Paths.get(path, fileName), StandardCharsets.UTF_8)) {
            if (!line.startsWith("-")) {
                // Lines are joined with no separator because the basic Base64 decoder in
                // RSASignature rejects line breaks.
                sb.append(line);
            }
        }
        return sb.toString();
    }
}
