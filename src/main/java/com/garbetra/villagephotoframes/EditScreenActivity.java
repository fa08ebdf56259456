/*
 * Shows the image whose Uri arrives in the "image" intent extra, loading it with Glide into one
 * view.
 */
package com.garbetra.villagephotoframes;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class EditScreenActivity extends android.support.v7.app.AppCompatActivity {
    Uri imageUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2_edit);

        imageUri = getIntent().getParcelableExtra("image");

        ImageView imageView = (ImageView)findViewById(R.id.imageView1);


        // Glide scales the image to a 540 by 420 pixel target, so a large photo is not decoded at
        // full size.
        Glide.with(this).load(imageUri).apply(new RequestOptions().override(540, 420)).into(imageView);

    }
}
