/*
 * Activity that only sets activity_cropping as its content view, with no logic of its own.
 */
package com.garbetra.villagephotoframes;

import android.os.Bundle;

public class CroppingActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropping);
    }

}
