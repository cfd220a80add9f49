/*
 * Shows one remote FTP folder as a grid and lets the user walk the server tree by starting a new
 * instance of this activity for each folder. onCreate reads the "next" extra and starts GetFiles,
 * which fetches and sorts the listing on a worker thread through getFiles, then binds
 * ExplorerAdapter and draws the path bar. All instances share static state in FTPconn,
 * LocationMode, History and Settings. Each instance remembers its folder in curPath and writes it
 * back to FTPconn.path on resume. Leaving through Back or Home deletes the _ftpTmp folder on
 * external storage.
 */
package com.dalnovan.boom;

import Async.FTPOpenFile;
import Async.PasteFile;

import Context.FTPconn;
import Context.FileCache;
import Context.History;
import Context.LocationMode;
import Context.Mime;
import Context.SelectMode;
import Context.Settings;

import Dialogs.DialogCreateFolder;
import Dialogs.DialogFTPOptions;
import Dialogs.DialogHelp;
import Dialogs.DialogHistory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTPFile;

public class FTPExplorerActivity extends Activity{
	private GridView gridView;
	/**
	 * Written by getFiles on the worker thread and read by the adapter and click handlers on the
	 * UI thread. It may be null if the listing call returns null, which getCount and the sort
	 * guard handle.
	 */
	private ArrayList<FTPFile> fileList = new ArrayList<FTPFile>();
	/**
	 * The remote folder this instance lists, saved once its listing has loaded; "-" until then.
	 * onResume puts it back into the shared FTPconn.path.
	 */
	private String curPath = "-"; 
	/**
	 * Value of the "next" extra, passed unchanged as the folder argument of FTPActions.GetList: a
	 * child folder name after a click, or a computed parent path from btnUp.
	 */
	private String nextStep;
	
	private ImageButton btnBack;
	private ImageButton btnChoose;
	private ImageButton btnHome;
	private ImageButton btnSearch;
	private ImageButton btnSettings;
	private ImageButton btnUp;
	private ImageView btnHistory;
	
	private TextView tvPath;
	
