/*
 * Lists the files whose paths arrive in the launching intent's "fList" extra, and reacts to taps
 * on them. A tapped file is opened through an ACTION_VIEW intent, with a MIME type guessed from
 * its extension; zip files only show a toast. A tapped directory starts ExplorerActivity at its
 * parent folder and passes the folder's name as "next". The screen reads and writes the static
 * SelectMode flags that other screens share, and it opens an analytics session in onStart and
 * closes it in onStop.
 */
package com.dalnovan.boom;

import Adapters.ExplorerAdapter;

import Context.Mime;
import Context.SelectMode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.OnScrollSmartOptions;

import java.io.File;
import java.util.ArrayList;

public class SearchedActivity extends Activity{
    private OnScrollSmartOptions smartOptions;
    private DisplayImageOptions options;
    /**
     * Kept after onCreate so a click position can be mapped back to its path; the adapter gets the
     * files in this same order.
     */
    private String[] file_list;
    /**
     * Snapshot of SelectMode.isGrid taken at creation, written back when leaving through a
     * directory tap or Back.
     */
    private boolean wasGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        wasGrid = SelectMode.isGrid;

        // Requires the launching intent to carry a String array under "fList".
        file_list = getIntent().getExtras().getStringArray("fList");
        ArrayList<File> fl = new ArrayList<File>();
        for (int i=0; i<file_list.length; i++) fl.add(new File(file_list[i]));

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.mime_image)
                .showImageForEmptyUri(R.drawable.mime_image)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // One OnScrollSmartOptions instance serves both as the list's scroll listener and as the
        // adapter's image options.
        smartOptions = new OnScrollSmartOptions(options);
        final ListView listView = (ListView) this.findViewById(R.id.FileList);
        listView.setOnScrollListener(smartOptions);
        ExplorerAdapter adapter = new ExplorerAdapter(smartOptions, fl, this, this, "");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                String fileUri = file_list[position];
                final File f = new File(fileUri);
                if (!f.isDirectory()) try {
                    Uri uri = Uri.fromFile(f);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String mime = "*/*";
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    if (mimeTypeMap.hasExtension(ext))
                        mime = mimeTypeMap.getMimeTypeFromExtension(ext);
                    // The zip test uses Mime.getMimeType on the raw path, apart from the
                    // MimeTypeMap lookup, so a zip is never handed to another app.
                    if (Mime.getMimeType(file_list[position]).equals("application/zip"))
                        Toast.makeText(SearchedActivity.this, getResources().getString(R.string.main_extract), Toast.LENGTH_SHORT).show();
                    else {
                        intent.setDataAndType(uri, mime);
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException actf) {
                    // Reached when no installed app accepts the ACTION_VIEW intent for this URI
                    // and type.
                    Toast.makeText(SearchedActivity.this, getResources().getString(R.string.main_unknown), Toast.LENGTH_SHORT).show();
                } else {
                    // isGrid must be restored before leaving, because onResume forced it to false.
                    SelectMode.isGrid = wasGrid;
                    Intent i = new Intent(getApplicationContext(), ExplorerActivity.class);
                    // Cuts the path at the last separator; for "/sdcard/Music/Rock", path becomes
                    // "/sdcard/Music" and next becomes "Rock".
                    String path = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf(File.separator));
                    i.putExtra("path", path);
                    i.putExtra("next", f.getName());
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SelectMode.isGrid is shared static state; its value is saved in onCreate and forced to
        // false while this screen is shown, then restored before leaving.
        SelectMode.isGrid = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back also clears multi-select, restores the grid flag and returns true, so the
            // default Back handling does not run as well.
            SelectMode.isMulti = false;
            SelectMode.isGrid = wasGrid;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
