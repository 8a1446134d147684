// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the state of the SDK once started.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    /**
     * Values are AdapterStatus in the SDK, Object here.
     */
    Map<String, Object> getAdapterStatusMap();
}
