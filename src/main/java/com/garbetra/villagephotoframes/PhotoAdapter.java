/*
 * RecyclerView adapter that shows one row per saved picture path, with the file name and a
 * Glide-loaded preview. Tapping a row opens FinalScreen with that path in the "saved" extra. The
 * width passed in chooses whether the preview is cropped or fitted.
 */
package com.garbetra.villagephotoframes;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garbetra.villagephotoframes.Final.FinalScreen;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter {
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    int width;
    int height;
    private Activity activity;
    /**
     * Rows reported to RecyclerView; bindPhoto reads paths at every position below it, so it must
     * not exceed paths.size().
     */
    private int itemCount;


    public PhotoAdapter(FragmentActivity activity, ArrayList<String > paths, int itemCount,ArrayList<String > names,int height,int width) {
        this.activity = activity;
        this.paths = paths;
        this.itemCount = itemCount;
        this.names = names;
        // CameraFragment passes its screen height first, then its width.
        this.width = width;
        this.height = height;

    }
    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from createPhotoHolder, whatever the viewType, so the PhotoViewHolder
        // cast in onBindViewHolder holds.
        return this.createPhotoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindPhoto((PhotoViewHolder) holder, position);
    }

    public void bindPhoto(PhotoAdapter.PhotoViewHolder holder, final int position) {
        // The row label comes from the path itself, not from the names list.
        String name = new File(paths.get(position)).getName();
        holder.nameLabel.setText(name);

        // At a width of 720 pixels or less the preview is center-cropped to fill its view; above
        // that it is fitted whole, so a 1080-pixel width gets fitCenter.
        if(width<=720){
            Glide.with(activity).load("file://"+paths.get(position)).apply(new RequestOptions().centerCrop()).into(holder.image);
        }else{
            Glide.with(activity).load("file://"+paths.get(position)).apply(new RequestOptions().fitCenter()).into(holder.image);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), FinalScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("saved", paths.get(position));
                intent.putExtra("crea", "crea");
                view.getContext().startActivity(intent);
                // Replaces the default activity transition with the start and end animations; it
                // has to follow startActivity to apply.
                PhotoAdapter.this.activity.overridePendingTransition(R.anim.start, R.anim.end);

            }
        });




    }

    /**
     * Caches the card, preview and label views of a cam_item row; the card gets the full parent
     * width and a wrapping height whatever the screen width.
     */
    public  class PhotoViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView image ;
        private TextView nameLabel;
        public PhotoViewHolder(View itemView) {
            super(itemView);

            this.image = (ImageView) itemView.findViewById(R.id.image_full_1);
            this.cardView = (CardView) itemView.findViewById(R.id.card_view_back);
            this.nameLabel = (TextView) itemView.findViewById(R.id.text_full_1);

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            if(screenWidth<=720){
                cardView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }else {
                cardView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            }




        }
    }

    public PhotoAdapter.PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView and not the inflater adds the row to the list.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cam_item, parent, false);
        return new PhotoAdapter.PhotoViewHolder(itemView);
    }

}
