/*
 * Carries a verification code and the mail address to bind, both set once at construction.
 */
package com.beldevo.user.model.bean;

/**
 * Body of bindMailByLogined.
 */
public class BindMailByLogined {
    public String verifyCode;
    public String mail;

    public BindMailByLogined(String verifyCode, String mail) {
        this.verifyCode = verifyCode;
        this.mail = mail;
    }
}
