// Stand-in for Qt's activity base class, part of the Qt host program that no registry serves: as
// Qt's does, it makes itself QtNative's activity when it is created; it starts no Qt runtime.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

import org.qtproject.qt5.android.QtNative;

public class QtActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QtNative.setActivity(this);
    }
}
