/*
 * Adapts a list of IconAdItem entries for a RecyclerView, where each row shows the item's
 * getAppUrl() text and a Glide-loaded image that pulses in an endless shrink-and-grow loop.
 * RecyclerView calls onCreateViewHolder, which delegates to createIconHolder to inflate the row,
 * and then onBindViewHolder, which delegates to bindIconAd to fill it. Tapping a row opens the
 * item's clickUrl with an ACTION_VIEW intent started from the stored activity. The constructor
 * keeps the passed list reference, so later changes to that list are visible here.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garbetra.villagephotoframes.Final.FinalScreen;
import com.garbetra.villagephotoframes.R;

import java.util.ArrayList;

public class IconAdsAdapter2 extends RecyclerView.Adapter{

    public int itemLimit =10;
    ArrayList<IconAdItem> items = new ArrayList<>();

    /**
     * Static, so one field is shared by all instances, and each bind replaces it; it only ever
     * points to the animation of the most recently bound row.
     */
    public static Animation pulseAnimation;
    Activity activity;



    public IconAdsAdapter2(FinalScreen activity, ArrayList<IconAdItem> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createIconHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createIconHolder is the only source of holders for this adapter.
        bindIconAd((IconAdHolder)holder,position);

    }


    public  void bindIconAd(final IconAdHolder holder, final int position)
    {
        holder.appName.setText(items.get(position).getAppUrl());

        // DiskCacheStrategy.ALL caches both the downloaded and the resized image on disk, so
        // rebinding a scrolled-back row avoids another download.
        Glide.with(activity).load(items.get(position).getImageUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.icon);

        // Scales from 100% to 90% around the view's centre; 500 ms per direction with REVERSE and
        // INFINITE repeat gives a one-second in-and-out cycle that never stops on its own.
        pulseAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(500);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        holder.icon.startAnimation(pulseAnimation);
        // The position goes into the tag so the click listener reads it from the view at click
        // time; a recycled view gets its tag overwritten on rebind.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).clickUrl)));

            }
        });
    }
    public IconAdHolder createIconHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cam_item_iconads, parent, false);
        return new IconAdHolder(v);

    }
    /**
     * Looks up the row's child views once per inflated row so binding does not repeat
     * findViewById.
     */
    public class IconAdHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        TextView appName;
        LinearLayout container;
        public IconAdHolder(View v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.icon_1);
            appName = (TextView) v.findViewById(R.id.appname_1);
            container = (LinearLayout) v.findViewById(R.id.hello_fun);


        }
    }
}
