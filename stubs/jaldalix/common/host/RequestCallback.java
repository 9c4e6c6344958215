// Stand-in for the Zeus plugin framework's plugin-info callback.
package jaldalix.common.host;

import com.volcengine.zeus.download.PluginDownloadBean;

import java.util.List;

public interface RequestCallback {
    void onDownloadResult(List<PluginDownloadBean> pluginDownloadBeans);
}
