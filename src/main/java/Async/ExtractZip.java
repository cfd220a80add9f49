/*
 * Unzips a chosen archive into a folder on the device and then reopens the file explorer at that
 * folder. The task gets an index into the file list given to the constructor and passes that file
 * and the target folder to DecompressZip.unzip. It builds the explorer intent only when no
 * IOException occurred. onPostExecute starts that intent, or shows a failure toast when it is
 * null.
 */
package Async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalnovan.boom.DecompressZip;
import com.dalnovan.boom.ExplorerActivity;
import com.dalnovan.boom.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ExtractZip extends AsyncTask<Integer, Void, Intent> {
    private ProgressDialog mProgressDialog;
    Context curCon;
    Activity curAct;
    ArrayList<File> fileList = new ArrayList<File>();
    String path;

    public ExtractZip(Context c, Activity a, ArrayList<File> f, String p) {

        curCon = c;
        curAct = a;
        fileList = f;
        path = p;

        mProgressDialog = new ProgressDialog(curCon);
        mProgressDialog.setMessage(curCon.getResources().getString(R.string.async_extract_zip));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog.show();
    }

    @Override
    protected Intent doInBackground(Integer... params) {

        try {
            // params[0] must be a valid index into fileList, or get throws
            // IndexOutOfBoundsException.
            int position = params[0];

            File zipFile = fileList.get(position);

            File filepath = new File(path + '/');

            DecompressZip.unzip(zipFile, filepath);
        } catch(IOException ex) {
            ex.printStackTrace();
            // A failed extraction shows the failure toast instead of reopening the explorer.
            return null;
        }
        // The current activity is finished only after a successful extraction, since the failure
        // path has already returned.
        curAct.finish();
        Intent i = new Intent(curCon, ExplorerActivity.class);
        i.putExtra("path", "");
        i.putExtra("next", path);

        return i;
    }

    @Override
    protected void onPostExecute(Intent i) {
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (i != null)
            curCon.startActivity(i);
        else
            Toast.makeText(curCon, curCon.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
    }
}
