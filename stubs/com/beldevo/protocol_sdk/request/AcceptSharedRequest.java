// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class AcceptSharedRequest {
    public static class AcceptShared {
        public String shareId;
        public AcceptShared(String shareId) {
            this.shareId = shareId;
        }
    }
}
