/*
 * Supplies a ViewPager with three pages, each built by frag_picking_pager.newInstance from its
 * position, and a title for each. As the pager instantiates a page, the page fragment's tag is
 * recorded by position. getFragment then uses that tag to return the live page fragment from the
 * same FragmentManager.
 */
package com.velvozo;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class Fragment_pager extends FragmentPagerAdapter {

    private FragmentManager mFragmentManager;
    /**
     * Maps a position to the tag of the page fragment last instantiated there; only
     * instantiateItem fills it.
     */
    private Map<Integer, String> mFragmentTags;
    private static final String ARG_SECTION_NUMBER = "section_number";
    public Fragment_pager(FragmentManager fm) {


        super(fm);
        mFragmentManager = fm;
        mFragmentTags = new HashMap<Integer, String>();

    }


    @Override
    public Fragment getItem(int position) {
        /*
         * 渡されたポジションから
         * 表示するフラグメントクラスを返します
         */
        return frag_picking_pager.newInstance(position);
    }

    @Override
    public int getCount() {
        // 今回は３ページ分なので３を返す
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // 取得するポジションを調べ、それぞれのタイトル文字列を返す
        if(position == 0) {
            return "処方箋情報";
        } else if(position == 1) {
            return "ピッキング中";
        } else if(position == 2) {
            return "監査終了";
        }
        // ないとは思うけどもしポジションが0,1,2以外の場合はページナンバーを返す
        return "Page " + position;
    }

    //以下の２つのメソッドは動的にフラグメントを処理する場合に使用する
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Store Fragment Tag
        Object object = super.instantiateItem(container, position);
        if(object instanceof Fragment){
            final String fragmentTag = ((Fragment) object).getTag();
            // A later call for the same position overwrites the earlier tag.
            mFragmentTags.put(position, fragmentTag);
        }
        return object;

    }
    /**
     * Returns null for a position not yet instantiated, or when the manager no longer holds a
     * fragment with that tag.
     */
    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if(tag == null) { // アイテムが追加される前に呼ばれた場合にnullが返る
            return null;
        }
        // 既にインスタンスがあるフラグメントを返す
        return mFragmentManager.findFragmentByTag(tag);
    }

}
