/*
 * Supplies a FragmentPagerAdapter with four tab titles drawn from one array indexed by page
 * position, and holds a Typeface that callers can set and read back.
 */
package com.selneno.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TransactionPagerAdapter extends FragmentPagerAdapter
{
    /**
     * PAGE_COUNT must match the length of tabtitles, because getPageTitle indexes the array with
     * any position below the count, and a larger count would throw ArrayIndexOutOfBoundsException.
     */
    final int PAGE_COUNT = 4;
    String tabtitles[] = new String[] { "All transactions","Pay Now","Send/Receive Money", "Add Money" };
    Context context;
    Typeface face;
    public TransactionPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public void setFace(Typeface font)
    {
        face = font;
    }
    public Typeface getFace()
    {
        return face;
    }
    @Override
    public Fragment getItem(int position)
    {
        Bundle b = new Bundle();
        b.putString("OPTION", tabtitles[position]);
        // No fragment is supplied for any page
        return null;
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        return tabtitles[position];
    }
    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }
}
