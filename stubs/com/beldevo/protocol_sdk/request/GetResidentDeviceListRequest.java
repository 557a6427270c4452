// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class GetResidentDeviceListRequest {
    public static class GetResidentDeviceList {
        public int pageIndex;
        public int pageSize;
        public GetResidentDeviceList(int pageIndex, int pageSize) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }
    }
}
