/*
 * Copies one file from the FTP server to a local path, showing a spinner while it runs and a toast
 * when done. The background step opens a session on the shared FTPconn.client in passive, binary
 * mode and streams the remote file straight into a FileOutputStream. The finally block closes that
 * stream and disconnects. A false result, from a refused transfer or an IOException, also deletes
 * the local file, and unlike the other FTP tasks this one does not change the screen afterwards.
 */
package Async;

import Context.FTPconn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalnovan.boom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;

public class DownloadFileFTP extends AsyncTask<String, Void, Boolean> {

    Context curCon;
    Activity curAct;
    private ProgressDialog mProgressDialog;

    public DownloadFileFTP(Context c, Activity a) {

        curCon = c;
        curAct = a;

        mProgressDialog = new ProgressDialog(curCon);
        mProgressDialog.setMessage(curCon.getResources().getString(R.string.async_download));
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
        // params holds server, port, user, password, the local destination path and the remote
        // file name, in that order.
        String FullPathToPutFile = params[4];
        String FilenameOnFTP = params[5];

        boolean ret;
        FileOutputStream fos = null;

        try {

            FTPconn.client.connect(server, port);
            FTPconn.client.login(user, pass);
            FTPconn.client.enterLocalPassiveMode();
            // Binary type keeps the bytes unchanged; ASCII mode could rewrite line endings and
            // break non-text files.
            FTPconn.client.setFileType(FTP.BINARY_FILE_TYPE);


            // Opening the stream creates the local file or empties an existing one, which is why a
            // failure deletes it below.
            fos = new FileOutputStream(FullPathToPutFile);

            // Success only when the server sent the whole file.
            ret = FTPconn.client.retrieveFile(FilenameOnFTP, fos);
            FTPconn.client.logout();

        } catch (IOException e) {
            e.printStackTrace();

            ret = false;
        } finally {
            // The local file is closed and the shared client disconnected on every path.
            try {
                if(fos != null){
                    fos.close();
                }
                FTPconn.client.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A failed download leaves no empty or partial file behind.
        if (!ret) new File(FullPathToPutFile).delete();
        return ret;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (result) {

            Toast.makeText(curCon, curCon.getResources().getString(R.string.async_download_complete), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(curCon, curCon.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
    }
}
