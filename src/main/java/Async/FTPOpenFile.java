/*
 * Opens a file from the FTP server by first downloading it into a temporary folder on external
 * storage and then handing it to another app. The background step reads the saved connection
 * details from FTPconn, builds the temporary path from the file's extension and the remote path
 * from FTPconn.path, and calls FTPActions.DownloadFileFromFTP. onPostExecute turns the local path
 * into a file URI and a MIME type and starts an ACTION_VIEW intent. Zip files only show a toast,
 * and a failed download shows a failure toast.
 */
package Async;

import Context.FTPconn;
import Context.Mime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dalnovan.boom.FTPActions;
import com.dalnovan.boom.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPFile;

public class FTPOpenFile extends AsyncTask<Integer, Void, String> {
    private ProgressDialog mProgressDialog;
    Context curCon;
    Activity curAct;
    ArrayList<FTPFile> fileList = new ArrayList<>();

    public FTPOpenFile(Context c, Activity a, ArrayList<FTPFile> l_FTPFile) {

        curCon = c;
        curAct = a;
        fileList = l_FTPFile;


        mProgressDialog = new ProgressDialog(curCon);
        mProgressDialog.setMessage(curCon.getResources().getString(R.string.async_ftp_open));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(Integer... params) {

        // params[0] is the index of the chosen entry in the list given to the constructor.
        int position = params[0];

        String host = FTPconn.host;
        String login = FTPconn.login;
        String pass = FTPconn.pass;
        // For example, "report.pdf" gives "pdf", so the temporary file becomes "_ftpTmp/tmp.pdf".
        // The name is read as a file URI, so "my report.pdf" gives "pdf" too.
        // A name without an extension gives "", and the file becomes "tmp.".
        String extension = Mime.getExtension(fileList.get(position).getName());
        String new_path_make_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_ftpTmp";
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_ftpTmp/" + "tmp." + extension;
        // With FTPconn.path "/pub" and a file "a.txt", the remote path is "/pub/a.txt"; right
        // after connecting, path is "" and it becomes "/a.txt".
        String downloadedFile = FTPconn.path + '/' + fileList.get(position).getName();

        //Save file to SD Card
        final File destDir = new File(new_path_make_dir);

        // mkdir makes only this one folder, and its false result, such as when the folder already
        // exists, is ignored.
        destDir.mkdir();

        // A failed download gives null, so nothing is opened.
        if (!FTPActions.DownloadFileFromFTP(host, login, pass, fullPath, downloadedFile)) return null;

        return fullPath;
    }

    @Override
    protected void onPostExecute(String fullPath) {

        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (fullPath == null) {
            Toast.makeText(curCon, curCon.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            Uri uri = Uri.fromFile(new File(fullPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mime = "*/*";
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

            if (mimeTypeMap.hasExtension(ext)) {
                mime = mimeTypeMap.getMimeTypeFromExtension(ext);
            }
            // With tmp.zip, getMimeType gives "application/zip", so only the toast shows and no
            // viewer is started.
            if (getMimeType(fullPath).equals("application/zip")) {
                Toast.makeText(curCon, curCon.getResources().getString(R.string.main_extract), Toast.LENGTH_SHORT).show();
            } else {
                intent.setDataAndType(uri, mime);
                curCon.startActivity(intent);
            }
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(curCon, curCon.getResources().getString(R.string.main_unknown), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Gives "" rather than null for an unknown or missing extension, so the equals call in
     * onPostExecute always has a string to compare.
     */
    private String getMimeType(String url)
    {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            if (mime.getMimeTypeFromExtension(extension) == null)
                type = "";
            else
                type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
