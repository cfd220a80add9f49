/*
 * Shows a four-option dialog (cut, copy, paste, delete) for the folder at path. On creation it
 * lists that folder into fileList, drops names starting with "." when hidden files are off, and
 * sorts by the shared Settings. The positions passed in as buff are read as indexes into that
 * list. Cut and copy fill the shared FileCache buffer, and paste reads it back. Paste asks before
 * overwriting same-named files, then hands the work to the PasteFile task with "single" or
 * "multi". Delete removes the chosen files and restarts ExplorerActivity on the same folder.
 */
package Dialogs;

import Adapters.OptionDialogAdapter;

import Async.PasteFile;

import Context.FileCache;
import Context.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnovan.boom.ExplorerActivity;
import com.dalnovan.boom.R;
import com.dalnovan.boom.SortSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DialogMultiOptions extends Dialog {

	ArrayList<File> fileList = new ArrayList<File>();
	ArrayList<Integer> CacheFilePos = new ArrayList<Integer>();
	Activity curAct;
	String path;

	public DialogMultiOptions(Activity a, String path, ArrayList<Integer> buff) {
		super(a);
		curAct = a;
		this.path = path;
		CacheFilePos = buff;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_options);
		
		// This must run before any option is handled, since cut, copy, paste and delete all look
		// files up in fileList.
		getFiles();    //where 'fileList' array is a globally visible.
		
		OptionDialogAdapter adapter = new OptionDialogAdapter(curAct);
		ListView list = (ListView) findViewById(R.id.lv_options_dialog);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int opt_pos, long arg3) {
				
				// Positions 0 to 3 map to cut, copy, paste and delete, and any other position only
				// dismisses. The confirmation AlertDialogs are separate dialogs on curAct, so they
				// still appear after this one closes.
				if(opt_pos == 0) { DialogMultiOptions.this.cutCopyFiles(true); }
				if(opt_pos == 1) { DialogMultiOptions.this.cutCopyFiles(false); }
				if(opt_pos == 2) { DialogMultiOptions.this.pasteFile(); }
				if(opt_pos == 3) { DialogMultiOptions.this.deleteFiles(); }
				
				DialogMultiOptions.this.dismiss();
			}
		});
	}
	
	private void getFiles(){

		File file = new File(path);        

		// When path is not a listable directory, fileList stays the empty list from its field
		// initialiser.
		if (file.listFiles() != null && file.isDirectory()){

			fileList = new ArrayList<File>(Arrays.asList(file.listFiles()));
		
		}
	
		if (Settings.showHidden == false) {
			for (int i = 0; i < fileList.size(); i++) {
				if (fileList.get(i).getName().startsWith(".")) {
					fileList.remove(i);
					// Stepping i back rechecks the index after a removal shifts the rest left: for
					// [".a", ".b", "c"], ".a" is removed, i returns to 0, and ".b" (now at 0) is
					// removed next.
					i--;
				}
			}
		}

		if (fileList != null) {
			// At most one of the three sortType branches matches; if none does, the order from
			// listFiles is kept.
			if (Settings.sortType.equals(Settings.sortTypes.BY_NAME)) {
				if (Settings.isAsceding) {
					SortSettings.ascedingSortByName(fileList);
				} else {
					SortSettings.descedingSortByName(fileList);
				}
			}
			if (Settings.sortType.equals(Settings.sortTypes.BY_SIZE)) {
				if (Settings.isAsceding) {
					SortSettings.ascedingSortBySize(fileList);
				} else {
					SortSettings.descedingSortBySize(fileList);
				}
			}
			if (Settings.sortType.equals(Settings.sortTypes.BY_DATE)) {
				if (Settings.isAsceding) {
					SortSettings.ascedingSortByDate(fileList);
				} else {
					SortSettings.descedingSortByDate(fileList);
				}
			}
		}

	}
	
	private void cutCopyFiles(boolean isCut) {
		
		if(CacheFilePos.isEmpty() == false)
        {
            // Copy clears the cut flag first, while cut sets it only after the paths are
            // collected; both end with hasMultiFiles set.
            if(isCut == false) FileCache.isMultiCut = false;
        	
            String toastFileNames = curAct.getResources().getString(R.string.option_dialog_buffer_multi) + " ";
            // The earlier buffer is replaced, not extended.
            FileCache.multiPath.clear();
            
            for(int mI=0; mI < CacheFilePos.size(); mI++)
            {
                // Each stored position is resolved against fileList, so with positions [2, 0] the
                // buffer gets fileList[2] then fileList[0].
                String fName = fileList.get(CacheFilePos.get(mI)).getName();  //getting by Position !
                String cPath = fileList.get(CacheFilePos.get(mI)).getAbsolutePath();
                FileCache.multiPath.add(cPath);
                
                // Names are joined with ", \n" and the last gets no separator, so names a and b
                // give the prefix, a space, then "a, \nb".
                if(mI == CacheFilePos.size() - 1) {
                	toastFileNames += fName;
                } else {
                	toastFileNames += fName + ", \n";
                }
            }
            
            if (isCut) { FileCache.isMultiCut = true; }
            FileCache.hasMultiFiles = true;
            
            Toast.makeText( curAct, toastFileNames, Toast.LENGTH_LONG).show();
            
        }else{
            
        	// With nothing selected, FileCache is left untouched and only a failure toast is
        	// shown.
        	if (isCut) {
        		Toast.makeText( curAct, curAct.getResources().getString(R.string.option_dialog_cut_fail), Toast.LENGTH_SHORT).show();
        	} else {
        		Toast.makeText( curAct, curAct.getResources().getString(R.string.option_dialog_copy_fail), Toast.LENGTH_SHORT).show();
        	}
            
        }
	}
	
	private void pasteFile() {
		// A multi-file buffer takes priority; the single FileCache.filePath is only looked at when
		// hasMultiFiles is false.
		if(FileCache.hasMultiFiles){
        
            if (!FileCache.multiPath.isEmpty()){
                
                pasteMultiFiles();
                
            }else{
                
            	Toast.makeText( curAct, curAct.getResources().getString(R.string.option_dialog_paste_fail), Toast.LENGTH_SHORT).show();
            
            }
        
        }else{
            
        	if(FileCache.filePath != null){
                
                pasteSingleFile();
                
            }else{
                
            	Toast.makeText( curAct, curAct.getResources().getString(R.string.option_dialog_paste_fail), Toast.LENGTH_SHORT).show();
		       
            }
            
        }
	}
	
	private void pasteSingleFile() {
		File doubled = null;
	      
        // Only names are compared, and when more than one file matches, the last match in fileList
        // is kept.
        for (File f : fileList) {
            
        	File file = new File(FileCache.filePath);
            
            if(f.getName().equals(file.getName())){
                
                doubled = f;
            }
            
        }

        if(doubled != null){
            
        	final File d = doubled;
        	
            AlertDialog.Builder builder = new AlertDialog.Builder(curAct);
            
            builder.setMessage(curAct.getResources().getString(R.string.option_dialog_overwrite));
            
            String yes = curAct.getResources().getString(R.string.option_dialog_yes);
            String no = curAct.getResources().getString(R.string.option_dialog_no);
			
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
                    
                    // When the match is the buffered file itself, it is already in this folder.
                    // The single-file buffer and cut flag are then cleared, and nothing is deleted
                    // or pasted.
                    if(FileCache.filePath.equals(d.getAbsolutePath())) {
                        
                        FileCache.filePath = null;
                        
                        if(FileCache.isCut == true) {
                            
                        	FileCache.isCut = false;
                            
                        }
                    
                    } else {
                        
                        // The existing target is removed before the paste starts. A failed delete
                        // is reported, and nothing is pasted over the target.
                        try {
                            
                        	// forceDelete handles a plain file, and deleteDirectory removes a
                        	// folder with its contents.
                        	if(d.isDirectory() == false){
                                
                                FileUtils.forceDelete(d);
                            
                            }else{
                                
                                FileUtils.deleteDirectory(d);
                            
                            }
                        	
                        } catch (IOException e) {
							e.printStackTrace();
							Toast.makeText( curAct, curAct.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
							return;
						}
                        
                        // This point is reached only when the delete did not throw. curAct is
                        // passed both as context and as activity, with the target folder path.
                        new PasteFile( DialogMultiOptions.this.curAct, DialogMultiOptions.this.curAct, DialogMultiOptions.this.path).execute("single");
                        
                    }
                    
                }
                
            });
			
            // Declining leaves both the folder and the buffer unchanged.
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
                    
                }
                
            });
			
            builder.show();
			
        } else {
            
        	// With no clashing name, the paste starts at once without asking.
        	new PasteFile( curAct, curAct, this.path).execute("single");   //function(s) from Async Task
            
        }	
	}
	
	private void pasteMultiFiles() {

        //Check the existance
        final List<File> repeatedFiles = new ArrayList<File>();
        final List<File> repeatedFilesForDelete = new ArrayList<File>();
        
        // The name of every buffered path is compared with every listed file. repeatedFiles and
        // repeatedFilesForDelete stay paired by index; a pair is one file when it is pasted back
        // into its own folder.
        for (String buffString: FileCache.multiPath) {
            
        	for (File file: fileList) {
                
            	String buffName = new File(buffString).getName();
                
            	if(file.getName().equals(buffName)){
                    
                    // The buffered source and the listed file with its name are added at the same
                    // index, so entry j of each list belongs together.
                    repeatedFiles.add(new File(buffString));
                    repeatedFilesForDelete.add(file);
                
            	}
            }
        }
        
        if(repeatedFiles.isEmpty() == false){   //if there are matches
    
            AlertDialog.Builder builder = new AlertDialog.Builder(curAct);
			
            builder.setMessage(curAct.getResources().getString(R.string.option_dialog_overwrite));
		
            String yes = curAct.getResources().getString(R.string.option_dialog_yes);
            String no = curAct.getResources().getString(R.string.option_dialog_no);
			
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
                    
                    // Each clashing target is deleted in turn, but never the source itself. A
                    // failure is reported, and PasteFile leaves that target and its source as they
                    // are.
                    for(int j=0;j < repeatedFiles.size();j++){
                        
                    	// A pair with equal absolute paths means the source would overwrite
                    	// itself, so it is skipped rather than deleting the only copy.
                    	if(!repeatedFiles.get(j).getAbsolutePath().equals(repeatedFilesForDelete.get(j).getAbsolutePath())){
	                    	try {
	                            if(repeatedFilesForDelete.get(j).isDirectory() == false){
                                
	                            	FileUtils.forceDelete(repeatedFilesForDelete.get(j));
                            
	                            }else{
                                
	                            	FileUtils.deleteDirectory(repeatedFilesForDelete.get(j));
                            
	                            }
                        	
	                        } catch (IOException e) {
								e.printStackTrace();
								// After a failed delete the loop goes on to the next pair.
								Toast.makeText( curAct, curAct.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
							}
                    	}
                        
                    	// The paste is started once, after the last deletion; a target still there
                    	// is left as it is.
                    	if(j == (repeatedFiles.size() - 1)){
                            
                            // With three clashes, j = 0 and 1 only delete, and j = 2 deletes and
                            // then starts the single "multi" paste.
                            new PasteFile( DialogMultiOptions.this.curAct, DialogMultiOptions.this.curAct, DialogMultiOptions.this.path).execute("multi");
                        
                    	}
                    	
                    }
                    
                }
                
            });
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
                    
                }
                
            });
            builder.show();
            
        }else{
            
        	// With no clash, the multi paste starts without a prompt.
        	new PasteFile( curAct, curAct, path).execute("multi");
        
        }
		
	}
	
	private void deleteFiles() {
		AlertDialog.Builder builder = new AlertDialog.Builder(curAct);
		builder.setMessage(curAct.getResources().getString(R.string.option_dialog_delete_confirm));
        
        String yes = curAct.getResources().getString(R.string.option_dialog_yes);
        String no = curAct.getResources().getString(R.string.option_dialog_no);

		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The selection is checked only after Yes is pressed, so the confirmation appears
				// even when nothing is selected.
				if (!CacheFilePos.isEmpty()) {
					
					for (int mI = 0; mI < CacheFilePos.size(); mI++) {
						try {
                            // The stored positions index fileList as built in getFiles.
                            File src = fileList.get(CacheFilePos.get(mI));
							if (src.isDirectory() == false) {
								FileUtils.forceDelete(src);
							} else {
								FileUtils.deleteDirectory(src);
							}
						} catch (IOException e) {
							// Reported; the listing below shows what is left.
							e.printStackTrace();
							Toast.makeText(curAct,curAct.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
						}
						
					}
					
					// Finishing curAct and starting a new ExplorerActivity with "next" set to this
					// folder reloads the listing, so the deleted entries disappear.
					curAct.finish();

					Intent i = new Intent(curAct, ExplorerActivity.class);
					i.putExtra("path", "");
					i.putExtra("next", path);
					curAct.startActivity(i);
					
				} else {
					
					// An empty selection deletes nothing and keeps the current activity open.
					Toast.makeText(curAct,curAct.getResources().getString(R.string.option_dialog_delete_fail), Toast.LENGTH_SHORT).show();
				
				}
				
			}
		});
		
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
			}
		});
		builder.show();
		
	}
	
}
