/*
 * Checks a set of FTP details by connecting the shared FTPconn.client, checking the greeting
 * reply, logging in and logging out again, all on a background thread behind a spinner. Host,
 * port, login and password are copied into FTPconn's static fields only after a successful login.
 * The other FTP tasks read them from there when they open their own sessions. On success
 * onPostExecute switches LocationMode to FTP and opens the FTP explorer; otherwise it shows a
 * failure toast.
 */
package Async;

import Context.FTPconn;
import Context.LocationMode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalnovan.boom.FTPExplorerActivity;
import com.dalnovan.boom.R;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPReply;

public class ConnectToFTP extends AsyncTask<String, Void, Boolean> {

    Context curCon;
    Activity curAct;
    private ProgressDialog mProgressDialog;

    public ConnectToFTP(Context c, Activity a) {

        curCon = c;
        curAct = a;

        // The dialog is built here but shown only in onPreExecute; setCancelable(false) keeps the
        // user from dismissing it while the task runs.
        mProgressDialog = new ProgressDialog(curCon);
        mProgressDialog.setMessage(curCon.getResources().getString(R.string.async_ftp_conn));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        mProgressDialog.show();
    }


    @Override
    protected Boolean doInBackground(String... params) {

        boolean success;
        boolean ret;

        try {
            // params must hold four strings in this order: server, port, username, password; fewer
            // throws ArrayIndexOutOfBoundsException.
            String server = params[0];
            String port = params[1];
            String username = params[2];
            String password = params[3];

            int portNumber = Integer.parseInt(port);

            FTPconn.client.connect(server, portNumber);
            FTPconn.showServerReply(FTPconn.client);
            int replyCode = FTPconn.client.getReplyCode();

            // A non-2xx greeting, such as 421, stops here before any login, and the finally block
            // still disconnects.
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                Log.v ("FTP Reply", "Operation failed. Server reply code: " + replyCode);
                return false;
            }
            success = FTPconn.client.login(username, password);
            FTPconn.client.enterLocalPassiveMode();
            FTPconn.showServerReply(FTPconn.client);
            if (!success) {
                Log.v ("FTP Reply", "Could not login to the server");
                return false;
            } else {

                FTPconn.host = server;
                // The port is kept as the original string; PasteFile parses it again with
                // Integer.parseInt.
                FTPconn.port = port;
                FTPconn.login = username;
                FTPconn.pass = password;
                // A new connection starts in the server's home folder.
                FTPconn.path = "";

                FTPconn.client.logout();
                FTPconn.client.disconnect();

                ret = true;
            }
        } catch (IOException ex) {

            Log.v ("FTP Reply", "Oops! Something wrong happened");
            ex.printStackTrace();
            ret = false;
        } finally {
            // Runs on every path, so the shared client is never left connected.
            try {
                FTPconn.client.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // Any false result, from a bad reply, a refused login or an IOException, only shows a
        // toast here and leaves FTPconn's stored details as they were.
        if (result) {
            LocationMode.lMode = LocationMode.locationMode.FTP;
            Intent i = new Intent(curCon, FTPExplorerActivity.class);
            i.putExtra("next", "");
            curAct.startActivity(i);
        } else
            Toast.makeText(curCon, curCon.getResources().getString(R.string.async_ftp_conn_fail), Toast.LENGTH_SHORT).show();
    }
}
