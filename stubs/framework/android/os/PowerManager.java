/*
 * Stand-in, compile time only: the members of the phone maker's PowerManager that this project
 * uses, one of which (setBacklightBrightness) no served Android has. javac reads this file from
 * -sourcepath and writes no class for it; at run time the real framework class is used and
 * com.velrolia.host.VendorFramework does the work of setBacklightBrightness.
 */
package android.os;

public final class PowerManager {
    public static final int FULL_WAKE_LOCK = 0x0000001a;

    public final class WakeLock {
        public void acquire() {
            throw new RuntimeException("Stub!");
        }

        public void release() {
            throw new RuntimeException("Stub!");
        }
    }

    public WakeLock newWakeLock(int levelAndFlags, String tag) {
        throw new RuntimeException("Stub!");
    }

    public int getMaximumScreenBrightnessSetting() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Throws here, unlike Android, which returns the default brightness setting.
     */
    public int getDefaultScreenBrightnessSetting() {
        throw new RuntimeException("Stub!");
    }

    public void setBacklightBrightness(int brightness) {
        throw new RuntimeException("Stub!");
    }
}
