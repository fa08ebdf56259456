/*
 * Backs the share grid: each cell shows one package name from the list as its label, with that
 * app's icon, while the "more" entry gets only a label. The click handler in FinalScreen reads the
 * label back as the share target, so the label text must stay the exact package name.
 */
package com.garbetra.villagephotoframes.Final;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbetra.villagephotoframes.R;

import java.util.ArrayList;

public class ShareTargetAdapter extends BaseAdapter {
    private Context context;
    ArrayList<String> items = new ArrayList<>();
    /**
     * Fixed at construction; entries added to the list later are not shown unless a new adapter is
     * made.
     */
    int count = 0;

    public ShareTargetAdapter(FinalScreen context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        count = items.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * No item object or id is exposed; callers identify a cell by its label text instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View grid;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled view is returned as is only when it was built for this same target; any other
        // is built anew, so no cell keeps another target's icon and label.
        if (view == null || !items.get(position).equals(((TextView) view.findViewById(R.id.t)).getText().toString())) {
            grid = inflater.inflate(R.layout.finalfun, null);
            TextView label = (TextView) grid.findViewById(R.id.t);
            ImageView icon = (ImageView) grid.findViewById(R.id.i);
            // A package that is not found leaves the icon as the layout defines it; "more" never
            // looks an icon up.
            if (!items.get(position).equals("more")) {
                try {
                    Drawable iconImage = context.getPackageManager().getApplicationIcon(items.get(position));
                    icon.setImageDrawable(iconImage);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            label.setText(items.get(position));
        } else {
            grid = view;
        }

        return grid;
    }

}
