/*
 * Adapter that turns a list of CameraScaleListData into rows showing the item's text and four
 * checkboxes. getView reuses a recycled row view when one is given, copies the item's four check
 * flags into the boxes, and installs fresh click listeners bound to that position's item. A tap
 * copies the box's new state into the item, then passes all four flags, the box number and the new
 * state, together with names read from the item's JSONObject, to MainActivity.SQLCameraScaleCheck.
 * The adapter's context must therefore be a MainActivity. A nested Fragment handles String loader
 * callbacks.
 */
package com.velvozo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.List;

public class CameraScaleListView extends ArrayAdapter<CameraScaleListData> {
	private LayoutInflater layoutInflater_;
	private Context mContext;

    /**
     * The context is kept because the click listeners cast it to MainActivity; with any other
     * Context the first checkbox tap throws ClassCastException.
     */
    public CameraScaleListView(Context context, int textViewResourceId, List<CameraScaleListData> objects) {
        super(context, textViewResourceId, objects);
		mContext = context;
        layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /*--------------------------------------------------------------------*/
    /*public View getView(int position, View convertView, ViewGroup parent)*/
    /*--------------------------------------------------------------------*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CameraScaleListData item = getItem(position);
        View view;
    	//テキスト表示
        if(null == convertView) {
            // Inflating with a null parent discards the layout root's own layout parameters; the
            // ListView supplies defaults instead.
            view = layoutInflater_.inflate(R.layout.camera_scale_listview, null);
        }else{
        	// A recycled view still carries the previous item's text, checks and listeners, so
        	// every widget below is reset for this item.
        	view = convertView;
        }
        MainActivity activity = new MainActivity();
        // Prefixing with "" turns a null result from Jgetstring into the text "null" instead of a
        // null reference; these finals are captured by the listeners below.
        final String 個別薬品コード = "" + activity.Jgetstring(item.getJSONObject(),"個別医薬品コード");
        final String 秤名 = "" + activity.Jgetstring(item.getJSONObject(),"秤名");
        final String カメラグループ名 = "" + activity.Jgetstring(item.getJSONObject(),"カメラグループ名");
				
		TextView CameraTextListView = (TextView)view.findViewById(R.id.CameraTextListView);
		CameraTextListView.setText(item.getTextData());
		/*チェックボックスA*/
		CheckBox CameraCheckBox1 = (CheckBox)view.findViewById(R.id.CameraCheckBox1);
		// setChecked does not fire an OnClickListener, so restoring a recycled box's state never
		// triggers a database call; only a user tap does.
		if(item.getChecked1()){
			CameraCheckBox1.setChecked(true);
		}else{
			CameraCheckBox1.setChecked(false);
		}
		/*チェックボックスB*/
		CheckBox CameraCheckBox2 = (CheckBox)view.findViewById(R.id.CameraCheckBox2);
		if(item.getChecked2()){
			CameraCheckBox2.setChecked(true);
		}else{
			CameraCheckBox2.setChecked(false);
		}
		/*チェックボックスC*/
		CheckBox CameraCheckBox3 = (CheckBox)view.findViewById(R.id.CameraCheckBox3);
		if(item.getChecked3()){
			CameraCheckBox3.setChecked(true);
		}else{
			CameraCheckBox3.setChecked(false);
		}
		/*チェックボックスD*/
		CheckBox CameraCheckBox4 = (CheckBox)view.findViewById(R.id.CameraCheckBox4);
		if(item.getChecked4()){
			CameraCheckBox4.setChecked(true);
		}else{
			CameraCheckBox4.setChecked(false);
		}
		/*チェックボックスクリック*/
		CameraCheckBox1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When onClick runs the CheckBox has already toggled, so isChecked() is the new
				// state; tapping an unchecked box gives f true. All four flags are then sent, not
				// just the changed one, with 1 naming this box; boxes 2 to 4 repeat the pattern
				// with their own numbers.
				boolean f =  CameraCheckBox1.isChecked();
				if(f){
					item.setChecked1(true);
				}else{
					item.setChecked1(false);
				}
				
				((MainActivity)mContext).SQLCameraScaleCheck(秤名,カメラグループ名,item.getChecked1(),item.getChecked2(),item.getChecked3(),item.getChecked4(),1,f);
			}
		});
		/*チェックボックスクリック*/
		CameraCheckBox2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean f =  CameraCheckBox2.isChecked();
				if(f){
					item.setChecked2(true);
				}else{
					item.setChecked2(false);
				}

				((MainActivity)mContext).SQLCameraScaleCheck(秤名,カメラグループ名,item.getChecked1(),item.getChecked2(),item.getChecked3(),item.getChecked4(),2,f);
			}
		});
		/*チェックボックスクリック*/
		CameraCheckBox3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean f =  CameraCheckBox3.isChecked();
				if(f){
					item.setChecked3(true);
				}else{
					item.setChecked3(false);
				}
				((MainActivity)mContext).SQLCameraScaleCheck(秤名,カメラグループ名,item.getChecked1(),item.getChecked2(),item.getChecked3(),item.getChecked4(),3,f);
			}
		});
		/*チェックボックスクリック*/
		CameraCheckBox4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean f =  CameraCheckBox4.isChecked();
				if(f){
					item.setChecked4(true);
				}else{
					item.setChecked4(false);
				}
				((MainActivity)mContext).SQLCameraScaleCheck(秤名,カメラグループ名,item.getChecked1(),item.getChecked2(),item.getChecked3(),item.getChecked4(),4,f);
			}
		});
		
		/*色指定(結果は使われない)*/
		Color.parseColor("#00FFFF");
		Color.parseColor("#E0FFFF");
		Globals g = (Globals) view.getContext().getApplicationContext();
		new File(g.outputDir, 個別薬品コード).exists();
return view;

    }
    /*----------*/
    /*動的な取得 */
    /*----------*/
    public CameraScaleListData getPositionData(int position){
		// Same as getItem: the item at position, with an out-of-range position failing inside the
		// underlying list.
		return getItem(position);
    }
    /**
     * Fragment receiving String loader results; once a result arrives it destroys that loader by
     * id so the LoaderManager does not redeliver it.
     */
    public static class HttpImageView extends Fragment implements
			LoaderManager.LoaderCallbacks<String> {
		@Override
		public Loader<String> onCreateLoader(int id, Bundle args) {
			String urlStr = args.getString("urlStr");
			if (TextUtils.isEmpty(urlStr))
				return null;
			return null;
		}
		@Override
		public void onLoadFinished(Loader<String> loader, String data) {
			Log.d("IMAGE", "onLoadFinished");		
			try {
				// getActivity() is null once the fragment is detached; the resulting
				// NullPointerException is caught and printed so a late callback does not crash.
				getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}		
		@Override
		public void onLoaderReset(Loader<String> loader) {
			Log.d("", "onLoaderReset");
		}
	}
 }
