/*
 * Saves a device's room list as JSON in app-private preferences, one entry per serial number.
 */
package unnamed

import android.content.Context
import com.beldevo.launch.LaunchApplication
import com.beldevo.server.NVMSAccount.bean.ResidentRoomListBean

/**
 * Saves a device's room list as JSON in the preferences file "room_info", keyed by serial number.
 */
object MyRoomInfoRepository {
    const val FILE = "room_info"

    fun saveRoomList(deviceSn: String, rooms: List<ResidentRoomListBean>) {
        // Saving again under the same serial number overwrites the earlier list; apply writes to
        // disk in the background.
        LaunchApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit().putString(deviceSn, GsonHelper.toJson(rooms)).apply()
    }
}
