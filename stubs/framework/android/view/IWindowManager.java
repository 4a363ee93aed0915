/*
 * Stand-in, compile time only: the members of the phone maker's IWindowManager that this project
 * uses, one of which (setTestFlag) no served Android has. javac reads this file from -sourcepath
 * and writes no class for it; at run time the real framework interface is used and
 * com.velrolia.host.VendorFramework keeps the test flag.
 */
package android.view;

import android.os.IBinder;
import android.os.RemoteException;

public interface IWindowManager {
    void setTestFlag(boolean testFlag) throws RemoteException;

    public static abstract class Stub {
        /**
         * Throws; Android returns a proxy for obj.
         */
        public static IWindowManager asInterface(IBinder obj) {
            throw new RuntimeException("Stub!");
        }
    }
}
