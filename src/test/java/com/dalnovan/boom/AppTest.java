/*
 * Base for the Robolectric screen tests. Before each test it resets the static settings, FileCache
 * fields, history and location mode that every screen shares, and makes AsyncTasks run on the
 * calling thread; after each test it removes that executor override. The helpers build screens,
 * tap rows, press and long-press, pick dialog rows and read toasts. Most of them idle the main
 * looper afterwards, so work posted by a click has finished before the test asserts. follow checks
 * that the last started Intent targets the expected class, then builds that screen from it.
 */
package com.dalnovan.boom;

import static org.robolectric.Shadows.shadowOf;

import Context.FTPconn;
import Context.FileCache;
import Context.History;
import Context.LocationMode;
import Context.SelectMode;
import Context.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the real screens: resets the app's shared static state, runs AsyncTasks in place and
 * follows started Intents into the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetState() {
		// These fields are static and outlive each activity and test, so without this reset one
		// test's select mode, sort order or cut state would carry into the next.
		SelectMode.isMulti = false;
		SelectMode.isGrid = true;
		Settings.sortType = Settings.sortTypes.BY_NAME;
		Settings.showHidden = false;
		Settings.isAsceding = true;
		FileCache.isCut = FileCache.isFTPCut = FileCache.isMultiCut = FileCache.hasMultiFiles = false;
		FileCache.filePath = FileCache.FTPPath = FileCache.FTPFileName = null;
		FileCache.multiPath.clear();
		History.history.clear();
		LocationMode.lMode = LocationMode.locationMode.Phone;
		FTPconn.path = "";
		// Runs each AsyncTask's background work at once on the calling thread, so a click that
		// starts a task has finished it before the next assert.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void restoreExecutor() {
		// Undoes the executor override made in resetState.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/**
	 * Robolectric's external storage folder, under which file and dir write everything.
	 */
	static File sd() {
		return Environment.getExternalStorageDirectory();
	}

	static File file(String relative, String content) throws Exception {
		File f = new File(sd(), relative);
		// writeStringToFile creates missing parent folders, so file("docs/in.txt", ...) needs no
		// dir call first.
		FileUtils.writeStringToFile(f, content, "UTF-8");
		return f;
	}

	static File dir(String relative) {
		File d = new File(sd(), relative);
		d.mkdirs();
		return d;
	}

	static String read(File f) throws Exception {
		return FileUtils.readFileToString(f, "UTF-8");
	}

	static void idle() {
		// Runs every task now due on the main looper, so clicks, dialogs and task results queued
		// by an action are handled before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ExplorerActivity explorer(File folder) {
		Intent i = new Intent();
		i.putExtra("path", "");
		i.putExtra("next", folder.getAbsolutePath());
		// setup takes the activity through create, start and resume, so its file list is already
		// filled when returned.
		return Robolectric.buildActivity(ExplorerActivity.class, i).setup().get();
	}

	static Intent started(Activity from) {
		idle();
		// Idles first so a start posted by a click is recorded. getNextStartedActivity returns
		// null when nothing was started, and it consumes the start it returns.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Builds the screen that from started last. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent i = started(from);
		// Compares class names, so a start of another screen, or no start at all, fails with both
		// sides in the message.
		if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + i);
		}
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static AdapterView<?> files(Activity a) {
		View grid = a.findViewById(R.id.FileGrid);
		// Returns the grid when the layout has one, else the list; with SelectMode.isGrid false
		// the tests get a ListView.
		return (AdapterView<?>) (grid != null ? grid : a.findViewById(R.id.FileList));
	}

	static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, so names are read even for rows that are
			// not laid out on screen.
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.explText)).getText().toString());
		}
		return out;
	}

	static void tap(AdapterView<?> list, int position) {
		// performItemClick calls the item click listener just as a tap on that row would.
		shadowOf(list).performItemClick(position);
		idle();
	}

	/** Presses the middle of a shown view past the long-press time, then lifts, as a finger does. */
	static void hold(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Centre of the view in window coordinates; a 100 by 40 view at (10, 200) gives (60, 220).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View window = a.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty 50 ms steps move the looper clock 1000 ms while the finger is down, which is past
		// the platform's long-press timeout, so the view's own long-press path fires.
		for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The up event reuses the press's downTime with a later eventTime, so the view treats both
		// events as one gesture.
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void longPress(Activity a, int position) {
		AdapterView<?> list = files(a);
		// Calls the long-click listener directly with a null view, skipping touch handling, unlike
		// hold.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		idle();
	}

	static Dialog dialog() {
		// The dialog shown most recently, which option, answer and rename act on.
		return ShadowDialog.getLatestDialog();
	}

	/** Picks row position of the options dialog that is showing. */
	static void option(int position) {
		ListView options = (ListView) dialog().findViewById(R.id.lv_options_dialog);
		shadowOf(options).performItemClick(position);
		idle();
	}

	/**
	 * button is an AlertDialog button constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	static void answer(int button) {
		((AlertDialog) dialog()).getButton(button).performClick();
		idle();
	}

	/** Long-presses position, picks Rename and saves the typed name. */
	static void rename(Activity a, int position, String name) {
		longPress(a, position);
		// Row 4 is Rename in both the phone and the FTP options dialogs.
		option(4);
		type(dialog(), R.id.etNewFolName, name);
		// No idle follows the save; callers that need the result call follow, which idles first.
		dialog().findViewById(R.id.btnNewFolSave).performClick();
	}

	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String string(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
