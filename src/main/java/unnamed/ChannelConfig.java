/*
 * Holds channel names by zero-based index; the list size is the channel count.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device's channel names; player index n (from 1) is channel index n - 1.
 */
public class ChannelConfig implements Serializable {
    private final ArrayList<String> channelNames;

    public ChannelConfig(List<String> channelNames) {
        // Copied, so later changes to the caller's list do not show here.
        this.channelNames = new ArrayList<>(channelNames);
    }

    public int getMaxChannel() {
        return channelNames.size();
    }

    public int getChannelIndex(int playerIndex) {
        // No range check: player index 1 gives 0, and 0 gives -1.
        return playerIndex - 1;
    }

    public String getChannelName(int index) {
        // An index out of range gives an empty string instead of throwing.
        return index >= 0 && index < channelNames.size() ? channelNames.get(index) : "";
    }
}
