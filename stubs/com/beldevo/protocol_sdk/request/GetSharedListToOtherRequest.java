// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class GetSharedListToOtherRequest {
    public static class GetSharedListToOther {
        public int page;
        public int pageSize;
        public GetSharedListToOther(int page, int pageSize) {
            this.page = page;
            this.pageSize = pageSize;
        }
    }
}
