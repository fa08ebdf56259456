package com.garbetra.villagephotoframes;

import android.support.v4.app.Fragment;

/**
 * The home screen's second tab page; it has no content of its own.
 */
public class SecondTabFragment extends Fragment {
}
