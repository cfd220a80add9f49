/*
 * Checks the start path: with one empty file on external storage, the main screen lists seven rows
 * with SD card at position 1, and clicking that row starts an explorer whose grid shows only that
 * file.
 */
package com.dalnovan.boom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainShowsRowsAndSdCardOpensExplorer() throws Exception {
		// Created before any activity starts, so the explorer lists it on its first load.
		new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView rows = (ListView) main.findViewById(R.id.MemoryList);
		assertEquals(7, rows.getAdapter().getCount());
		assertEquals("SD card", rows.getAdapter().getItem(1));
		shadowOf(rows).performItemClick(1);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Robolectric only records the started intent, so the explorer is built from it here.
		ExplorerActivity explorer = Robolectric.buildActivity(ExplorerActivity.class, next).setup().get();
		GridView grid = (GridView) explorer.findViewById(R.id.FileGrid);
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("notes.txt", ((TextView) cell.findViewById(R.id.explText)).getText().toString());
	}
}
