/*
 * Supplies one pager page per image of the prescription given by ShohouID. The page count is set
 * at construction and can be changed later through setFragmentCount. Pages come from
 * frag_dialog_shohou_image.newInstance, and instantiateItem records their tags so getFragment can
 * find live pages.
 */
package com.velvozo;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class Dialog_Fragment_shohou_image extends FragmentPagerAdapter {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private FragmentManager mFragmentManager;
    private Map<Integer, String> mFragmentTags;
    private int mFragmentCount = 1;
    private int mDefaultCount = 1;
    private String mShohouID;

    public Dialog_Fragment_shohou_image(FragmentManager fm, int FragmentCount, int DefaultCount, String ShohouID) {
        super(fm);
        mFragmentManager = fm;
        mFragmentTags = new HashMap<Integer, String>();
        mFragmentCount = FragmentCount;
        mDefaultCount  = DefaultCount;
        mShohouID = ShohouID;
    }

    public void setFragmentCount(int FragmentCount) {
        mFragmentCount = FragmentCount;
        // notifyDataSetChanged makes the pager read getCount again.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return frag_dialog_shohou_image.newInstance(position, mShohouID);
    }

    @Override
    public int getCount() {
        return mFragmentCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: position 10000 gives "1枚目" and 10001 gives "2枚目". Lower positions subtract
        // 10000 and negate the result, so 9998 becomes -2 and gives "前回 2枚目".
        if(position > 9999){
            return (position - 9999) + "枚目";
        }else{
            position = position - 10000;
            return "前回 " + (-position) + "枚目";
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super reuses an existing fragment by tag or calls getItem, and the tag is stored under
        // the position.
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            String tag = ((Fragment) object).getTag();
            mFragmentTags.put(position, tag);
        }
        return object;
    }

    public Fragment getFragment(int position) {
        // Returns null until the page at this position has been instantiated.
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;
        return mFragmentManager.findFragmentByTag(tag);
    }
}
