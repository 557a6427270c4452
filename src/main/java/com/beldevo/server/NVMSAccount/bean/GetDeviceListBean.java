/*
 * Holds the total as text; getTotal returns it unparsed, and null until set.
 */
package com.beldevo.server.NVMSAccount.bean;

/**
 * A page of cloud devices; total is the count the server reports, as text.
 */
public class GetDeviceListBean {
    public String total;

    public String getTotal() {
        return total;
    }
}
