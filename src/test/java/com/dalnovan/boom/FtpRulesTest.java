/*
 * Checks the six FTPSortSettings orders on a small list, and checks that FTPconn.path follows the
 * folder shown as screens are opened, left, resumed and moved up from. FtpTest supplies the local
 * server and the connect helper.
 */
package com.dalnovan.boom;

import static org.junit.Assert.assertEquals;

import Context.FTPconn;
import Context.FileCache;

import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FtpRulesTest extends FtpTest {

	/**
	 * Builds a listing entry without a server; only name, size and timestamp are set, which is all
	 * the sorts read.
	 */
	static FTPFile entry(String name, long size, long time) {
		FTPFile f = new FTPFile();
		f.setName(name);
		f.setSize(size);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		f.setTimestamp(c);
		return f;
	}

	static List<String> order(ArrayList<FTPFile> files) {
		List<String> out = new ArrayList<String>();
		for (FTPFile f : files) out.add(f.getName());
		return out;
	}

	@Test
	public void sortOrders() {
		// Sizes are b 5, C 1, a 3, and times run a, then b, then C. By name, "C" sorts first
		// because uppercase precedes lowercase. The methods named ascending by size and by date
		// put the largest and the newest first, so sizes 5, 3, 1 give b, a, C.
		ArrayList<FTPFile> list = new ArrayList<FTPFile>(Arrays.asList(
				entry("b", 5, 2000), entry("C", 1, 3000), entry("a", 3, 1000)));
		FTPSortSettings.ascedingSortByName(list);
		assertEquals(Arrays.asList("C", "a", "b"), order(list));
		FTPSortSettings.descedingSortByName(list);
		assertEquals(Arrays.asList("b", "a", "C"), order(list));
		FTPSortSettings.ascedingSortBySize(list);
		assertEquals(Arrays.asList("b", "a", "C"), order(list));
		FTPSortSettings.descedingSortBySize(list);
		assertEquals(Arrays.asList("C", "a", "b"), order(list));
		FTPSortSettings.ascedingSortByDate(list);
		assertEquals(Arrays.asList("C", "b", "a"), order(list));
		FTPSortSettings.descedingSortByDate(list);
		assertEquals(Arrays.asList("a", "b", "C"), order(list));
	}

	@Test
	public void aMissingFolderShowsNothingAndKeepsThePath() throws Exception {
		File deep = remoteDir("pub/deep");
		remote("pub/p.txt", "p");
		FTPExplorerActivity root = connect();
		tap(files(root), 0);
		FTPExplorerActivity pub = follow(root, FTPExplorerActivity.class);
		// pub/deep is removed after pub was listed, so opening it shows an empty list and
		// FTPconn.path stays "/pub" instead of "/pub/deep".
		deep.delete();
		tap(files(pub), 0);
		FTPExplorerActivity missing = follow(pub, FTPExplorerActivity.class);
		assertEquals(0, files(missing).getAdapter().getCount());
		assertEquals("/pub", FTPconn.path);
	}

	@Test
	public void pathsFollowTheFoldersVisited() throws Exception {
		remote("pub/deep/d.txt", "deep bytes");
		remote("pub/p.txt", "p");
		FTPExplorerActivity root = connect();
		tap(files(root), 0);
		// A controller is kept for pub so its pause and resume can be driven after deeper screens
		// have been opened.
		ActivityController<FTPExplorerActivity> pub = Robolectric.buildActivity(FTPExplorerActivity.class, started(root)).setup();
		tap(files(pub.get()), 0);
		FTPExplorerActivity deep = follow(pub.get(), FTPExplorerActivity.class);
		assertEquals("/pub/deep", ((TextView) deep.findViewById(R.id.tv_path)).getText().toString());
		tap(files(deep), 0);
		// Opening d.txt fetches it into the temporary copy, which shows that the path used was
		// /pub/deep.
		assertEquals("deep bytes", read(new File(sd(), "_ftpTmp/tmp.txt")));

		click(deep, R.id.btnBack);
		// Back from deep, then resuming pub, sets FTPconn.path back to "/pub", so a Cut there
		// records "/pub/p.txt".
		pub.pause().resume();
		assertEquals("/pub", FTPconn.path);
		longPress(pub.get(), 1);
		option(0);
		assertEquals("/pub/p.txt", FileCache.FTPPath);

		tap(files(pub.get()), 0);
		ActivityController<FTPExplorerActivity> again = Robolectric.buildActivity(FTPExplorerActivity.class, started(pub.get())).setup();
		// Up from a second visit to deep lists pub. Resuming the deep screen afterwards sets the
		// path to /pub/deep again, so copying its first row records "/pub/deep/d.txt".
		click(again.get(), R.id.btnUp);
		assertEquals(Arrays.asList("deep", "p.txt"), names(files(follow(again.get(), FTPExplorerActivity.class))));
		again.pause().resume();
		longPress(again.get(), 0);
		option(1);
		assertEquals("/pub/deep/d.txt", FileCache.FTPPath);
	}
}
