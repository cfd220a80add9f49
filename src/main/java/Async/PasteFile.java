/*
 * Finishes a copy or cut recorded earlier in FileCache, either between folders on the FTP server
 * or on the device, and then reopens the matching explorer. doInBackground picks one of three
 * paste routines by its single string argument. Each routine clears its FileCache entries only
 * after it succeeds and sets failed on an IOException. While failed is false, createIntent builds
 * the intent for the FTP or the local explorer, and onPostExecute finishes the current activity
 * and starts it; otherwise a failure toast shows.
 */
package Async;

import Context.FTPconn;
import Context.FileCache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalnovan.boom.ExplorerActivity;
import com.dalnovan.boom.FTPExplorerActivity;
import com.dalnovan.boom.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class PasteFile extends AsyncTask<String, String, Intent> {

    Context con;
    Activity act;
    /**
     * The local destination folder for the "multi" and "single" modes, also passed on as the
     * explorer's "next" extra.
     */
    String path;
    ProgressDialog mProgressDialog;
    /**
     * Set when a paste step fails, so the failure toast shows instead of a reopened explorer.
     */
    boolean failed = false;

    public PasteFile(Context c, Activity a, String p) {
        con = c;
        act = a;
        path = p;

        mProgressDialog = new ProgressDialog(c);
        mProgressDialog.setMessage(con.getResources().getString(R.string.async_paste));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        mProgressDialog.show();
    }

    @Override
    protected Intent doInBackground(String... params) {

        Intent i;

        // At most one of these runs, since params[0] can equal only one word; any other word runs
        // none, leaves failed false and opens the local explorer.
        if (params[0].equals("ftp")) ftpPaste();
        if (params[0].equals("multi")) multiPaste();
        if (params[0].equals("single")) singlePaste();

        // A failed paste gives no intent, so the explorer stays and the failure toast shows.
        i = failed ? null : createIntent(params[0]);

        return i;
    }

    @Override
    protected void onPostExecute(Intent i) {

        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (i != null) {

            act.finish();
            con.startActivity(i);

        } else {
            Toast.makeText(con, con.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void ftpPaste() {

        // A separate FTPClient is used here rather than FTPconn.client, connected with the details
        // ConnectToFTP stored.
        FTPClient ftp = null;
        try {
            ftp = new FTPClient();
            ftp.connect(FTPconn.host, Integer.parseInt(FTPconn.port));
            ftp.login(FTPconn.login, FTPconn.pass);
            ftp.enterLocalPassiveMode();

            if (FileCache.isFTPCut) {
                // A cut is a server-side rename into the current folder, so "/pub/a.txt" cut into
                // "/docs" becomes "/docs/a.txt" without transferring data; isFTPCut is cleared
                // only after the rename succeeds.
                if (!ftp.rename(FileCache.FTPPath, FTPconn.path + "/" + FileCache.FTPFileName)) throw new IOException(ftp.getReplyString());
                FileCache.isFTPCut = false;
            } else {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Binary type keeps the bytes unchanged both ways.
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                // A copy downloads the whole file into memory and then uploads it under the same
                // name into FTPconn.path, so the file is held in memory between the two transfers.
                if (!ftp.retrieveFile(FileCache.FTPPath, outputStream)) throw new IOException(ftp.getReplyString());

                InputStream is = new ByteArrayInputStream(outputStream.toByteArray());

                ftp.changeWorkingDirectory(FTPconn.path);

                if (!ftp.storeFile(FileCache.FTPFileName, is)) throw new IOException(ftp.getReplyString());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            failed = true;
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        } finally {
            try {
                ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void multiPaste() {
        try {

            for (int i = 0; i < FileCache.multiPath.size(); i++) {

                File ori = new File(FileCache.multiPath.get(i));
                // Pasting "/sdcard/a.txt" into "/sdcard/docs" targets "/sdcard/docs/a.txt".
                File newF = new File(path + File.separator + ori.getName());

                // An existing target is never overwritten, and a cut then keeps its source, as
                // when it is pasted back into its own folder.
                boolean copied = !newF.exists();
                if (copied) {

                    if (!ori.isDirectory()) {
                        FileUtils.copyFile(ori, newF);
                    } else {
                        FileUtils.copyDirectory(ori, newF);
                    }
                }

                if (FileCache.isMultiCut && copied) {

                    if (!ori.isDirectory()) {
                        FileUtils.forceDelete(ori);
                    } else {
                        FileUtils.deleteDirectory(ori);
                    }
                }
            }

            // The cut flag, hasMultiFiles and the path list are reset only after the whole loop;
            // an IOException midway leaves them set while earlier entries are already copied or
            // moved.
            if (FileCache.isMultiCut) {
                FileCache.isMultiCut = false;
            }

            FileCache.hasMultiFiles = false;
            FileCache.multiPath.clear();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            failed = true;
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
    }

    private void singlePaste() {
        try {

            File oriF = new File(FileCache.filePath);
            File newF = new File(path + File.separator + oriF.getName());

            // As in multiPaste, an existing target is skipped and a cut then leaves its source in
            // place.
            boolean copied = !newF.exists();
            if (copied) {
                if (!oriF.isDirectory()) {
                    FileUtils.copyFile(oriF, newF);
                } else {
                    FileUtils.copyDirectory(oriF, newF);
                }
            }

            if (FileCache.isCut && copied) {

                if (!oriF.isDirectory()) {
                    FileUtils.forceDelete(oriF);
                } else {
                    FileUtils.deleteDirectory(oriF);
                }

                FileCache.isCut = false;
            }

            // The recorded path is cleared once the paste completes without an exception, even
            // when the target already existed.
            FileCache.filePath = null;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            failed = true;
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
    }

    private Intent createIntent(String type) {

        Intent i;

        // Only "ftp" opens the FTP explorer; every other mode opens the local explorer with the
        // destination folder as its "next" extra.
        if (type.equals("ftp")) {
            i = new Intent(con, FTPExplorerActivity.class);
            i.putExtra("next", "");
        } else {
            i = new Intent(con, ExplorerActivity.class);
            i.putExtra("path", "");
            i.putExtra("next", path);
        }

        return i;
    }
}
