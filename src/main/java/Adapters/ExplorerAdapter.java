/*
 * Binds a list of files to list rows or grid cells, choosing the layout from SelectMode.isGrid and
 * an icon for each file. A folder gets a fixed drawable. An APK gets its own icon, shrunk and
 * inset by padBitmap. Images are loaded asynchronously through the shared ImageLoader, videos get
 * a generated thumbnail, and other files get a drawable chosen from the top-level MIME type or the
 * extension. When SelectMode.isMulti is set, taps toggle the row's position in chFilePos, and a
 * long press on the icon opens DialogMultiOptions with that list and the path. Selection is kept
 * by position, so it refers to whatever file sits at that index in fileList.
 */
package Adapters;

import Context.Mime;
import Context.SelectMode;

import Dialogs.DialogMultiOptions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.boom.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.OnScrollSmartOptions;

import java.io.File;
import java.util.ArrayList;

public class ExplorerAdapter extends BaseAdapter  {
 
    /**
     * The constructor stores the caller's list reference itself, so the adapter reads whatever the
     * caller later puts in it.
     */
    private ArrayList<File> fileList = new ArrayList<File> ();
 
    private  OnScrollSmartOptions smartOptions;
    private Context curCon;
    private Activity curAct;
    private String path;
    /**
     * Positions of the checked rows. checkImage keeps each position at most once, and the
     * long-press dialog receives this same list object.
     */
    public ArrayList<Integer> chFilePos = new ArrayList<Integer>();
 
