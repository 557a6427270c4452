// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class UserUploadHeadImgRequest {
    public static class UserUploadHeadImg {
        public String filePath;
        public UserUploadHeadImg(String filePath) {
            this.filePath = filePath;
        }
    }
}
