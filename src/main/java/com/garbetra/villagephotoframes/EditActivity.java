/*
 * Activity that only sets activity_edit as its content view, with no other logic.
 */
package com.garbetra.villagephotoframes;

import android.os.Bundle;

public class EditActivity extends android.support.v7.app.AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
    }
}
