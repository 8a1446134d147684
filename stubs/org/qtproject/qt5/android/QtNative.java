// Stand-in for Qt's own Java class QtNative, part of the Qt host program that no registry serves:
// it only keeps the app's activity, which the Qt activity base registers when it is created.
package org.qtproject.qt5.android;

import android.app.Activity;

public class QtNative {
    private static Activity m_activity;

    public static Activity activity() {
        return m_activity;
    }

    public static void setActivity(Activity activity) {
        m_activity = activity;
    }
}
