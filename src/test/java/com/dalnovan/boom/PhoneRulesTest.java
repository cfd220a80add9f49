/*
 * Checks file-handling rules of the app against files made under the test storage root: sort
 * orders, how long-press options map past hidden entries, a zip round trip of a nested folder, the
 * icon drawn for an APK row, and which names a category search matches. Each test builds its files
 * through the inherited helpers, then calls the rule classes directly or drives an explorer screen
 * opened on that root.
 */
package com.dalnovan.boom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class PhoneRulesTest extends AppTest {

	/**
	 * Maps each file to its name in list order, so comparing against expected names checks the
	 * order the last sort left.
	 */
	static List<String> sorted(ArrayList<File> files) {
		List<String> out = new ArrayList<String>();
		for (File f : files) out.add(f.getName());
		return out;
	}

	@Test
	public void sortOrders() throws Exception {
		// Sizes are 5, 1 and 3 bytes and times run c, a, B from oldest, so each of the three keys
		// gives a different order.
		File a = file("a.txt", "12345"), b = file("B.txt", "1"), c = file("c.txt", "123");
		a.setLastModified(2000000L);
		b.setLastModified(3000000L);
		c.setLastModified(1000000L);
		ArrayList<File> list = new ArrayList<File>(Arrays.asList(c, a, b));
		SortSettings.ascedingSortByName(list);
		// B.txt comes before a.txt, so names compare case-sensitively with uppercase first.
		assertEquals(Arrays.asList("B.txt", "a.txt", "c.txt"), sorted(list));
		SortSettings.descedingSortByName(list);
		assertEquals(Arrays.asList("c.txt", "a.txt", "B.txt"), sorted(list));
		SortSettings.ascedingSortBySize(list);
		assertEquals(Arrays.asList("a.txt", "c.txt", "B.txt"), sorted(list));
		SortSettings.descedingSortBySize(list);
		assertEquals(Arrays.asList("B.txt", "c.txt", "a.txt"), sorted(list));
		SortSettings.ascedingSortByDate(list);
		assertEquals(Arrays.asList("B.txt", "a.txt", "c.txt"), sorted(list));
		SortSettings.descedingSortByDate(list);
		assertEquals(Arrays.asList("c.txt", "a.txt", "B.txt"), sorted(list));
	}

	@Test
	public void optionsSkipAdjacentHiddenEntries() throws Exception {
		for (String n : new String[] { ".a", ".b", ".c", ".d", ".e" }) file(n, "x");
		file("visible.txt", "x");
		// Position 0 and option 5 must resolve to visible.txt, so none of the five dot-named
		// entries may take a grid position.
		longPress(explorer(sd()), 0);
		option(5);
		assertEquals("Name: visible.txt", ((TextView) dialog().findViewById(R.id.details_tv_name)).getText().toString());
	}

	@Test
	public void zipRoundTripOfAFolder() throws Exception {
		File photos = dir("photos");
		file("photos/a.jpg", "a");
		file("photos/trip/b.jpg", "bb");
		dir("photos/empty");
		// The archive is written beside the folder, which is why it is read back from sd() as
		// photos.zip.
		new CompressToZip().zip(Arrays.asList(photos), photos.getAbsolutePath() + ".zip");
		File out = dir("out");
		DecompressZip.unzip(new File(sd(), "photos.zip"), out);
		assertEquals("a", read(new File(out, "photos/a.jpg")));
		assertEquals("bb", read(new File(out, "photos/trip/b.jpg")));
		assertTrue(new File(out, "photos/empty").isDirectory());
		// Equal directory sizes show that no file gained or lost bytes in the round trip.
		assertEquals(FileUtils.sizeOfDirectory(photos), FileUtils.sizeOfDirectory(new File(out, "photos")));
	}

	@Test
	public void apkWithAnAdaptiveIconShowsIt() throws Exception {
		FileUtils.copyFile(new File("target/noicon.apk"), new File(sd(), "app.apk"));
		AdapterView<?> grid = files(explorer(sd()));
		View row = grid.getAdapter().getView(0, null, grid);
		assertTrue(((ImageView) row.findViewById(R.id.explImage)).getDrawable() instanceof BitmapDrawable);
	}

	static List<String> found(String category, String name) {
		List<String> out = new ArrayList<String>();
		for (File f : new FileSearch(category).searchFiles(sd(), name)) out.add(f.getName());
		return out;
	}

	@Test
	public void searchMatchRules() throws Exception {
		file("Pack.ZIP", "x");
		file("deep/er/pack.zip", "x");
		file("pack.apk", "x");
		file("pack.png", "x");
		file("pack.txt", "x");
		// PACK matches both zips, including the one two folders down, so the search recurses and
		// ignores case in names and extensions.
		assertEquals(Arrays.asList("Pack.ZIP", "pack.zip"), found("application/zip", "PACK"));
		assertEquals(Arrays.asList("pack.png"), found("image", "pack"));
		// ack is a substring of every name, so the all category returns all five files.
		assertEquals(5, found("all", "ack").size());
		assertFalse(found("application", "pack").contains("pack.txt"));

		ExplorerActivity ex = explorer(sd());
		// The same query run from the explorer must open a results screen listing the two archives
		// found above.
		PhoneJobsTest.search(ex, "pack", 5, 0);
		SearchedActivity archives = follow(ex, SearchedActivity.class);
		assertEquals(Arrays.asList("Pack.ZIP", "pack.zip"), names(files(archives)));
	}
}
