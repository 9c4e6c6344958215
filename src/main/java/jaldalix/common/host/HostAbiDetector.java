package jaldalix.common.host;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HostAbiDetector {
    private static final String ARM64_V8A = "arm64-v8a";
    private static final String ARMEABI = "armeabi";
    private static final String ARMEABI_V7A = "armeabi-v7a";
    public static final int ABI_BITS_NONE = 0;
    public static final int ABI_BITS_32 = 1;
    public static final int ABI_BITS_64 = 2;
    public static final int ABI_BITS_32_AND_64 = 3;
    public static final int ABI_BITS_UNKNOWN = -1;
    /**
     * ABI_BITS_UNKNOWN marks the cache as empty; any other value, including ABI_BITS_NONE, is kept
     * for the life of the process.
     */
    private static int hostAbiBits = ABI_BITS_UNKNOWN;
    private static String hostAbi = null;
    public static final String UNKNOWN_ABI = "unknown_host_abi";
    private static final String X86 = "x86";
    private static final String X86_64 = "x86_64";

    /**
     * UNKNOWN_ABI results are cached too, since only null triggers parsing.
     */
    public static String getHostAbi(Application application) {
        if (hostAbi == null) {
            hostAbi = parseHostAbi(application);
        }
        return hostAbi;
    }

    private static String parseHostAbi(Application application) {
        try {
            String configuredAbi = HostConfig.getHostAbi();
            // The literal "unknown" from the config is treated as unset, so the APK scan is used
            // instead.
            if (configuredAbi != null && !configuredAbi.equals("unknown")) {
                return configuredAbi;
            }
            File file = new File(application.getApplicationInfo().sourceDir);
            Set<String> soAbis;
            try (ZipFile zipFile = new ZipFile(file)) {
                soAbis = collectSoAbis(zipFile);
            }
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            // An APK with no native libraries has no ABI of its own, so the device's most
            // preferred ABI is reported.
            if (soAbis.isEmpty()) {
                return supportedAbis[0];
            }
            // SUPPORTED_ABIS is ordered by preference, so the first ABI the APK ships wins. With
            // lib/armeabi-v7a and lib/arm64-v8a on a device listing arm64-v8a first, the result is
            // arm64-v8a. If none of the APK's ABIs is supported, UNKNOWN_ABI is returned.
            for (String abi : supportedAbis) {
                if (soAbis.contains(abi)) {
                    return abi;
                }
            }
            return UNKNOWN_ABI;
        } catch (Throwable throwable) {
            Log.e("Frankie", "parseHostAbi failed", throwable);
            return UNKNOWN_ABI;
        }
    }

    public static int getHostAbiBits(Application application) {
        if (hostAbiBits == ABI_BITS_UNKNOWN) {
            hostAbiBits = parseHostApkAbiBits(application);
        }
        return hostAbiBits;
    }

    /**
     * Returns a bit mask: ABI_BITS_32 when any 32-bit ABI (x86 included) is present, ORed with
     * ABI_BITS_64 for a 64-bit one, so armeabi-v7a plus arm64-v8a gives 3. If reading sourceDir
     * throws, UNKNOWN is returned and the next call retries. If opening or scanning the zip
     * throws, NONE is returned and cached.
     */
    private static int parseHostApkAbiBits(Application application) {
        int bits = ABI_BITS_UNKNOWN;
        try {
            File file = new File(application.getApplicationInfo().sourceDir);
            bits = ABI_BITS_NONE;
            Set<String> soAbis;
            try (ZipFile zipFile = new ZipFile(file)) {
                soAbis = collectSoAbis(zipFile);
            }
            bits = hasArmv32Abi(soAbis) ? ABI_BITS_32 : ABI_BITS_NONE;
            if (hasAbi64(soAbis)) {
                bits |= ABI_BITS_64;
            }
        } catch (Throwable throwable) {
            Log.e("Frankie", "parseHostApkAbiBits failed", throwable);
        }
        return bits;
    }

    private static Set<String> collectSoAbis(ZipFile zipFile) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        HashSet abis = new HashSet();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            // Native libraries are stored as lib/<abi>/<name>.so; a .so anywhere else names no ABI
            String[] parts = name.split("/");
            // For example, lib/arm64-v8a/libfoo.so splits into three parts and adds arm64-v8a,
            // while lib/arm64-v8a/sub/libfoo.so has four parts and is ignored.
            if (name.endsWith(".so") && parts.length == 3 && parts[0].equals("lib")) {
                abis.add(parts[1]);
            }
        }
        return abis;
    }

    private static boolean hasArmv32Abi(Set<String> set) {
        return set.contains(ARMEABI) || set.contains(ARMEABI_V7A) || set.contains(X86);
    }

    private static boolean hasAbi64(Set<String> set) {
        return set.contains(ARM64_V8A) || set.contains(X86_64);
    }
}
