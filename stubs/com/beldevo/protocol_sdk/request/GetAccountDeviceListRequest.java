// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class GetAccountDeviceListRequest {
    public static class GetAccountDeviceList {
        public int pageIndex;
        public int pageSize;
        public GetAccountDeviceList(int pageIndex, int pageSize) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }
    }
}
