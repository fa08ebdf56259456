/*
 * Adapts a list of NativeAdItem entries for a RecyclerView using the cam_item_nativeads row
 * layout, showing each item's getAppUrl() text and an image loaded by Glide. onCreateViewHolder
 * and onBindViewHolder only delegate to createNativeHolder and bindNativeAd. Unlike a whole-row
 * click, only the tryoutContainer area of a row is clickable, and a tap opens the item's clickUrl
 * through an ACTION_VIEW intent started from the stored context.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garbetra.villagephotoframes.R;

import java.util.ArrayList;

public class NativeAdsAdapter extends RecyclerView.Adapter{
    Context context;
    ArrayList<NativeAdItem> ads;

    public NativeAdsAdapter(Context context, ArrayList<NativeAdItem> photos) {
        this.context = context;
        this.ads = photos;
    }
    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return  createNativeHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createNativeHolder is the only source of holders for this
        // adapter.
        bindNativeAd((NativeAdHolder)holder,position);
    }

    public void bindNativeAd( final NativeAdHolder holder, final int position)
    {
        // Disk caching of all image variants lets a rebound row reuse the earlier download.
        Glide.with(context).load(ads.get(position).getImageUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.icon);
        // The tag and listener sit on tryoutContainer rather than itemView, so taps elsewhere in
        // the row do nothing.
        holder.tryoutContainer.setTag(position);
        holder.appName.setText(ads.get(position).getAppUrl());
        holder.tryoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position from the tapped view's tag, which the latest bind set,
                // instead of the value captured when the listener was made.
                int position = (int) v.getTag();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).clickUrl)));

            }
        });

    }
    public NativeAdHolder createNativeHolder(ViewGroup parent, int viewType)
    {
        // Inflates with the stored context rather than the parent's, and leaves attaching to
        // RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.cam_item_nativeads, parent, false);

        return new NativeAdHolder(v);

    }
    public class NativeAdHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        TextView appName;
        LinearLayout container;
        RelativeLayout tryoutContainer;

        public NativeAdHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon_1);
            appName = (TextView) v.findViewById(R.id.appname_1);
            container = (LinearLayout) v.findViewById(R.id.hello_fun);
            tryoutContainer = (RelativeLayout) v.findViewById(R.id.tryoutadds);
        }
    }
}
