/*
 * Gives the pager one frag_patient_info_dose_setting per tab, built from the tab's position. The
 * tab count is fixed when the adapter is made, and the one-argument constructor fixes it at three.
 */
package com.velvozo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of Dialog_patient_info_dose_setting: one frag_patient_info_dose_setting per tab
 * (朝食後, 昼食後, 就寝前 by default).
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {
    private final int numOfTabs;

    public TabLayoutAdapter(FragmentManager fm) {
        this(null, fm, 3);
    }

    public TabLayoutAdapter(FragmentActivity activity, FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Each position gets a new fragment made from its index. FragmentPagerAdapter asks for one
        // only when it keeps no fragment for that position.
        return frag_patient_info_dose_setting.newInstance(position);
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
