/*
 * End-to-end FTP scenarios against the local server: connecting through the form, browsing and
 * sorting, opening a file through a local temporary copy, cut, copy and paste between remote
 * folders, deleting, renaming, downloading and creating folders. Each test puts files directly in
 * the server's home, then checks the screen, the toasts or the files on disk.
 */
package com.dalnovan.boom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Context.FTPconn;
import Context.LocationMode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class FtpJobsTest extends FtpTest {

	@Test
	public void connectThroughTheForm() throws Exception {
		remote("a.txt", "x");
		remoteDir("pub");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Position 6 opens the FTP form; its port field starts at 21, and submitting it with empty
		// fields gives the ftp_enter toast.
		shadowOf((ListView) main.findViewById(R.id.MemoryList)).performItemClick(6);
		FTPSettingsActivity empty = follow(main, FTPSettingsActivity.class);
		assertEquals("21", ((EditText) empty.findViewById(R.id.et_port)).getText().toString());
		click(empty, R.id.btn_update);
		assertEquals(string(R.string.ftp_enter), toast());

		// With the wrong password the connect task fails with a toast and starts no screen.
		FTPSettingsActivity bad = form("wrong");
		assertEquals(string(R.string.async_ftp_conn_fail), toast());
		assertNull(started(bad));
		FTPExplorerActivity ex = connect();
		assertEquals(LocationMode.locationMode.FTP, LocationMode.lMode);
		// A successful login switches the shared mode to FTP and lists the home folder by name,
		// with files and folders mixed.
		assertEquals(Arrays.asList("a.txt", "pub"), names(files(ex)));
	}

	@Test
	public void browse() throws Exception {
		remote("a.txt", "x");
		remote("b.zip", "x");
		remote("song.mp3", "x");
		remote("pub/x.txt", "x");
		FTPExplorerActivity root = connect();
		assertEquals(Arrays.asList("a.txt", "b.zip", "pub", "song.mp3"), names(files(root)));
		assertEquals(R.drawable.mime_text, PhoneJobsTest.icon(files(root), 0));
		assertEquals(R.drawable.mime_archive, PhoneJobsTest.icon(files(root), 1));
		assertEquals(R.drawable.mime_folder, PhoneJobsTest.icon(files(root), 2));
		assertEquals(R.drawable.mime_audio, PhoneJobsTest.icon(files(root), 3));
		assertEquals("/", ((TextView) root.findViewById(R.id.tv_path)).getText().toString());
		// A real hold on the folder row opens the FTP options dialog and does not also open the
		// folder.
		hold(root, files(root).getChildAt(2));
		assertTrue(dialog() instanceof Dialogs.DialogFTPOptions);
		assertNull(started(root));
		tap(files(root), 2);
		FTPExplorerActivity pub = follow(root, FTPExplorerActivity.class);
		assertEquals(Arrays.asList("x.txt"), names(files(pub)));
		assertEquals("/pub", ((TextView) pub.findViewById(R.id.tv_path)).getText().toString());
		click(pub, R.id.btnUp);
		FTPExplorerActivity up = follow(pub, FTPExplorerActivity.class);
		assertEquals(Arrays.asList("a.txt", "b.zip", "pub", "song.mp3"), names(files(up)));
		click(up, R.id.btnUp);
		// Up from the root "/" has no remote parent, so it opens MainActivity.
		follow(up, MainActivity.class);

		// Select mode, search and the grid/list switch are refused in FTP mode with toasts. The
		// ascending box still applies: unticking it and saving reverses the name order.
		click(root, R.id.btnChoose);
		assertEquals(string(R.string.main_multi_unav), toast());
		click(root, R.id.btnSearch);
		assertEquals(string(R.string.option_dialog_search_ftp_fail), toast());
		click(root, R.id.btnSettings);
		SettingsActivity set = follow(root, SettingsActivity.class);
		((CheckBox) set.findViewById(R.id.cbview)).setChecked(false);
		assertEquals(string(R.string.sett_ftp_fail), toast());
		((CheckBox) set.findViewById(R.id.cb_ascdesc)).setChecked(false);
		click(set, R.id.btn_update);
		assertEquals(Arrays.asList("song.mp3", "pub", "b.zip", "a.txt"), names(files(follow(set, FTPExplorerActivity.class))));

		// Home puts the shared mode back to Phone and opens MainActivity.
		click(root, R.id.btnHome);
		assertEquals(LocationMode.locationMode.Phone, LocationMode.lMode);
		assertEquals(MainActivity.class.getName(), started(root).getComponent().getClassName());
	}

	@Test
	public void openAndBack() throws Exception {
		// The space in the name and the CRLF bytes check that the download is byte for byte into
		// _ftpTmp/tmp.txt. Only the extension is kept, which is enough for the viewer Intent to
		// get "text/plain".
		remote("a b.txt", "server\r\nbytes");
		remote("b.zip", "x");
		File gone = remote("c.txt", "x");
		FTPExplorerActivity ex = connect();
		tap(files(ex), 0);
		File tmp = new File(sd(), "_ftpTmp/tmp.txt");
		assertEquals("server\r\nbytes", read(tmp));
		Intent view = started(ex);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(tmp), view.getData());
		assertEquals("text/plain", view.getType());
		tap(files(ex), 1);
		assertEquals(string(R.string.main_extract), toast());
		// The file is removed on the server after the listing, so its download fails with
		// main_fail and no viewer starts.
		gone.delete();
		tap(files(ex), 2);
		assertEquals(string(R.string.main_fail), toast());
		assertNull(started(ex));
		click(ex, R.id.btnBack);
		// Back deletes the whole _ftpTmp folder and finishes the screen.
		assertFalse(tmp.getParentFile().exists());
		assertTrue(ex.isFinishing());
	}

	@Test
	public void cutCopyPaste() throws Exception {
		File a = remote("a.txt", "one");
		File b = remote("b.txt", "two");
		remote("pub/z.txt", "z\r\n");
		FTPExplorerActivity root = connect();
		shadowOf(root).clickMenuItem(R.id.menu_paste);
		// Paste with nothing pending gives paste_fail, and Cut and Copy of the folder at position
		// 2 are refused with FTP-specific toasts.
		assertEquals(string(R.string.option_dialog_paste_fail), toast());
		longPress(root, 2);
		option(0);
		assertEquals(string(R.string.option_dialog_cut_ftp_fail), toast());
		longPress(root, 2);
		option(1);
		assertEquals(string(R.string.option_dialog_copy_ftp_fail), toast());

		// Any task started by this first Cut of a.txt is held back. It runs only after the
		// synchronous executor is restored, and then Cut is picked again from the latest dialog,
		// so a cut whose task finishes late is exercised too.
		List<Runnable> later = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		longPress(root, 0);
		option(0);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		later.forEach(Runnable::run);
		idle();
		option(0);
		tap(files(root), 2);
		FTPExplorerActivity pub = follow(root, FTPExplorerActivity.class);
		longPress(pub, 0);
		// Paste from a row's options in pub moves a.txt from the root into pub and deletes the
		// source on the server.
		option(2);
		assertEquals("one", read(new File(home, "pub/a.txt")));
		assertFalse(a.exists());

		// Cutting a.txt and then copying z.txt leaves only the copy pending. The paste at the root
		// brings z.txt alone, CRLF intact, keeps pub/z.txt, and leaves a.txt in pub.
		FTPExplorerActivity pasted = follow(pub, FTPExplorerActivity.class);
		longPress(pasted, 0);
		option(0);
		longPress(pasted, 1);
		option(1);
		click(pasted, R.id.btnUp);
		FTPExplorerActivity up = follow(pasted, FTPExplorerActivity.class);
		shadowOf(up).clickMenuItem(R.id.menu_paste);
		assertEquals("z\r\n", read(new File(home, "z.txt")));
		assertTrue(new File(home, "pub/z.txt").exists());
		assertEquals(Arrays.asList("b.txt", "pub", "z.txt"), names(files(follow(up, FTPExplorerActivity.class))));
	}

	@Test
	public void delete() throws Exception {
		File a = remote("a.txt", "x");
		File empty = remoteDir("empty");
		File full = remote("full/in.txt", "x").getParentFile();
		// Each connect() lists the home afresh, and position 0 is the first name, so the three
		// deletes hit a.txt, then empty, then full.
		longPress(connect(), 0);
		option(3);
		assertFalse(a.exists());
		longPress(connect(), 0);
		option(3);
		assertFalse(empty.exists());
		longPress(connect(), 0);
		option(3);
		// A folder that still holds a file is not deleted; the failure toast shows and the client
		// ends disconnected.
		assertEquals(string(R.string.async_delete_folder_fail), toast());
		assertTrue(full.exists());
		assertFalse(FTPconn.client.isConnected());
	}

	@Test
	public void renameDetailsDownload() throws Exception {
		remote("Makefile", "root\r\nbytes");
		remote("pub/my notes.txt", "sub bytes");
		remote("pub/zz.txt", "x");
		remoteDir("pub/deep");
		FTPExplorerActivity ex = connect();
		longPress(ex, 0);
		option(5);
		// Details is not offered for remote entries and gives details_fail.
		assertEquals(string(R.string.option_dialog_details_fail), toast());
		longPress(ex, 0);
		// Download saves the remote file under the phone's Download folder with the same name; an
		// extensionless name and CRLF bytes survive unchanged.
		option(6);
		assertEquals(string(R.string.async_download_complete), toast());
		assertEquals("root\r\nbytes", read(new File(sd(), "Download/Makefile")));
		// Each rename restarts the screen. Names sort case-sensitively, so "Rules" comes before
		// "docs".
		rename(ex, 1, "docs");
		FTPExplorerActivity renamed = follow(ex, FTPExplorerActivity.class);
		rename(renamed, 0, "Rules");
		renamed = follow(renamed, FTPExplorerActivity.class);
		assertEquals(Arrays.asList("Rules", "docs"), names(files(renamed)));

		tap(files(renamed), 1);
		FTPExplorerActivity docs = follow(renamed, FTPExplorerActivity.class);
		longPress(docs, 0);
		option(6);
		// Downloading a folder is refused and creates nothing locally.
		assertEquals(string(R.string.option_dialog_download_fail), toast());
		assertFalse(new File(sd(), "Download/deep").exists());
		longPress(docs, 1);
		option(6);
		assertEquals("sub bytes", read(new File(sd(), "Download/my notes.txt")));
		longPress(docs, 2);
		new File(home, "docs/zz.txt").delete();
		option(6);
		// The file is deleted on the server after the listing, so its download fails with
		// main_fail and leaves no partial local file.
		assertEquals(string(R.string.main_fail), toast());
		assertFalse(new File(sd(), "Download/zz.txt").exists());
		longPress(docs, 1);
		option(4);
		Dialog d = dialog();
		d.findViewById(R.id.btnNewFolSave).performClick();
		// Saving an empty name shows the create_fold_err alert; typing "memo" for "my notes.txt"
		// then keeps the extension and gives memo.txt.
		assertEquals(string(R.string.dialog_create_fold_err), shadowOf((AlertDialog) dialog()).getTitle());
		type(d, R.id.etNewFolName, "memo");
		d.findViewById(R.id.btnNewFolSave).performClick();
		assertTrue(new File(home, "docs/memo.txt").exists());
	}

	@Test
	public void createFolder() throws Exception {
		remoteDir("pub");
		FTPExplorerActivity root = connect();
		tap(files(root), 0);
		FTPExplorerActivity pub = follow(root, FTPExplorerActivity.class);
		// The menu's create-folder action works inside a subfolder: an empty name shows the alert,
		// "made" is created under pub, and the restarted screen lists it.
		shadowOf(pub).clickMenuItem(R.id.menu_create_folder);
		Dialog d = dialog();
		d.findViewById(R.id.btnNewFolSave).performClick();
		assertEquals(string(R.string.dialog_create_fold_err), shadowOf((AlertDialog) dialog()).getTitle());
		type(d, R.id.etNewFolName, "made");
		d.findViewById(R.id.btnNewFolSave).performClick();
		assertTrue(new File(home, "pub/made").isDirectory());
		assertEquals(Arrays.asList("made"), names(files(follow(pub, FTPExplorerActivity.class))));
	}
}
