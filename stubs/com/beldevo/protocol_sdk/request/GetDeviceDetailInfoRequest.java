// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class GetDeviceDetailInfoRequest {
    public static class GetDeviceDetailInfo {
        public String devId;
        public boolean needDeviceCapability;
        public GetDeviceDetailInfo(String devId, boolean needDeviceCapability) {
            this.devId = devId;
            this.needDeviceCapability = needDeviceCapability;
        }
    }
}
