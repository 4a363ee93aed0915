/*
 * Stand-in, run time: does on the host the work of the three members of the phone maker's
 * framework that no served Android has. FrameworkInstrumentor points the app's uses of them here.
 */
package com.velrolia.host;

import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.IWindowManager;

import org.robolectric.RuntimeEnvironment;

public final class VendorFramework {
    /** Build.LCT_HARDWARE_PLATFORM: the board name, the host's hardware name to begin with. */
    public static String LCT_HARDWARE_PLATFORM = Build.HARDWARE;

    /** The last value handed to IWindowManager.setTestFlag. */
    public static boolean testFlag;

    private VendorFramework() {
    }

    /** PowerManager.setBacklightBrightness: the brightness goes into the system setting. */
    public static void setBacklightBrightness(PowerManager powerManager, int brightness) {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /** IWindowManager.setTestFlag: the flag is kept in testFlag. */
    public static void setTestFlag(IWindowManager windowManager, boolean flag) {
        testFlag = flag;
    }
}
