/*
 * Shows CloudItem entries as rows with an icon, a name and an optional date, reusing row views
 * through a ViewHolder kept in the view's tag. Directories get a folder icon, and files get an
 * icon chosen by MIME type. isFileAccepted greys out unsupported rows, and the explorer calls it
 * again to ignore taps on them, so both places apply one rule: directories pass, and files pass
 * when their name ends with one of the app's source formats.
 */
package com.alratia.converter_base.activity.explorer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.data.MimeTypes;
import com.alratia.filemanager.chooser_data.CloudItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CloudItemAdapter extends BaseAdapter{
    
    /**
     * Static, so the first adapter created builds it and every later adapter shares it from
     * getView.
     */
    private static SimpleDateFormat dateFormat;
    private Context context;
    private List<CloudItem> items;
    
    public CloudItemAdapter(Context context, List<CloudItem> items) {
        this.context = context;
        this.items = items;
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        }
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int i) {
        return items.get(i);
    }
    
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // item.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_list_file, null);
            holder = new ViewHolder(view);
            // The holder is stored as the tag so that a recycled row reuses its bound views
            // instead of looking them up again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        CloudItem item = items.get(i);
        int iconRes = item.isDir() ? R.drawable.ic_explorer_folder
                : MimeTypes.getIconResByMimeType(item.getType());
    
        holder.ivIcon.setImageResource(iconRes);
        holder.tvName.setText(item.getName());
        long lastModified = item.getLastModified();
        // A modification time of 0 is treated as unknown, so such files, like all directories,
        // hide the date row instead of showing 01/01/1970.
        if (!item.isDir() && lastModified != 0) {
            holder.tvDate.setText(dateFormat.format(new Date(lastModified)));
            holder.tvDate.setVisibility(View.VISIBLE);
        } else {
            holder.tvDate.setVisibility(View.GONE);
        }
    
        if (!isFileAccepted(holder.ivIcon.getContext(), item)) {
            holder.tvName.setTextColor(Color.GRAY);
        } else {
            holder.tvName.setTextColor(Color.parseColor("#333333"));
        }
        
        return view;
    }

    /**
     * Check if a file is presented in {@link BaseApp#getSourceFormats()}
     *
     * @param context {@link Context}
     * @param item {@link CloudItem}
     * @return true if file is supported, otherwise false
     */
    public static boolean isFileAccepted(Context context, CloudItem item) {
        // The application context must be a BaseApp, otherwise this cast throws.
        List<String> exts = ((BaseApp) context.getApplicationContext()).getSourceFormats();
        if (item.isDir()) {
            return true;
        }
    
        for (String ext : exts) {
            // The match is a case-sensitive suffix test: "scan.pdf" passes when the list holds
            // "pdf", but "SCAN.PDF" does not.
            if (item.getName().endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
    
    static class ViewHolder {
    
        @BindView(R.id.icon) ImageView ivIcon;
        @BindView(R.id.name) TextView tvName;
        @BindView(R.id.date) TextView tvDate;
    
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
