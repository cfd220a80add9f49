/*
 * Deletes one file on the FTP server through the shared FTPconn.client and then refreshes the FTP
 * explorer. The background step connects, logs in, switches to passive mode and sends the delete
 * for the given path. The returns inside the try still pass through finally, which disconnects on
 * every path. A true result finishes the calling activity and restarts the explorer, and a false
 * one shows a toast.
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

public class DeleteFileFTP extends AsyncTask<String, Void, Boolean> {

    Context curCon;
    Activity curAct;
    private ProgressDialog mProgressDialog;

    public DeleteFileFTP(Context c, Activity a) {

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

        // params holds server, port, user, password and the remote file's path; that path is sent
        // unchanged, so the caller must include the folder, unlike CreateFolderFTP, which prepends
        // FTPconn.path.
        String server = params[0];
        int port = Integer.parseInt(params[1]);
        String user = params[2];
        String pass = params[3];
        String Filename = params[4];

        boolean deleted;

        try {

            FTPconn.client.connect(server, port);
            FTPconn.client.login(user, pass);
            FTPconn.client.enterLocalPassiveMode();

             deleted = FTPconn.client.deleteFile(Filename);

            if (deleted) {
                Log.v ("FTP Reply","File deleted...");
                FTPconn.client.logout();
                return true;
            } else {
                FTPconn.client.logout();
                return false;
            }

        } catch (IOException e) {
            // An IOException, for example from a dropped connection, skips logout and returns
            // false.
            e.printStackTrace();

            return false;
        } finally {
            try {
                FTPconn.client.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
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
            Toast.makeText(curCon, curCon.getResources().getString(R.string.async_delete_fail), Toast.LENGTH_SHORT).show();
    }
}
