/*
 * Pairs a room number with its id; the id is boxed, so it may be null.
 */
package com.beldevo.server.NVMSAccount.bean;

public class ResidentRoomListBean {
    public Long id;
    public String roomNo;

    public ResidentRoomListBean(Long id, String roomNo) {
        this.id = id;
        this.roomNo = roomNo;
    }
}
