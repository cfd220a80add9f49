/*
 * Shows the contents of one local folder as a grid or a list, and moves between folders by
 * starting new copies of itself whose "path" and "next" extras are joined into the folder to show.
 * getFiles reads the folder into fileList, drops hidden entries and sorts by Settings; createViews
 * wires the toolbar buttons and builds an ExplorerAdapter over that list; setToolbarPath draws the
 * path. State shared with other screens is kept in static fields: SelectMode for grid and
 * multi-select, History for visited folders, FileCache for the paste clipboard. Pasting from the
 * options menu asks before replacing same-named entries, deletes them, then hands the copy to
 * PasteFile.
 */
package com.dalnovan.boom;

import Adapters.ExplorerAdapter;

import Async.PasteFile;

import Context.FileCache;
import Context.History;
import Context.Mime;
import Context.SelectMode;
import Context.Settings;

import Dialogs.DialogCreateFolder;
import Dialogs.DialogHelp;
import Dialogs.DialogHistory;
import Dialogs.DialogOptions;
import Dialogs.DialogSearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.OnScrollSmartOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class ExplorerActivity extends Activity {

	private ImageButton btnHome,
					    btnUp,
					    btnBack,
					    btnChoose,
					    btnSearch,
					    btnSettings;
	
	private ImageView  btnHelp, btnExit;
	
	private ImageView btnHistory;

	private TextView tvPath;

	private GridView gridView;
	private ListView listView;

	/**
	 * Entries of the shown folder in display order; an item position from the views indexes this
	 * list. getFiles replaces the list object instead of refilling it, so an adapter keeps the
	 * list it was built with until createViews builds a new one.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();

	/**
	 * path becomes the absolute folder once getFiles has run; nextStep is the "next" extra
	 * appended to it, so callers pass either a parent path and a child name, or an empty path and
	 * a full path in next.
	 */
	private String path, nextStep;
	AdapterView.OnItemClickListener itemClickListener;
	AdapterView.OnItemLongClickListener itemLongClickListener;
	
	ExplorerAdapter adapterG;
	
	OnScrollSmartOptions smartOptions;
	
	DisplayImageOptions options;
	
	private ImageView vBackgroundChoosen;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// createViews runs before path is read, so this first adapter gets a null path and an
		// empty list; onResume, which follows onCreate, reloads the files and calls createViews
		// again, and that adapter is the one left on screen.
		createViews();
		Intent i = getIntent();
		path = i.getExtras().getString("path");

		nextStep = i.getExtras().getString("next");
		// Only this joining call records the folder in History, so resuming the same screen adds
		// no second entry.
		getFiles(false);
		setToolbarPath();
	}

	private void createViews() {
		// Both layouts must carry the same toolbar view ids, since every one is looked up below
		// whichever layout is set.
		if (SelectMode.isGrid == true)
			setContentView(R.layout.activity_explorer_grid);
		else {
			setContentView(R.layout.activity_explorer_list);
		}
		
		btnExit = (ImageView)findViewById(R.id.up_bar_MinusButton);
		// Brings the home screen forward with a HOME intent; this activity is not finished.
		btnExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
			    intent.addCategory(Intent.CATEGORY_HOME);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			    
			}
		
		});
		
		btnHelp = (ImageView)findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				 DialogHelp dHelp = new DialogHelp(ExplorerActivity.this);
				 dHelp.show();
			}
		});
		
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

		    public void onClick(View view) {
		    	// SelectMode is static, so multi-select is switched off before closing or it would
		    	// carry over to the next explorer screen created.
		    	SelectMode.isMulti = false;
		        finish();
		    }
		});

		vBackgroundChoosen = (ImageView)findViewById(R.id.btn_background_choose);
		btnChoose = (ImageButton)findViewById(R.id.btnChoose);
		btnChoose.setOnClickListener(new OnClickListener() {

		    public void onClick(View view) {

		    	if (SelectMode.isMulti) {
					SelectMode.isMulti = false;
					Toast.makeText(ExplorerActivity.this,
							ExplorerActivity.this.getResources().getString(
									R.string.main_multi_off), Toast.LENGTH_SHORT)
							.show();
				} else {
					SelectMode.isMulti = true;
					Toast.makeText(ExplorerActivity.this,
							ExplorerActivity.this.getResources().getString(
									R.string.main_multi_on), Toast.LENGTH_SHORT)
							.show();
				}
		    	// The new mode only takes effect when createViews attaches listeners and
		    	// backgrounds, so the screen restarts on the same folder: an empty path with the
		    	// current absolute path as next gives "/" + "/sdcard", which File normalizes back
		    	// to "/sdcard".
		    	finish();
            	Intent i = new Intent(getApplicationContext(), ExplorerActivity.class);
            	i.putExtra("path", "");
            	i.putExtra("next", path);
            	startActivity(i);
		    }
		});
		
		// The highlight background and active choose icon mark multi-select.
		if (SelectMode.isMulti == true) {
			vBackgroundChoosen.setVisibility(View.VISIBLE);
			btnChoose.setBackgroundResource(R.drawable.btn_choose_active);
		} 

		btnHome = (ImageButton)findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new OnClickListener() {

		    public void onClick(View view) {
		    	// Going home discards the visited-folder history.
		    	History.history.clear();
		    	finish();
            	Intent i = new Intent(getApplicationContext(), MainActivity.class);
            	startActivity(i);
		    }
		});
		
		btnSearch = (ImageButton)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new OnClickListener() {

		    public void onClick(View view) {
		    	DialogSearch dSearch = new DialogSearch(ExplorerActivity.this, path);
		    	dSearch.show();
		    }
		});
		
		btnSettings = (ImageButton)findViewById(R.id.btnSettings);
	    btnSettings.setOnClickListener(new OnClickListener() {
	        public void onClick(View view) {
	        	SelectMode.isMulti = false;
	        	finish();
            	Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
            	i.putExtra("path", path);
            	startActivity(i);
	        }
	    });

		btnUp = (ImageButton) findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Keeps every segment except the last, each followed by "/": "/sdcard/Music"
				// splits into "", "sdcard", "Music" and gives "/sdcard/", and "/sdcard" gives "/",
				// which getFiles later normalizes.
				String newPath = "";
				String[] splitPath = path.split("/");
				for (int i = 0; i <= splitPath.length - 2; i++) {
					newPath += splitPath[i] + "/";
				}

				// For "/" the split gives an empty array, so the root leads back to MainActivity
				// instead of another explorer.
				if (path.equals("/")) {
					Intent i = new Intent(getApplicationContext(), MainActivity.class);
				   	startActivity(i);
				} else {
					Intent i = new Intent(getApplicationContext(), ExplorerActivity.class);
		        	i.putExtra("path", "");
		        	i.putExtra("next", newPath);
		        	startActivity(i);
				}
			}
		});
		
		btnHistory = (ImageView)findViewById(R.id.btn_histiry);
		btnHistory.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				DialogHistory d = new DialogHistory(ExplorerActivity.this);
				d.show();
			}
		});
		
		tvPath= (TextView)findViewById(R.id.tv_path);
		// Android only scrolls a marquee on a selected TextView, so a long path can scroll if the
		// layout asks for it.
		tvPath.setSelected(true);
		
		createAdapters();
		
		// Stub image while loading and for empty URIs; RGB_565 stores 2 bytes per pixel instead of
		// 4.
		options  = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.mime_image)
        .showImageForEmptyUri(R.drawable.mime_image)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	    smartOptions = new OnScrollSmartOptions(options);
		
		adapterG = new ExplorerAdapter(smartOptions, fileList, this, this, path);
		
		if (SelectMode.isGrid == true) {
			gridView = (GridView) findViewById(R.id.FileGrid);
			gridView.setOnScrollListener(smartOptions);
			
			gridView.setAdapter(adapterG);
	
			// Outside multi-select a tap opens an entry and a long press shows DialogOptions; in
			// multi mode neither listener is attached to the view.
			if (SelectMode.isMulti == false) {
				gridView.setOnItemClickListener(itemClickListener);
				gridView.setOnItemLongClickListener(itemLongClickListener);
			}
		} else {
			listView = (ListView) findViewById(R.id.FileList);
			listView.setOnScrollListener(smartOptions);
			listView.setDivider(null);
			
			listView.setAdapter(adapterG);
			
			if (SelectMode.isMulti == false) {
				listView.setOnItemClickListener(itemClickListener);
				listView.setOnItemLongClickListener(itemLongClickListener);
			}
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics session starts here and is closed in onStop, so the two always run as a pair.
		FlurryAgent.onStartSession(this, AppConf.FLURRY_ID);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rereads path without the "next" join or a History entry, so coming back from another
		// screen shows pastes, deletions and setting changes, and rebuilds the views to pick up a
		// grid or list switch.
		getFiles(true);
		createViews();
		setToolbarPath();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultOfOption = true;
		// Only paste and create-folder are handled; other items go to the default handling.
		switch (item.getItemId()) {
		case R.id.menu_paste:
			menuPasteFile();
			break;
		case R.id.menu_create_folder:
			menuCreateFolder();
			break;
		default:
			resultOfOption = super.onOptionsItemSelected(item);
			break;
		}
		return resultOfOption;
	}

	private void createAdapters() {
		itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parrent, View arg1, int file_ID, long arg3) {

				if (fileList.get(file_ID).isDirectory() == false) {
					try {
						Uri uri = Uri.fromFile(fileList.get(file_ID));
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						String mimeType = "*/*";
						MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
						String mType = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
						if (mimeTypeMap.hasExtension(mType)) {
							mimeType = mimeTypeMap.getMimeTypeFromExtension(mType);
						}
						if (Mime
								.getMimeType(fileList.get(file_ID).getAbsolutePath())
								.equals("application/zip")) {
							Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getResources().getString(R.string.main_extract), Toast.LENGTH_SHORT).show();
						} else {
							intent.setDataAndType(uri, mimeType);
							startActivity(intent);
						}
					} catch (ActivityNotFoundException anfe) {
						Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getResources().getString(R.string.main_unknown), Toast.LENGTH_SHORT).show();
					}
				} else {
					// A folder opens in a new explorer with the current absolute path and the
					// child name, for example "/sdcard" and "Music" give "/sdcard/Music"; this
					// screen stays below it, so Back returns to the parent listing.
					Intent i = new Intent(getApplicationContext(), ExplorerActivity.class);
		        	i.putExtra("path", path);
		        	i.putExtra("next", fileList.get(file_ID).getName());
		        	startActivity(i);
				}
			}
		};

		itemLongClickListener = new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int file_pos, long arg3) {
			
				if (SelectMode.isMulti == false) {
					// Passes the folder and the position of the pressed entry in fileList.
					DialogOptions dOptions = new DialogOptions(ExplorerActivity.this, path, file_pos);
					dOptions.show();
				}
				// Consumed, so lifting the finger does not also open the entry.
				return true;
			}

		};
	}

	private void getFiles(boolean onRes) {
		File sd;
		// false on first load joins path and nextStep and records History; true on resume reuses
		// the stored path.
		if (onRes == false) {
			sd = new File(path + "/" + nextStep);
			path = sd.getAbsolutePath();
			if (path.equals("/")) {
				Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getResources().getString(R.string.main_root), Toast.LENGTH_SHORT).show();
			}
			History.history.add(path);
		} else {
			sd = new File(path);
			path = sd.getAbsolutePath();
		}
		// listFiles returns null for a path that is not a readable directory; then fileList is
		// left as it was, empty for a new screen, and nothing is filtered or sorted.
		if (sd.listFiles() != null) {
			if (sd.isDirectory()) {
				fileList = new ArrayList<File>(Arrays.asList(sd.listFiles()));
			}
			if (Settings.showHidden == false) {
				// Names starting with "." are removed in place, with the index stepped back so the
				// entry shifted into it is still checked.
				for (int i = 0; i < fileList.size(); i++) {
					if (fileList.get(i).getName().startsWith(".")) {
						fileList.remove(i);
						// stay on this index, the next file moved into it
						i--;
					}
				}
			}
			if (fileList != null) {
				// Separate checks on Settings.sortType, at most one of which matches; with none,
				// the order is whatever listFiles returned, which Java does not guarantee.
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

	}
	
	private void setToolbarPath() {
        // Each "/" in the path text is covered by an ImageSpan of the path_slash bitmap while the
        // text stays the path string, so "/sdcard/Music" shows two slash images.
        SpannableStringBuilder builder = new SpannableStringBuilder(path);
        Pattern mPattern = Pattern.compile("/", Pattern.CASE_INSENSITIVE); 
        Matcher matcher = mPattern.matcher(path);
        while (matcher.find()) {
            Bitmap slash = BitmapFactory.decodeResource(getResources(), R.drawable.path_slash);
            ImageSpan[]  image = builder.getSpans(matcher.start(),matcher.end(), ImageSpan.class);
            // Skips a slash that already carries an ImageSpan; a fresh builder has none, so every
            // slash gets one.
            if (image == null || image.length == 0){
                    builder.setSpan(new ImageSpan(this, slash, ImageSpan.ALIGN_BOTTOM),
                            matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvPath.setText(builder);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back turns off multi-select and closes; returning true keeps the default back
			// handling from also running.
			SelectMode.isMulti = false;
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	private void menuPasteFile() {
		// FileCache.hasMultiFiles decides which clipboard is read; an empty multiPath or a null
		// filePath gives only the paste_fail toast.
		if (FileCache.hasMultiFiles == true) {
			if (FileCache.multiPath.isEmpty() == false) {
				pasteMultiFiles();
			} else {
				Toast.makeText(
						ExplorerActivity.this,
						ExplorerActivity.this.getResources().getString(
								R.string.option_dialog_paste_fail),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (FileCache.filePath != null) {
				pasteSingleFile();
			} else {
				Toast.makeText(
						ExplorerActivity.this,
						ExplorerActivity.this.getResources().getString(
								R.string.option_dialog_paste_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void pasteSingleFile() {
	
		File doubled = null;
		// Finds the entry here with exactly the clipboard file's name, compared case-sensitively;
		// if several match, the last one wins.
		for (final File f : fileList) {
			if (f.getName().equals(new File(FileCache.filePath).getName())) {
				doubled = f;
			}
		}
		if (doubled != null) {
			final File d = doubled;
			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
			builder.setMessage(ExplorerActivity.this.getResources().getString(R.string.option_dialog_overwrite));
			String YES = ExplorerActivity.this.getResources().getString(R.string.option_dialog_yes);
			String NO = ExplorerActivity.this.getResources().getString(R.string.option_dialog_no);
			 builder.setPositiveButton(YES, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // An equal absolute path means the file is being pasted into its own
		        	   // folder: nothing is deleted or copied, and the clipboard and cut flag are
		        	   // cleared instead.
		        	   if (FileCache.filePath.equals(d.getAbsolutePath()) == false) {
			        	   try {
			        		   // Files go through forceDelete and folders through deleteDirectory,
			        		   // which removes their contents too, so PasteFile finds the name
			        		   // free.
			        		   if (d.isDirectory() == false) {
			        			   FileUtils.forceDelete(d);
			        		   } else {
			        			   FileUtils.deleteDirectory(d);
			        		   }
						   } catch (IOException e) {
							// A failed delete is reported, and nothing is pasted over the entry.
							e.printStackTrace();
							Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
							return;
						   }
			        	   new PasteFile(ExplorerActivity.this, ExplorerActivity.this, path).execute("single");
		        	   } else {
		        		   FileCache.filePath = null;
		        		   if (FileCache.isCut == true) {
		        			   FileCache.isCut = false;
		        		   }
		        	   }
		           }
		       });
		       builder.setNegativeButton(NO, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           // User cancelled the dialog
		           }
		       });
			builder.show();
		} else {
			// No entry shares the name, so the copy starts at once without asking.
			new PasteFile(ExplorerActivity.this, ExplorerActivity.this, path).execute("single");
		}

	}

	/**
	 * Each clipboard entry is paired with the same-named file already in this folder, which may be
	 * the entry itself when it is pasted back into its own folder.
	 */
	private void pasteMultiFiles() {
		// Parallel lists: index j pairs a clipboard source with the entry in this folder that
		// shares its name, and a source matches at most once since names in one folder differ.
		final List<File> repeatedFiles = new ArrayList<File>();
		final List<File> repeatedFilesForDelete = new ArrayList<File>();
		for (final String buffString : FileCache.multiPath) {
			for (File file : fileList) {
				String buffName = new File(buffString).getName();
				if (file.getName().equals(buffName)) {
					repeatedFiles.add(new File(buffString));
					repeatedFilesForDelete.add(file);
				}
			}
		}
		if (repeatedFiles.isEmpty() == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
			builder.setMessage(ExplorerActivity.this.getResources().getString(R.string.option_dialog_overwrite));
			String YES = ExplorerActivity.this.getResources().getString(R.string.option_dialog_yes);
			String NO = ExplorerActivity.this.getResources().getString(R.string.option_dialog_no);
			builder.setPositiveButton(YES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					for (int j = 0; j < repeatedFiles.size(); j++) {
									// The source itself is never deleted; PasteFile then leaves it
									// in place.
									if (repeatedFiles.get(j).getAbsolutePath().equals(repeatedFilesForDelete.get(j).getAbsolutePath()) == false) {
										try {
											if (repeatedFilesForDelete.get(j).isDirectory() == false) {
												FileUtils.forceDelete(repeatedFilesForDelete.get(j));
											} else {
												FileUtils.deleteDirectory(repeatedFilesForDelete.get(j));
											}
										} catch (IOException e) {
											// Reported; PasteFile leaves this entry and its source as
											// they are.
											e.printStackTrace();
											Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
										}
									}
								// PasteFile starts once, after the last pair is handled; this
								// branch only runs with at least one pair, so the last index is
								// always reached, even when some deletions failed.
								if (j == repeatedFiles.size() - 1) {
									new PasteFile(ExplorerActivity.this, ExplorerActivity.this, path).execute("multi");
								}
					}
				}
			});

			builder.setNegativeButton(NO, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User cancelled the dialog
				}
			});
			builder.show();
		} else {
			// No name clashes, so every clipboard entry is pasted without asking.
			new PasteFile(ExplorerActivity.this, ExplorerActivity.this, path).execute("multi");
		}

	}

	private void menuCreateFolder() {
		// The dialog receives the absolute path of the shown folder as the parent of the new one.
		DialogCreateFolder dFold = new DialogCreateFolder(ExplorerActivity.this, path);
		dFold.show();
	}
}
