/*
 * Supplies the tabbed pages of a drug dialog; DialogMode 1 gives six tabs and any other value
 * gives four. Each page comes from frag_dialog_pager_main.newInstance with its position, the mode
 * and the drug data fields. instantiateItem records each page's fragment tag so getFragment can
 * find the live page later.
 */
package com.velvozo;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class Dialog_Fragment_pager extends FragmentPagerAdapter {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private FragmentManager mFragmentManager;
    private Map<Integer, String> mFragmentTags;

    /**
     * These fields are read when a page is first created in getItem, so they must be set before
     * the pager asks for pages.
     */
    int DialogMode = 0;
    String DigDrugJSONS;
    Bundle DigDrugBundle;

    public Dialog_Fragment_pager(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
        mFragmentTags = new HashMap<Integer, String>();
    }
    @Override
    public Fragment getItem(int position) {
        return frag_dialog_pager_main.newInstance(position, DialogMode, DigDrugJSONS, DigDrugBundle);

    }

    @Override
    public int getCount() {
        //フラグメントの数を返します。
        if(DialogMode == 1)return 6;
        else return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Mode 1 puts two stock tabs first, so the four shared titles sit two positions later than
        // in the other mode.
        if(DialogMode == 1){
            //この中に位置ごとに、「以下の文字列を返す」の形で加えればタブができる
            if (position == 0) {
                return "在庫調整";
            } else if(position == 1){
                return "在庫入力";
            } else if(position == 2){
                return "画像・検品";

            } else if(position == 3){
                return "メイン";

            }else if(position == 4){
                return "在庫推移";
            } else if(position == 5){
                return "予製・期限";
            }
        }else{
            if (position == 0) {
                return "画像・検品";
            } else if(position == 1){
                return "メイン";
            } else if(position == 2){
                return "在庫推移";
            } else if(position == 3){
                return "予製・期限";
            }
        }
        // Returned for any position outside the listed tabs.
        return "Page " + position;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super reuses a fragment already added under this position's tag or creates one through
        // getItem; either way its tag is recorded.
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            String tag = ((Fragment) object).getTag();
            mFragmentTags.put(position, tag);
        }
        return object;
    }

    /**
     * Returns null for a position that has not been instantiated yet.
     */
    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;
        return mFragmentManager.findFragmentByTag(tag);
    }
}
