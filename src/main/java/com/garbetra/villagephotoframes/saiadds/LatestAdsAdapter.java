/*
 * Fills a RecyclerView with IconAdItem ads in cam_item_cardlatest rows, like CardAdsAdapter.
 * Unlike it, each icon is fetched from the item's image URL through Glide rather than a stored
 * Bitmap. Items therefore need imageUrl, which only the String-URL constructor sets. The row count
 * is the itemCount given to the constructor, and a tap opens the item's click link with
 * ACTION_VIEW.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.garbetra.villagephotoframes.R;

import java.util.ArrayList;

public class LatestAdsAdapter extends RecyclerView.Adapter {
    ArrayList<IconAdItem> items;
    Context context;
    int itemCount;
    public static Animation animation;

    /**
     * itemCount must not be larger than items.size(), because every position below itemCount is
     * used as an index into items.
     */
    public LatestAdsAdapter(Context context, ArrayList<IconAdItem> items, int itemCount) {
        this.context = context;
        this.items = items;
        this.itemCount = itemCount;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindAd((LatestAdsAdapter.LatestAdHolder) holder, position);
    }

    public void bindAd(final LatestAdsAdapter.LatestAdHolder holder, final int position) {
        // Logs the URL on every bind, including each rebind while scrolling.
        Log.i ("test", "imag url is " + items.get(position).getImageUrl());

        holder.nameView.setText(items.get(position).getAppUrl());
        // DiskCacheStrategy.ALL keeps both the downloaded data and the transformed result on disk.
        // Binding the same URL again can then be served from the cache instead of the network.
        Glide.with(context)
                    .load(items.get(position).getImageUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.iconView);





        // One shrink to 90% and back takes 1000 ms: 500 ms each way, reversed forever, pivoting on
        // the view centre.
        animation = new ScaleAnimation(1f,0.9f,1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration (500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        holder.iconView.startAnimation(animation);


        // The tag carries the bound position to the listener, which reads it at tap time instead
        // of capturing the bind argument.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                int position = (int) v.getTag();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(items.get(position).clickUrl));
                context.startActivity(intent);


            }

        });




    }

    public LatestAdsAdapter.LatestAdHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cam_item_cardlatest, parent, false);
        return new LatestAdsAdapter.LatestAdHolder(view);
    }

    public class LatestAdHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        LinearLayout containerView;


        /**
         * Looks up the icon, name and container views once per holder so later binds reuse them.
         */
        public LatestAdHolder(View view) {
            super(view);



            iconView = (ImageView) view.findViewById(R.id.icon_1);
            nameView = (TextView) view.findViewById(R.id.appname_1);


            containerView = (LinearLayout)view.findViewById(R.id.hello_fun);

        }
    }
}
