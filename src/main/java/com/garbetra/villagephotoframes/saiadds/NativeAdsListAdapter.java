/*
 * Adapts a list of NativeAdItem entries for a RecyclerView, inflating the same cam_item_nativeads
 * layout as NativeAdsAdapter and binding the same way. It differs by loading the image from
 * getImage() instead of getImageUrl() and by leaving Glide's caching at its defaults. The
 * overrides delegate to createNativeListHolder and bindNativeListAd, and a tap on a row's
 * tryoutContainer opens the item's clickUrl with an ACTION_VIEW intent from the stored context.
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
import com.garbetra.villagephotoframes.R;

import java.util.ArrayList;

public class NativeAdsListAdapter extends RecyclerView.Adapter{
    Context context;
    ArrayList<NativeAdItem> ads;

    public NativeAdsListAdapter(Context context, ArrayList<NativeAdItem> photos) {
        this.context = context;
        this.ads = photos;
    }
    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return  createNativeListHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createNativeListHolder is the only source of holders for this
        // adapter.
        bindNativeListAd((NativeAdListHolder)holder,position);

    }

    public void bindNativeListAd(final NativeAdListHolder holder, final int position)
    {
        // No RequestOptions are applied, so Glide uses its default disk cache strategy here.
        Glide.with(context).load(ads.get(position).getImage()).into(holder.icon);
        // Tagging tryoutContainer with the position lets the single listener below find its item
        // when the view is recycled and rebound.
        holder.tryoutContainer.setTag(position);
        holder.appName.setText(ads.get(position).getAppUrl());
        holder.tryoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // The tag is read back as an int, then used to index ads and parse that item's
                // clickUrl into the intent's data.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).clickUrl)));

            }
        });

    }
    public NativeAdListHolder createNativeListHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.cam_item_nativeads, parent, false);

        return new NativeAdListHolder(v);

    }
    public class NativeAdListHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        TextView appName;
        LinearLayout container;
        RelativeLayout tryoutContainer;

        public NativeAdListHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon_1);
            appName = (TextView) v.findViewById(R.id.appname_1);
            container = (LinearLayout) v.findViewById(R.id.hello_fun);
            tryoutContainer = (RelativeLayout) v.findViewById(R.id.tryoutadds);
        }
    }
}
