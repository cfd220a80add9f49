/*
 * Creates one folder on the FTP server inside the folder the explorer currently shows, opening a
 * fresh session on the shared FTPconn.client for just this call. The background step connects,
 * checks the greeting and logs in. It then sends the make-directory request built from
 * FTPconn.path, logs out and disconnects. The finally block disconnects again, so early returns
 * and exceptions close the session too. On success the calling activity is finished and the FTP
 * explorer is started anew so the listing shows the new folder; any failure only shows a toast.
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

import org.apache.commons.net.ftp.FTPReply;

public class CreateFolderFTP extends AsyncTask<String, Void, Boolean> {

    Context curCon;
    Activity curAct;
    private ProgressDialog mProgressDialog;

    public CreateFolderFTP(Context c, Activity a) {

        curCon = c;
        curAct = a;

        mProgressDialog = new ProgressDialog(curCon);
        mProgressDialog.setMessage(curCon.getResources().getString(R.string.async_create_fold));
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

        // params holds server, port, user, password and the new folder's name, in that order.
        String server = params[0];
        int port = Integer.parseInt(params[1]);
        String user = params[2];
        String pass = params[3];
        String foldName = params[4];

        try {

            FTPconn.client.connect(server, port);
            FTPconn.showServerReply(FTPconn.client);
            int replyCode = FTPconn.client.getReplyCode();
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                Log.v ("FTP Reply", "Operation failed. Server reply code: " + replyCode);
                return false;
            }
            success = FTPconn.client.login(user, pass);
            FTPconn.showServerReply(FTPconn.client);
            if (!success) {
                Log.v ("FTP Reply", "Could not login to the server");
                return false;
            } else {

                // FTPconn.path is "" right after ConnectToFTP, so a folder named "docs" becomes
                // "/docs"; with a path of "/pub" it becomes "/pub/docs".
                String dirToCreate = FTPconn.path + "/" + foldName;
                // makeDirectory gives false when the server does not answer with a positive reply,
                // and that false becomes the task's result.
                success = FTPconn.client.makeDirectory(dirToCreate);
                FTPconn.showServerReply(FTPconn.client);
                FTPconn.client.logout();
                FTPconn.client.disconnect();

                if (success) {
                    Log.v ("FTP Reply", "Successfully created directory: " + dirToCreate);
                    ret = true;
                } else {
                    Log.v ("FTP Reply", "Failed to create directory. See server's reply.");
                    ret = false;
                }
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

        if (result) {
            // The activity is finished before the replacement explorer starts, so Back does not
            // return to the old listing.
            curAct.finish();
            Intent i = new Intent(curCon, FTPExplorerActivity.class);
            i.putExtra("next", "");
            curAct.startActivity(i);
        }
        else
            Toast.makeText(curCon, curCon.getResources().getString(R.string.async_create_fold_fail), Toast.LENGTH_SHORT).show();

    }
}
