/*
 * Fills a RecyclerView with IconAdItem ads in cam_item_cardlatest rows. Each row shows the item's
 * app text and its stored Bitmap through Glide, and the icon pulses. Tapping a row opens the
 * item's click link with an ACTION_VIEW intent. The row count is the itemCount passed to the
 * constructor, not the list size.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.content.Context;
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
import com.garbetra.villagephotoframes.R;

import java.util.ArrayList;

public class CardAdsAdapter extends RecyclerView.Adapter {
    ArrayList<IconAdItem> items;
    Context context;
    int itemCount;
    public static Animation animation;

    /**
     * itemCount must not exceed items.size(). Each bound position indexes items directly, so a
     * larger count throws IndexOutOfBoundsException.
     */
    public CardAdsAdapter(Context context, ArrayList<IconAdItem> items, int itemCount) {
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

        // The cast holds because inflateHolder always returns a CardAdHolder.
        bindAd((CardAdsAdapter.CardAdHolder) holder, position);
    }

    public void bindAd(final CardAdsAdapter.CardAdHolder holder, final int position) {

        holder.nameView.setText(items.get(position).getAppUrl());
        Glide.with(context).load(items.get(position).getImage()).into(holder.iconView);
        // Scales from 100% to 90% around the view's centre over 500 ms, then reverses, repeating
        // forever, so one shrink-and-grow cycle takes 1000 ms. The static field is replaced on
        // every bind and ends up referring to the last row's animation.
        animation = new ScaleAnimation(1f,0.9f,1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration (500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        holder.iconView.startAnimation(animation);


        // The position is stored on the view so the listener reads it at click time. Rebinding a
        // recycled view overwrites the tag with its new position, so a tap follows the item the
        // row now shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                int position = (int) v.getTag();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(items.get(position).clickUrl));
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK. If no app handles the URI, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(intent);


            }

        });




    }

    public CardAdsAdapter.CardAdHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cam_item_cardlatest, parent, false);
        return new CardAdsAdapter.CardAdHolder(view);
    }

    public class CardAdHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        LinearLayout containerView;


        public CardAdHolder(View view) {
            super(view);



            iconView = (ImageView) view.findViewById(R.id.icon_1);
            nameView = (TextView) view.findViewById(R.id.appname_1);


            containerView = (LinearLayout)view.findViewById(R.id.hello_fun);

        }
    }
}
