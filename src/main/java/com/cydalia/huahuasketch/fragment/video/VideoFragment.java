package com.cydalia.huahuasketch.fragment.video;

import androidx.fragment.app.Fragment;

/**
 * The video tab's fragment. MainActivity keeps a field of this type and hides it with the other
 * tabs, but no tab creates it yet.
 */
public class VideoFragment extends Fragment {
}
