/*
 * Holds two child screens, Fragment_stock_in and Fragment_shelf_number, and places them in
 * containerStockIn and containerInventory in one child transaction. Both receive TakeStockMode set
 * to true. onStart sets globals.Fragment_take_stock and onStop clears it, so the flag is true only
 * while this screen is started.
 */
package com.velvozo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class Fragment_take_stock extends Fragment {

    Globals globals;
    View rootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();

        rootView = inflater.inflate(R.layout.fragment_take_stock, container, false);

        FragmentTransaction childFragmentTransaction = getChildFragmentManager().beginTransaction();

        Fragment_stock_in fragmentStockIn = new Fragment_stock_in();
        Fragment_shelf_number fragmentInventory = new Fragment_shelf_number();

        // A single Bundle instance is given to both children as their arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("TakeStockMode", true);
        fragmentStockIn.setArguments(bundle);
        fragmentInventory.setArguments(bundle);   //子フラグメントに引数

        // These use the child fragment manager, so both children follow this fragment's lifecycle
        // and back stack.
        childFragmentTransaction.replace(R.id.containerStockIn, fragmentStockIn);
        childFragmentTransaction.replace(R.id.containerInventory, fragmentInventory);

        childFragmentTransaction.commit();   //変更保存


        return rootView;
    }


    @Override
    public void onStop() {
        super.onStop();
        globals.Fragment_take_stock = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        globals.Fragment_take_stock = true;
    }
}
