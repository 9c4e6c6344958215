// Stand-in for the cloud-message SDK's log upload: there is no log server, so each request is
// recorded and answered as not uploaded.
package jaldalix.common.host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VlogUploader {
    /** Requests made, as {crashTime, scene, aid}. */
    public static final List<Object[]> requests = new CopyOnWriteArrayList<>();

    public static void upload(long crashTime, long scene, UploadVlogListener listener, String aid) {
        requests.add(new Object[]{crashTime, scene, aid});
        if (listener != null) listener.onResult(false, "no log server");
    }
}
