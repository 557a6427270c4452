package com.beldevo.network.bean;

/**
 * Live stream statistics a protocol session reports; the base session has none.
 */
public class ReqLiveStreamStatInfo {
}
