/*
 * Serves a remote patch list and two patch zips from a local HttpServer, then lets Frankie fetch
 * and apply them. The .so patch carries a library file and must be kept, both in Frankie's current
 * list and in what PatchManager will load on the next start. The dex patch has only the dex's MD5
 * in its signature entry and must be refused, reported through the patch monitor, and leave no jar
 * behind. The config URL system property tells FrankiePatchManager where to fetch the list, and it
 * is cleared again in finally.
 */
package jaldalix.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.frankie.Frankie;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Remote patch list: a so patch is kept (also after a restart), a signed dex patch is refused and reported. */
@RunWith(RobolectricTestRunner.class)
public class FrankiePatchTest {
    /**
     * Arguments come in pairs: entry name, then its text content. "a", "1", "b", "2" makes a zip
     * holding a and b.
     */
    private static byte[] zip(String... nameThenContent) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameThenContent.length; i += 2) {
                zip.putNextEntry(new ZipEntry(nameThenContent[i]));
                zip.write(nameThenContent[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The list's md5 field must match the hex MD5 of the exact zip bytes served.
     */
    private static String md5(byte[] data) throws Exception {
        return Md5Utils.toHexString(MessageDigest.getInstance("MD5").digest(data));
    }

    /**
     * Every entry gets the same sign value "s", version 1, and both sub-process and async-load
     * flags set.
     */
    private static JSONObject entry(String name, byte[] file, String url) throws Exception {
        return new JSONObject().put("patchName", name).put("md5", md5(file)).put("url", url).put("sign", "s")
                .put("isSupportSubProcess", true).put("isAsyncLoad", true).put("versionCode", 1);
    }

    @Test
    public void fetchedListKeepsTheSoPatchAndRefusesTheUnverifiableDexPatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, byte[]> files = new HashMap<>();
        // so-info.txt names libgame.so, and the library path holds the text "ELF-fixed" that is
        // later read back from disk.
        files.put("/files/so", zip("so-info.txt", "libgame.so", "lib/armeabi-v7a/libgame.so", "ELF-fixed"));
        String dex = "dex\n035 patched classes";
        // The dex zip's sign.RSA entry holds only the MD5 hex of classes.dex; this patch is
        // expected to be refused.
        files.put("/files/dex", zip("classes.dex", dex, "sign.RSA", md5(dex.getBytes(StandardCharsets.UTF_8))));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server is bound when it is created, so its port is known before start and can go
        // into the list's URLs.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        byte[] list = new JSONObject().put("code", 0).put("data", new JSONArray()
                .put(entry("config_robust_common_host_26101", files.get("/files/so"), base + "/files/so"))
                .put(entry("hotfix_dex_1", files.get("/files/dex"), base + "/files/dex"))).toString().getBytes(StandardCharsets.UTF_8);
        files.put("/patches", list);
        // Every path is answered from the files map: the list at /patches and each zip at its own
        // path.
        server.createContext("/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("host.frankie.config_url", base + "/patches");
        try {
            // init must return true. The monitor is set afterwards but before the remote load, so
            // the refusal is still captured.
            assertTrue(FrankiePatchManager.INSTANCE.init(app, true));
            List<String> reports = new ArrayList<>();
            Frankie.getInstance().setPatchMonitor(0, new PatchMonitor() {
                @Override
                public void onError(String where, String message, Throwable throwable) {
                    reports.add(message);
                }
            });
            // Main-looper work posted during init runs before local patches are loaded.
            shadowOf(Looper.getMainLooper()).idle();
            FrankiePatchManager.INSTANCE.loadLocalPatch();
            List<String> results = new ArrayList<>();
            // forceLoadRemote reports through its callback; the loop waits up to 500 × 10 ms = 5
            // seconds, idling the main looper each time.
            Frankie.getInstance().forceLoadRemote((ok, msg) -> results.add(ok + ":" + msg));
            for (int i = 0; i < 500 && results.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // One refused patch makes the whole remote load report false with "load failed", even
            // though the .so patch was kept.
            assertEquals(List.of("false:load failed"), results);
            assertTrue(reports.toString(), reports.contains("patch refused: hotfix_dex_1"));
            // The library name now resolves to the stored patch file, whose content is the
            // "ELF-fixed" text from the zip.
            String so = PatchManager.getInstance().getSoPatchInfo("libgame.so");
            assertEquals("ELF-fixed", new String(Files.readAllBytes(new File(so).toPath()), StandardCharsets.UTF_8));
            JSONArray kept = Frankie.getInstance().getPatchInfos();
            assertEquals(1, kept.length());
            assertEquals("config_robust_common_host_26101", kept.getJSONObject(0).getString("patchName"));
            // No jar is left in the patch directory for the refused dex patch.
            assertFalse(new File(Frankie.getDefaultPatchDir(app, "jaldalix_patch"), "hotfix_dex_1_robust.jar").exists());

            // What the next start loads.
            List<PatchInfo> stored = PatchManager.getPatches(app, true);
            assertEquals(1, stored.size());
            assertEquals("config_robust_common_host_26101", stored.get(0).getName());
            // A PatchInfo built with a null name must not compare equal to the stored entry.
            assertFalse(new PatchInfo(null, "u", null, null, false, true, 1).equals(stored.get(0)));
        } finally {
            System.clearProperty("host.frankie.config_url");
            server.stop(0);
        }
    }
}
