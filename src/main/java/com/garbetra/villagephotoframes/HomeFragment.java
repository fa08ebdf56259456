/*
 * Shows the bundled frame thumbnails in a two-column grid. onCreateView measures the screen and
 * hands the static frameIcons array, with width then height, to FrameAdapter, which fills the
 * cells. The array is public and static, so other code can read the same icon list by index.
 */
package com.garbetra.villagephotoframes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeFragment extends Fragment {
    /**
     * 22 icon ids; index 0 holds frame_1_icon and index 21 holds frame_22_icon.
     */
    public static int[] frameIcons = {R.mipmap.frame_1_icon,R.mipmap.frame_2_icon,R.mipmap.frame_3_icon,R.mipmap.frame_4_icon,R.mipmap.frame_5_icon,
            R.mipmap.frame_6_icon,R.mipmap.frame_7_icon,R.mipmap.frame_8_icon,R.mipmap.frame_9_icon,R.mipmap.frame_10_icon,
            R.mipmap.frame_11_icon,R.mipmap.frame_12_icon,R.mipmap.frame_13_icon,R.mipmap.frame_14_icon,R.mipmap.frame_15_icon,
            R.mipmap.frame_16_icon,R.mipmap.frame_17_icon,R.mipmap.frame_18_icon,R.mipmap.frame_19_icon,R.mipmap.frame_20_icon,
            R.mipmap.frame_21_icon,R.mipmap.frame_22_icon};

    FrameAdapter adapter;
    private static int spanCount = 1;
    private RecyclerView recyclerView;
    int screenWidth;
    int screenHeight;
    public HomeFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


       View v = inflater.inflate(R.layout.homefragment, container, false);
       recyclerView =(RecyclerView) v.findViewById(R.id.recycler_view_home);
       // A fixed size lets RecyclerView skip measuring itself again when its items change.
       recyclerView.setHasFixedSize(true);
       recyclerView.setItemViewCacheSize(20);
       recyclerView.setDrawingCacheEnabled(true);
       recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

       // A span of 2 places items two per row, so the 22 icons fill 11 rows.
       recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Width goes before height here, the reverse of CameraFragment's call to PhotoAdapter.
        adapter = new FrameAdapter(getActivity(),frameIcons,screenWidth,screenHeight);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return v;


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
