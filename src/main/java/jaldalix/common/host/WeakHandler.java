/*
 * Handler that passes each message to a listener held only through a weak reference, so pending
 * messages do not keep the listener reachable. Once the listener is collected, or if it was null
 * from the start, incoming messages are silently dropped.
 */
package jaldalix.common.host;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler，消息类，发送消息的替代类
 * <p>
 * <p>
 * 使用方法：
 * 1、调用new WeakHandler(listener)来创建
 * 2、实现 MessageListener 中的方法 handleMsg()，
 */

public class WeakHandler extends Handler {
    WeakReference<MessageListener> mRef; // 使用弱引用，避免持有监听者

    public WeakHandler(MessageListener listener) {
        mRef = new WeakReference<MessageListener>(listener);
    }

    public WeakHandler(Looper looper, MessageListener listener) {
        super(looper);
        mRef = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Looked up again for each message.
        MessageListener listener = mRef.get();

        if (listener != null && msg != null) {
            listener.handleMsg(msg);
        }
    }

    public interface MessageListener {
        /**
         * 处理消息
         *
         * @param msg
         */
        void handleMsg(Message msg);
    }

}
