package com.beldevo.filemanager.bean

import unnamed.DeviceInfo

/**
 * A device offered in the search dialog, and whether it is checked.
 */
class SearchDeviceItem(val item: DeviceInfo, var isChecked: Boolean = false)
