/*
 * Feeds a fixed list of fragments to a ViewPager and supplies tab titles from either a string list
 * or a CharSequence array. When the string list is set it is used; otherwise the array is used,
 * and with neither the titles are empty.
 */
package com.jaltelio.videoeditor.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonTabAdapter extends FragmentPagerAdapter {
    /**
     * getItem and getCount both need this list, and only the two three-argument constructors set
     * it.
     */
    private List<? extends Fragment> list;
    private CharSequence[] title;
    private List<String> titleList;

    public CommonTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public CommonTabAdapter(FragmentManager fm, List<? extends Fragment> list, CharSequence[] title) {
        super(fm);
        this.list = list;
        this.title = title;
    }

    public CommonTabAdapter(FragmentManager fm, List<? extends Fragment> list, List<String> title) {
        super(fm);
        this.list = list;
        this.titleList = title;
    }


    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Positions index the titles directly, so the title list or array needs at least as many
        // entries as there are fragments.
        if (titleList != null) {
            return titleList.get(position);
        }
        if (title == null) {
            return "";
        } else {
            return title[position];
        }
    }

    public void setPageTitle(int position, String title) {
        if (titleList != null) {
            titleList.set(position, title);
        } else {
            this.title[position] = title;
        }
        // Notifies the adapter's observers so that views reading page titles, such as a tab strip,
        // can refresh.
        notifyDataSetChanged();
    }

}
