/*
 * Dialog that shows a local file's name, type, location, size, entry count, hidden flag and
 * modification time. All of these are computed once in onCreate from the File given to the
 * constructor. The type comes from Mime.getMimeType unless the entry is a directory.
 * readableFileSize formats the size in 1024-based units.
 */
package Dialogs;

import Context.Mime;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dalnovan.boom.R;

import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.io.FileUtils;

public class DialogDetails extends Dialog{

	private Activity curAct;
	private File file;
	
	public DialogDetails(Activity activity, File f){
		super(activity);
		
		curAct = activity;
		file = f;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_details);
		 
		TextView tvTitle = (TextView) findViewById(R.id.details_tv_title);
		TextView tvName = (TextView) findViewById(R.id.details_tv_name);
		TextView tvType = (TextView) findViewById(R.id.details_tv_type);
		TextView tvLocation = (TextView) findViewById(R.id.details_tv_location);
		TextView tvSize = (TextView) findViewById(R.id.details_tv_size);
		TextView tvContent = (TextView) findViewById(R.id.details_tv_content);
		TextView tvHidden = (TextView) findViewById(R.id.details_tv_hidden);
		TextView tvLastModified = (TextView) findViewById(R.id.details_tv_lastmodified);
		
		tvTitle.setText(curAct.getResources().getString(R.string.dialog_details_title));
		tvName.setText(curAct.getResources().getString(R.string.dialog_details_name) + " " + file.getName());
		
		String ft = curAct.getResources().getString(R.string.dialog_details_type);
		String type = Mime.getMimeType(file.getAbsolutePath());
		if(file.isDirectory()){
			tvType.setText(ft + " Directory");
		}else{
			tvType.setText(ft + " " + type);
		}
		
		tvLocation.setText(curAct.getResources().getString(R.string.dialog_details_location) + file.getAbsolutePath());
		
		String size = null;
		if(file.isDirectory()){
			// Adds up the sizes of every file below the folder, not only its direct children.
			long lSize = FileUtils.sizeOfDirectory(file);
			size = readableFileSize(lSize);
		}else{
			long lSize = file.length();
			size = readableFileSize(lSize);
		}
		tvSize.setText(curAct.getResources().getString(R.string.dialog_details_size) + " " + size);
		
		// Counts only direct entries. A plain file keeps "0", and an unreadable folder, for which
		// listFiles returns null, also shows "0".
		String file_count = "0";
		if(file.isDirectory()){
			if(file.listFiles() != null){
				file_count = file.listFiles().length + "";
			}else{
				file_count = "0";
			}
		}
		tvContent.setText(curAct.getResources().getString(R.string.dialog_details_contains) + " " + file_count + " files");
		
		String fh = curAct.getResources().getString(R.string.dialog_details_hidden);
		// A leading dot follows the Unix hidden-file convention, so ".nomedia" reports yes.
		if(file.getName().startsWith(".")){
			tvHidden.setText(fh + "yes");
		}else{
			tvHidden.setText(fh + "no");
		}
		
		// lastModified returns 0 when the time is unknown, which formats as the 1970 epoch in the
		// device time zone.
		long datetime = file.lastModified();
		Date d = new Date(datetime);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String dateString = sdf.format(d);
		
		tvLastModified.setText(curAct.getResources().getString(R.string.dialog_details_mod) + " " + dateString);
	}
	
	/**
	 * Picks the unit from the base-1024 logarithm and shows at most one decimal. For 1536 the log
	 * is 1.06, truncated to 1, so 1536/1024 = 1.5 gives "1.5 KB"; 500 gives group 0 and "500 B".
	 * Zero or negative sizes return "0" before log10 is taken.
	 */
	private String readableFileSize(long size) {
	    if(size <= 0) return "0";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	
}
