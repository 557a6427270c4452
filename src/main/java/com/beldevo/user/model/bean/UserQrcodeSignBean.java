package com.beldevo.user.model.bean;

/**
 * Reply payload of a cloud call; its fields come from the reply JSON through Gson. No caller reads
 * a field of it.
 */
public class UserQrcodeSignBean {
}
