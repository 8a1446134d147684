// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the size of a banner in dp; the smart banner
// takes the screen's width.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    private static final int FULL_WIDTH = -1;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    /**
     * Always 50 dp high, unlike the SDK's, whose height follows the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    private final int m_width;
    private final int m_height;

    public AdSize(int width, int height) {
        m_width = width;
        m_height = height;
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return m_width == FULL_WIDTH ? metrics.widthPixels : Math.round(m_width * metrics.density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(m_height * context.getResources().getDisplayMetrics().density);
    }
}
