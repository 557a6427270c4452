/*
 * Forwards push events to the one registered page. register replaces any earlier page, and release
 * clears it.
 */
package unnamed

/**
 * Hands push messages to the one registered page. Doorbell command messages (Bye, Cancel,
 * No_Enough_Resource, UnLockingByAdmin) arrive through dispatchDoorbellCmd.
 */
object JpushHelper {
    interface JPushCallBack {
        fun onDoorbellCmdResult(cmd: String, errorCode: Int, message: String)
        fun onPushMessage(msg: String, actionType: Int, jsonStr: String, twoWaySkipCtrl: Int)
    }

    @Volatile
    private var callback: JPushCallBack? = null

    fun register(callback: JPushCallBack) {
        this.callback = callback
    }

    fun release() {
        callback = null
    }

    fun dispatchDoorbellCmd(cmd: String, errorCode: Int, message: String) {
        // With no page registered, the message is dropped.
        callback?.onDoorbellCmdResult(cmd, errorCode, message)
    }
}
