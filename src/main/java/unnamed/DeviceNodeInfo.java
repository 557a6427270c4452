/*
 * Holds one channel of a device, with its number and name set once.
 */
package unnamed;

/**
 * A channel node of a device: its channel number and name.
 */
public class DeviceNodeInfo {
    public final int channel;
    public final String name;

    public DeviceNodeInfo(int channel, String name) {
        this.channel = channel;
        this.name = name;
    }
}
