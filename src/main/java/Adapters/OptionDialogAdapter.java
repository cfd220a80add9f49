/*
 * Supplies the rows of an options dialog, each made of an icon and a label taken from parallel
 * arrays. There are three sets: the full single-item set, a four-action multi-selection set and an
 * FTP set, chosen on each call from LocationMode.lMode and SelectMode.isMulti. Labels come from
 * string-array resources, and each icon array must line up index by index with its labels. Row
 * views are recycled through an ActionHolder stored as the view's tag.
 */
package Adapters;

import Context.LocationMode;
import Context.SelectMode;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.boom.R;

public class OptionDialogAdapter extends BaseAdapter {
    
    /**
     * icons[i] pairs with dialog_actions[i]. getCount uses the label array's length, so this array
     * needs at least as many entries.
     */
    int[] icons = new int[] {R.drawable.option_cut, R.drawable.option_copy, 
    						R.drawable.option_paste, R.drawable.option_rec, 
    						R.drawable.option_rename, R.drawable.option_details,
    						R.drawable.option_move, R.drawable.option_zip};
    
    int[] MultiIcons = new int[] {R.drawable.option_cut, R.drawable.option_copy,
    							  R.drawable.option_paste, R.drawable.option_rec};
    
    /**
     * The seventh FTP entry reuses the copy icon.
     */
    int[] ftpIcons = new int[] { R.drawable.option_cut,
			  					 R.drawable.option_copy,
								 R.drawable.option_paste,
								 R.drawable.option_rec, 
								 R.drawable.option_rename, 
								 R.drawable.option_details,
								 R.drawable.option_copy};
 
    String[] actions;
    String[] MultiActions;
    String[] ftpActions;
    
    Context context;
 
    public OptionDialogAdapter(Context context) {
        this.context = context;
        
        
        actions = context.getResources().getStringArray(R.array.dialog_actions);
        MultiActions = context.getResources().getStringArray(R.array.dialog_actions_multi);
        ftpActions = context.getResources().getStringArray(R.array.dialog_actions_ftp);
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        View row = convertView;
        ActionHolder holder;
 
        if (row==null) {
            // The context must be an Activity for this cast. Passing parent with attachToRoot
            // false applies the parent's layout parameters without attaching the row.
            row = ((Activity)context).getLayoutInflater().inflate(R.layout.page_options_dialog, parent, false);
            holder = new ActionHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.iv_icon);
            holder.txtTitle = (TextView) row.findViewById(R.id.tv_action);
            row.setTag(holder);
        }else {
        	holder = (ActionHolder) row.getTag();
        }
        // getView tests FTP before multi-selection.
        if (LocationMode.lMode.equals(LocationMode.locationMode.FTP))
        {
        	 holder.txtTitle.setText(ftpActions[position]);
             holder.imgIcon.setImageResource(ftpIcons[position]);
        }
        else if (SelectMode.isMulti)
        {
        	holder.txtTitle.setText(MultiActions[position]);
        	holder.imgIcon.setImageResource(MultiIcons[position]);
        }
        else
        {
        	holder.txtTitle.setText(actions[position]);
        	holder.imgIcon.setImageResource(icons[position]);
        }
       
        return row;
    }
 
    static class ActionHolder
    {
        ImageView imgIcon;
        TextView txtTitle;
    }
 
    @Override
    public int getCount() {
        // Multi-selection is tested before FTP here, so with both set the count comes from
        // dialog_actions_multi.
        return (SelectMode.isMulti) ? MultiActions.length : ((LocationMode.lMode.equals(LocationMode.locationMode.FTP)) ? ftpActions.length : actions.length);
    }
 
    @Override
    public Object getItem(int position) {
        // Returns the label string at the position, using the same order of tests as getCount.
        return (SelectMode.isMulti) ? MultiActions[position] : ((LocationMode.lMode.equals(LocationMode.locationMode.FTP)) ? ftpActions[position] : actions[position]);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
}
