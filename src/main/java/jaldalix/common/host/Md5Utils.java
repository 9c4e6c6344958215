/*
 * Computes MD5 digests of UTF-8 strings or whole files and renders them as lower-case hex through
 * toHexString, turning every failure into null.
 */
package jaldalix.common.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Lower-case hex MD5 of strings and files; null when it cannot be computed. */
public class Md5Utils {
    public static String md5Hex(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5Hex(File file) {
        // A null, missing or unreadable file lands in the catch and gives null; reading in 8 KB
        // chunks keeps memory use flat for large files.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return toHexString(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two digits per byte, high nibble first; the masks keep sign extension out, so byte
            // -1 gives "ff" and byte 10 gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
