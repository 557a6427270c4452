// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class CheckAccountIsRegisterRequest {
    public static class CheckAccountRegister {
        public String account;
        public int type;
        public CheckAccountRegister(String account, int type) {
            this.account = account;
            this.type = type;
        }
    }
}
