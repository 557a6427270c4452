/*
 * Wraps a TCP socket to a device session and runs one daemon reader thread per connection.
 * connect() or a subclass calls start(), which sets the socket, marks the connection alive and
 * starts readLoop. The reader passes each read to server.processPacketWrite, into the server's
 * shared buffer when this is the main connection and otherwise into a local chunk. Sends are
 * synchronized and fail at once when the connection is not alive. close() clears alive and closes
 * the socket, which ends the reader.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A TCP connection of a session. A reader thread hands what arrives to
 * server.processPacketWrite(this, data, n): for the session's main connection the bytes are read
 * straight into mainBuffer at writePos; any other connection reads into its own 100-byte window.
 */
public class Connection {
    /**
     * Size of the read window for connections other than the main one.
     */
    public static final int WINDOW_SIZE = 100;
    protected final ServerBase server;
    protected final long handle;
    protected Socket socket;
    private volatile boolean alive;
    private final byte[] buffer = new byte[WINDOW_SIZE];
    private volatile int readPos;
    private volatile int writePos;

    public Connection(ServerBase server, long handle) {
        this.server = server;
        this.handle = handle;
    }

    /**
     * A port that is not a number throws NumberFormatException, which is caught with the
     * IOExceptions, so connect returns false instead of throwing; server.defaultTimeout limits the
     * connect.
     */
    public boolean connect(String host, String port) {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, Integer.parseInt(port)), server.defaultTimeout);
            start(s);
            return true;
        } catch (IOException | RuntimeException e) {
            AppLog.error("Connection", "connect " + host + ":" + port + " failed: " + e);
            return false;
        }
    }

    /**
     * Only a TraversalConnection connects through the NAT server; 0 is success.
     */
    public int connectTraversal(String address, String deviceId, int port) {
        // The base connection cannot do NAT traversal, so it always returns -1, a failure.
        return -1;
    }

    /**
     * The socket is set and alive is made true before the thread starts, so readLoop never sees a
     * null socket or stops at once.
     */
    protected final void start(Socket connected) {
        this.socket = connected;
        this.alive = true;
        Thread reader = new Thread(this::readLoop, "Connection reader");
        // As a daemon, the reader thread does not keep the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop() {
        byte[] chunk = new byte[WINDOW_SIZE];
        try {
            InputStream in = socket.getInputStream();
            while (alive) {
                int n;
                // The check runs on every pass, so a connection made or dropped as main switches
                // where its next read lands.
                if (this == server.mainConnection) {
                    byte[] main = server.mainBuffer;
                    // When the server has no main buffer there is nowhere to read into, so the
                    // reader stops.
                    if (main == null) {
                        break;
                    }
                    // Reads into the free tail of the shared buffer; for example, bufferLimit 4096
                    // and writePos 1000 allow up to 3096 bytes into main from index 1000.
                    n = in.read(main, server.writePos, server.bufferLimit - server.writePos);
                    // A negative count means the peer closed the stream, so the loop ends.
                    if (n < 0) {
                        break;
                    }
                    server.processPacketWrite(this, main, n);
                } else {
                    n = in.read(chunk, 0, chunk.length);
                    if (n < 0) {
                        break;
                    }
                    // chunk is reused on every pass, so processPacketWrite has to use its n bytes
                    // before the next read.
                    server.processPacketWrite(this, chunk, n);
                }
            }
        } catch (IOException e) {
            AppLog.info("Connection", "reader stopped: " + e);
        }
        // Set after any exit, so isAlive turns false and sendBytes refuses once the reader is
        // gone.
        alive = false;
    }

    public boolean isAlive() {
        return alive && socket != null && !socket.isClosed();
    }

    public boolean sendString(String text) {
        // Text goes out as UTF-8, so length is counted in bytes, not characters.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return sendBytes(bytes, bytes.length);
    }

    /**
     * synchronized keeps writes from two threads from mixing their bytes on the stream.
     */
    public synchronized boolean sendBytes(byte[] data, int length) {
        if (!isAlive()) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data, 0, length);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        // alive is cleared first so the reader does not loop again; closing the socket makes a
        // blocked read throw, which ends readLoop.
        alive = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getReadPos() {
        return readPos;
    }

    public void setReadPos(int readPos) {
        this.readPos = readPos;
    }

    public int getWritePos() {
        return writePos;
    }

    public void setWritePos(int writePos) {
        this.writePos = writePos;
    }
}
