/*
 * Tracks one process-wide initialization state and tells registered listeners about each accepted
 * change on the main thread. changeState checks a requested move against the current state before
 * storing it and posting the notification. onZeusPrepared and onInitRequestCompleted each set one
 * flag, and whichever call completes the pair runs its callback and requests PREPARED. changeState
 * and both completion methods lock on this object, while the volatile fields let the is-methods
 * read without the lock.
 */
package jaldalix.common.host

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.CopyOnWriteArraySet

/**
 * zeus等状态的管理类
 */
object StateManager {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private const val TAG = "StateManager"

    /**
     * Set by onZeusPrepared and never cleared. Together with initRequestCompleted it gates
     * tryChangeStateToPrepared.
     */
    @Volatile
    private var zeusPrepared = false

    @Volatile
    private var initRequestCompleted = false

    private const val RESULT_SUCCESS = 0x20

    /**
     * The masks split a value into subState (low nibble), stage (0x10 fail, 0x20 success) and
     * phase (0x100 final). For example, PREPARE_FAIL 0x111 gives 1, 0x10 and 0x100.
     */
    private const val MASK_LOW_NIBBLE = 0xF
    private const val MASK_MID_NIBBLE = 0xF0
    private const val MASK_HIGH_NIBBLE = 0xF00

    // Flag for substate none
    private const val FLAG_NONE = 0x00
    private const val STAGE_FAIL_FLAG = 0x10

    private const val STAGE_ONE = 0x01
    private const val STAGE_TWO = 0x02

    // Flag for final state
    private const val FINAL_FLAG = 0x100

    @Volatile
    var state = State.NIL
        private set

    /**
     * Bound to the main looper, so listeners run on the main thread whichever thread changed the
     * state.
     */
    private var mMainHandler = Handler(Looper.getMainLooper())

    /**
     * changeState compares states with <, which uses declaration order, so reordering the entries
     * changes which moves count as backward. The three INITIALIZING entries share the value 0x002.
     */
    enum class State(private val value: Int, val stateName: String) {
        NIL(FLAG_NONE, "nil"),
        PREPARE_FAIL(
            FINAL_FLAG or STAGE_FAIL_FLAG or STAGE_ONE,
            "fail"
        ),
        PREPARING(STAGE_ONE, "preparing"),
        PREPARED(RESULT_SUCCESS or STAGE_ONE, "prepared"),

        ///////////以上是zeus初始化状态///////////////

        INIT_FAIL(STAGE_FAIL_FLAG or STAGE_TWO, "fail"),
        INITIALIZING_PRE_INIT(STAGE_TWO, "initializing_pre_init"),
        INITIALIZING_DID(STAGE_TWO, "initializing_did"),
        INITIALIZING_AF_DID_GOT(STAGE_TWO, "initializing_af_did_got"),
        INITIALIZED(FINAL_FLAG or RESULT_SUCCESS or STAGE_TWO, "initialized");


        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        val subState: Int
            get() = value and MASK_LOW_NIBBLE
        val stage: Int
            get() = value and MASK_MID_NIBBLE
        val phase: Int
            get() = value and MASK_HIGH_NIBBLE
    }

    /**
     * Copy-on-write set: a duplicate add keeps one entry, and notifyListeners iterates over a
     * snapshot, so callbacks may add or remove listeners.
     */
    private val listeners = CopyOnWriteArraySet<StateListener>()

    interface StateListener {
        fun onStateChanged(state: State)
    }

    private fun notifyListeners(state: State) {
        if (PatchProxy.proxy(
                arrayOf<Any>(state),
                null,
                changeQuickRedirect,
                true,
                "5b4db80761fd4debeabf39088a56624a"
            ) != null
        ) {
            return
        }
        for (listener in listeners) {
            listener.onStateChanged(state)
        }
    }

