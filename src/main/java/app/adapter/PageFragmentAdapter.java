/*
 * Hands a ViewPager a fixed list of fragments. The caller's list is kept by reference and read by
 * getItem and getCount, so changes to it show after notifyDataSetChanged.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PageFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {


    /**
     * The list is not copied, so it is shared with the caller and may be changed from outside.
     */
    public ArrayList<T> pages;//fragment数组

    public PageFragmentAdapter(FragmentManager fragmentManager, ArrayList<T> pages) {
        super(fragmentManager);
        this.pages = pages;
    }


    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    // Every page is treated as changed, so it is rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
