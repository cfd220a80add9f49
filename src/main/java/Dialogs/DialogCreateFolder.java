/*
 * Dialog that asks for a folder name and creates the folder in the current location. An empty name
 * opens an error alert and leaves the dialog open. In FTP mode the name goes to CreateFolderFTP
 * along with the connection settings from FTPconn. In Phone mode the folder is made under path,
 * and the explorer activity is finished and restarted on path. In any other mode the save button
 * does nothing.
 */
package Dialogs;

import Async.CreateFolderFTP;

import Context.FTPconn;
import Context.LocationMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovan.boom.ExplorerActivity;
import com.dalnovan.boom.R;

import java.io.File;

public class DialogCreateFolder extends Dialog{
	
	String path;
	private Activity curAct;

	public DialogCreateFolder(Activity activity, String p) {
		super(activity);
		
		path = p;
		curAct = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_new_folder);
		
		TextView text = (TextView) findViewById(R.id.NewFol_text);
		text.setText(R.string.menu_create_folder);
		
		final EditText name = (EditText) findViewById(R.id.etNewFolName);
		
		Button save = (Button) findViewById(R.id.btnNewFolSave);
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
					if(LocationMode.lMode.equals(LocationMode.locationMode.FTP)){
						String fold_name = name.getText().toString();
						new CreateFolderFTP(curAct, curAct).execute(FTPconn.host, FTPconn.port, FTPconn.login, FTPconn.pass, fold_name);
						
						DialogCreateFolder.this.dismiss();
					}
					if(LocationMode.lMode.equals(LocationMode.locationMode.Phone)){
						String fold_name = name.getText().toString();
					    // A name holding separators, such as a/b, makes nested folders, because
					    // mkdirs also creates any missing parents.
					    File directory = new File(path + File.separator + fold_name);
					    directory.mkdirs();
					    DialogCreateFolder.this.dismiss();
					      
					    // Finishing first and then starting a fresh ExplorerActivity with "next"
					    // set to path replaces the stale listing with one that shows the new
					    // folder.
					    curAct.finish();
					    Intent i = new Intent(curAct, ExplorerActivity.class);
					    i.putExtra("path", "");
					    i.putExtra("next", path);
					    
					    curAct.startActivity(i);
					}
				}
				
			}
		});	
	}

}
