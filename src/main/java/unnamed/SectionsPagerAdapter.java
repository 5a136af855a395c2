/*
 * Feeds a FragmentPagerAdapter from two parallel lists that setPages replaces together. getItem
 * and getPageTitle index them by position, and getCount counts pages only, so titles must hold at
 * least as many entries as pages.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager and their tab titles, given together through setPages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> pages = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The two lists are read by index, so titles.get(i) names pages.get(i).
     */
    public void setPages(List<Fragment> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
        // Called after both lists are swapped, so the pager asks getCount and its pages again and
        // never reads a new page list against an old title list.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
