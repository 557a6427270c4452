// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class ModifyDeviceRemarkRequest {
    public static class ModifyDeviceRemark {
        public String devId;
        public String devName;
        public ModifyDeviceRemark(String devId, String devName) {
            this.devId = devId;
            this.devName = devName;
        }
    }
}
