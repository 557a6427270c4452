// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;

import java.util.List;

public class DeleteSharedRequest {
    public static class DeleteShared {
        public List<String> ids;
        public DeleteShared(List<String> ids) {
            this.ids = ids;
        }
    }
}
