/*
 * Zips one entry of a file list on a background thread while a spinner that cannot be cancelled is
 * shown, then reopens the explorer on a directory. The constructor builds the dialog and
 * onPreExecute shows it. doInBackground writes the archive beside its source and builds the
 * relaunch intent. onPostExecute dismisses the dialog and either starts that intent or, when
 * doInBackground returned null, shows a failure toast.
 */
package Async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalnovan.boom.CompressToZip;
import com.dalnovan.boom.ExplorerActivity;
import com.dalnovan.boom.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZipMyFile extends AsyncTask<Integer, Void, Intent>{
	
	Context curCon;
	Activity curAct;
	ArrayList<File> fileList = new ArrayList<File>();
	String path;
	private ProgressDialog mProgressDialog;
	
	public ZipMyFile(Context con, Activity act, ArrayList<File> files, String directoryPath){
		curCon = con;
		curAct = act;
		fileList = files;
		path = directoryPath;
		
		mProgressDialog = new ProgressDialog(curCon);
		mProgressDialog.setMessage(curCon.getResources().getString(R.string.async_zip));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog.show();
	}

	@Override
	protected Intent doInBackground(Integer... args) {
		// args[0] is an index into fileList, so execute must be called with at least one value.
		int position = args[0];
		
		try {
			if(fileList.get(position).isDirectory()){
				List<File> files = new ArrayList<File>();
				files.add(fileList.get(position));
	
				// A folder becomes a sibling archive: /sdcard/Music turns into /sdcard/Music.zip.
				String filename = fileList.get(position).getAbsolutePath() + ".zip";
			
				CompressToZip c = new CompressToZip();
				c.zip(files, filename);
			}else{
				String file = fileList.get(position).getAbsolutePath();
				String extension = file.substring(file.lastIndexOf(".") + 1, file.length());
				
				// A file already ending in .zip is not zipped again; returning null leads to the
				// failure toast.
				if(extension.equals("zip")){
					return null;
				}
				
				// The extension is replaced, so /sdcard/a/b.txt gives /sdcard/a/b.zip. The file's
				// own name is checked, not the path. For /sdcard/a.d/readme the last dot is in the
				// folder name, so the result is /sdcard/a.d/readme.zip rather than /sdcard/a.zip.
				int dotposition = fileList.get(position).getAbsolutePath().lastIndexOf(".");
				// no extension in the file's own name (or only a leading dot): append .zip to the
				// full path
				if(fileList.get(position).getName().lastIndexOf(".") <= 0){
					dotposition = fileList.get(position).getAbsolutePath().length();
				}
				
				String filename = fileList.get(position).getAbsolutePath().substring(0, dotposition) + ".zip";
				String[] files = { fileList.get(position).getAbsolutePath() };
				
				CompressToZip c = new CompressToZip();
				c.zip(files, filename);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		// A failed zip returned null above, which shows the failure toast instead.
		curAct.finish();
		Intent i = new Intent(curCon,ExplorerActivity.class);
		i.putExtra("path", "");
		// The relaunched explorer receives the directory given to the constructor under "next".
		i.putExtra("next", path);
		
		return i;
	}

	@Override
	protected void onPostExecute(Intent i) {		
		if (mProgressDialog.isShowing()) {
	        mProgressDialog.dismiss();
	    }
		
		if(i != null){
			curCon.startActivity(i);
		}else{
			Toast.makeText(curCon, curCon.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
}
