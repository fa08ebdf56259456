/*
 * Activity that only sets the test layout as its content, with no logic of its own.
 */
package com.garbetra.villagephotoframes;

import android.os.Bundle;

public class Backadds extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
    }
}
