/*
 * Holds a device's reported version, its checked and confirmed flags, and its sub devices.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Version details a device reports: its own version and its sub devices.
 */
public class DeviceVersionInfo {
    public boolean checked;
    public boolean confirmed;
    public String version;
    public ArrayList<SubDeviceInfo> subDevices = new ArrayList<>();
}
