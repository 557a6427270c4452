/*
 * A named channel group whose members go in items, which starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ChannelGroup {
    public int id;
    public int index;
    public int count;
    public String name = "";
    public List<ChannelItem> items = new ArrayList<>();
}
