/*
 * Drives a three-page fragment pager for the DMT transaction, sender and beneficiary screens. Each
 * page position is paired with a title from tabtitles and a new fragment from getItem, and a
 * Typeface can be stored and read back by callers.
 */
package com.selneno.adapters;

import android.graphics.Typeface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selneno.main.FragmentDMTBeneficiaryScreen;
import com.selneno.main.FragmentDMTSenderScreen;
import com.selneno.main.FragmentDMTTransactionScreen;

public class ViewPagerAdapter extends FragmentPagerAdapter
{
    private String tabtitles[] = new String[] { "Transaction", "Sender", "Beneficiary" };
    private Typeface face;
    public ViewPagerAdapter(FragmentManager fm)
    {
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
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position yet, so each screen is built once and then reused; cases 0 to 2 follow the
        // title order.
        switch (position)
        {
            case 0:
                return new FragmentDMTTransactionScreen();
            case 1:
                return new FragmentDMTSenderScreen();
            case 2:
                return new FragmentDMTBeneficiaryScreen();
        }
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
        // This count must stay equal to the tabtitles length and to the number of switch cases in
        // getItem.
        return 3;
    }
}
