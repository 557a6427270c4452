/*
 * Defense list rows, diffable channel list items, and naming of links.
 */
package unnamed

/**
 * A channel or sensor row of the defense list: the ids of its links, out of maxDefNum.
 */
class ChnOrSensorItem(
    val name: String,
    val nodeId: String,
    val defList: List<String>,
    val maxDefNum: Int,
)

/**
 * Items of a channel list as DiffUtil compares them.
 */
sealed class DiffItem {
    /**
     * Data classes give equality by value, so DiffUtil treats two items with the same fields as
     * the same content.
     */
    data class Section(val id: String) : DiffItem()
    data class Channel(val channel: Int, val id: String, val state: Int) : DiffItem()
}

object LinkHelper {
    /**
     * The name of a link: the channel name when linkId is a channel number of the device (from
     * 1), otherwise linkId itself.
     */
    @JvmStatic
    fun getLinkName(devId: String, nodeId: String, linkId: String): String {
        // An unknown device or one without a channel config falls back to the raw linkId.
        val config = DataCenter.getDeviceInfo(devId, false)?.channelConfig ?: return linkId
        val channel = linkId.toIntOrNull() ?: return linkId
        // For example, linkId "3" becomes channel 3, whose name is looked up by index; an empty
        // name falls back to "3", and "abc" returned at the line above because it is no number.
        return config.getChannelName(config.getChannelIndex(channel)).ifEmpty { linkId }
    }
}
