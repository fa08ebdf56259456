/*
 * Fills a RecyclerView with IconAdItem ads, one cam_item_iconads row per list element. Each row
 * shows the app text and the stored Bitmap through Glide, and the icon pulses. A tap opens the
 * item's click link with ACTION_VIEW from the host activity. Each row's container is set to half
 * the display width in pixels.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbetra.villagephotoframes.Final.FinalScreen;
import com.garbetra.villagephotoframes.R;

import java.util.ArrayList;

public class IconAdsAdapter extends RecyclerView.Adapter {

    public int itemLimit = 10;
    ArrayList<IconAdItem> items = new ArrayList<>();
    Activity activity;
    public static Animation animation;


    /**
     * The activity is kept to start Glide and the click intent, and to read display metrics in
     * each new holder.
     */
    public IconAdsAdapter(FinalScreen activity, ArrayList<IconAdItem> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so every item gets exactly one row.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {



        bindAd((IconAdHolder) holder, position);
    }

    public void bindAd(final IconAdHolder holder, final int position) {

        holder.nameView.setText(items.get(position).getAppUrl());
        Glide.with(activity)
                .load(items.get(position).getImage()).into(holder.iconView);

        // Shrinks to 90% about the centre over 500 ms and grows back, endlessly. The static field
        // ends up pointing at whichever row was bound last.
        animation = new ScaleAnimation(1f,0.9f,1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration (500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        holder.iconView.startAnimation(animation);
        // The position is kept in the tag and read back on click, so a recycled row opens the link
        // of the item it currently shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                int position = (int) v.getTag();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(items.get(position).clickUrl));
                activity.startActivity(intent);


            }

        });




    }

    public IconAdHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, because RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cam_item_iconads, parent, false);
        return new IconAdHolder(view);
    }

    public class IconAdHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        LinearLayout containerView;

        // sizes the container to half the screen width
        public IconAdHolder(View view) {
            super(view);



            iconView = (ImageView) view.findViewById(R.id.icon_1);
            nameView = (TextView) view.findViewById(R.id.appname_1);


            containerView = (LinearLayout)view.findViewById(R.id.hello_fun);
            // On a display 1080 px wide the container gets 540 px. Integer division drops the odd
            // pixel, so 1081 px also gives 540. The height wraps its content, and the params type
            // matches a LinearLayout parent.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            containerView.setLayoutParams(parms);

        }
    }
}
