/*
 * Removes one folder on the FTP server and then reopens the FTP explorer so the listing no longer
 * shows it. The background step opens a session on the shared FTPconn.client, logs in, enters
 * passive mode, asks the server to remove the given directory and logs out. The finally block
 * disconnects whether that worked or threw. The server's answer decides the result: true finishes
 * the current activity and restarts the explorer, false shows the folder-delete failure toast.
 */
package Async;

import Context.FTPconn;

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

public class DeleteFolderFTP extends AsyncTask<String, Void, Boolean> {

    Context curCon;
    Activity curAct;
    private ProgressDialog mProgressDialog;

    public DeleteFolderFTP(Context c, Activity a) {

        curCon = c;
        curAct = a;

        mProgressDialog = new ProgressDialog(curCon);
        mProgressDialog.setMessage(curCon.getResources().getString(R.string.async_delete));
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

        String server = params[0];
        int port = Integer.parseInt(params[1]);
        String user = params[2];
        String pass = params[3];
        // params holds server, port, user, password and the remote folder's path, which is used as
        // given without prefixing FTPconn.path.
        String Filename = params[4];

        boolean res;
        boolean ret;

        try {

            FTPconn.client.connect(server, port);
            FTPconn.client.login(user, pass);
            FTPconn.client.enterLocalPassiveMode();

            // removeDirectory gives false, not an exception, when the server refuses the request,
            // and logout still runs in that case.
            res = FTPconn.client.removeDirectory(Filename);
            FTPconn.client.logout();

            if (res) {
                Log.v ("FTP Reply", "The directory was removed successfully.");
                ret = true;
            }
            else
                ret = false;

        } catch(IOException ex) {

            Log.v ("FTP Reply", "Oh no, there was an error: " + ex.getMessage());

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

        if (result) {
            curAct.finish();
            Intent i = new Intent(curCon, FTPExplorerActivity.class);
            i.putExtra("next", "");
            curAct.startActivity(i);
        } else
            Toast.makeText(curCon, curCon.getResources().getString(R.string.async_delete_folder_fail), Toast.LENGTH_SHORT).show();
    }
}