    @Synchronized
    fun changeState(state: State) {
        if (PatchProxy.proxy(
                arrayOf<Any>(state),
                this,
                changeQuickRedirect,
                false,
                "529d582bf3b60032d7bc9fec88247bee"
            ) != null
        ) {
            return
        }
        ALogger.w(TAG, "[osdk_init]changeState, ${this.state} -> $state")
        // A request for the current state is dropped without notifying anyone.
        if (state != this.state) {
            // PREPARE_FAIL and INITIALIZED carry the final bit, so after either one every request
            // is only logged.
            if (this.state.phase == FINAL_FLAG) {
                ALogger.e(TAG, "Illegal state change on final state, current is ${this.state}, next is $state")
            }
            else if (state < this.state && (state.stage != STAGE_FAIL_FLAG || state.subState != this.state.subState)) {
                // Reached when the move goes to an earlier entry that is not a failure with the
                // same subState. PREPARED to PREPARE_FAIL (both 1) passes, but INITIALIZING_DID
                // (2) to PREPARE_FAIL (1) lands here. A rejected move only logs and leaves the
                // state unchanged.
                ALogger.e(TAG, "Illegal state change order, current is ${this.state}, next is $state")
            }
            else {
                // Forward moves land here even when they skip states.
                this.state = state

                // The lambda captures the new state, so listeners get this value even if the state
                // changes again before the post runs.
                mMainHandler.post {
                    notifyListeners(state)
                }
            }
        }
    }

    /**
     * The callback runs under the lock before PREPARED is requested. A call that arrives while
     * only one flag is set has its callback dropped. Because only PREPARED is excluded, a call
     * made after the state has moved on runs the callback again and leaves the move to
     * changeState.
     */
    @Synchronized
    private fun tryChangeStateToPrepared(callback: () -> Unit) {
        if (PatchProxy.proxy(
                arrayOf<Any>(callback),
                this,
                changeQuickRedirect,
                false,
                "93f937c03749bc0bd6ae61ef7d5b4ed8"
            ) != null
        ) {
            return
        }
        ALogger.i(TAG, "[initSwitch]tryChangeStateToPrepared, isZeusPreperad: $zeusPrepared, initRequestCompleted: $initRequestCompleted")
        if (zeusPrepared && initRequestCompleted && state != State.PREPARED) {
            callback.invoke()
            changeState(State.PREPARED)
        }
    }

    @Synchronized
    fun onZeusPrepared(callback: () -> Unit) {
        if (PatchProxy.proxy(
                arrayOf<Any>(callback),
                this,
                changeQuickRedirect,
                false,
                "17025fd88894ccdd842317d1484b93c0"
            ) != null
        ) {
            return
        }
        zeusPrepared = true
        tryChangeStateToPrepared(callback)
    }

    @Synchronized
    fun onInitRequestCompleted(callback: () -> Unit) {
        if (PatchProxy.proxy(
                arrayOf<Any>(callback),
                this,
                changeQuickRedirect,
                false,
                "92e95b457c57af2b695b85549e8b6ef3"
            ) != null
        ) {
            return
        }
        initRequestCompleted = true
        tryChangeStateToPrepared(callback)
    }

    fun addListener(listener: StateListener) {
        if (PatchProxy.proxy(
                arrayOf<Any>(listener),
                this,
                changeQuickRedirect,
                false,
                "89e6039fc2b41ea7a3dda6babaf32265"
            ) != null
        ) {
            return
        }
        listeners.add(listener)
    }

    fun removeListener(listener: StateListener) {
        if (PatchProxy.proxy(
                arrayOf<Any>(listener),
                this,
                changeQuickRedirect,
                false,
                "586f5fd34b1c415f3d551c9b4c20845a"
            ) != null
        ) {
            return
        }
        listeners.remove(listener)
    }

    fun isPrepared(): Boolean {
        return state == State.PREPARED
    }

    fun isInitFail(): Boolean {
        return state == State.INIT_FAIL
    }

    fun isInitializingPreInit(): Boolean {
        return state == State.INITIALIZING_PRE_INIT
    }

    fun isInitializingDid(): Boolean {
        return state == State.INITIALIZING_DID
    }

    fun isInitializingAfDidGot(): Boolean {
        return state == State.INITIALIZING_AF_DID_GOT
    }

    fun isInitialized(): Boolean {
        return state == State.INITIALIZED
    }
}
