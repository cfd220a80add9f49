/*
 * Shows a list of file actions for one entry of a directory and carries out the one the user taps.
 * getFiles rebuilds that directory's listing, with hidden entries dropped and sorted as Settings
 * asks, and file_pos picks the entry from it. Cut and copy only record the entry in the static
 * FileCache buffer, and paste reads that buffer back, asking before overwriting same-named entries
 * and handing the copy to PasteFile. Delete and rename change the file system and then restart
 * ExplorerActivity on the same directory to show the result; zip and extract hand the listing and
 * position to background tasks.
 */
package Dialogs;

import Adapters.OptionDialogAdapter;

import Async.ExtractZip;
import Async.PasteFile;
import Async.ZipMyFile;

import Context.FileCache;
import Context.Mime;
import Context.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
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

public class DialogOptions extends Dialog {

	/**
	 * Activity that hosts this dialog; it owns every follow-up dialog, toast and intent, so they
	 * still work after this dialog is dismissed.
	 */
	Activity curAct;
	String path;
	/**
	 * Empty until getFiles replaces it in onCreate; it stays empty when the path can't be listed.
	 */
	ArrayList<File> fileList = new ArrayList<File>();
	/**
	 * Index into fileList after hidden entries are removed and the sort is applied, so it names
	 * the intended entry only if the caller counted positions over that same filtered and sorted
	 * order.
	 */
	int file_pos;

	public DialogOptions(Activity a, String path, int curPosition) {
		super(a);
		this.curAct = a;
		this.path = path;
		this.file_pos = curPosition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_options);
		// Must run before any option handler, since every handler indexes fileList with file_pos.
		getFiles();