	private ImageView btnExit;
	private ImageView btnHelp;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_explorer_grid);
		
		btnExit = (ImageView)findViewById(R.id.up_bar_MinusButton);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the user to the launcher with a HOME intent; this activity is not finished
				// and stays on the back stack.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		 btnHelp = (ImageView)findViewById(R.id.btn_help);
		 btnHelp.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				DialogHelp dHelp = new DialogHelp(FTPExplorerActivity.this);
				dHelp.show();
			}
		});
		
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				try {
					// If deleting the temporary folder throws, the exception is printed and
					// finish() is skipped, so the screen stays open; onKeyDown follows the same
					// pattern.
					FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/_ftpTmp"));
					finish();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		btnChoose = (ImageButton)findViewById(R.id.btnChoose);
		btnChoose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(FTPExplorerActivity.this,
						getResources().getString(R.string.main_multi_unav), 
						Toast.LENGTH_SHORT).show();
			}
		});
		
		btnHome = (ImageButton)findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				//clear history
				History.history.clear();
				try {
					//clear selected files
					SelectMode.isMulti = false;
					
					// Resets the shared FTP and location state before going back to MainActivity,
					// so the next screen starts in phone mode with an empty FTP path.
					FTPconn.path = "";
					LocationMode.lMode = LocationMode.locationMode.Phone;
					FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/_ftpTmp"));
					finish();
					
					Intent i = new Intent(getApplicationContext(),MainActivity.class);
		            // CLEAR_TOP closes any activities above an existing MainActivity in the task,
		            // which drops the stacked folder screens.
		            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            FTPExplorerActivity.this.startActivity(i);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		btnSearch = (ImageButton)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Toast.makeText(FTPExplorerActivity.this,
						getResources().getString(R.string.option_dialog_search_ftp_fail), 
						Toast.LENGTH_SHORT).show();
			}
		});
		
		btnSettings = (ImageButton)findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
				i.putExtra("path", "---ftp---!");
				FTPExplorerActivity.this.startActivity(i);
			}
		});
		
		btnUp = (ImageButton)findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				if(LocationMode.isOnline(getApplicationContext())){
					if(!FTPconn.path.equals("")){
						// The parent path is every segment but the last, each followed by "/". For
						// FTPconn.path "/pub/docs", split gives ["", "pub", "docs"], so newPath is
						// "/" + "pub/" = "/pub/". String.split drops trailing empty strings, so
						// "pub/docs/" gives "pub/".
						String newPath = "";
						
						//get new path
						String[] splitPath = FTPconn.path.split("/");
						for(int i = 0; i < splitPath.length-1; i++){
							newPath += splitPath[i] + "/";
						}
						
						//if curent path == root dir
						//then launch main activity
						//else change local path and launch self
						if(FTPconn.path.equals("/")){
							FTPconn.path = "";
							Intent i = new Intent(getApplicationContext(),MainActivity.class);
							FTPExplorerActivity.this.startActivity(i);
						}else{
							// The shared path is cleared before the new instance lists newPath;
							// this instance's curPath still holds its own folder for onResume.
							FTPconn.path = "";
							Intent i = new Intent(getApplicationContext(),FTPExplorerActivity.class);
							i.putExtra("next", newPath);
							FTPExplorerActivity.this.startActivity(i);
						}
					}else{
						Toast.makeText(FTPExplorerActivity.this,
								getResources().getString(R.string.main_higher), 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		btnHistory = (ImageView)findViewById(R.id.btn_histiry);
		btnHistory.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				DialogHistory d = new DialogHistory(FTPExplorerActivity.this);
				d.show();
			}
		});
		
		tvPath  = (TextView)findViewById(R.id.tv_path);
		
		//get next path from intent
		Intent intent = getIntent();
		// Each launch in this class puts a "next" extra; getExtras() is read without a null check,
		// so callers must supply one.
		nextStep = intent.getExtras().getString("next");
		
		// onPostExecute runs on the UI thread only after onCreate returns, so gridView, assigned
		// below, is set by the time the adapter is attached.
		new GetFiles().execute();
		
		gridView = (GridView)findViewById(R.id.FileGrid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//click on folder open new activity
				if(fileList.get(position).isDirectory()){
					if(LocationMode.isOnline(getApplicationContext())){
						// Saves the shared path before the child instance changes it, so onResume
						// can put it back when the user returns here.
						curPath = FTPconn.path;
						Intent i = new Intent(getApplicationContext(),FTPExplorerActivity.class);
						i.putExtra("next", fileList.get(position).getName());
						FTPExplorerActivity.this.startActivity(i);
					}
				}else{//click on file opens it
					// FTPOpenFile gets the whole list and receives the tapped index as its task
					// argument.
					FTPOpenFile fOpen = new FTPOpenFile(FTPExplorerActivity.this,FTPExplorerActivity.this,fileList);
					fOpen.execute(position);
				}
			}
		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int file_pos, long id) {
	    		// Only the grid position is passed; it equals the index in fileList because the
	    		// adapter shows fileList in order.
	    		DialogFTPOptions dOpt = new DialogFTPOptions(FTPExplorerActivity.this,file_pos);
	    		dOpt.show();
				// Consumed, so lifting the finger does not also open the entry.
				return true;
			}
		});
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
	     super.onStop();
	     FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// "-" means no listing has finished in this instance, so the shared path is left alone;
		// otherwise, returning from a child folder puts this folder back into FTPconn.path.
		if(!curPath.equals("-"))
			FTPconn.path = curPath;
	}
	
	/**
	 * Runs on the GetFiles worker thread. fileList is replaced by the server listing, which is empty
	 * after a failure.
	 */
	private void getFiles(){
		fileList = FTPActions.GetList(
				FTPconn.host,
				FTPconn.login,
				FTPconn.pass, 
				nextStep);
		
		//delete current dir and parent dir
		for(int i = 0; fileList != null && i < fileList.size(); i++){
			// remove(i--) steps the index back so the element that slides into slot i is checked
			// next. For example, [".", "..", "a"] loses "." at 0, then "..", now at 0, leaving
			// ["a"].
			if(fileList.get(i).getName().equals(".")) fileList.remove(i--);
			else if(fileList.get(i).getName().equals("..")) fileList.remove(i--);
		}
		
		//sort
		if(fileList != null){
			// Settings.sortType holds one value, so at most one of the three blocks runs, and any
			// other value keeps the server's order. isAsceding picks the FTPSortSettings method;
			// see that class for the order each one gives.
			if(Settings.sortType.equals(Settings.sortTypes.BY_NAME)){
				if(Settings.isAsceding)
					FTPSortSettings.ascedingSortByName(fileList);
				else
					FTPSortSettings.descedingSortByName(fileList);
			}
			
			if(Settings.sortType.equals(Settings.sortTypes.BY_SIZE)){
				if(Settings.isAsceding)
					FTPSortSettings.ascedingSortBySize(fileList);
				else
					FTPSortSettings.descedingSortBySize(fileList);
			}
			
			if(Settings.sortType.equals(Settings.sortTypes.BY_DATE)){
				if(Settings.isAsceding)
					FTPSortSettings.ascedingSortByDate(fileList);
				else
					FTPSortSettings.descedingSortByDate(fileList);
			}
		}
	}

	
	/**
	 * Reads the outer fileList directly, so after fileList is replaced a new adapter has to be
	 * set, as onPostExecute does.
	 */
	public class ExplorerAdapter extends BaseAdapter{
		class ViewHolder{
			ImageView image;
			TextView name;
		}
		
		@Override
		public int getCount() {
			return fileList != null? fileList.size() : 0;
		}

		public Object getItem(int item) {
			return fileList.get(item);
		}

		public long getItemId(int item) {
			return item;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// A new row view is inflated on every call and convertView is not reused; the holder
			// only groups the two view lookups.
			ViewHolder holder = new ViewHolder();
			
			LayoutInflater explorer = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = explorer.inflate(R.layout.page_file_grid, null);
			holder.image = (ImageView)v.findViewById(R.id.explImage);
			
			//set folder image
			if(fileList.get(position).isDirectory()){
				holder.image.setImageResource(R.drawable.mime_folder);
			}else{
				String filePath = fileList.get(position).getName();
				// Only the part before "/" is kept, so "image/png" becomes "image". An empty type
				// matches no branch and gets the unknown icon.
				String mimeType = Mime.getMimeType(filePath); 
				if (!mimeType.equals("")) {
					mimeType = mimeType.split("/")[0];
				}
				
				if (mimeType.equals("audio")){
					holder.image.setImageResource(R.drawable.mime_audio);
				}else if (mimeType.equals("image")){
					holder.image.setImageResource(R.drawable.mime_image);
				}else if (mimeType.equals("application")){
					holder.image.setImageResource(R.drawable.mime_app);
				}else if (mimeType.equals("text")){
					holder.image.setImageResource(R.drawable.mime_text);
				}else{
					holder.image.setImageResource(R.drawable.mime_unknown);
				}
				
				// Checked after the major-type branch, so "application/zip" ends with the archive
				// icon instead of the app icon.
				if (Mime.getMimeType(fileList.get(position).getName()).equals("application/zip")){
					holder.image.setImageResource(R.drawable.mime_archive);
				}
			}
			
			holder.name = (TextView)v.findViewById(R.id.explText);
			holder.name.setText(fileList.get(position).getName());
			
			return v;
		}
	}
	
	private void setToolbarPath(){
		// The text stays the plain path, and each "/" character is covered by an ImageSpan that
		// draws the slash bitmap. For "/pub/docs", spans go on index 0 and 4.
		SpannableStringBuilder builder = new SpannableStringBuilder(FTPconn.path);
		Pattern mPattern = Pattern.compile("/", Pattern.CASE_INSENSITIVE);

        Matcher matcher = mPattern.matcher(FTPconn.path);
        while (matcher.find()) {
            // The bitmap is decoded again for every slash found.
            Bitmap slash = BitmapFactory.decodeResource(getResources(), R.drawable.path_slash);
            
            //not yet substituted by an inlineImage
            Object[] spans = builder.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
            if (spans == null || spans.length == 0) {
                builder.setSpan(new ImageSpan(this, slash, ImageSpan.ALIGN_BOTTOM), 
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvPath.setText(builder);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_ftp, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultValue = true;
		
		switch (item.getItemId()){
			case (R.id.menu_create_folder) :
				// The new folder is created under the shared current path.
				DialogCreateFolder dFold = new DialogCreateFolder(FTPExplorerActivity.this,FTPconn.path);
				dFold.show();
				break;
			case (R.id.menu_paste) :
				// Paste works only after something was cut or copied from FTP; a null
				// FileCache.FTPPath means there is nothing to paste.
				if (FileCache.FTPPath != null){
					PasteFile pFile = new PasteFile(FTPExplorerActivity.this,FTPExplorerActivity.this,"");
					pFile.execute("ftp");			
				}else{
					Toast.makeText(FTPExplorerActivity.this,
							getResources().getString(R.string.option_dialog_paste_fail), 
							Toast.LENGTH_SHORT).show();
				}
				break;
			default :
				resultValue = super.onOptionsItemSelected(item);
		}
	    
		return resultValue;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultValue = true;
		
        // Back is consumed here instead of the default handling so the temporary folder is deleted
        // first; other keys go to Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	try {
				FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/_ftpTmp"));
	        	finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }else{
        	resultValue = super.onKeyDown(keyCode, event);
        }
        
		return resultValue;
	}
	
	/**
	 * Its parameters and result carry nothing for callers; it runs getFiles off the UI thread
	 * between showing and dismissing a progress dialog.
	 */
	class GetFiles extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog mProgressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressDialog = new ProgressDialog(FTPExplorerActivity.this);
	        mProgressDialog.setMessage(getResources().getString(R.string.async_ftp_open));
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        // Not cancelable, so the user cannot act on the screen while the listing loads.
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(String... args) { 
			getFiles();
			// Always true; a failed listing shows up only as an empty fileList and grid.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			
			//show files in grid view
			ExplorerAdapter adapter = new ExplorerAdapter();
			gridView.setAdapter(adapter);
			
			// curPath is set only here, after a listing, from whatever FTPconn.path holds at that
			// moment.
			curPath = FTPconn.path;
			//show current path in toolbar
			setToolbarPath();
		}
	}
}
