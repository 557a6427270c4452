// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class GetDynamicCodeWithAccountRequest {
    public static class DynamicCode {
        public int accountType;
        public int codeType;
        public String account;
        public String imgCode;
        public String language;
        public DynamicCode(int accountType, int codeType, String account, String imgCode, String language) {
            this.accountType = accountType;
            this.codeType = codeType;
            this.account = account;
            this.imgCode = imgCode;
            this.language = language;
        }
    }
}
