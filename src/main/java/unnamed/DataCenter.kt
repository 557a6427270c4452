/*
 * A process-wide store of known devices and integer state values keyed by string. Device lookups
 * scan the list by data id, by session identity or by server address. Login listeners are not kept
 * here: they go into ServerBase.connectionHooks, so registering through this object is the same as
 * registering a hook on every session.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's devices and shared state values. Its login listeners are ServerBase's connection
 * hooks, so what a session reports reaches them.
 */
object DataCenter {
    /**
     * Lookups iterate over a snapshot, so devices added at the same time do not break a scan.
     */
    @JvmField
    val devices = CopyOnWriteArrayList<DeviceInfo>()

    @JvmField
    val states = ConcurrentHashMap<String, Int>()

    fun addDevice(device: DeviceInfo) {
        // contains uses DeviceInfo equality, so a device equal to one already held is not added a
        // second time.
        if (!devices.contains(device)) devices.add(device)
    }

    /** By data id, the id every screen passes; requestFromServer asks nothing more here. */
    fun getDeviceInfo(devId: String?, requestFromServer: Boolean?): DeviceInfo? =
        devices.firstOrNull { it.dataId == devId }

    /** The device whose session is server. */
    fun getDeviceInfo(server: ServerBase?, full: Boolean): DeviceInfo? =
        if (server == null) null else devices.firstOrNull { it.deviceSession === server }

    /**
     * full does not change the lookup; a null address matches a device whose serverAddress is
     * null.
     */
    fun getDeviceByAddress(address: String?, full: Boolean): DeviceInfo? =
        devices.firstOrNull { it.serverAddress == address }

    fun saveState(key: String, value: Int) {
        states[key] = value
    }

    /** A session's connection state, kept like any other state value. */
    fun notifyState(key: String, value: Int) {
        saveState(key, value)
    }

    fun addDeviceLoginListener(listener: DeviceLoginListener) {
        // A listener already present is not added again, so registering twice does not give two
        // calls.
        ServerBase.connectionHooks.addIfAbsent(listener)
    }

    fun removeDeviceLoginListener(listener: DeviceLoginListener) {
        ServerBase.connectionHooks.remove(listener)
    }
}
