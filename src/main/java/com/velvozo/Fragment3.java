/*
 * Fragment that shows a short toast each time its view is created and returns the fragment2 layout
 * unattached, so the fragment manager can add it itself.
 */
package com.velvozo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class Fragment3 extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {


		//デフォルトメッセージ
		Toast.makeText(getActivity().getApplicationContext(),"ピッキング開始", Toast.LENGTH_SHORT).show();
		return inflater.inflate(R.layout.fragment2, container,false);
	}

}
