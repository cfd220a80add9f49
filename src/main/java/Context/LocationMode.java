/*
 * Holds the app-wide current storage location in lMode and checks connectivity. isOnline returns
 * true only when an active network exists and is connected. Otherwise it shows a long toast and
 * returns false, so it must be called on the UI thread.
 */
package Context;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class LocationMode {

	public static locationMode lMode = locationMode.Phone;
	
	public enum locationMode {
		Phone, FTP, Bluetooth, LAN
	}
	
	public static boolean isOnline(Context c) {
		boolean hasInternet;
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
        	hasInternet = true;
            Log.v("status","ONLINE");
         }
        else {
        	Toast.makeText(c, "You aren't connected to the Internet" ,Toast.LENGTH_LONG).show();
        	hasInternet = false;
        }
        return hasInternet;
    }

}
