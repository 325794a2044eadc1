/*
 * Answers whether the device has a usable network through one shared instance, which also keeps
 * the last answer for when a check throws.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
    private static ConnectivityChecker instance = new ConnectivityChecker();
    ConnectivityManager connectivityManager;
    boolean connected = false;

    /**
     * Returns the single eagerly created instance; ctx is not used.
     */
    public static ConnectivityChecker getInstance(Context ctx) {
        return instance;
    }

    public boolean isOnline(Context context) {
        try {
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists and reports both available and connected; no
            // active network gives false.
            this.connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            return this.connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        // Reached only after an exception; returns the previous call's result, or false if there
        // was none.
        return this.connected;
    }
}