    public ExplorerAdapter(OnScrollSmartOptions options, ArrayList<File> files,  Context context,  Activity activity, String path) {
        
    	this.smartOptions = options;
        this.fileList = files;
        this.curCon = context;
        this.curAct = activity;
        this.path = path;
       
    }
 
    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        if (fileList != null)
            return fileList.size();
        return 0;
    }
 
    @Override
    public Object getItem(int position) {
        return  fileList.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	// convertView is not used, so each call inflates a fresh view and builds its holder, and
    	// the tick state is taken from chFilePos every time.
    	final ViewHolder holder = new ViewHolder();   
    	LayoutInflater li =  (LayoutInflater)curCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        
        if (SelectMode.isGrid)
        	v = li.inflate(R.layout.page_file_grid, null);
        else
        	v = li.inflate(R.layout.page_explorer_list, null);
       
        holder.image = (ImageView)v.findViewById(R.id.explImage);
        holder.tick = (ImageView)v.findViewById(R.id.explTick);
        // Only checked positions are made visible here; otherwise the layout's own visibility for
        // the tick stays.
        if (chFilePos.contains(position))
        	holder.tick.setVisibility(View.VISIBLE);
        holder.name = (TextView)v.findViewById(R.id.explText);
        holder.name.setText(fileList.get(position).getName());
        
	    if (fileList.get(position).isDirectory())
	    {
	    	holder.image.setImageResource(R.drawable.mime_folder);
	    }
	    else
	    {
	    	String filePath = fileList.get(position).getAbsolutePath();
	    	String mimeType = Mime.getMimeType(filePath);
	 
		    // Keeps only the top-level type, e.g. "image/jpeg" becomes "image". An empty result
		    // stays empty and so matches none of the type branches below.
		    mimeType = !mimeType.equals("") ? mimeType.split("/")[0] : mimeType;
		    
		    // The .apk test runs before any MIME branch, so an APK never falls into the
		    // "application" icon.
		    if(fileList.get(position).getPath().endsWith(".apk"))
		    {
		    	PackageInfo packageInfo = curAct.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		        
		        // When the archive cannot be parsed, no image is set and the layout's default
		        // image remains.
		        if(packageInfo != null) {
		            final ApplicationInfo appInfo = packageInfo.applicationInfo;
		            // point the archive's app info at the file so its icon can be loaded
		            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		                appInfo.sourceDir = filePath;
		                appInfo.publicSourceDir = filePath;
		            }
		            final Drawable icon = appInfo.loadIcon(curAct.getPackageManager());
		            // A vector or adaptive icon has no bitmap of its own, so it is drawn into one of its
		            // own size.
		            Bitmap bmpIcon;
		            if (icon instanceof BitmapDrawable) {
		            	bmpIcon = ((BitmapDrawable)icon).getBitmap();
		            } else {
		            	bmpIcon = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		            	icon.setBounds(0, 0, bmpIcon.getWidth(), bmpIcon.getHeight());
		            	icon.draw(new Canvas(bmpIcon));
		            }
		            // See padBitmap for how the icon is shrunk and inset.
		            Bitmap mb = padBitmap(bmpIcon);
		            holder.image.setImageBitmap(mb);
		         
		        }
		    	
		    }
		    else 
		    {	
		    	// The extension checks catch common image files whose MIME lookup did not give
		    	// "image". endsWith is case-sensitive, so ".JPG" only matches through the MIME
		    	// type.
		    	if (mimeType.equals("image") || filePath.endsWith(".jpg")  || filePath.endsWith(".png") || filePath.endsWith(".bmp") )
		        {	
			    	ImageLoader sImageLoader = ImageLoader.getInstance();
					// The loader is initialised and its memory cache cleared on every image row,
					// before the file URI is displayed asynchronously into this row's ImageView.
					sImageLoader.init(ImageLoaderConfiguration.createDefault(curCon));
					sImageLoader.getMemoryCache().clear();
					sImageLoader.displayImage("file://" + fileList.get(position).getAbsolutePath(), holder.image, smartOptions.getOptions());
					
			        
		    	}
		        else if (mimeType.equals("video")) 
		        {
		        	// The thumbnail is decoded synchronously in getView. If no frame can be
		        	// extracted, the call returns null and the ImageView is left empty.
		        	Bitmap thumb = ThumbnailUtils.createVideoThumbnail(fileList.get(position).getAbsolutePath(), Thumbnails.MINI_KIND);
		        	holder.image.setImageBitmap(thumb);
		        }
		        else if (mimeType.equals("text"))
		        {
		        	holder.image.setImageResource(R.drawable.mime_text);
		        }
		        else if (mimeType.equals("audio"))
		        {
		        	holder.image.setImageResource( R.drawable.mime_audio);
		        }
		        else if (mimeType.equals("application"))
		        {
		        	holder.image.setImageResource( R.drawable.mime_app);
		        }
		        else if(fileList.get(position).getPath().endsWith(".doc") || fileList.get(position).getPath().endsWith(".docx") || fileList.get(position).getPath().endsWith(".php"))
		        {
		        	holder.image.setImageResource(R.drawable.mime_text);
		        }
		        else
		        {
		        	holder.image.setImageResource(R.drawable.mime_unknown);
		        }
		        // Runs after the chain above, so a zip, which first got the "application" icon,
		        // ends up with the archive icon.
		        if (Mime.getMimeType(fileList.get(position).getAbsolutePath()).equals("application/zip"))
		        {
		        	holder.image.setImageResource( R.drawable.mime_archive);
		        }
	    	}
	    }
	    
	    // Each clickable view carries its position as a tag, which the listeners read back at
	    // click time.
	    if (SelectMode.isMulti)
	    {	
	    	holder.image.setTag(position);
	    	holder.name.setTag(position);
	    	v.setTag(position);
	    	
	    	// The icon, the name and the whole row all toggle the same position and the same tick
	    	// view.
	    	holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int pos = (Integer)holder.image.getTag();
					checkImage(pos, holder.tick);
				}
			});
	    	holder.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int pos = (Integer)holder.name.getTag();
					checkImage(pos, holder.tick);
				}
	    	});
	    	final View view = v;
	    	v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int pos = (Integer)view.getTag();
					checkImage(pos, holder.tick);
				}
	    	});
	    	
	    	// Only the icon has a long-press action.
	    	holder.image.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					DialogMultiOptions dmOptions = new DialogMultiOptions(curAct, path, chFilePos);
					dmOptions.show();
					// Consumed, so its release does not also deliver the click that toggles this row
					// in the selection the dialog acts on.
					return true;
				}
			});
	  	  
	    }
      
        return v;
    }
    
    /**
     * Toggles one position: it adds the position and shows the tick, or removes it and hides the
     * tick.
     */
    private void checkImage(int pos, View tick)
    {
    	Log.v("", pos + "");
    	if (!chFilePos.contains(pos))
		{
			chFilePos.add(pos);
			tick.setVisibility(View.VISIBLE);
		}
		else
		{
			// The Integer cast selects remove(Object), so a position of 3 removes the value 3
			// rather than the element at index 3.
			chFilePos.remove((Integer)pos);
			tick.setVisibility(View.GONE);
		}
    	
    }

    
    /**
     * Shrinks the icon and draws it inset on a transparent bitmap. Example: a 288x288 icon exceeds
     * 256 on both sides and becomes 48x48. In grid mode at medium density it is resized to 33x33
     * and drawn at 48/7 = 6,6 inside a 48x48 result. In list mode at high density it becomes 28x28
     * drawn at 6,6. The icon must be larger than the amount subtracted, up to 20 pixels, since a
     * zero or negative size makes bitmap creation throw.
     */
    private Bitmap padBitmap(Bitmap bitmap) {
      
    	Bitmap CurBitmap = bitmap;
    	if(CurBitmap.getHeight()>256 && CurBitmap.getWidth()>256 )
    		CurBitmap = Bitmap.createScaledBitmap( CurBitmap, ( CurBitmap.getWidth() / 6), ( CurBitmap.getHeight() / 6), true);
        
        // The result keeps the possibly shrunk icon size, and the smaller resized copy leaves a
        // transparent margin inside it.
        Bitmap paddedBitmap = Bitmap.createBitmap(CurBitmap.getWidth(), CurBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        
        DisplayMetrics metrics = new DisplayMetrics ();
        curAct.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        
        Bitmap resizedBm;
        // Grid mode resizes through a matrix and list mode through createScaledBitmap. Densities
        // other than low and medium use the 20-pixel reduction.
        if (SelectMode.isGrid)
        {
        	switch (metrics.densityDpi)
        	{
        	case DisplayMetrics.DENSITY_LOW:
        		resizedBm = getResizedBitmap(CurBitmap, (CurBitmap.getWidth() - 7), (CurBitmap.getHeight() - 7));
        		break;
        	case DisplayMetrics.DENSITY_MEDIUM:
        		resizedBm = getResizedBitmap(CurBitmap, (CurBitmap.getWidth() - 15), (CurBitmap.getHeight() - 15));
        		break;
        	case DisplayMetrics.DENSITY_HIGH:
        		resizedBm = getResizedBitmap(CurBitmap, (CurBitmap.getWidth() - 20), (CurBitmap.getHeight() - 20));
        		break;
        	default:
        		resizedBm = getResizedBitmap(CurBitmap, (CurBitmap.getWidth() - 20), (CurBitmap.getHeight() - 20));
        		break;
        	}
        }
        else
        {
        	switch (metrics.densityDpi)
        	{
        	case DisplayMetrics.DENSITY_LOW:
        		resizedBm = Bitmap.createScaledBitmap(CurBitmap, (CurBitmap.getWidth() - 10), (CurBitmap.getHeight() - 10), true);
        		break;
        	case DisplayMetrics.DENSITY_MEDIUM:
            	resizedBm = Bitmap.createScaledBitmap(CurBitmap, (CurBitmap.getWidth() - 17), (CurBitmap.getHeight() - 17), true);
        		break;
        	case DisplayMetrics.DENSITY_HIGH:
        		resizedBm = Bitmap.createScaledBitmap(CurBitmap, (CurBitmap.getWidth() - 20), (CurBitmap.getHeight() - 20), true);
        		break;
        	default:
        		resizedBm = Bitmap.createScaledBitmap(CurBitmap, (CurBitmap.getWidth() - 20), (CurBitmap.getHeight() - 20), true);
        		break;
        	}
        }
 
        Canvas canvas = new Canvas(paddedBitmap);
        // Alpha 0 keeps the fresh bitmap fully transparent behind the icon.
        canvas.drawARGB(0, 255, 255, 255);
        // Grid mode offsets by a seventh of the size on each axis, and list mode by a fixed 6
        // pixels.
        if (SelectMode.isGrid)
        	canvas.drawBitmap(resizedBm, (paddedBitmap.getWidth() / 7) , (paddedBitmap.getHeight() / 7), new Paint(Paint.FILTER_BITMAP_FLAG));
        else
        	canvas.drawBitmap(resizedBm, 6, 6, new Paint(Paint.FILTER_BITMAP_FLAG));
 
        return paddedBitmap;
    }
    
    /**
     * Builds scale factors as target over source, e.g. 33/48 = 0.6875, and lets a filtered matrix
     * copy produce a bitmap of about 33x33.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
				
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}
 

    /**
     * Groups one row's views so that the click listeners can reach the tick.
     */
    class ViewHolder {
    	ImageView image;
    	TextView name;
    	ImageView tick;
    }
}
