// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class GetResidentManagerStateRequest {
    public static class GetResidentState {
        public boolean isManager;
        public GetResidentState(boolean isManager) {
            this.isManager = isManager;
        }
    }
}
