/*
 * Adds a random X-TT-VERIFY-ID header to requests whose host and path match configured regex
 * rules, then checks whether the response echoes the same value. It records the outcome on the
 * request's HttpRequestInfo and throws when the values differ. Settings arrive through parseConfig
 * or loadFromPreferences, and both go through applyConfig, which sets the shared enabled flag and
 * replaces the rule list. That list is guarded by a read-write lock. addVerifyHeaders must run
 * before sending and verifyResponse after, because the response check only acts when the request
 * carries the header.
 */
package jaldalix.common.host;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.URIUtils;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.ttnet.http.HttpRequestInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class CdnCacheVerifier {
    private static final String TAG = "CDN_CACHE_VERIFY";
    /**
     * Starts empty, so no URI matches until rules are applied. It is only ever replaced as a
     * whole, never edited in place.
     */
    private static List<HostRule> hostRules = new ArrayList<>();
    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static Lock readLock = rwLock.readLock();
    private static Lock writeLock = rwLock.writeLock();
    private static final String VERIFY_ID_HEADER = "X-TT-VERIFY-ID";
    public static final String RESPONSE_VERIFY_ENABLED_KEY = "ttnet_response_verify_enabled";
    public static final String RESPONSE_VERIFY_KEY = "ttnet_response_verify";
    /** Preferences that keep the last VerifyConfig, for loadFromPreferences at the next start. */
    public static final String PREFS_NAME = "cdn_cache_verify";
    /**
     * Read without the lock by addVerifyHeaders and verifyResponse, and written only by
     * applyConfig.
     */
    public static volatile boolean enabled = false;
    public static final int STATE_UNKNOWN = -1;
    /**
     * Values stored in cdnVerifyValue. ACCESSIBLE means the response lacked the header, VERIFIED
     * means the values were equal and FAILED means they differed.
     */
    public static final int STATE_ACCESSIBLE = 1;
    public static final int STATE_VERIFIED = 2;
    public static final int STATE_FAILED = 3;

    /**
     * rawRules holds the rules array as JSON text, or an empty string, under the same keys that
     * loadFromPreferences reads back.
     */
    public static class VerifyConfig {
        public int enabledFlag;
        public String rawRules;
    }

    public static class HostRule {
        private Pattern pattern;

        /**
         * On an invalid regex the pattern stays null, so applyConfig drops the rule.
         */
        public boolean compilePattern(String regex) {
            try {
                pattern = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Matches the whole of host plus path, with no scheme or query. For example, "img.a.com"
         * and "/x.png" give "img.a.com/x.png", which the rule "img\\..*" matches but "img" does
         * not.
         */
        public boolean matchesUri(URI uri) {
            if (uri != null && !TextUtils.isEmpty(uri.getHost()) && pattern != null) {
                String requestStr = uri.getHost();
                if (!TextUtils.isEmpty(uri.getPath())) {
                    requestStr = requestStr + uri.getPath();
                }
                return pattern.matcher(requestStr).matches();
            }
            return false;
        }
    }

    /**
     * Callers must not modify the list after passing it, because readers iterate it holding only
     * the read lock.
     */
    public static void setRules(List<HostRule> rules) {
        try {
            writeLock.lock();
            hostRules = rules;
        } finally {
            writeLock.unlock();
        }
    }

    public static VerifyConfig parseConfig(JSONObject allSettings) {
        // A missing key yields -1, which applyConfig treats as disabled because only values above
        // zero enable.
        int enabledFlag = allSettings.optInt(RESPONSE_VERIFY_ENABLED_KEY, -1);
        JSONArray rulesJSONArray = allSettings.optJSONArray(RESPONSE_VERIFY_KEY);
        String rawRules = rulesJSONArray != null ? rulesJSONArray.toString() : "";
        // Applies the settings at once and also returns them so they can be stored.
        applyConfig(enabledFlag, rulesJSONArray);
        VerifyConfig verifyConfig = new VerifyConfig();
        verifyConfig.enabledFlag = enabledFlag;
        verifyConfig.rawRules = rawRules;
        return verifyConfig;
    }

    public static void verifyResponse(Request request, Response response, HttpRequestInfo httpRequestInfo) {
        if (enabled) {
            if (httpRequestInfo == null) {
                Logger.w(TAG, "Req info is null");
            } else {
                checkCdnResponse(request, response, httpRequestInfo);
            }
        }
    }

    private static void checkCdnResponse(Request request, Response response, HttpRequestInfo httpRequestInfo) {
        try {
            Header verifyIdHeader = request.getFirstHeader(VERIFY_ID_HEADER);
            String verifyIdReq = verifyIdHeader != null ? verifyIdHeader.getValue() : null;
            Header verifyId2Header = response.getFirstHeader(VERIFY_ID_HEADER);
            String verifyIdResp = verifyId2Header != null ? verifyId2Header.getValue() : null;
            // Requests without the header leave cdnVerifyValue untouched and notify no listener.
            if (verifyIdReq != null) {
                if (verifyIdResp == null) {
                    httpRequestInfo.cdnVerifyValue = STATE_ACCESSIBLE;
                    Logger.w(TAG, "Cdn cache verify accessible");
                } else if (verifyIdReq.equals(verifyIdResp)) {
                    httpRequestInfo.cdnVerifyValue = STATE_VERIFIED;
                    Logger.w(TAG, "Cdn cache verify success");
                } else {
                    httpRequestInfo.cdnVerifyValue = STATE_FAILED;
                    Logger.w(TAG, "Cdn cache verify fail");
                    // Closes the mismatched body. Close errors are only logged, so the exception
                    // below is still thrown.
                    try {
                        response.getBody().in().close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Logger.w(TAG, "Cdn cache verify stream close fail:" + e.toString());
                    }
                }
                // Runs for all three states before any throw, so the listener also sees failures.
                CdnVerifyHooks.VerifyListener listener = CdnVerifyHooks.listener;
                if (listener != null) {
                    listener.onVerifyFinished(request.getUrl(), httpRequestInfo);
                }
                if (httpRequestInfo.cdnVerifyValue == STATE_FAILED) {
                    throw new CdnVerifyException("Fail to verify cdn cache");
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, including CdnVerifyException and checked
            // exceptions, without wrapping it.
            throw rethrowUnchecked(thrown);
        }
    }

    private static String createVerifyId(URI uri) {
        if (matchesAnyRule(uri)) {
            return generateVerifyId();
        }
        return null;
    }

    /**
     * The finally block releases the read lock even on the early return from inside the loop.
     */
    private static boolean matchesAnyRule(URI uri) {
        try {
            readLock.lock();
            for (HostRule rule : hostRules) {
                if (rule.matchesUri(uri)) {
                    return true;
                }
            }
        } finally {
            readLock.unlock();
        }
        return false;
    }

    public static void addVerifyHeaders(String url, List<Header> headers) {
        if (enabled) {
            appendVerifyHeader(url, headers);
        }
    }

    /**
     * Exceptions are swallowed, so header problems never stop the request from being sent.
     */
    private static void appendVerifyHeader(String url, List<Header> headers) {
        try {
            String verifyId = createVerifyId(URIUtils.safeCreateUri(url));
            if (!TextUtils.isEmpty(verifyId)) {
                headers.add(new Header(VERIFY_ID_HEADER, verifyId));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void applyConfig(int enabledFlag, JSONArray rulesJSONArray) {
        // With a null array the previous rules are kept but verification is still enabled, while
        // an empty array clears all rules. For example, ["a.com/.*", "", "("] keeps one rule,
        // because the empty entry is skipped and "(" fails to compile.
        if (enabledFlag > 0) {
            List<HostRule> rules = new ArrayList<>();
            if (rulesJSONArray != null) {
                int len = rulesJSONArray.length();
                for (int i = 0; i < len; i++) {
                    String rawRule = rulesJSONArray.optString(i);
                    if (!TextUtils.isEmpty(rawRule)) {
                        HostRule rule = new HostRule();
                        if (rule.compilePattern(rawRule)) {
                            rules.add(rule);
                        }
                    }
                }
                setRules(rules);
            }
            enabled = true;
            return;
        }
        enabled = false;
    }

    /**
     * Malformed stored JSON becomes null, so the current rules stay while the stored flag still
     * applies.
     */
    public static void loadFromPreferences(SharedPreferences prefs) {
        JSONArray rulesJSONArray;
        int enabledFlag = prefs.getInt(RESPONSE_VERIFY_ENABLED_KEY, -1);
        String rawRules = prefs.getString(RESPONSE_VERIFY_KEY, "");
        if (!TextUtils.isEmpty(rawRules)) {
            try {
                rulesJSONArray = new JSONArray(rawRules);
            } catch (Throwable e) {
                e.printStackTrace();
                rulesJSONArray = null;
            }
        } else {
            rulesJSONArray = null;
        }
        applyConfig(enabledFlag, rulesJSONArray);
    }

    private static String generateVerifyId() {
        // Each call returns a fresh random value, so a response cached from an earlier request
        // carries a different ID.
        return UUID.randomUUID().toString();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked at runtime. T is inferred as RuntimeException at the call site, so
        // callers need not declare checked exceptions.
        throw (T) thrown;
    }
}
