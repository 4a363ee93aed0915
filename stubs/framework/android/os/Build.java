/*
 * Stand-in, compile time only: the phone maker's Build field that this project reads and no
 * served Android has. javac reads this file from -sourcepath and writes no class for it; at run
 * time com.velrolia.host.VendorFramework holds the value.
 */
package android.os;

public class Build {
    public static final String LCT_HARDWARE_PLATFORM = null;
}
