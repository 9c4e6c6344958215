// Stand-in for the crash SDK's crash report body.
package jaldalix.common.host;

import com.ralnevan.insight.entity.Header;

import org.json.JSONObject;

public class CrashBody {
    private final JSONObject json = new JSONObject();
    private Header header;

    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public JSONObject getJson() { return json; }

    public void setHeader(Header header) {
        this.header = header;
        put("header", header.getJson());
    }

    public Header getHeader() { return header; }
}
