// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class GetChannelDetailInfoRequest {
    public static class GetChannelDetailInfo {
        public String devId;
        public int chlId;
        public GetChannelDetailInfo(String devId, int chlId) {
            this.devId = devId;
            this.chlId = chlId;
        }
    }
}
