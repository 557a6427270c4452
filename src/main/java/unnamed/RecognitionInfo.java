package unnamed;

/**
 * Smart-detection results that come with a video frame.
 */
public class RecognitionInfo {
    /**
     * One detected object in a frame.
     */
    public static class TargetObject {
    }
}
