/*
 * Supplies a ViewPager with fragments from a list given at construction, with optional tab titles
 * from a parallel array. getCount follows the list size. getItem maps a position to the fragment
 * at that index, and getPageTitle reads the title at the same index.
 */
package sjty.com.fengtengaromatherapy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SleepAidViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * This holds the caller's list reference, so it reflects changes made to that list.
     */
    private List<Fragment> mFragmentList = null;
    private  String[] titles;

    public SleepAidViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragmentList = fragments;
    }

    /**
     * The titles should line up index for index with the fragments, since getPageTitle indexes
     * titles by the same position.
     */
    public SleepAidViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragmentList = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end of the list falls back to the first fragment.
        if (position < mFragmentList.size()) {
            return mFragmentList.get(position);
        }
        return mFragmentList.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With a null or empty titles array the page has no title and null is returned.
        if (titles != null) {
            if (titles.length > 0) {
                return titles[position];
            }
        }
        return null;
    }
}
