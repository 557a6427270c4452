// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): the addresses the app sets.
package com.beldevo.protocol_sdk;

public final class BaseReqType {
    /** Base URL of the cloud API; TVTOpenSDK posts to it plus the request path. */
    public static String BaseHttpClient = "";
    public static String BaseNatClient = "";
    public static int BaseNatPort = 0;

    private BaseReqType() {
    }
}
