package com.beldevo.cloudstorage.bean;

/**
 * Reply payload of deviceCloudStorageIsValid; no caller reads a field of it.
 */
public class DeviceCloudStorageIsValid {
}
