/*
 * Checks CommonTabAdapter's page titles: they come from a title list or from an array,
 * setPageTitle replaces one in either case, and a null array gives "" for every page. Pages and
 * their count come from the fragment list.
 */
package com.jaltelio.videoeditor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonTabAdapterTest {

    @Test
    public void titlesComeFromTheListOrTheArrayOrAreEmpty() {
        FragmentManager fm = Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager();
        List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment());

        // List titles: index 1 is replaced with "c" while index 0 keeps "a".
        CommonTabAdapter byList = new CommonTabAdapter(fm, pages, new ArrayList<>(Arrays.asList("a", "b")));
        byList.setPageTitle(1, "c");
        assertEquals("a", byList.getPageTitle(0));
        assertEquals("c", byList.getPageTitle(1));
        assertEquals(2, byList.getCount());
        assertSame(pages.get(1), byList.getItem(1));

        // Array titles behave the same way: index 0 becomes "z" and index 1 stays "y".
        CommonTabAdapter byArray = new CommonTabAdapter(fm, pages, new CharSequence[]{"x", "y"});
        byArray.setPageTitle(0, "z");
        assertEquals("z", byArray.getPageTitle(0));
        assertEquals("y", byArray.getPageTitle(1));

        // The cast picks the array constructor; a null array yields an empty title rather than an
        // exception.
        assertEquals("", new CommonTabAdapter(fm, pages, (CharSequence[]) null).getPageTitle(0));
    }
}
