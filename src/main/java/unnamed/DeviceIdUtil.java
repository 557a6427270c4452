/*
 * Turns a serial number into a device id.
 */
package unnamed;

import java.util.Locale;

/**
 * A device's id is its serial number, trimmed and upper-cased.
 */
public final class DeviceIdUtil {
    private DeviceIdUtil() {
    }

    public static String toDeviceId(String serialNumber) {
        // null gives an empty id; Locale.ROOT keeps the upper-casing the same whatever the phone's
        // language.
        return serialNumber == null ? "" : serialNumber.trim().toUpperCase(Locale.ROOT);
    }
}
