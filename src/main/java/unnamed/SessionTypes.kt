/*
 * Declares marker classes and listener interfaces that device sessions and DeviceInfo name in
 * their signatures. Most have no members and serve only as types; the Serializable ones can go
 * through Java serialization. The interfaces with methods define the callbacks a session raises
 * for stream state, volume, XML replies and server events.
 */
package unnamed

import java.io.Serializable

/*
 * Types that device sessions and DeviceInfo name in their signatures. The base session does not
 * use their contents; protocol sessions fill them.
 */

/** Gives a list item's view type. */
interface TypedItem {
    fun getType(): Int
}

/** A channel shared to the account. */
class AccountChannel : Serializable

/** A channel whose content was deleted. */
class DeleteContentChannel : Serializable

/**
 * The nested classes are static in Kotlin, so they can be created without an outer instance.
 */
class DeviceStructs {
    class FaceGroupInfo : Serializable
    class PlateInfo : Serializable
}

class ChannelApi {
    interface Callback
}

class RequestApi {
    interface Callback
}

class DeviceProtocol {
    class Entry
    class StatusInfo
    class ConfigInfo {
        class Item
    }
    class ListInfo {
        class Item
    }
    class SearchInfo {
        class Item
    }
}

class DomainEntry
class RecordEntry
class ServerEntry
class TaskInfo

interface ChannelListener
interface ControlListener
interface MediaListener
interface RecordListener
interface ServerCallback
interface StateListener
interface ServerInterface

interface StreamListener {
    /**
     * Gets whether the high stream is in use and a duration in whole seconds.
     */
    fun onStreamState(high: Boolean, durationSec: Int)
}

interface VolumeListener {
    fun onVolume(volume: Double, captured: Boolean)
}

interface XmlMessageListener {
    /**
     * XML replies arrive either as text or as raw bytes, both tagged with the command number.
     */
    fun onXmlMessage(command: Int, xml: String)
    fun onXmlData(command: Int, data: ByteArray)
}

/**
 * Implementers must handle all ten events, since none has a default body.
 */
interface ServerEventListener {
    fun onServerNotify()
    fun onStateChanged(state: Boolean)
    fun onStatusInfo(info: DeviceProtocol.StatusInfo)
    fun onNotice(text: String)
    fun onAlarm(text: String)
    fun onStatusText(text: String)
    fun onUpdate(text: String)
    fun onResult(text: String)
    fun onRefresh()
    fun onReset()
}
