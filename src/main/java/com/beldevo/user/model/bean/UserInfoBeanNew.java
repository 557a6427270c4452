/*
 * A process-wide slot for the user profile, guarded by the class lock; getUserInfo returns null
 * before any save and returns the saved object itself, so later edits to it show through.
 */
package com.beldevo.user.model.bean;

/**
 * The signed-in user's profile. The last saved one is cached for the process.
 */
public class UserInfoBeanNew {
    private static UserInfoBeanNew cached;

    public String nickName;
    public String image;
    public String email;
    public String address;
    public String mobile;
    public String userName;
    public int type;

    public static synchronized UserInfoBeanNew getUserInfo() {
        return cached;
    }

    public static synchronized void saveUserInfo(UserInfoBeanNew userInfo) {
        cached = userInfo;
    }
}
