/*
 * Two echo settings; AudioConfig starts at OFF.
 */
package unnamed;

/**
 * Echo handling of the talk audio; OFF leaves it to the voice-communication source.
 */
public enum AudioMode {
    OFF,
    SOFTWARE
}
