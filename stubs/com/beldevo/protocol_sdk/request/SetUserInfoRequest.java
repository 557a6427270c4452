// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): a request body, sent as Gson JSON.
package com.beldevo.protocol_sdk.request;


public class SetUserInfoRequest {
    public static class SetUserInfo {
        public String nickName;
        public String image;
        public String email;
        public String address;
        public String mobile;
        public String userName;
        public int type;
        public SetUserInfo(String nickName, String image, String email, String address, String mobile, String userName, int type) {
            this.nickName = nickName;
            this.image = image;
            this.email = email;
            this.address = address;
            this.mobile = mobile;
            this.userName = userName;
            this.type = type;
        }
    }
}
