// Stand-in for the cloud-message SDK's upload callback.
package jaldalix.common.host;

public interface UploadVlogListener {
    void onResult(boolean success, String message);
}
