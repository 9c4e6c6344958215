/*
 * Decides whether an APK file is signed with the same certificates as the running app.
 * getApkCertificateHashes opens the APK as a jar and uses readCertificates to get the signer
 * certificates of classes.dex. It then checks that every other non-META-INF entry carries the same
 * array, and hex-encodes each certificate with bytesToHex. isSignatureMatch sorts those strings
 * and compares them with the installed package's signatures from getPackageSignatures.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkSignatureVerifier {
    /**
     * Returns the entry's signer certificates, or null when the stream cannot be read or the entry
     * carries none. The caller's buffer is only scratch space for draining the stream, so one
     * array is reused across all entries.
     */
    private static Certificate[] readCertificates(JarFile jarFile, JarEntry jarEntry, byte[] buffer) {
        Certificate[] certificates = null;
        InputStream inputStream = null;
        try {
            inputStream = jarFile.getInputStream(jarEntry);
            // The entry must be read to the end before its certificates are available
            while (inputStream.read(buffer, 0, buffer.length) != -1) {
            }
            inputStream.close();
            if (jarEntry != null) {
                certificates = jarEntry.getCertificates();
            }
        } catch (IOException e) {
            // A read failure becomes null, which the caller treats the same as a certificate
            // mismatch.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return certificates;
    }

    /**
     * Returns an empty list, never null, when classes.dex is unsigned, when any entry disagrees
     * with it, or when opening or reading the jar throws. Each string is the lowercase hex of a
     * whole encoded certificate rather than a digest, so it can be compared directly with
     * Signature.toCharsString output.
     */
    public static List<String> getApkCertificateHashes(String apkPath) {
        File file = new File(apkPath);
        ArrayList hashes = new ArrayList();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(file);
            byte[] buffer = new byte[8192];
            Certificate[] certificates = readCertificates(jarFile, jarFile.getJarEntry("classes.dex"), buffer);
            // Every other entry outside META-INF must carry the same certificates as classes.dex.
            Enumeration<JarEntry> entries = jarFile.entries();
            // Setting certificates to null ends the scan at the first mismatch. Arrays.equals
            // compares element by element in order, so the same certificates listed in a different
            // order also count as a mismatch.
            while (certificates != null && entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // META-INF holds the signature files themselves and directories have no content,
                // so neither is checked.
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")
                        && !Arrays.equals(certificates, readCertificates(jarFile, entry, buffer))) {
                    certificates = null;
                }
            }
            if (certificates != null) {
                for (Certificate certificate : certificates) {
                    String hex = bytesToHex(certificate.getEncoded());
                    if (!TextUtils.isEmpty(hex)) {
                        hashes.add(hex.toLowerCase());
                    }
                }
            }
            jarFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hashes;
    }

    /**
     * Both lists are sorted so order doesn't matter: package signatures ["cd","ab"] and APK
     * certificates ["ab","cd"] match. If either list is empty, for example because the APK failed
     * the check or the package lookup threw, the result is false.
     */
    public static boolean isSignatureMatch(Context context, String apkPath) {
        List<String> packageSignatures = getPackageSignatures(context, context.getPackageName());
        List<String> apkCertificateHashes = getApkCertificateHashes(apkPath);
        Collections.sort(packageSignatures);
        Collections.sort(apkCertificateHashes);
        boolean matched = false;
        if (packageSignatures.size() > 0 && apkCertificateHashes.size() > 0) {
            if (packageSignatures.size() != apkCertificateHashes.size()) {
                return false;
            }
            for (int i = 0; i < packageSignatures.size(); i++) {
                if (!packageSignatures.get(i).equals(apkCertificateHashes.get(i))) {
                    return false;
                }
            }
            matched = true;
        }
        return matched;
    }

    public static List<String> getPackageSignatures(Context context, String packageName) {
        ArrayList signatures = new ArrayList();
        try {
            // Any lookup failure, including an unknown package name, is caught below and leaves
            // the list empty.
            for (Signature signature : context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures) {
                if (!TextUtils.isEmpty(signature.toCharsString())) {
                    signatures.add(signature.toCharsString().toLowerCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatures;
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. 48 is ASCII '0' and 97 is
     * 'a', so nibble 10 maps to 97 and 15 to 102. For example, byte 0xAF gives high 10 and low 15,
     * which is "af".
     */
    private static String bytesToHex(byte[] bytes) {
        int length = bytes.length;
        char[] chars = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // Masking with 15 drops the sign bits that the shift copies in from a negative byte:
            // 0xAF is -81, -81 >> 4 is -6, and -6 & 15 is 10.
            int high = (bytes[i] >> 4) & 15;
            int index = i * 2;
            chars[index] = (char) (high < 10 ? high + 48 : (high + 97) - 10);
            int low = bytes[i] & 15;
            chars[index + 1] = (char) (low < 10 ? low + 48 : (low + 97) - 10);
        }
        return new String(chars);
    }
}
