package com.beldevo.login.model.bean;

/**
 * Reply payload of checkMobile1IsExist; no caller reads a field of it.
 */
public class AccountRegisterResp {
}
