// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): the reply callback.
package com.beldevo.protocol_sdk;

public interface TVTOpenCallback {
    /**
     * @param operation the request path
     * @param reply     the reply text, {"code":..,"msg":..,"data":..}
     */
    void reply(String operation, String reply);
}
