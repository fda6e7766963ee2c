/*
 * A fragment showing a vertical list of generated text rows, whose count createInstance stores in
 * the arguments. onCreateView inflates the list view, and setupRecyclerView gives it a layout
 * manager and an adapter. The adapter's rows come from createItemList, which reads the count back
 * from the arguments.
 */
package com.velvozo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of Fragment_picking_pager: a RecyclerView with as many rows as createInstance was
 * given.
 */
public class Fragment_picking_recycle_view extends Fragment {
    /**
     * Key of the row count in the arguments Bundle.
     */
    public static final String ITEMS_COUNT_KEY = "Fragment_picking_recycle_view$ItemsCount";

    /**
     * The framework needs this empty constructor to recreate the fragment; the row count then
     * comes back from the arguments.
     */
    public Fragment_picking_recycle_view() {
    }

    /**
     * The count goes into the arguments Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static Fragment createInstance(final int itemsCount) {
        Fragment_picking_recycle_view fragment = new Fragment_picking_recycle_view();

        Bundle args = new Bundle();
        args.putInt(ITEMS_COUNT_KEY, itemsCount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of R.layout.recyclerview must be a RecyclerView, or this cast fails.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recyclerview, container, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    private void setupRecyclerView(final RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity())); //画面レイアウト設定

        recyclerView.setAdapter(new RecyclerAdapter(createItemList())); //データとレイアウトを一行づつ渡す
    }

    private List<String> createItemList() {
        final List<String> list = new ArrayList<>();

        final Bundle args = getArguments();
        // With no arguments the list stays empty, and a missing key reads as 0 rows. A count of 3
        // gives "Item 0", "Item 1" and "Item 2".
        if (args != null) {
            final int itemsCount = args.getInt(ITEMS_COUNT_KEY);
            for (int i = 0; i < itemsCount; i++) {
                list.add("Item " + i);
            }
        }

        return list;
    }
}
