/*
 * Forwards request() to a swappable IRequest held in delegate, returning RequestData(false, "",
 * null) when none is set.
 */
package jaldalix.common.host

import com.bytedance.ttgame.library.luffy.adapter.IRequest
import com.bytedance.ttgame.library.luffy.adapter.RequestData
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class DelegateRequest : IRequest {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Public and mutable, so it can be replaced at any time; each request() reads its current
     * value.
     */
    @JvmField
    var delegate: IRequest? = null


    override fun request(): RequestData {
        val patchResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            "594ab0939b490cb2d95699d96b215fa1"
        )
        if (patchResult != null) {
            return patchResult.result as RequestData
        }
        // Falls back to an empty request when there is no delegate or it yields nothing.
        delegate?.request()?.let {
            return it
        }
        return RequestData(false, "", null)
    }

}
