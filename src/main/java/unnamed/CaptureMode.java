/*
 * Names two capture choices, DEFAULT and HARDWARE, with no data attached.
 */
package unnamed;

public enum CaptureMode {
    DEFAULT,
    HARDWARE
}