		OptionDialogAdapter adapter = new OptionDialogAdapter(curAct);
		ListView list = (ListView) findViewById(R.id.lv_options_dialog);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int opt_pos, long id) {
				// Option positions 0 to 7 map to cut, copy, paste, delete, rename, details, send
				// and archive; any other position does nothing but close the dialog.
				if (opt_pos == 0) {
					cutFile();
				}
				if (opt_pos == 1) {
					copyFile();
				}
				if (opt_pos == 2) {
					pasteFile();
				}
				if (opt_pos == 3) {
					deleteFile();
				}
				if (opt_pos == 4) {
					renameFile();
				}
				if (opt_pos == 5) {
					fileDetails();
				}
				if (opt_pos == 6) {
					sendFile();
				}
				if (opt_pos == 7) {
					archiveFile();
				}
				// Runs after every choice; confirmation dialogs opened above are built on curAct
				// and stay on screen.
				dismiss();
			}

		});
	}

	// Cut item
	private void cutFile() {
		// Clearing the multi-file buffer makes a later paste take the single-file branch with this
		// path.
		FileCache.multiPath.clear();
		FileCache.hasMultiFiles = false;
		FileCache.filePath = fileList.get(file_pos).getAbsolutePath();
		FileCache.isCut = true;
		Toast.makeText(curAct,
				curAct.getResources().getString(R.string.option_dialog_buffer),
				Toast.LENGTH_SHORT).show();
	}

	// Copy item
	private void copyFile() {
		// Also resets both cut flags, so a later paste copies the entry instead of moving it.
		FileCache.isMultiCut = false;
		FileCache.multiPath.clear();
		FileCache.hasMultiFiles = false;
		FileCache.isCut = false;
		FileCache.filePath = fileList.get(file_pos).getAbsolutePath();
		Toast.makeText(curAct,
				curAct.getResources().getString(R.string.option_dialog_buffer),
				Toast.LENGTH_SHORT).show();
	}

	// Paste item
	private void pasteFile() {
		// The hasMultiFiles flag picks the buffer to read; an empty buffer of either kind only
		// shows the paste-failed toast.
		if (FileCache.hasMultiFiles) {
			if (!FileCache.multiPath.isEmpty()) {
				pasteMultiFiles();
			} else {
				Toast.makeText(
						curAct,
						curAct.getResources().getString(
								R.string.option_dialog_paste_fail),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (FileCache.filePath != null) {
				pasteSingleFile();
			} else {
				Toast.makeText(
						curAct,
						curAct.getResources().getString(
								R.string.option_dialog_paste_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Paste single
	private void pasteSingleFile() {
		File d = null;

		// Looks for an entry here with the buffered file's name; if several match, the last one is
		// kept.
		for (File f : fileList) {
			if (f.getName()
					.equals(new File(FileCache.filePath).getName())) {
				d = f;
			}
		}
		if (d != null) {
			final File s = d;
			AlertDialog.Builder builder = new AlertDialog.Builder(curAct);
			builder.setMessage(
					curAct.getResources().getString(
							R.string.option_dialog_overwrite)).setPositiveButton(

					curAct.getResources().getString(
							R.string.option_dialog_yes),
					new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The buffered file already lives in this directory, so nothing is
							// copied: the buffer is emptied and a pending cut is cancelled.
							if (FileCache.filePath.equals(s.getAbsolutePath())) {
								FileCache.filePath = null;
								if (FileCache.isCut) {
									FileCache.isCut = false;
								}
							} else {
								// The existing entry is removed before the paste; a failed delete
								// is reported and nothing is pasted over the entry.
								try {
									if (!s.isDirectory()) {
										FileUtils.forceDelete(s);
									} else {
										FileUtils.deleteDirectory(s);
									}
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(curAct, curAct.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
									return;
								}
								// Runs only after the same-named entry was deleted; the "single"
								// argument makes PasteFile work from FileCache.filePath.
								PasteFile pFile = new PasteFile(curAct, curAct,
										path);
								pFile.execute("single");
							}
						}
					}).setNegativeButton(
					curAct.getResources().getString(
							R.string.option_dialog_no),
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.show();
		} else {
			// No name clash, so the paste starts without asking.
			PasteFile pFile = new PasteFile(curAct, curAct, path);
			pFile.execute("single");
		}
	}

	// Paste multiple
	private void pasteMultiFiles() {
		// The two lists are filled in step: index j pairs a buffered source with the same-named
		// entry in this directory, which is the source itself when it is pasted back here.
		final List<File> repeatedFiles = new ArrayList<File>();
		final List<File> repeatedFilesForDelete = new ArrayList<File>();

		// Each buffered path is compared by name against every entry of this directory; for
		// example "/a/x.txt" pairs with "<path>/x.txt" when that entry exists.
		for (String buffString : FileCache.multiPath) {
			for (File file : fileList) {
				String buffName = new File(buffString).getName();
				if (file.getName().equals(buffName)) {
					repeatedFiles.add(new File(buffString));
					repeatedFilesForDelete.add(file);
				}
			}
		}
		if (!repeatedFiles.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(curAct);
			builder.setMessage(
					curAct.getResources().getString(
							R.string.option_dialog_overwrite)).setPositiveButton(
					curAct.getResources().getString(
							R.string.option_dialog_yes),
					new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							for (int j = 0; j < repeatedFiles.size(); j++) {
								// The source itself is never deleted. A failed delete is reported,
								// and PasteFile leaves that entry and its source as they are.
								if (!repeatedFiles.get(j).getAbsolutePath()
										.equals(repeatedFilesForDelete.get(j).getAbsolutePath())) {
									try {
										if (!repeatedFilesForDelete.get(j)
												.isDirectory()) {
											FileUtils.forceDelete(repeatedFilesForDelete
													.get(j));
										} else {
											FileUtils
													.deleteDirectory(repeatedFilesForDelete
															.get(j));
										}
									} catch (IOException e) {
										e.printStackTrace();
										Toast.makeText(curAct, curAct.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
									}
								}
								// The task starts once, on the last pair, so every overwrite
								// delete has run before PasteFile begins in "multi" mode.
								if (j == repeatedFiles.size() - 1) {
									PasteFile pFile = new PasteFile(curAct,
											curAct, path);
									pFile.execute("multi");
								}
							}
						}
					}).setNegativeButton(
					curAct.getResources().getString(
							R.string.option_dialog_no),
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.show();
		} else {
			// No buffered name clashes here, so the paste starts without asking.
			PasteFile pFile = new PasteFile(curAct, curAct, path);
			pFile.execute("multi");
		}
	}
	
	/**
	 * Get files list
	 */
	private void getFiles() {
		// listFiles returns null for a path that isn't a readable directory; fileList then stays
		// empty.
		File f = new File(this.path);
		if (f.listFiles() != null) {
			if (f.isDirectory()) {
				this.fileList = new ArrayList<File>(Arrays.asList(f
						.listFiles()));
			}
		}

		if (!Settings.showHidden) {
			// The i-- re-checks the slot that the next entry shifted into; for [".a", ".b", "c"]
			// both hidden names are removed and only "c" remains.
			for (int i = 0; i < this.fileList.size(); i++) {
				if (this.fileList.get(i).getName().startsWith(".")) {
					this.fileList.remove(i);
					i--;
				}
			}
		}
		
		if(this.fileList != null){
			// Settings.sortType picks one of three orders and isAsceding its direction; any other
			// sort type leaves the order listFiles returned.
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

	// Delete item
	private void deleteFile() {
		AlertDialog.Builder builder = new AlertDialog.Builder(curAct);
		builder.setMessage(
				curAct.getResources().getString(
						R.string.option_dialog_delete_confirm)).setPositiveButton(

				curAct.getResources().getString(
						R.string.option_dialog_yes),
				new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						try {
							// Directories go through deleteDirectory and files through
							// forceDelete; a failed delete is reported and the listing is still
							// reloaded.
							File src = fileList.get(file_pos);
							if (!src.isDirectory()) {
								FileUtils.forceDelete(src);
							} else {
								FileUtils.deleteDirectory(src);
							}
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(curAct, curAct.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
						}
						// Reloads the view by finishing this activity and starting
						// ExplorerActivity with an empty "path" and the current directory as
						// "next".
						curAct.finish();
						Intent i = new Intent(curAct, ExplorerActivity.class);
						i.putExtra("path", "");
						i.putExtra("next", path);
						curAct.startActivity(i);
					}
				}).setNegativeButton(
				curAct.getResources().getString(
						R.string.option_dialog_no),
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.show();
	}

	// Rename item
	private void renameFile() {
		final String foldname = curAct.getResources().getString(
				R.string.option_dialog_rename_folder);
		final String filename = curAct.getResources().getString(
				R.string.option_dialog_rename_file);
		final String exsistname = curAct.getResources().getString(
				R.string.option_dialog_rename_exsist);
		final String reqdata = curAct.getResources().getString(
				R.string.dialog_create_fold_req_data);

		final Dialog fold_dialog = new Dialog(curAct);
		fold_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fold_dialog.setContentView(R.layout.dialog_new_folder);
		TextView text = (TextView) fold_dialog.findViewById(R.id.NewFol_text);
		final EditText name = (EditText) fold_dialog
				.findViewById(R.id.etNewFolName);

		if (fileList.get(file_pos).isDirectory()) {
			text.setText(foldname);
		} else {
			text.setText(filename);
		}

		Button save = (Button) fold_dialog.findViewById(R.id.btnNewFolSave);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty name shows the required-data toast and leaves the rename dialog open.
				if (!name.getText().toString().equals("")) {
					String n = name.getText().toString();
					// Files keep their extension: typing "report" for "a.txt" gives "report.txt".
					// Directories and files with no extension take the typed name as is.
					if (!fileList.get(file_pos).isDirectory()) {
						Uri uri = Uri.fromFile(fileList.get(file_pos));
						// The extension is taken from the file URI, and an empty result means
						// there is none; a typed "report" for "a.txt" becomes "report.txt".
						String ext = MimeTypeMap
								.getFileExtensionFromUrl(uri.toString());
						if (!ext.equals(""))
							n = n + "." + ext;
					}
					boolean isDoubled = false;
					// The clash check uses the final name, extension included, against every entry
					// in the directory.
					for (File f : fileList) {
						if (f.getName().equals(n)) {
							isDoubled = true;
						}
					}
					if (isDoubled) {
						Toast.makeText(curAct, exsistname, Toast.LENGTH_SHORT)
								.show();
					} else {
						// The source is rebuilt from the directory and the entry name; a missing
						// source skips the rename without a toast, and the view is still reloaded.
						File from = new File(path, fileList.get(file_pos)
								.getName());
						File to = new File(path, n);
						if (from.exists() && !from.renameTo(to))
							Toast.makeText(curAct, curAct.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
						fold_dialog.dismiss();
						curAct.finish();
						Intent i = new Intent(curAct, ExplorerActivity.class);
						i.putExtra("path", "");
						i.putExtra("next", path);
						curAct.startActivity(i);
					}
				} else {
					Toast.makeText(curAct, reqdata, Toast.LENGTH_SHORT).show();
				}
			}
		});

		fold_dialog.show();
	}

	// File details 
	private void fileDetails() {
		DialogDetails dDet = new DialogDetails(curAct, fileList.get(file_pos));
		dDet.show();
	}

	// Send file item
	private void sendFile() {
		String sendfail = curAct.getResources().getString(
				R.string.option_dialog_send_fail);
		// Only plain files can be sent; a directory gets the send-failed toast.
		if (!fileList.get(file_pos).isDirectory()) {
			Uri uri = Uri.fromFile(fileList.get(file_pos));
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			String type = Mime.getMimeType(fileList.get(file_pos)
					.getAbsolutePath());
			sharingIntent.setType(type);
			// The explicit component sends the file straight to the Bluetooth sharing activity
			// instead of showing a chooser.
			sharingIntent.setComponent(new ComponentName("com.android.bluetooth",
					"com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			try {
				curAct.startActivity(sharingIntent);
			} catch (ActivityNotFoundException e) {
				// A device without that Bluetooth activity can't send this way.
				Toast.makeText(curAct, curAct.getResources().getString(R.string.main_fail), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(curAct, sendfail, Toast.LENGTH_SHORT).show();
		}
	}

	// ZIP or unZIP file item
	private void archiveFile() {
		String title = curAct.getResources().getString(
				R.string.option_dialog_extract_or_zip);
		String extract = curAct.getResources().getString(
				R.string.option_dialog_extract_extract);
		String zip = curAct.getResources().getString(
				R.string.option_dialog_extract_zip);

		AlertDialog.Builder builder = new AlertDialog.Builder(curAct);
		// The positive button zips and the negative one extracts, each with a label from
		// resources.
		builder.setMessage(title).setPositiveButton(zip,
				new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// ZipMyFile receives the whole listing and the position, so it relies on
						// the same file_pos ordering as this dialog.
						ZipMyFile fZip = new ZipMyFile(curAct, curAct,
								fileList, path);
						fZip.execute(file_pos);
					}
				}).setNegativeButton(extract,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Extraction only starts when Mime reports exactly "application/zip"; any
						// other type gets the extract-failed toast.
						if (Mime.getMimeType(
								fileList.get(file_pos).getAbsolutePath())
								.equals("application/zip")) {
							ExtractZip eZip = new ExtractZip(curAct, 
									curAct, fileList, path);
							eZip.execute(file_pos);
						} else {
							Toast.makeText(
									curAct,
									curAct.getResources()
											.getString(R.string.option_dialog_extract_fail),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.show();
	}

}
