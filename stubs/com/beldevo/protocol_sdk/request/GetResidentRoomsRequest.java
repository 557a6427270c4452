// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class GetResidentRoomsRequest {
    public static class GetResidentRoomsList {
        public String devId;
        public GetResidentRoomsList(String devId) {
            this.devId = devId;
        }
    }
}
