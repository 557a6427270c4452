// Stand-in for the push service's settings: the app settings write the push server here.
package com.beldevo.push;

public final class PushServerConfig {
    public static String address = "";
    public static int port = 0;

    private PushServerConfig() {
    }
}
