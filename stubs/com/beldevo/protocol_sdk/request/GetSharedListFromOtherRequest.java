// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class GetSharedListFromOtherRequest {
    public static class GetSharedListFromOther {
        public int page;
        public int pageSize;
        public GetSharedListFromOther(int page, int pageSize) {
            this.page = page;
            this.pageSize = pageSize;
        }
    }
}
