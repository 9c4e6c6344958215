package jaldalix.common.host;

/**
 * service加载回调
 *
 * @param <T> 服务类型
 */
public interface ServiceLoadedCallback<T> {

    /**
     * 服务加载完成回调
     *
     * @param service 加载完毕的service
     */
    void onServiceLoaded(T service);
}
