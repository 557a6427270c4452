/*
 * Callbacks a device session uses to report login results, device changes and a received product
 * id.
 */
package unnamed;

/**
 * Hears device sessions: connection and login results (ServerBase.notifyConnectionHooks) and
 * device changes (notifyDeviceHooks). DataCenter registers these as ServerBase's connection hooks.
 */
public interface DeviceLoginListener {
    void onLoginResult(ServerBase server, DeviceInfo device, int errorCode);

    void onDeviceChanged(DeviceInfo device, int errorCode);

    /**
     * Reports the device's product id together with the system type it gave.
     */
    void onProductIdReceived(String productID, int systemType);
}
