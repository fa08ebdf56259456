/*
 * Lists the pictures saved in the "Nature Photo Frames@" folder of external storage as a vertical
 * list. onCreateView reads the folder each time the view is built and collects each file's
 * absolute path and name. It sorts each list on its own in reverse string order, then hands them,
 * with the file count and the screen size, to PhotoAdapter, which fills the rows and opens the
 * final screen on a tap. When the folder does not exist, no adapter is set and the list stays
 * blank.
 */
package com.garbetra.villagephotoframes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CameraFragment extends Fragment {

    private RecyclerView recycler;
    private PhotoAdapter adapter;
    private String param1;
    private String param2;
    /**
     * Number of entries read from the folder; PhotoAdapter reports exactly this many rows.
     */
    int fileCount;
    String[] files = null;
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    String currentName;

    int screenWidth;
    int screenHeight;



    public CameraFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_camera, container, false);
        recycler = (RecyclerView) v.findViewById(R.id.camera_viewr);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        File savedfolder = new File(Environment.getExternalStorageDirectory() + "/Nature Photo Frames@");
        if (savedfolder.exists()) {
            // The fragment keeps its lists when its view is made again, so they are refilled.
            paths.clear();
            names.clear();
            File list[] = savedfolder.listFiles();
            // listFiles gives null when the directory cannot be listed, so its length is read only
            // when the listing is not null.
            if(list != null){ fileCount = savedfolder.listFiles().length;}

            if (fileCount == 0) {

            } else {

                for (int i = 0; i < fileCount; i++)
                {
                    String file = savedfolder.listFiles()[i].getAbsolutePath();
                    currentName = list[i].getName();
                    paths.add(file);
                    try {
                        names.add(currentName);
                    }catch (Exception e){}

                }
            }
            // Reverse string order puts later names first, so "b.jpg" comes before "a.jpg"; every
            // path shares the folder prefix, so paths end up in the same order as names.
            Collections.sort(paths,Collections.reverseOrder());
            Collections.sort(names,Collections.reverseOrder());
            recycler.setHasFixedSize(true);
            // Keeps up to 20 off-screen rows bound, so scrolling back to them needs no rebind.
            recycler.setItemViewCacheSize(20);
            recycler.setDrawingCacheEnabled(true);
            recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
            // Screen height is passed before width, the order PhotoAdapter's constructor takes.
            adapter = new PhotoAdapter(getActivity(), paths, fileCount,names,screenHeight,screenWidth);
            recycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them param1 and param2 stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

}
