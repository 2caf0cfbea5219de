/*
 * Stand-in for the ad SDK (the host that loads this plug-in), which is not rebuilt here.
 */
package com.ec.union.ad.sdk.platform;

public class ECAdError {

    private final int code;
    private final String msg;

    public ECAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
