/*
 * Options dialog for one entry in the current FTP folder, chosen by its index in the listing.
 * onCreate starts a background fetch that reloads the listing, drops the . and .. entries and
 * sorts it per Settings. When the fetch finishes, filePath is set to the entry's full remote path.
 * Once filePath is set, each choice acts on fileList and filePath and then closes the dialog. Cut
 * and copy record the file in FileCache; paste, delete and download start their own tasks with the
 * FTPconn credentials; rename connects directly.
 */
package Dialogs;

import Adapters.OptionDialogAdapter;

import Async.DeleteFileFTP;
import Async.DeleteFolderFTP;
import Async.DownloadFileFTP;
import Async.PasteFile;

import Context.FTPconn;
import Context.FileCache;
import Context.Mime;
import Context.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovan.boom.FTPActions;
import com.dalnovan.boom.FTPExplorerActivity;
import com.dalnovan.boom.FTPSortSettings;
import com.dalnovan.boom.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class DialogFTPOptions extends Dialog{
	Activity curAct;
	/**
	 * Index of the chosen entry in fileList after getFiles has sorted it.
	 */
	int file_pos;
	/**
	 * Full remote path, FTPconn.path + "/" + name, set by GetFiles; it is null until then, or if
	 * the fetch failed.
	 */
	String filePath;
	ArrayList<FTPFile> fileList = new ArrayList<FTPFile>();
	
	public DialogFTPOptions(Activity activity, int position) {
		super(activity);
		
		curAct = activity;
		file_pos = position;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_options);
		
		// fileList and filePath are filled only when this background fetch finishes; until then
		// filePath is null and options are ignored.
		new GetFiles().execute();
		
		OptionDialogAdapter adapter = new OptionDialogAdapter(curAct);
		ListView list = (ListView) findViewById(R.id.lv_options_dialog);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// opt_pos selects 0 cut, 1 copy, 2 paste, 3 delete, 4 rename, 5 details and 6
			// download. Details are not offered over FTP, so choice 5 only shows a toast.
			public void onItemClick(AdapterView<?> parent, View view, int opt_pos,	long id) {
				if(filePath == null) return;
				if(opt_pos == 0){
					ftpCut();
				}
				if(opt_pos == 1){
					ftpCopy();
				}
				if(opt_pos == 2){
					ftpPaste();
				}
				if(opt_pos == 3){
					ftpDelete();
				}
				if(opt_pos == 4){
					ftpRename();
				}
				if(opt_pos == 5){
					Toast.makeText(curAct, curAct.getResources().getString(R.string.option_dialog_details_fail), Toast.LENGTH_SHORT).show();
				}
				if(opt_pos == 6){
					ftpDownload();
				}
				
				DialogFTPOptions.this.dismiss();
			}
		});
	}
	
	/**
	 * Only files can be cut. The path and name stay in FileCache until a paste reads them, and
	 * isFTPCut set to true tells a cut apart from a copy, which sets it to false.
	 */
	private void ftpCut(){
		if(!fileList.get(file_pos).isDirectory()){
			FileCache.FTPPath = filePath;
			FileCache.FTPFileName = fileList.get(file_pos).getName();
			FileCache.isFTPCut = true;
		}else{
			Toast.makeText(curAct, curAct.getResources().getString(R.string.option_dialog_cut_ftp_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void ftpCopy(){
		if(fileList.get(file_pos).isDirectory()){
			Toast.makeText(curAct, curAct.getResources().getString(R.string.option_dialog_copy_ftp_fail), Toast.LENGTH_SHORT).show();
		}else{
			FileCache.FTPPath = filePath;
			FileCache.FTPFileName = fileList.get(file_pos).getName();
			FileCache.isFTPCut = false;
		}
	}
	
	/**
	 * A directory goes to DeleteFolderFTP and a plain file to DeleteFileFTP; both get the
	 * credentials and filePath.
	 */
	private void ftpDelete(){
		Log.v("FTP Reply", "" + file_pos);
		
		if(!fileList.get(file_pos).isDirectory()){
			new DeleteFileFTP(curAct, curAct).execute(FTPconn.host, FTPconn.port, FTPconn.login, FTPconn.pass, filePath);
		}else{
			new DeleteFolderFTP(curAct, curAct).execute(FTPconn.host, FTPconn.port, FTPconn.login, FTPconn.pass, filePath);
		}
	}
	
	/**
	 * Paste is refused with a toast until a cut or copy has stored FileCache.FTPPath; the target
	 * is the current FTP folder, FTPconn.path.
	 */
	private void ftpPaste(){
		if(FileCache.FTPPath != null){
			PasteFile pFile = new PasteFile(curAct, curAct, FTPconn.path);
			pFile.execute("ftp");
		}else{
			Toast.makeText(curAct, curAct.getResources().getString(R.string.option_dialog_paste_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Files keep their extension: typing "report" for "a.txt" renames it to "report.txt". Folders
	 * and files with no extension take the name as typed. The rename runs off the UI thread; its
	 * errors are only logged, and the FTP explorer restarts either way to reload the listing.
	 */
	private void ftpRename(){
		String foldname = curAct.getResources().getString(R.string.option_dialog_rename_folder);
		String filename = curAct.getResources().getString(R.string.option_dialog_rename_file);
		
		final Dialog fold_dialog = new Dialog(curAct);
		fold_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fold_dialog.setContentView(R.layout.dialog_new_folder);
		
		TextView text = (TextView) fold_dialog.findViewById(R.id.NewFol_text);
		final EditText name = (EditText) fold_dialog.findViewById(R.id.etNewFolName);
		
		if(fileList.get(file_pos).isDirectory()){
			text.setText(foldname);
		}else{
			text.setText(filename);
		}
		
		Button save = (Button) fold_dialog.findViewById(R.id.btnNewFolSave);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(name.getText().toString().equals("")){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(curAct);
	 
					alertDialogBuilder.setTitle(curAct.getResources().getString(R.string.dialog_create_fold_err));
					alertDialogBuilder
						.setMessage(curAct.getResources().getString(R.string.dialog_create_fold_req_data));
	 
					AlertDialog alertDialog = alertDialogBuilder.create();
	 
					alertDialog.show();
				}else{
					// Read here, since the rename runs off the UI thread.
					final String typed = name.getText().toString();
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... args) {
							FTPClient client = new FTPClient();
							try {
								client.connect(FTPconn.host, Integer.parseInt(FTPconn.port));
								client.login(FTPconn.login, FTPconn.pass);
								client.enterLocalPassiveMode();
								
								if(fileList.get(file_pos).isDirectory()){
									client.rename(filePath, FTPconn.path + "/" + typed);
								}else{
									String extension = Mime.getExtension(fileList.get(file_pos).getName());
									client.rename(filePath, FTPconn.path + "/" + typed + (extension.equals("") ? "" : "."+ extension));
								}					
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								try {
									// Disconnecting in finally closes the connection whether
									// connect, login or rename succeeded or failed.
									client.disconnect();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							return null;
						}

						// onPostExecute runs on the UI thread, so the dialog and activity are
						// handled here, after the rename attempt has ended.
						@Override
						protected void onPostExecute(Void result) {
							fold_dialog.dismiss();
							curAct.finish();
						    Intent i = new Intent(curAct, FTPExplorerActivity.class);
						    i.putExtra("next", "");
						    
						    curAct.startActivity(i);
						}
					}.execute();
				}
				
			}
		});
		
		fold_dialog.show();
	}
	
	/**
	 * Saves into the Download folder of external storage under the remote name, creating that
	 * folder if it is missing; mkdir does nothing when it already exists.
	 */
	private void ftpDownload(){
		String host = FTPconn.host;
		String port = FTPconn.port;
		String login = FTPconn.login;
		String pass = FTPconn.pass;
		
		String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + fileList.get(file_pos).getName();
		String downloadedFile = filePath;
		
		File downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");
		downloadDir.mkdir();
		
		// The name comes from the server, so a name like ../x would resolve outside Download. Such
		// paths, and directories, get the failure toast instead of a download.
		if(!isInsideDir(downloadDir, fullPath)){
			Toast.makeText(curAct, curAct.getResources().getString(R.string.option_dialog_download_fail), Toast.LENGTH_SHORT).show();
		}else if(fileList.get(file_pos).isDirectory()){
			Toast.makeText(curAct, curAct.getResources().getString(R.string.option_dialog_download_fail), Toast.LENGTH_SHORT).show();
		}else{
			new DownloadFileFTP(curAct, curAct).execute(host, port, login, pass, fullPath, downloadedFile);
		}
	}
	
	/**
	 * Compares canonical paths with a trailing separator, so /sdcard/Download2/x is not taken as
	 * inside /sdcard/Download. Any error while resolving the paths counts as outside.
	 */
	private boolean isInsideDir(File dir, String path){
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Runs the listing fetch off the UI thread and sets filePath back on the UI thread.
	 */
	class GetFiles extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... args) {
			getFiles();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			try{
				filePath = FTPconn.path + "/" + fileList.get(file_pos).getName();
			}catch(NullPointerException | IndexOutOfBoundsException e){
				// A failed or shorter listing leaves filePath null, so options stay ignored.
				Log.v("FTP Reply", "Oh no, there was an error: " + e.getMessage());
			}
		}
		
	}
	
	/**
	 * Fetches the listing through FTPActions.GetList, then filters and sorts it in place so that
	 * file_pos lookups work on it.
	 */
	private void getFiles(){
		fileList = FTPActions.GetList(FTPconn.host, FTPconn.login, FTPconn.pass, "");
			
		for(int i=0;i<fileList.size();i++){
			if(fileList.get(i).getName().equals(".")){
				// remove(i--) steps back so the element that shifted into slot i is checked too.
				// With [".", "..", "a"], both dot entries go and "a" stays.
				fileList.remove(i--);
			}else if(fileList.get(i).getName().equals("..")){
				fileList.remove(i--);
			}
		}
		
		// Only one sort branch runs, picked by Settings.sortType, in the order set by
		// Settings.isAsceding.
		if(fileList != null){	
			if(Settings.sortType.equals(Settings.sortTypes.BY_NAME)){
				if(Settings.isAsceding){
					FTPSortSettings.ascedingSortByName(fileList);
				}else{
					FTPSortSettings.descedingSortByName(fileList);
				}
			}
			if(Settings.sortType.equals(Settings.sortTypes.BY_SIZE)){
				if(Settings.isAsceding){
					FTPSortSettings.ascedingSortBySize(fileList);
				}else{
					FTPSortSettings.descedingSortBySize(fileList);
				}
			}
			if(Settings.sortType.equals(Settings.sortTypes.BY_DATE)){
				if(Settings.isAsceding){
					FTPSortSettings.ascedingSortByDate(fileList);
				}else{
					FTPSortSettings.descedingSortByDate(fileList);
				}
			}
		}
	}

}
