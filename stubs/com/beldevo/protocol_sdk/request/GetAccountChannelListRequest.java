// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;

import java.util.List;

public class GetAccountChannelListRequest {
    public static class GetAccountChannelList {
        public List<String> devIds;
        public GetAccountChannelList(List<String> devIds) {
            this.devIds = devIds;
        }
    }
}
