package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate

/** The analytics delegate for the Douyin channels: the same calls to the same analytics SDK. */
class DouyinAppLogDelegate : AppLogDelegate by AppLogDelegateImpl()
