/*
 * Shows a search form for a directory: a text field for the name, a scope spinner listing "In this
 * directory" plus each direct subdirectory, and a category spinner filled from a string array. On
 * Ok the chosen category label is mapped to a category key, and the doSearch task runs FileSearch
 * on the chosen folder in the background behind a spinner. The matches are passed as absolute
 * paths to SearchedActivity, or a toast reports that there were none.
 */
package Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovan.boom.FileSearch;
import com.dalnovan.boom.R;
import com.dalnovan.boom.SearchedActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogSearch extends Dialog{

	Activity curAct;
	String path;
	ArrayList<File> fileList = new ArrayList<File>(); 
	/**
	 * Category labels shown in the spinner; the Ok handler matches them by text against separate
	 * string resources.
	 */
	String[] categories_arr;

    public DialogSearch(Activity a, String mainPath ) {
        super(a);
        this.path = mainPath;
        this.curAct = a;
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_search);
		categories_arr = curAct.getResources().getStringArray(
				R.array.dialog_search);
    	// The listing is only used to offer the subdirectories as search scopes; an unreadable
    	// path leaves just the current-directory choice.
    	File f = new File(path);
		if (f.listFiles() != null) {
			if (f.isDirectory()) {
				fileList = new ArrayList<File>(Arrays.asList(f.listFiles()));
			}
		}
        final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        final TextView tvFile = (TextView) findViewById(R.id.tv_file);
        final TextView tvWhere = (TextView) findViewById(R.id.tv_where);
        final TextView tvCategory = (TextView) findViewById(R.id.tv_category);
        final EditText etName = (EditText) findViewById(R.id.et_file);
        final ImageView ivRotLight = (ImageView) findViewById(R.id.dialog_rot_light);

        tvTitle.setText(curAct.getResources().getString(R.string.dialog_search_title));
        tvFile.setText(curAct.getResources().getString(R.string.dialog_search_file));
        tvWhere.setText(curAct.getResources().getString(R.string.dialog_search_where));
        tvCategory.setText(curAct.getResources().getString(R.string.dialog_search_cat));
        
        //rotate image
        Bitmap myImg = BitmapFactory.decodeResource(
        		curAct.getResources(), R.drawable.dialog_light);
        Matrix matrix = new Matrix();
        // Turns the light image upside down before it is shown.
        matrix.postRotate(180);
        Bitmap rotated = Bitmap.createBitmap(
        		myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
        ivRotLight.setImageBitmap(rotated);

        ArrayList<String> dirList = new ArrayList<String>();
    	// This literal is also what the Ok handler compares against to detect the
    	// current-directory scope, so both must change together.
    	dirList.add("In this directory");
		for(int i = 0; i < fileList.size(); i++){
    		if(fileList.get(i).isDirectory()){
    			dirList.add(fileList.get(i).getName());
    		}
    	}		
        @SuppressWarnings({ "rawtypes", "unchecked" })
		ArrayAdapter<String> adapterWhere =
				new ArrayAdapter(curAct,
							R.layout.page_setting_spinner, dirList);
		final Spinner sWhere =
				    (Spinner) findViewById(R.id.s_where);
		adapterWhere.setDropDownViewResource(R.layout.page_setting_spinner);
		sWhere.setAdapter(adapterWhere);
		@SuppressWarnings({ "rawtypes", "unchecked" })
		ArrayAdapter<String> adapter = 
				new ArrayAdapter(curAct,
							R.layout.page_setting_spinner, categories_arr);
		final Spinner sCategory =
					(Spinner) findViewById(R.id.s_category);
		adapter.setDropDownViewResource(R.layout.page_setting_spinner);
		sCategory.setAdapter(adapter); 

		Button btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setText("Ok");
		btnOk.setTextSize(10);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Turns the selected label into the key handed to FileSearch; a label that matches
				// none of the resources keeps "all". For example, the archive label gives
				// "application/zip" and the apps label gives "application".
				String category = sCategory.getSelectedItem().toString();
				String cat = "all";
				if(category.equals(curAct.getResources().
						getString(R.string.dialog_search_images))){
					cat = "image";
				}	
				if(category.equals(curAct.getResources().
						getString(R.string.dialog_search_audio))){
					cat = "audio";
				}
				if(category.equals(curAct.getResources().
						getString(R.string.dialog_search_video))){
					cat = "video";
				}
				if(category.equals(curAct.getResources().
						getString(R.string.dialog_search_app))){
					cat = "application";
				}	
				if(category.equals(curAct.getResources().
						getString(R.string.dialog_search_archive))){
					cat = "application/zip";
				}	
				if(category.equals(curAct.getResources().
						getString(R.string.dialog_search_all))){
					cat = "all";
				}
				String filename = etName.getText().toString();
				if(sWhere.getSelectedItem().toString().equals("In this directory")){
					// The current-directory scope needs a non-empty name; an empty name shows a
					// toast and keeps the dialog open.
					if(!filename.equals("")){
						new doSearch().execute(cat, path, filename);
						dismiss();
					} else {
						Toast.makeText(curAct, 
								curAct.getResources().getString(R.string.option_dialog_search_fail), 
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Joins the directory and the chosen subdirectory name, for example "/sdcard"
					// and "Music" become "/sdcard/Music".
					String FolderPath = path + File.separator
										+ sWhere.getSelectedItem() ;
					new doSearch().execute(cat, FolderPath, filename);
					dismiss();
				}
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setText("Cancel");
		btnCancel.setTextSize(10);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	//do search through files
    class doSearch extends AsyncTask<String, Void, Intent> {
        /**
         * Shown from onPreExecute and closed in onPostExecute; it can't be cancelled, so the user
         * waits for the search to finish.
         */
        private ProgressDialog mProgressDialog;

        public doSearch() {
            mProgressDialog = new ProgressDialog(curAct);
            mProgressDialog.setMessage(curAct.getResources().
            		getString(R.string.async_search));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected Intent doInBackground(String... arg) {
            // Arguments arrive in the order the Ok handler passes them: category key, folder path,
            // then the name to search for.
            FileSearch search = new FileSearch(arg[0]);
            File folder = new File(arg[1]);
            List<File> foundedFiles = search.searchFiles(folder, arg[2]);
            String[] listF = new String[foundedFiles.size()]; 
            for(int i=0; i<foundedFiles.size(); i++){
            	listF[i] = foundedFiles.get(i).getAbsolutePath();
            }
            Intent i = null;
            // A null intent means no matches; onPostExecute turns it into the no-matches toast
            // instead of opening the results.
            if(listF.length != 0){
        		i = new Intent(curAct, SearchedActivity.class);
                Bundle b = new Bundle();
                b.putStringArray("fList", listF);
                i.putExtras(b);
            }
            return i;
        }

        @Override
        protected void onPostExecute(Intent i) {
            // Checked first, so dismissing is skipped when the progress dialog is already gone.
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }     
            if(i == null){
            	Toast.makeText(curAct, 
            			curAct.getResources().getString(R.string.option_dialog_search_fail_matches), 
            			Toast.LENGTH_SHORT).show();            	
            }else{
            	curAct.startActivity(i);
            }
        }
    }

}
