/*
 * Holds a sub-device's version string, public, mutable and null until assigned.
 */
package unnamed;

public class SubDeviceInfo {
    public String version;
}
