/*
 * Wraps a UUID as a Guid whose text form is upper case in braces. Data1 is taken from the UUID
 * once, in the constructor. Equality and hashing use only the UUID, so Data1 can be changed
 * without changing which Guid this is.
 */
package unnamed;

import java.io.Serializable;
import java.util.UUID;

/**
 * A 128-bit id; Data1 is its first 32 bits (a channel number for channel guids).
 */
public class Guid implements Serializable {
    public long Data1;
    private final UUID uuid;

    public Guid(UUID uuid) {
        this.uuid = uuid;
        // The unsigned shift keeps the top 32 bits as a non-negative long; for example, high bits
        // 0x123456789ABCDEF0 give Data1 0x12345678.
        this.Data1 = uuid.getMostSignificantBits() >>> 32;
    }

    public static Guid newGuid() {
        return new Guid(UUID.randomUUID());
    }

    public static Guid empty() {
        return new Guid(new UUID(0L, 0L));
    }

    /**
     * Accepts the text with or without braces.
     */
    public static Guid parse(String text) {
        // Text that is not a UUID once the braces are removed throws IllegalArgumentException.
        return new Guid(UUID.fromString(text.replace("{", "").replace("}", "")));
    }

    /**
     * Gives lower-case text without braces, unlike toGuidString.
     */
    public String text() {
        return uuid.toString();
    }

    public String toGuidString() {
        // Upper case in braces, the form getGuid and toString return.
        return "{" + uuid.toString().toUpperCase() + "}";
    }

    public String getGuid() {
        return toGuidString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Guid && ((Guid) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return toGuidString();
    }
}
