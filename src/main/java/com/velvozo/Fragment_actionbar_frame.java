/*
 * Hosts a main screen as a child fragment inside its own layout and keeps click handlers that swap
 * the activity's container to other screens with back-stack support. It reads the shared Globals
 * application object on creation and clears its Fragment_main flag when stopped. Activity results
 * are routed by request code. A photo dialog launches a gallery chooser or the camera with an
 * image Uri held in Globals.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quinny898.library.persistentsearch.SearchBox;

public class Fragment_actionbar_frame extends Fragment {
	View rootView;
	/**
	 * Assigned in onCreateView; onStop and the photo dialog both use it, so they depend on
	 * onCreateView having run first.
	 */
	Globals globals;

	Toolbar mToolbar;
	private CoordinatorLayout mLayout;
	private SearchBox search;

	// BLUETOOTH処理用-----------------------------
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_INSECURE  = 2;
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private BluetoothAdapter mBluetoothAdapter = null;
	private static final int REQUEST_ENABLE_BT = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws ClassCastException unless the app's Application class is Globals.
		globals = (Globals)getActivity().getApplication();
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = null;
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_actionbar_frame, container, false);
		// This runs only on first creation, because after a recreate the child fragment manager
		// restores Fragment_main itself, and replacing again would build a second instance.
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container_actionbar, new Fragment_main());
			fragmentTransaction.commit();
		}
		return rootView;
	}

	public void USERtext(String text){

	}
	//////////////////////////////////////////////
	//  リロード処理
	//////////////////////////////////////////////
	public void reload(){

	}
	/**
	 * Clears the shared flag whenever this fragment leaves the screen, relying on globals having
	 * been set in onCreateView.
	 */
	@Override
	public void onStop() {
		super.onStop();
		//移動判定
		globals.Fragment_main=false;
	}
	@Override
	public void onStart() {
		super.onStart();
		try {

			final SharedPreferences sharedPref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

		}catch (Exception e){

		}
		// Runs on every start, whether or not the preferences lookup above threw.
		reload();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only REQUEST_ENABLE_BT acts, showing a toast for any result other than RESULT_OK; the
		// two connect codes and any other code fall through doing nothing.
		switch (requestCode) {

			case REQUEST_CONNECT_DEVICE_SECURE:
				break;

			case REQUEST_CONNECT_DEVICE_INSECURE:
				break;

			case REQUEST_ENABLE_BT:
				// When the request to enable Bluetooth returns
				if (resultCode == getActivity().RESULT_OK) {
				} else {
					// User did not enable Bluetooth or an error occurred
					Toast.makeText(getActivity(), R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
				}
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////ボタンリスナ////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private View.OnClickListener gomain = new View.OnClickListener(){
		// Uses the parent fragment manager and R.id.container, so it replaces the screen holding
		// this fragment, not the child in container_actionbar; addToBackStack lets Back restore
		// it.
		public void onClick(View v){
			//移動先の画面
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = null;
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container,new Fragment_pick());
			//Backボタン対応
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};
	private View.OnClickListener gostock = new View.OnClickListener(){
		public void onClick(View v){
		}
	};

	private View.OnClickListener sirabe = new View.OnClickListener(){
		// Same pattern as gomain, opening Fragment_nfc.
		public void onClick(View v){
			//移動先の画面
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = null;
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container,new Fragment_nfc());
			//Backボタン対応
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};
	private View.OnClickListener gokanja = new View.OnClickListener(){
		// Same pattern as gomain, opening Fragment_patient_main.
		public void onClick(View v){
			//移動先の画面
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = null;
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container,new Fragment_patient_main());
			//Backボタン対応
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};

	private View.OnClickListener write = new View.OnClickListener(){
		// Same pattern as gomain, opening Fragment_nfc_main.
		public void onClick(View v){
			//移動先の画面
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = null;
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container,new Fragment_nfc_main());
			//Backボタン対応
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};

	//システム設定
	private View.OnClickListener systemsettei = new View.OnClickListener(){
		// Opens the device's system settings screen as a separate activity; no result is expected.
		public void onClick(View v){
			//android.settings.SETTINGS	システム設定画面を開く
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			intent.setAction(android.provider.Settings.ACTION_SETTINGS);
			startActivity(intent);
		}
	};

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setPhoto(){
		// Item position maps to which below: 0 is the gallery, 1 the camera.
		String[] items = {"ギャラリー（未実装）","カメラ"};
		new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_menu_more)
				.setTitle("選んで下さい。")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							//ギャラリーを開く（ギャラリー画面から選択）
							Intent intent = new Intent();

							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_DEFAULT);

							// The gallery branch reuses whatever Uri Globals last held, for
							// example one set by an earlier camera run; it is not refreshed here.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);

							// Both branches launch with request code 999, which has no case in
							// onActivityResult, so results reach it and are ignored there.
							startActivityForResult(Intent.createChooser(intent, "Select picture"), 999);

						}else{
							//まず癖つくＵｒｉを取得
							MainActivity act =(MainActivity)getActivity();
							globals.mImageUri = act.getPhotoUri();
							// カメラ起動
							Intent intent = new Intent();
							intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);
							startActivityForResult(intent, 999);

						}
					}
				})
				.show();
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void initToolbar() {

		// Views are looked up in the activity's layout, not rootView, so the activity must contain
		// toolbar and searchbox or later calls throw NullPointerException.
		mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		mToolbar.setTitle(getString(R.string.app_name));
		mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		search = (SearchBox) getActivity().findViewById(R.id.searchbox);
		search.enableVoiceRecognition(this);
		mToolbar.inflateMenu(R.menu.main);
		// Returning true marks every menu click as handled, though no action is taken.
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				return true;
			}
		});



	}

}
