// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;

import java.util.List;

public class BatchAcceptSharedRequest {
    public static class BatchAcceptShared {
        public List<String> shareIds;
        public BatchAcceptShared(List<String> shareIds) {
            this.shareIds = shareIds;
        }
    }
}
