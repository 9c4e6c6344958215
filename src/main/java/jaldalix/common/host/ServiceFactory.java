package jaldalix.common.host;

/**
 * 服务工厂
 *
 * @param <T> 服务类型
 */
public interface ServiceFactory<T> {

    /**
     * 创建服务
     *
     * @return 服务实例
     */
    T create();
}
