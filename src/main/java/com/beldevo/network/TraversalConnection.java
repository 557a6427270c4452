/*
 * Opens a tunnel to the device through the shared AppConfig.natClient and starts the connection on
 * it. It returns 0 on success and -1 after logging any I/O or runtime failure; address appears
 * only in the log.
 */
package com.beldevo.network;

import java.io.IOException;

import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.Connection;
import unnamed.ServerBase;

/**
 * A connection to a device behind NAT, through a tunnel of the app's NAT client.
 */
public class TraversalConnection extends Connection {
    public TraversalConnection(ServerBase server, long handle) {
        super(server, handle);
    }

    @Override
    public int connectTraversal(String address, String deviceId, int port) {
        try {
            start(AppConfig.natClient.openTunnel(deviceId, port));
            return 0;
        } catch (IOException | RuntimeException e) {
            AppLog.error("TraversalConnection", "traversal to " + deviceId + " via " + address + " failed: " + e);
            return -1;
        }
    }
}
