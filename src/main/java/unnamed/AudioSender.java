/*
 * send copies each frame before queuing it and drops the oldest on overflow; the session drains
 * frames with pollFrame. stop clears the queue and blocks sends until the next open.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues the captured talk audio of one channel for the session to send, while it is open and
 * enabled. The queue keeps the newest 50 frames.
 */
public class AudioSender {
    public static final int MAX_FRAMES = 50;
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>(MAX_FRAMES);
    /**
     * -1 until open sets it; openDefault leaves it as it was.
     */
    private int codec = -1;
    private int channel;
    private boolean primary;
    private boolean aec;
    private volatile boolean opened;
    private volatile boolean enabled;
    private long sentBytes;

    public void open(int codec, boolean primary, boolean aec, int channel) {
        this.codec = codec;
        openDefault(primary, aec, channel);
    }

    /**
     * Opens with the device's default codec.
     */
    public void openDefault(boolean primary, boolean aec, int channel) {
        this.primary = primary;
        this.aec = aec;
        this.channel = channel;
        this.opened = true;
        this.enabled = true;
    }

    public synchronized void send(byte[] data, int length) {
        // A zero or negative length is ignored; length must not exceed data.length, or arraycopy
        // throws.
        if (!opened || !enabled || length <= 0) {
            return;
        }
        // Copied so the caller may reuse its buffer after the call.
        byte[] frame = new byte[length];
        System.arraycopy(data, 0, frame, 0, length);
        // On a full queue the oldest frame goes, so the 51st frame pushes out the 1st;
        // synchronized keeps this drop-and-add pair whole between senders.
        if (!frames.offer(frame)) {
            frames.poll();
            frames.offer(frame);
        }
        // Counts every accepted byte, including frames later dropped.
        sentBytes += length;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public byte[] pollFrame() {
        return frames.poll();
    }

    public synchronized long getSentBytes() {
        return sentBytes;
    }

    public void stop() {
        opened = false;
        frames.clear();
    }
}
