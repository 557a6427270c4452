// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class VASGetDeviceCapabilityRequest {
    public static class VASGetDeviceCapability {
        public String devId;
        public VASGetDeviceCapability() {

        }
    }
}
