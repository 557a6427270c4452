/*
 * Holds a device's defense settings: three switches, an input source, and two lists of items whose
 * attributes are plain strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's defense settings, written as XML by ServerBase.formatDefenseConfig.
 */
public class DefenseConfig {
    public boolean defenseSwitch;
    public boolean remoteSwitch;
    public boolean sensorSwitch;
    /**
     * Strings start empty and lists start empty, so a config that sets nothing still gives an XML
     * writer no nulls.
     */
    public String inputSourceSensor = "";
    public List<DefenseItem> items = new ArrayList<>();
    public List<DefenseItem> extraItems = new ArrayList<>();

    public static class DefenseItem {
        public String id = "";
        public String nodeType = "";
        public List<String> defenseAttrs = new ArrayList<>();
    }
}
