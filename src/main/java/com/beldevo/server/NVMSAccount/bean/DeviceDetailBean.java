package com.beldevo.server.NVMSAccount.bean;

/**
 * Reply payload of a cloud device call; no caller reads a field of it.
 */
public class DeviceDetailBean {
}
