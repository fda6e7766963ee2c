/*
 * Shows a pager of three list pages with a tab strip above it. In onStart the fragment finds the
 * tab layout and view pager on the host activity, not in its own inflated view, so both must exist
 * in the activity layout by then. It fills a PagerAdapter, built on the child fragment manager,
 * with three Fragment_picking_recycle_view pages holding 20, 4 and 20 items, then links the tabs
 * to the pager. createInstance stores an item count in the arguments, and createItemList reads it
 * back to build row labels.
 */
package com.velvozo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.logger.Log;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;
import java.util.List;

public class Fragment_picking_pager extends Fragment {
    Globals globals;
    View rootView;
    Toolbar mToolbar;
    TabLayout mTabLayout;
    private SearchBox search;
    public static final String ITEMS_COUNT_KEY = "Fragment_picking_recycle_view$ItemsCount";

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, which
     * is why data goes through arguments instead.
     */
    public Fragment_picking_pager() {
    }

    /**
     * The count travels in the arguments Bundle, which the framework restores when it re-creates
     * the fragment.
     */
    public static Fragment_picking_pager createInstance(final int itemsCount) {
        Fragment_picking_pager fragment = new Fragment_picking_pager();

        Bundle args = new Bundle();
        args.putInt(ITEMS_COUNT_KEY, itemsCount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This cast needs the application class to be Globals, otherwise it throws
        // ClassCastException.
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_picking_pager, container, false);
        // The layout may not have this button, so the listener is set only when the lookup finds
        // it.
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fabButton);

// (4) イベントを設定したり
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // (5) setContentViewの代わりに戻す
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("recycle", "Fragment_picking_pager onStart");

        // onStart runs after the activity's views exist; if the activity layout lacks tabLayout,
        // this becomes null and the next line throws.
        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);

        mTabLayout.setVisibility(View.VISIBLE);

        // Each call to onStart builds a new adapter and three new child fragments, so a stop and
        // start cycle rebuilds the pages.
        initViewPagerAndTabs();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecyclerView(final RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity())); //画面レイアウト設定

        recyclerView.setAdapter(new RecyclerAdapter(createItemList())); //データとレイアウトを一行づつ渡す
    }

    /**
     * Without arguments, or without the key, the list is empty because getInt then returns 0; a
     * count of 3 gives "Item 0", "Item 1" and "Item 2".
     */
    private List<String> createItemList() {
        final List<String> list = new ArrayList<>();

        final Bundle args = getArguments();
        if (args != null) {
            final int itemsCount = args.getInt(ITEMS_COUNT_KEY);
            for (int i = 0; i < itemsCount; i++) {
                list.add("Item " + i);
            }
        }

        return list;
    }


    /**
     * Keeps two parallel lists, where index i in both is page i; addFragment appends to both so
     * they stay the same length. Pages must be added before setAdapter because getCount reports
     * fragmentList.size().
     */
    static class PagerAdapter extends FragmentPagerAdapter {   //(子)フラグメントごとにページャーに表示させるViewを登録するクラス

        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position whose fragment is not yet in the
            // fragment manager; a position outside the list throws IndexOutOfBoundsException.
            return fragmentList.get(position);
        }


        @Override
        public int getCount() {
            Log.d("recycle", "Fragment_picking_pager getCount");
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }

    }

    private void initViewPagerAndTabs(View view) {

        final ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        final PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

        adapter.addFragment(Fragment_picking_recycle_view.createInstance(20), "aaa");
        adapter.addFragment(Fragment_picking_recycle_view.createInstance(4), "vvvv");
        adapter.addFragment(Fragment_picking_recycle_view.createInstance(20), "３");

        pager.setAdapter(adapter);

        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(pager);
    }


    private void initViewPagerAndTabs() {

        // The pager is looked up on the activity, like the tab layout in onStart.
        final ViewPager pager = (ViewPager) getActivity().findViewById(R.id.viewPager);
        final PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

        // The order of these calls sets the page order and the tab order: "aaa" first, then
        // "vvvv", then "３".
        adapter.addFragment(Fragment_picking_recycle_view.createInstance(20), "aaa");
        adapter.addFragment(Fragment_picking_recycle_view.createInstance(4), "vvvv");
        adapter.addFragment(Fragment_picking_recycle_view.createInstance(20), "３");

        pager.setAdapter(adapter);

        final TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        // setupWithViewPager builds one tab for each page, labelled through getPageTitle, and
        // keeps tab selection and the swiped page in step.
        tabLayout.setupWithViewPager(pager);
    }


}
