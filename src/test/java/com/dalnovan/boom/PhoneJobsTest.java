/*
 * Phone-storage scenarios on Robolectric's external storage: browsing and icons, opening files,
 * copy, cut and paste with and without Select mode, overwrite prompts, delete, rename, details,
 * Bluetooth send, zip and extract, search, history, help and the settings screen. Rows are picked
 * by position in name order, so each test creates its files first and counts positions from that
 * order. Options rows are 0 Cut, 1 Copy, 2 Paste, 3 Delete, 4 Rename, 5 Details, 6 Send and 7 zip
 * or extract.
 */
package com.dalnovan.boom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Context.FileCache;
import Context.History;
import Context.SelectMode;
import Context.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PhoneJobsTest extends AppTest {

	static int icon(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Reads the resource id the row's icon was created from, which tests compare to the mime_*
		// drawables.
		return shadowOf(((ImageView) row.findViewById(R.id.explImage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browse() throws Exception {
		dir("docs");
		file("a.txt", "x");
		file("song.mp3", "x");
		file("b.zip", "x");
		// .hidden stays out of the listing while Settings.showHidden is false, and it sorts first
		// once list mode shows it.
		file(".hidden", "x");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf((ListView) main.findViewById(R.id.MemoryList)).performItemClick(1);
		ExplorerActivity ex = follow(main, ExplorerActivity.class);
		AdapterView<?> grid = files(ex);
		assertEquals(Arrays.asList("a.txt", "b.zip", "docs", "song.mp3"), names(grid));
		assertEquals(R.drawable.mime_text, icon(grid, 0));
		assertEquals(R.drawable.mime_archive, icon(grid, 1));
		assertEquals(R.drawable.mime_folder, icon(grid, 2));
		assertEquals(R.drawable.mime_audio, icon(grid, 3));
		assertEquals(sd().getAbsolutePath(), ((TextView) ex.findViewById(R.id.tv_path)).getText().toString());

		// Position 2 is docs in the name order a.txt, b.zip, docs, song.mp3.
		tap(grid, 2);
		ExplorerActivity docs = follow(ex, ExplorerActivity.class);
		assertEquals(new File(sd(), "docs").getAbsolutePath(), ((TextView) docs.findViewById(R.id.tv_path)).getText().toString());
		click(docs, R.id.btnUp);
		assertEquals(Arrays.asList("a.txt", "b.zip", "docs", "song.mp3"), names(files(follow(docs, ExplorerActivity.class))));
		// Up opens the parent listing; Back then finishes the docs screen.
		click(docs, R.id.btnBack);
		assertTrue(docs.isFinishing());

		// The statics are read when a screen is built, so the next explorer shows a ListView that
		// includes .hidden.
		SelectMode.isGrid = false;
		Settings.showHidden = true;
		ExplorerActivity list = explorer(sd());
		assertTrue(files(list) instanceof ListView);
		assertEquals(Arrays.asList(".hidden", "a.txt", "b.zip", "docs", "song.mp3"), names(files(list)));

		// Home clears the shared history and opens MainActivity.
		click(list, R.id.btnHome);
		assertTrue(History.history.isEmpty());
		assertEquals(MainActivity.class.getName(), started(list).getComponent().getClassName());
	}

	@Test
	public void upFromRootOpensMain() {
		// "/" has no parent, so Up from it opens MainActivity.
		ExplorerActivity root = explorer(new File("/"));
		click(root, R.id.btnUp);
		follow(root, MainActivity.class);
	}

	@Test
	public void open() throws Exception {
		File txt = file("a.txt", "x");
		file("b.zip", "x");
		ExplorerActivity ex = explorer(sd());
		tap(files(ex), 0);
		Intent view = started(ex);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(txt), view.getData());
		assertEquals("text/plain", view.getType());
		// A tap on a zip does not open it; it shows the main_extract toast and starts nothing.
		tap(files(ex), 1);
		assertEquals(string(R.string.main_extract), toast());
		assertNull(started(ex));
	}

	/** Ticks one row in Select mode, copies it, then leaves Select mode. */
	static void multiCopy(int position) {
		ExplorerActivity ex = explorer(sd());
		click(ex, R.id.btnChoose);
		ExplorerActivity multi = follow(ex, ExplorerActivity.class);
		// A plain click ticks the row. A long press on its icon opens the options, where Copy
		// takes the ticked rows, and pressing Choose again leaves Select mode with the copy still
		// pending.
		row(multi, position).performClick();
		row(multi, position).findViewById(R.id.explImage).performLongClick();
		option(1);
		click(multi, R.id.btnChoose);
	}

	@Test
	public void copyAndCutThenPaste() throws Exception {
		File a = file("a.txt", "one");
		File b = file("b.txt", "two");
		file("dest/b.txt", "old");
		// Cutting b.txt, then Select-copying it, then copying a.txt leaves only a.txt pending.
		// That copy shows option_dialog_buffer, and the paste into dest brings a.txt alone while
		// both sources stay.
		longPress(explorer(sd()), 1);
		option(0);
		multiCopy(1);
		longPress(explorer(sd()), 0);
		option(1);
		assertEquals(string(R.string.option_dialog_buffer), toast());
		longPress(explorer(new File(sd(), "dest")), 0);
		option(2);
		assertEquals("one", read(new File(sd(), "dest/a.txt")));
		assertTrue(a.exists());
		assertTrue(b.exists());

		// With b.txt Select-copied and then cut, the cut wins. Pasting into dest, which already
		// holds a b.txt, asks to overwrite, and accepting replaces "old" with "two" and removes
		// the source.
		multiCopy(1);
		longPress(explorer(sd()), 1);
		option(0);
		longPress(explorer(new File(sd(), "dest")), 0);
		option(2);
		assertEquals(string(R.string.option_dialog_overwrite), shadowOf((AlertDialog) dialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("two", read(new File(sd(), "dest/b.txt")));
		assertFalse(b.exists());
	}

	@Test
	public void pasteBackIntoItsOwnFolder() throws Exception {
		File a = file("a.txt", "one");
		File b = file("b.txt", "two");
		ExplorerActivity ex = explorer(sd());
		click(ex, R.id.btnChoose);
		ExplorerActivity multi = follow(ex, ExplorerActivity.class);
		// Both files are ticked, cut and pasted back into their own folder; after confirming, both
		// keep their contents.
		row(multi, 0).performClick();
		row(multi, 1).performClick();
		row(multi, 0).findViewById(R.id.explImage).performLongClick();
		option(0);
		row(multi, 0).findViewById(R.id.explImage).performLongClick();
		option(2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("one", "two"), Arrays.asList(read(a), read(b)));
		click(multi, R.id.btnChoose);

		// The same holds for a Select-mode copy pasted through a row's options and through the
		// menu's paste.
		multiCopy(0);
		longPress(explorer(sd()), 1);
		option(2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("one", read(a));
		multiCopy(1);
		ExplorerActivity menu = explorer(sd());
		shadowOf(menu).clickMenuItem(R.id.menu_paste);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("two", read(b));

		// The hidden .p is cut from docs while hidden files show, then pasted at the root once
		// they are hidden again. docs/.p keeps its content either way.
		Settings.showHidden = true;
		File hidden = file("docs/.p", "new");
		file(".p", "old");
		longPress(explorer(new File(sd(), "docs")), 0);
		option(0);
		Settings.showHidden = false;
		longPress(explorer(sd()), 0);
		option(2);
		assertEquals("new", read(hidden));
	}

	@Test
	public void holdOpensOnlyTheOptions() throws Exception {
		file("a.txt", "x");
		dir("docs");
		ExplorerActivity ex = explorer(sd());
		// Position 1 is docs; a real hold on it opens only the options dialog and starts no folder
		// screen.
		hold(ex, files(ex).getChildAt(1));
		assertTrue(dialog() instanceof Dialogs.DialogOptions);
		assertNull(started(ex));

		click(ex, R.id.btnChoose);
		ExplorerActivity multi = follow(ex, ExplorerActivity.class);
		files(multi).getChildAt(0).performClick();
		// In Select mode, a.txt is ticked and docs is held. Copy records only the ticked a.txt in
		// FileCache.multiPath, not the held row.
		hold(multi, files(multi).getChildAt(1).findViewById(R.id.explImage));
		option(1);
		assertEquals(Arrays.asList(new File(sd(), "a.txt").getAbsolutePath()), FileCache.multiPath);
	}

	@Test
	public void delete() throws Exception {
		File a = file("a.txt", "x");
		file("docs/in.txt", "x");
		ExplorerActivity ex = explorer(sd());
		// Position 1 is docs, which is deleted with its contents once confirmed. a.txt stays, and
		// the screen restarts on the same folder.
		longPress(ex, 1);
		option(3);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(sd(), "docs").exists());
		assertTrue(a.exists());
		assertEquals(sd().getAbsolutePath(), started(ex).getStringExtra("next"));
	}

	@Test
	public void rename() throws Exception {
		file("a.txt", "x");
		file("b.txt", "x");
		dir("docs");
		longPress(explorer(sd()), 0);
		option(4);
		Dialog d = dialog();
		// An empty name gives req_data. "b" clashes with b.txt because the old extension is kept,
		// and "report" gives report.txt.
		d.findViewById(R.id.btnNewFolSave).performClick();
		assertEquals(string(R.string.dialog_create_fold_req_data), toast());
		type(d, R.id.etNewFolName, "b");
		d.findViewById(R.id.btnNewFolSave).performClick();
		assertEquals(string(R.string.option_dialog_rename_exsist), toast());
		type(d, R.id.etNewFolName, "report");
		d.findViewById(R.id.btnNewFolSave).performClick();
		assertTrue(new File(sd(), "report.txt").exists());
		assertFalse(new File(sd(), "a.txt").exists());

		// After the first rename the order is b.txt, docs, report.txt, so position 1 is docs, and
		// a folder gets no extension added.
		rename(explorer(sd()), 1, "papers");
		assertTrue(new File(sd(), "papers").isDirectory());

		file("LICENSE", "x");
		// "LICENSE" sorts before the lowercase names, so it is position 0; a name without an
		// extension is renamed exactly as typed.
		rename(explorer(sd()), 0, "COPYING");
		assertTrue(new File(sd(), "COPYING").exists());
	}

	@Test
	public void details() throws Exception {
		file("docs/a.txt", "12345");
		file("docs/b.txt", "x");
		longPress(explorer(sd()), 0);
		option(5);
		Dialog d = dialog();
		assertEquals("Name: docs", text(d, R.id.details_tv_name));
		assertEquals("Type: Directory", text(d, R.id.details_tv_type));
		assertEquals("Location: " + new File(sd(), "docs").getAbsolutePath(), text(d, R.id.details_tv_location));
		// 6 B is the 5 bytes of a.txt plus the 1 byte of b.txt, and Contains counts both files.
		assertEquals("Size: 6 B", text(d, R.id.details_tv_size));
		assertEquals("Contains: 2 files", text(d, R.id.details_tv_content));
		assertEquals("Hidden: no", text(d, R.id.details_tv_hidden));
		assertTrue(text(d, R.id.details_tv_lastmodified).startsWith("Modified: "));
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void send() throws Exception {
		File a = file("a.txt", "x");
		dir("docs");
		ExplorerActivity ex = explorer(sd());
		longPress(ex, 0);
		option(6);
		Intent send = started(ex);
		// Send on a file starts ACTION_SEND aimed at the platform Bluetooth package, carrying the
		// file as EXTRA_STREAM; Send on a folder gives send_fail.
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.android.bluetooth", send.getComponent().getPackageName());
		assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
		longPress(ex, 1);
		option(6);
		assertEquals(string(R.string.option_dialog_send_fail), toast());
		// checkActivities(true) makes startActivity throw when nothing resolves the Intent, and
		// the screen answers that with the main_fail toast.
		shadowOf(ex.getApplication()).checkActivities(true);
		longPress(ex, 0);
		option(6);
		assertEquals(string(R.string.main_fail), toast());
	}

	@Test
	public void zipAndExtract() throws Exception {
		file("a.txt", "one");
		file("photos/p.jpg", "two");
		longPress(explorer(sd()), 0);
		option(7);
		// The positive answer zips a.txt into a.zip. Afterwards the order is a.txt, a.zip, photos,
		// so position 2 is photos, which becomes photos.zip.
		answer(AlertDialog.BUTTON_POSITIVE);
		longPress(explorer(sd()), 2);
		option(7);
		answer(AlertDialog.BUTTON_POSITIVE);
		ExplorerActivity ex = explorer(sd());
		assertEquals(Arrays.asList("a.txt", "a.zip", "photos", "photos.zip"), names(files(ex)));
		longPress(ex, 0);
		option(7);
		// The negative answer asks to extract, and a.txt is not a zip, so extract_fail shows.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(string(R.string.option_dialog_extract_fail), toast());

		// Writing an empty out/photos.zip creates the out folder, and renameTo then moves the real
		// zip over it.
		file("out/photos.zip", "");
		new File(sd(), "photos.zip").renameTo(new File(sd(), "out/photos.zip"));
		longPress(explorer(new File(sd(), "out")), 0);
		option(7);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// The entry names are relative to the zipped folder's parent, so extracting in out
		// recreates photos/p.jpg.
		assertEquals("two", read(new File(sd(), "out/photos/p.jpg")));

		Settings.showHidden = true;
		file("v1.2/.profile", "p");
		file("v1.2/CHANGES", "c");
		// Counting down keeps each position valid: zipping CHANGES adds CHANGES.zip after it, so
		// .profile stays at 0. Despite the dots in ".profile" and "v1.2", each zip is named after
		// the whole file name plus ".zip".
		for (int i = 1; i >= 0; i--) {
			longPress(explorer(new File(sd(), "v1.2")), i);
			option(7);
			answer(AlertDialog.BUTTON_POSITIVE);
		}
		assertEquals(Arrays.asList(".profile", ".profile.zip", "CHANGES", "CHANGES.zip"), Arrays.asList(new File(sd(), "v1.2").list()).stream().sorted().toList());
	}

	/**
	 * Builds a fresh view for that row on every call, so ticks made through one call's view show
	 * in the next call only because they are kept outside the view.
	 */
	static View row(Activity a, int position) {
		AdapterView<?> list = files(a);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void multiSelect() throws Exception {
		file("a.txt", "one");
		file("b.txt", "two");
		file("c.txt", "three");
		file("dest/z.txt", "z");
		ExplorerActivity ex = explorer(sd());
		click(ex, R.id.btnChoose);
		assertEquals(string(R.string.main_multi_on), toast());
		ExplorerActivity multi = follow(ex, ExplorerActivity.class);
		// Select mode shows the choose background and the active Choose icon. Cut or Copy with
		// nothing ticked fails with a toast.
		assertEquals(View.VISIBLE, multi.findViewById(R.id.btn_background_choose).getVisibility());
		assertEquals(R.drawable.btn_choose_active, shadowOf(multi.findViewById(R.id.btnChoose).getBackground()).getCreatedFromResId());
		row(multi, 0).findViewById(R.id.explImage).performLongClick();
		option(0);
		assertEquals(string(R.string.option_dialog_cut_fail), toast());
		row(multi, 1).findViewById(R.id.explImage).performLongClick();
		option(1);
		assertEquals(string(R.string.option_dialog_copy_fail), toast());

		View first = row(multi, 0);
		first.performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.explTick).getVisibility());
		// A second click on the same row removes the tick, and a click on the row's text ticks it
		// again.
		first.performClick();
		assertEquals(View.GONE, first.findViewById(R.id.explTick).getVisibility());
		row(multi, 0).findViewById(R.id.explText).performClick();
		row(multi, 1).performClick();
		row(multi, 1).findViewById(R.id.explImage).performLongClick();
		option(1);
		// The pending copy of the ticked a.txt and b.txt pastes both into dest and keeps the
		// sources.
		row(explorer(new File(sd(), "dest")), 0).findViewById(R.id.explImage).performLongClick();
		option(2);
		assertEquals("one", read(new File(sd(), "dest/a.txt")));
		assertEquals("two", read(new File(sd(), "dest/b.txt")));
		assertTrue(new File(sd(), "a.txt").exists());

		ExplorerActivity again = explorer(sd());
		row(again, 1).performClick();
		row(again, 2).performClick();
		// In the still-active Select mode, b.txt and c.txt are ticked and Delete is picked from
		// a.txt's options. Only the ticked files go, so a.txt and dest remain.
		row(again, 0).findViewById(R.id.explImage).performLongClick();
		option(3);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("a.txt", "dest"), Arrays.asList(sd().list()).stream().sorted().toList());

		click(again, R.id.btnChoose);
		// Choose again turns Select mode off, with the main_multi_off toast.
		assertEquals(string(R.string.main_multi_off), toast());
		assertFalse(SelectMode.isMulti);
	}

	@Test
	public void menuPasteAndCreateFolder() throws Exception {
		File a = file("a.txt", "new");
		file("dest/a.txt", "old");
		ExplorerActivity dest = explorer(new File(sd(), "dest"));
		// Menu paste with nothing pending gives paste_fail; after a.txt is cut, it asks to
		// overwrite dest/a.txt, and accepting moves the file.
		shadowOf(dest).clickMenuItem(R.id.menu_paste);
		assertEquals(string(R.string.option_dialog_paste_fail), toast());

		longPress(explorer(sd()), 0);
		option(0);
		shadowOf(dest).clickMenuItem(R.id.menu_paste);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("new", read(new File(sd(), "dest/a.txt")));
		assertFalse(a.exists());

		shadowOf(dest).clickMenuItem(R.id.menu_create_folder);
		Dialog d = dialog();
		d.findViewById(R.id.btnNewFolSave).performClick();
		// Saving an empty folder name shows the create_fold_err alert; "made" is created and
		// listed after a.txt.
		assertEquals(string(R.string.dialog_create_fold_err), shadowOf((AlertDialog) dialog()).getTitle());
		type(d, R.id.etNewFolName, "made");
		d.findViewById(R.id.btnNewFolSave).performClick();
		assertEquals(Arrays.asList("a.txt", "made"), names(files(follow(dest, ExplorerActivity.class))));
	}

	static void search(ExplorerActivity ex, String name, int category, int where) {
		click(ex, R.id.btnSearch);
		Dialog d = dialog();
		type(d, R.id.et_file, name);
		((Spinner) d.findViewById(R.id.s_category)).setSelection(category);
		((Spinner) d.findViewById(R.id.s_where)).setSelection(where);
		d.findViewById(R.id.btn_ok).performClick();
		idle();
	}

	@Test
	public void search() throws Exception {
		File notes = file("Notes.txt", "x");
		file("music/notes.mp3", "x");
		file("music/other.mp3", "x");
		file("music/my song.mp3", "x");
		dir("music/notebooks");
		ExplorerActivity ex = explorer(sd());
		click(ex, R.id.btnSearch);
		// The dialog is wider than 300 pixels once shown.
		assertTrue(dialog().getWindow().getDecorView().getWidth() > 300);
		search(ex, "NOTE", 0, 0);
		ActivityController<SearchedActivity> results = Robolectric.buildActivity(SearchedActivity.class, started(ex)).setup();
		SearchedActivity found = results.get();
		// "NOTE" matches case-insensitively, covers folders and subfolders, and finds Notes.txt,
		// notebooks and notes.mp3. Result order is not fixed, so the names are sorted before
		// comparing.
		assertEquals(Arrays.asList("Notes.txt", "notebooks", "notes.mp3"), names(files(found)).stream().sorted().toList());
		int file = names(files(found)).indexOf("Notes.txt");
		tap(files(found), file);
		assertEquals(Uri.fromFile(notes), started(found).getData());
		// After resuming the results and pressing Back, SelectMode.isGrid is still true.
		results.pause().resume();
		found.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(SelectMode.isGrid);
		tap(files(found), names(files(found)).indexOf("notebooks"));
		Intent open = started(found);
		// Tapping a found folder opens the explorer with "path" set to the parent folder and
		// "next" set to the bare folder name.
		assertEquals(new File(sd(), "music").getAbsolutePath(), open.getStringExtra("path"));
		assertEquals("notebooks", open.getStringExtra("next"));

		search(ex, "o", 2, 1);
		// With category 2 and where 1, "o" finds only the three .mp3 files, space in the name
		// included.
		assertEquals(Arrays.asList("my song.mp3", "notes.mp3", "other.mp3"), names(files(follow(ex, SearchedActivity.class))).stream().sorted().toList());
		// An empty name gives search_fail, and a name with no matches gives search_fail_matches.
		search(ex, "", 0, 0);
		assertEquals(string(R.string.option_dialog_search_fail), toast());
		search(ex, "nothing", 0, 0);
		assertEquals(string(R.string.option_dialog_search_fail_matches), toast());
	}

	@Test
	public void history() throws Exception {
		dir("docs");
		// Opening the storage root and then docs records two entries, with docs as row 1.
		explorer(sd());
		ExplorerActivity ex = explorer(new File(sd(), "docs"));
		click(ex, R.id.btn_histiry);
		assertTrue(dialog().getWindow().getDecorView().getWidth() > 300);
		ListView list = (ListView) dialog().findViewById(R.id.history_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(new File(sd(), "docs").getAbsolutePath(), ((TextView) row.findViewById(R.id.listText)).getText().toString());
		// Picking row 0 reopens the storage root, and Clear empties the shared history.
		shadowOf(list).performItemClick(0);
		assertEquals(sd().getAbsolutePath(), started(ex).getStringExtra("next"));
		click(ex, R.id.btn_histiry);
		dialog().findViewById(R.id.btn_clear).performClick();
		assertTrue(History.history.isEmpty());
	}

	@Test
	public void help() {
		click(explorer(sd()), R.id.btn_help);
		ListView list = (ListView) dialog().findViewById(R.id.lv_options_dialog);
		// The help list has eight rows, the last being the exit action with the btn_minus icon.
		assertEquals(8, list.getAdapter().getCount());
		View last = list.getAdapter().getView(7, null, list);
		assertEquals(string(R.string.dialog_help_exit), ((TextView) last.findViewById(R.id.tv_action)).getText().toString());
		assertEquals(R.drawable.btn_minus, shadowOf(((ImageView) last.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
	}

	static void listHiddenDescendingBySize(SettingsActivity set) {
		((CheckBox) set.findViewById(R.id.cbview)).setChecked(false);
		((CheckBox) set.findViewById(R.id.cbHidden)).setChecked(true);
		((CheckBox) set.findViewById(R.id.cb_ascdesc)).setChecked(false);
		((Spinner) set.findViewById(R.id.s_sorttypes)).setSelection(1);
		idle();
	}

	@Test
	public void settings() throws Exception {
		file("big.txt", "1234567890");
		file("small.txt", "1");
		file(".hidden", "12345");
		ExplorerActivity ex = explorer(sd());
		click(ex, R.id.btnSettings);
		SettingsActivity set = follow(ex, SettingsActivity.class);
		listHiddenDescendingBySize(set);
		// Back leaves without applying the changes: grid view stays and .hidden stays out, in name
		// order.
		click(set, R.id.btnBack);
		assertTrue(SelectMode.isGrid);
		assertEquals(Arrays.asList("big.txt", "small.txt"), names(files(follow(set, ExplorerActivity.class))));

		click(ex, R.id.btnSettings);
		set = follow(ex, SettingsActivity.class);
		listHiddenDescendingBySize(set);
		click(set, R.id.btn_update);
		ExplorerActivity after = follow(set, ExplorerActivity.class);
		assertTrue(files(after) instanceof ListView);
		// Update applies them: a list with .hidden shown, and "descending" by size puts the
		// smallest first, so sizes 1, 5, 10 give small.txt, .hidden, big.txt.
		assertEquals(Arrays.asList("small.txt", ".hidden", "big.txt"), names(files(after)));
	}
}
