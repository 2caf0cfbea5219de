/*
 * Stand-in for the ad SDK (the host that loads this plug-in), which is not rebuilt here.
 */
package com.ec.union.ad.sdk.platform;

public interface ECInitListener {

    void onSuccess();

    void onFail(ECAdError error);
}
