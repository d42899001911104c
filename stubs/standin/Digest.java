// Part of the stand-ins (stubs/): the one digest helper they share to make ids and codes from their input.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Digest {

    /** 小写十六进制摘要 */
    public static String hex(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 小写十六进制 MD5 */
    public static String md5(String s) {
        return hex("MD5", s);
    }
}
