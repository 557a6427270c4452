/*
 * Forbids playback only when the address maps to a known device whose isRec is false; an unknown
 * device is allowed.
 */
package unnamed

/**
 * Playback is forbidden for a known device without the record right.
 */
object PlaybackRightHelper {
    fun isPlaybackForbidden(serverAddress: String?): Boolean {
        val device = DataCenter.getDeviceByAddress(serverAddress, false) ?: return false
        return !device.isRec
    }
}
