/*
 * Records which channels of a device can open a door; supportsOpenDoor looks a channel up in that
 * set.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * What a device can do: the channels that can open a door.
 */
public class DeviceAbility implements Serializable {
    private final HashSet<Integer> openDoorChannels = new HashSet<>();

    public DeviceAbility(Set<Integer> openDoorChannels) {
        // The set is copied, so later changes to the argument do not reach this object; a null
        // argument throws.
        this.openDoorChannels.addAll(openDoorChannels);
    }

    public boolean supportsOpenDoor(int channel) {
        return openDoorChannels.contains(channel);
    }
}
