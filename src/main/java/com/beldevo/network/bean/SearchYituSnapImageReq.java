package com.beldevo.network.bean;

/**
 * A snapshot-image search request for protocol sessions that support it.
 */
public class SearchYituSnapImageReq {
}
