// Stand-in for the NAT traversal client: a tunnel is a TCP connection to the configured NAT
// server that first names the wanted device ("deviceId port\n"); the server relays from then on.
package com.beldevo.network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class NatClient {
    private String natServer = "";
    private String apiServer = "";
    private boolean logs;

    public void setNatServer(String hostAndPort) {
        this.natServer = hostAndPort;
    }

    public void setApiServer(String url) {
        this.apiServer = url;
    }

    public void reset() {
        natServer = "";
        apiServer = "";
    }

    public void enableLogs() {
        logs = true;
    }

    public String getNatServer() {
        return natServer;
    }

    public Socket openTunnel(String deviceId, int port) throws IOException {
        int colon = natServer.lastIndexOf(':');
        if (colon <= 0) {
            throw new IOException("no NAT server set");
        }
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(natServer.substring(0, colon), Integer.parseInt(natServer.substring(colon + 1))), 5000);
        OutputStream out = socket.getOutputStream();
        out.write((deviceId + " " + port + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        return socket;
    }
}
