/*
 * Base for the banner, interstitial and rewarded items, giving them native getters for ad unit ID,
 * test device IDs and audience tags, keyed by nativeRef.
 */
package net.brineza.plugins.admob;

import net.brineza.plugins.AbstractPluginItem;

public class AdMobItem extends AbstractPluginItem {
    public AdMobItem(long nativeRef) {
        super(nativeRef);
    }

    public native static boolean isChildDirectedTreatment(long nativeRef);
    public native static boolean isDesignedForFamilies(long nativeRef);
    public native static String getAdUnitId(long nativeRef);
    public native static String[] getTestDeviceIds(long nativeRef);

}
