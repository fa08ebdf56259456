/*
 * Binds an array of drawable ids to square grid cells, loads each with Glide, and turns a tap on a
 * cell into a storage permission request. The tapped position is written to the static
 * AppState.frameIndex before the request. That way the choice is already set when the permission
 * result comes back to the activity.
 */
package com.garbetra.villagephotoframes;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Home grid of frame icons, two to the screen width. A tap remembers the frame in
 * AppState.frameIndex and asks for storage access with request code 141; Main2Activity's
 * onRequestPermissionsResult then offers the camera or the gallery.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    FragmentActivity activity;
    int[] icons;
    /**
     * Screen width in pixels. Each cell is a square half this wide.
     */
    int width;

    public FrameAdapter(FragmentActivity activity, int[] icons, int width, int height) {
        this.activity = activity;
        this.icons = icons;
        this.width = width;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view1, parent, false);
        // Width/2 on both sides gives square cells, two per row when the grid spans the full
        // width. An odd width loses one pixel to integer division.
        view.setLayoutParams(new RecyclerView.LayoutParams(width / 2, width / 2));
        return new FrameHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, final int position) {
        // position is final so the click listener can capture it. A holder that is rebound gets a
        // new listener holding its new position.
        Glide.with(activity).load(icons[position]).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppState.frameIndex = position;
                // The activity's permission callback matches on request code 141, and both storage
                // permissions are asked for in one request.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 141);
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    public class FrameHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public FrameHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgSticker);
        }
    }
}
