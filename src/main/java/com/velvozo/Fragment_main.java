/*
 * Builds the app's main menu as a vertical list of cardslib cards and routes each tap either to
 * another screen or to a dialog on the hosting MainActivity. onCreateView decides which cards
 * appear from fields of the Globals application object. Every fragment change replaces what
 * R.id.container holds and pushes that change onto the back stack, most often opening
 * Fragment_camera_mode with an int whichCameraMode argument taken from the constants below.
 * Expandable cards carry a CardExpandInsideSquare panel whose WhichNumber picks one of five sets
 * of rows. Taps share the preventDoubleClick timestamp array, and onResume clears other screens'
 * global flags and captures the back key.
 */
package com.velvozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quinny898.library.persistentsearch.SearchBox;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardExpand;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.CardThumbnail;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;
import it.gmariotti.cardslib.library.recyclerview.internal.CardArrayRecyclerViewAdapter;
import it.gmariotti.cardslib.library.recyclerview.view.CardRecyclerView;
import it.gmariotti.cardslib.library.view.CardListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Fragment_main extends Fragment{
	/**
	 * Request codes for startActivityForResult. openGallery and openCamera start their pickers on
	 * the passed activity with 1 and 2, so those results arrive at that activity's
	 * onActivityResult; this fragment's onActivityResult acts only on 3.
	 */
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_ENABLE_BT = 3;

	/**
	 * Only used for its StringToint helper in onCreateView; handlers that need the hosting
	 * activity cast getActivity() instead.
	 */
	MainActivity main = new MainActivity();
	/**
	 * Builder for the waiting-for-login dialog; checkLoginProcess replaces it each time it reaches
	 * its last branch.
	 */
	AlertDialog.Builder alertDlg2;

	/**
	 * Application-wide state, cast from getActivity().getApplication() in onCreateView. onStart,
	 * onResume and the handlers read or write it, and it is ready for them because onCreateView
	 * runs before onStart in the fragment lifecycle.
	 */
	Globals globals;
	View rootView;
	//カスタムバー
	Toolbar mToolbar; 
	private CoordinatorLayout mLayout; 
	
	private SearchBox search;
	Bundle mSavedInstanceState;
	/**
	 * Values passed to Fragment_camera_mode under the key whichCameraMode to choose its mode.
	 * NORMAL also indexes preventDoubleClick, so changing it moves those handlers to another
	 * throttle slot, and any value above 25 would fall outside the 26-slot array.
	 */
	final int NORMAL = 0;
	final int STOCK_IN = 1;
	final int STOCK_OUT = 2;
	final int SHELF = 3;
	final int TAKE_STOCK = 4;
	final int DATABASE_EDIT = 5;
	
	final int DATA_REG_IYAKU = 6;
	final int DATA_REG_KAGO = 7;
	final int DATA_REG_USER = 8;
	final int DATA_REG_CAMERA = 9;
	final int DATA_REG_LIST = 10;

	final int DATA_INST_CHECK = 11;
	
	final int PICKING_MACHINE = 12;

	/**
	 * Last accepted tap time in milliseconds, one slot per throttle group; a handler returns early
	 * when the gap since its slot's time is under PREVENT_DOUBLE_CLICK_BUFFER_TIME. Slot 0 is
	 * shared by many handlers, slot 2 by three peripheral rows and slot 15 by the mail and
	 * purchase cards, so a tap on one blocks the others in its slot as well. Example: a tap at
	 * 5000 stores 5000, a tap at 5600 (gap 600) is ignored, and a tap at 6100 passes. Starting at
	 * 0 lets the first tap always pass.
	 */
	Long[] preventDoubleClick = {
			0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
			0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
			0L, 0L, 0L, 0L, 0L, 0L};
	/**
	 * Throttle window in milliseconds for every slot; because the test is strictly less than, a
	 * second tap exactly 1000 ms later is accepted.
	 */
	Long PREVENT_DOUBLE_CLICK_BUFFER_TIME = 1000L;

	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Each listener field replaces the fragment in R.id.container and adds the change to the back
	 * stack, so popping the stack brings this menu back. They call getFragmentManager(), so the
	 * fragment must be attached when they run.
	 */
	private View.OnClickListener gomain = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, new Fragment_pick());
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};

	private View.OnClickListener gostock = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, new Fragment_stock_main());
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};

	private View.OnClickListener sirabe = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, new Fragment_nfc());
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};

	private View.OnClickListener gokanja = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, new Fragment_patient_main());
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};

	private View.OnClickListener write = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, new Fragment_nfc_main());
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};

	/**
	 * Opens the system Settings screen; setAction repeats the action already given to the
	 * constructor.
	 */
	private View.OnClickListener systemsettei = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			intent.setAction(Settings.ACTION_SETTINGS);
			startActivity(intent);
		}
	};
	
	/**
	 * Builds every card, attaches its click handler or expandable panel, and adds the visible ones
	 * to a list whose order is the on-screen order. Visibility depends on
	 * globals.pre_account_visiable_type: card1 appears for 1 or 4, card15 only for 3, and card3
	 * for anything but 2. card10 is left out when globals.IS_ONLINE_TYPE is true. Example: type 3
	 * in a non-online build gives card15, card3, card5, card10, card11, the peripheral card and
	 * then the remaining cards in the order they are added.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the app's application class to be Globals; otherwise it throws
		// ClassCastException before any card is built.
		globals= (Globals) getActivity().getApplication();
		getActivity().getApplicationContext();
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		// StringToint turns USER表示 into the user type. The next line treats types 11 to 15 as
		// restricted, and its non-short-circuit | runs all five tests. Example: USER表示 "12" gives
		// 12, so card1 shows a no-permission dialog instead of opening camera mode.
		int userType = main.StringToint(globals.USER表示);
		//ユーザー種別11～15は一包化のみのユーザー
		boolean is一包化ONLY = ((userType==11)|(userType==12)|(userType==13)|(userType==14)|(userType==15));
		// Cards are appended in the order below and the adapter keeps that order, so moving an add
		// call moves the card on screen.
		ArrayList<Card> cards = new ArrayList<Card>();
		
		//card1
		CustomCard card1 = new CustomCard(getContext(), "調剤監査");
		// resourceIdThumbnail has to be set before init(), because init() reads it once to build
		// the thumbnail; left at -1, the thumbnail falls back to R.drawable.main1.
		card1.resourceIdThumbnail = R.drawable.main1;

		card1.init();
		// Set OnClick Listener
		card1.setOnClickListener(new Card.OnCardClickListener(){
			@Override
			public void onClick(Card card,View view) {
				// Restricted users get a dialog, throttled on slot NORMAL; other users go straight
				// to camera mode, and that path has no throttle.
				if (is一包化ONLY == true) {
					if ( (System.currentTimeMillis() - preventDoubleClick[NORMAL] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
						return;
					}
					// preventDoubleClickに現在時刻を格納
					preventDoubleClick[NORMAL] = System.currentTimeMillis();
					MainActivity mainActivity = (MainActivity)getActivity();
					mainActivity.showSimpleDialog("権限がないため表示できません", "申し訳ございませんが、調剤監査をする権限がありません\n管理者・標準権限を持ったユーザーのみが調剤監査できます", true);
				}else{
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// フラグメントをインスタンス化
					Fragment fragment = new Fragment_camera_mode();
					Bundle bundle = new Bundle();
					// The same mode the tutorial card uses.
					bundle.putInt("whichCameraMode", NORMAL);
					fragment.setArguments(bundle);

					// fragment.xml内のlayout要素に追加するように指定
					// 第１引数はcontainer ID、第２引数はフラグメント
					fragmentTransaction.replace(R.id.container, fragment);

					// バックキーでフラグメントの変遷を戻れるようにする
					fragmentTransaction.addToBackStack(null);

					// 変更を確定
					fragmentTransaction.commit();
				}
			}
		});
		// The empty branch skips card1, so only types 1 and 4 reach the add.
		if (!((globals.pre_account_visiable_type == 1)|(globals.pre_account_visiable_type == 4))) {
		}else{
			cards.add(card1);
		}
		
		//card15
		CustomCard card15 = new CustomCard(getContext(), "1包化QRチェック");
		card15.resourceIdThumbnail = R.drawable.main15;

		card15.init();
		// Set OnClick Listener
		card15.setOnClickListener(new Card.OnCardClickListener(){
			@Override
			public void onClick(Card card,View view) {
				
				// Shares slot NORMAL with card1's dialog path and with several panel rows, so a
				// tap on any of them within a second blocks this card.
				if ((System.currentTimeMillis() - preventDoubleClick[NORMAL]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
					return;
				}
				// preventDoubleClickに現在時刻を格納
				preventDoubleClick[NORMAL] = System.currentTimeMillis();
				
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				// フラグメントをインスタンス化
				Fragment fragment = new Fragment_camera_mode();
				Bundle bundle = new Bundle();
				// The patient menu passes the same value for its 1包化QRチェック row.
				bundle.putInt("whichCameraMode", DATA_INST_CHECK);
				fragment.setArguments(bundle);

				// fragment.xml内のlayout要素に追加するように指定
				// 第１引数はcontainer ID、第２引数はフラグメント
				fragmentTransaction.replace(R.id.container, fragment);

				// バックキーでフラグメントの変遷を戻れるようにする
				fragmentTransaction.addToBackStack(null);

				// 変更を確定
				fragmentTransaction.commit();

			}
		});
		
		// card15 shows only for type 3, so types 1 and 4 get card1, type 3 gets card15, and every
		// other type gets neither.
		if (!(globals.pre_account_visiable_type == 3)) {
		}else{
			cards.add(card15);
		}

		//card2
		CustomCard card2 = new CustomCard(getContext(), "調剤(撮影)");
		card2.resourceIdThumbnail = R.drawable.main2;

		card2.init();
		// Set OnClick Listener
		card2.setOnClickListener(new Card.OnCardClickListener(){
			@Override
			public void onClick(Card card,View view) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				// フラグメントをインスタンス化
				Fragment fragment = new Fragment_camera_mode();
				// These match the arguments onStart uses for its launch-time jump: no
				// whichCameraMode key, just both camera flags set to true.
				Bundle bundle = new Bundle();
				bundle.putBoolean("UseCameraInCameraMode", true);
				bundle.putBoolean("UseCameraAreaInCameraMode", true);
				fragment.setArguments(bundle);

				// fragment.xml内のlayout要素に追加するように指定
				// 第１引数はcontainer ID、第２引数はフラグメント
				fragmentTransaction.replace(R.id.container, fragment);

				// バックキーでフラグメントの変遷を戻れるようにする
				fragmentTransaction.addToBackStack(null);

				// 変更を確定
				fragmentTransaction.commit();
				
			}
		});

		//card3
		CustomCard card3 = new CustomCard(getContext(), "患者");
		card3.resourceIdThumbnail = R.drawable.main3;
				
		card3.init();
		// Panel 2 fills the patient rows. Making MAIN_CONTENT the view to click means a tap on the
		// card body toggles the panel open or closed.
		card3.addCardExpand(new CardExpandInsideSquare(getActivity(),2));
		card3.setViewToClickToExpand(ViewToClickToExpand.builder().highlightView(false)
				.setupCardElement(ViewToClickToExpand.CardElementUI.MAIN_CONTENT));
		// カードを追加
		if (!(globals.pre_account_visiable_type == 2)) {
			cards.add(card3);
		}
		
		
		// card12
		CustomCard card12 = new CustomCard(getContext(), "調剤支援");
		card12.resourceIdThumbnail = R.drawable.main12;

		card12.init();
		// card12 gets panel 3, the same rows as card11.
		card12.addCardExpand(new CardExpandInsideSquare(getActivity(),3));
		card12.setViewToClickToExpand(ViewToClickToExpand.builder().highlightView(false)
				.setupCardElement(ViewToClickToExpand.CardElementUI.MAIN_CONTENT));

		//card5
		//在庫を管理するCard
		CustomCard card5 = new CustomCard(getContext(), "在庫管理");
		new CardThumbnail(getContext());
		card5.resourceIdThumbnail = R.drawable.main4;

		card5.init();
		// Panel 1 holds the stock rows; card5 is added for every account type and build.
		card5.addCardExpand(new CardExpandInsideSquare(getActivity(),1));
		card5.setViewToClickToExpand(ViewToClickToExpand.builder().highlightView(false)
				.setupCardElement(ViewToClickToExpand.CardElementUI.MAIN_CONTENT));
		// カードを追加
		cards.add(card5);

		//card10
		//アプリに関するCard
		CustomCard card10 = new CustomCard(getContext(), "アプリ");
		card10.resourceIdThumbnail = R.drawable.main5;

		card10.init();
		// Panel 5 holds shortcuts to other apps; the whole card is left out when
		// globals.IS_ONLINE_TYPE is true.
		card10.addCardExpand(new CardExpandInsideSquare(getActivity(),5));
		card10.setViewToClickToExpand(ViewToClickToExpand.builder().highlightView(false)
				.setupCardElement(ViewToClickToExpand.CardElementUI.MAIN_CONTENT));
		//card追加
		if (globals.IS_ONLINE_TYPE){
			///カードを表示しない
		}else{
			cards.add(card10);			
		}
		
		//card11
		//IC・コード登録に関するCard
		CustomCard card11 = new CustomCard(getContext(), "IC・コード登録");
		card11.resourceIdThumbnail = R.drawable.main6;

		card11.init();
		// Panel 3 holds the drug, basket, user, camera, inspection, list and barcode rows.
		card11.addCardExpand(new CardExpandInsideSquare(getActivity(),3));
		card11.setViewToClickToExpand(ViewToClickToExpand.builder().highlightView(false)
				.setupCardElement(ViewToClickToExpand.CardElementUI.MAIN_CONTENT));
		//card追加
		cards.add(card11);
		
		//周辺設定に関するCard
		CustomCard cardPeripheral = new CustomCard(getContext(), "周辺設定");
		cardPeripheral.resourceIdThumbnail = R.drawable.main7;

		cardPeripheral.init();
		// Panel 4 holds the device and settings rows.
		cardPeripheral.addCardExpand(new CardExpandInsideSquare(getActivity(),4));
		cardPeripheral.setViewToClickToExpand(ViewToClickToExpand.builder().highlightView(false)
				.setupCardElement(ViewToClickToExpand.CardElementUI.MAIN_CONTENT));
		//card追加
		cards.add(cardPeripheral);
		

		//card6
		CustomCard card6 = new CustomCard(getContext(), "薬局アカウント");
		card6.resourceIdThumbnail = R.drawable.main8;
				
		card6.init();
		// Set OnClick Listener
		card6.setOnClickListener(new Card.OnCardClickListener(){
			@Override
			public void onClick(Card card,View view) {
				// Slot 13 is used only by this card; after the throttle, checkLoginProcess decides
				// which account dialog to show.
				if ((System.currentTimeMillis() - preventDoubleClick[13]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
					return;
				}
				// preventDoubleClickに現在時刻を格納
				preventDoubleClick[13] = System.currentTimeMillis();
				
				//薬局アカウントのログイン状態を確認
				checkLoginProcess();
			}
		});
		// カードを追加
		cards.add(card6);

		//card7
		CustomCard card7 = new CustomCard(getContext(), "履歴確認ページ");
		card7.resourceIdThumbnail = R.drawable.main13;

		card7.init();
		// Set OnClick Listener
		card7.setOnClickListener(new Card.OnCardClickListener(){
			@Override
			public void onClick(Card card,View view) {
				// Slot 16 belongs to this card alone; showCloseMemberSiteDialog(0) on the hosting
				// activity does the rest.
				if ( (System.currentTimeMillis() - preventDoubleClick[16] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
					return;
				}
				// preventDoubleClickに現在時刻を格納
				preventDoubleClick[16] = System.currentTimeMillis();
				MainActivity mainActivity = (MainActivity)getActivity();
				mainActivity.showCloseMemberSiteDialog(0);
			}
		});
		// カードを追加
		cards.add(card7);

		CustomCard mainual = new CustomCard(getContext(), "マニュアル");
		mainual.resourceIdThumbnail = R.drawable.main9;
		mainual.init();
		// Set OnClick Listener
		mainual.setOnClickListener(new Card.OnCardClickListener(){
			@Override
			public void onClick(Card card,View view) {
				// Slot 14 belongs to this card alone; the manual page opens through ACTION_VIEW in
				// whatever app handles the link.
				if ( (System.currentTimeMillis() - preventDoubleClick[14] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
					return;
				}
				// preventDoubleClickに現在時刻を格納
				preventDoubleClick[14] = System.currentTimeMillis();
				Uri uri = Uri.parse("https://vendor.example/how_to_use_mm/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// カードを追加
		cards.add(mainual);
		
		CustomCard maildesk = new CustomCard(getContext(), "メールサポート");
		maildesk.resourceIdThumbnail = R.drawable.main10;
		maildesk.init();
		// Set OnClick Listener
		maildesk.setOnClickListener(new Card.OnCardClickListener(){
			@Override
			public void onClick(Card card,View view) {
				if ((System.currentTimeMillis() - preventDoubleClick[15]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
					return;
				}
				// preventDoubleClickに現在時刻を格納
				preventDoubleClick[15] = System.currentTimeMillis();
				
				// Each of id, name and email starts empty, so a null field still yields an empty
				// query parameter. Example: a name "A B" is encoded as "A+B" and sent as
				// your-name=A+B, while a null email leaves your-email= with nothing after it.
				String yourName = "";
				String yourID = "";
				String yourEmail= "";
				try{
					if (globals.MFNetUserID != null) {
						yourID = globals.MFNetUserID;
						// The raw value from the previous line stays only if encode throws. Java
						// always supports UTF-8, so in practice the encoded value is the one used.
						yourID = URLEncoder.encode(globals.MFNetUserID,"UTF-8");
					}else{
						yourID = "";
					}
				}catch (UnsupportedEncodingException e) {
					    e.printStackTrace();
				}
				try{
					if (globals.MFNetUserName != null) {
						yourName = globals.MFNetUserName;
						yourName = URLEncoder.encode(globals.MFNetUserName,"UTF-8");
					}else{
						yourName = "";
					}
				}catch (UnsupportedEncodingException e) {
					    e.printStackTrace();
				}
				try{
					if (globals.MFNetUserEmail != null) {
						yourEmail = globals.MFNetUserEmail;
						yourEmail = URLEncoder.encode(globals.MFNetUserEmail,"UTF-8");
					}
				}catch (UnsupportedEncodingException e) {
					    e.printStackTrace();
				}

				// The three encoded values are joined into the query string in the fixed order
				// name, id, email.
				String Url = "https://vendor.example/mail_support/?your-name="+yourName+"&your-id="+yourID+"&your-email="+yourEmail;
				
				Uri uri = Uri.parse(Url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
 	 
			}
		});
		// カードを追加
		cards.add(maildesk);

		CustomCard facility = new CustomCard(getContext(), "機器購入・出張依頼");
		facility.resourceIdThumbnail = R.drawable.main14;
		facility.init();
		// Set OnClick Listener
		facility.setOnClickListener(new Card.OnCardClickListener(){
			@Override
			public void onClick(Card card,View view) {
				// Slot 15 is shared with the mail-support card, so tapping either card blocks both
				// for a second.
				if ((System.currentTimeMillis() - preventDoubleClick[15]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
					return;
				}
				// preventDoubleClickに現在時刻を格納
				preventDoubleClick[15] = System.currentTimeMillis();
				
				Uri uri = Uri.parse("https://vendor.example/shop/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
 	 
			}
		});

		cards.add(facility);		
		
	
		//card14
		CustomCard card14 = new CustomCard(getContext(), "チュートリアル");
		card14.resourceIdThumbnail = R.drawable.main11;

		card14.init();
		// Set OnClick Listener
		card14.setOnClickListener(new Card.OnCardClickListener(){
			@Override
			public void onClick(Card card,View view) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				// フラグメントをインスタンス化
				Fragment fragment = new Fragment_camera_mode();
				Bundle bundle = new Bundle();
				// Same mode as card1's navigation path; doShowcase true is the only difference
				// between the two.
				bundle.putInt("whichCameraMode", NORMAL);
				bundle.putBoolean("doShowcase", true);
				fragment.setArguments(bundle);

				// fragment.xml内のlayout要素に追加するように指定
				// 第１引数はcontainer ID、第２引数はフラグメント
				fragmentTransaction.replace(R.id.container, fragment);

				// バックキーでフラグメントの変遷を戻れるようにする
				fragmentTransaction.addToBackStack(null);

				// 変更を確定
				fragmentTransaction.commit();

			}
		});
		// カードを追加
		cards.add(card14);
		
		
		//ピッキングカード(リストには追加しない)
		new CustomCard(getContext(), "ピッキング");
		CardExpand ce = new CardExpand(getActivity(), 1);
		ce.setTitle("");

		// The adapter takes the list as built; no cards are added after this point.
		CardArrayRecyclerViewAdapter mCardArrayAdapter =
				new CardArrayRecyclerViewAdapter(getActivity(), cards);

		CardRecyclerView mRecyclerView =
				(CardRecyclerView) rootView.findViewById(R.id.carddemo_list_gplaycard);
		// LinearLayoutManager lays the cards out in a single vertical column.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		if (mRecyclerView != null) {
			mRecyclerView.setAdapter(mCardArrayAdapter);
		}
		// The inflated view is also kept in rootView for the life of the fragment.
		return rootView;
	}

	/**
	 * Clears globals.Fragment_main, which onStart sets, so the flag is true only between this
	 * fragment's onStart and onStop.
	 */
	@Override
	public void onStop() {
		super.onStop();
		globals.Fragment_main = false;
	}
	/**
	 * Marks this screen active in globals. When globals.起動時のみ実行 is set, it may also jump straight
	 * into camera mode.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try{
			getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
		}catch (Exception e) {
		    //何もしない
		}
		globals.ROTATIONTrue = true;
		globals.Fragment_main = true;

		//起動時Fragmentcameramode設定 
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	    SharedPreferences settings = getActivity().getSharedPreferences("user_data",
	            Context.MODE_PRIVATE);
	
	    // Decides whether to open camera mode. The in-memory force flag wins, then the saved force
	    // preference, then the saved camera-failure preference, and all three default to false.
	    // Example: force flag false, saved force false and failure flag true give isStartCamera
	    // true.
	    boolean isStartCamera = false;
	    if (globals.起動時強制Fragment_camera_mode == true) {
	    	isStartCamera = true;
	    }else{
	    	isStartCamera = settings.getBoolean("起動時強制Fragment_camera_mode", false);
	    }
		if (isStartCamera == false){
			isStartCamera = settings.getBoolean("Camera起動失敗時Fragment_camera_mode", false);
		}
		
		// The non-short-circuit & evaluates both sides; the jump happens only when a reason was
		// found and globals.起動時のみ実行 is true.
		if ((isStartCamera == true) & (globals.起動時のみ実行 == true)){
			
			Fragment fragment = new Fragment_camera_mode();
	        Bundle bundle = new Bundle();
			bundle.putBoolean("UseCameraInCameraMode", true);
			bundle.putBoolean("UseCameraAreaInCameraMode", true);
			fragment.setArguments(bundle);
			// Uses the activity's support fragment manager and adds the change to the back stack,
			// like the menu's own navigation.
			fragmentManager.beginTransaction().replace(
					R.id.container, fragment)
					.addToBackStack(null).commit();
			// Clears the failure flag after using it, so one camera failure triggers at most one
			// automatic jump; the force preference is left as it is and keeps applying. commit()
			// writes synchronously, so the cleared flag is stored before the next onStart reads
			// it.
			SharedPreferences.Editor editor = settings.edit();
		    editor.putBoolean("Camera起動失敗時Fragment_camera_mode", false); // valueを設定
		    editor.commit();
		}

	}
	
	/**
	 * Picks the account dialog in priority order. A login already in progress shows the account
	 * main dialog, a non-online build asks to choose intra or online, and an empty MFNetUserID
	 * shows the login dialog. Anything else shows a wait dialog with a retry button. The equals
	 * call needs globals.MFNetUserID to be non-null when the build is online and no login is in
	 * progress; otherwise it throws NullPointerException.
	 */
	private void checkLoginProcess(){
		// Set before any branch, so every path through this method leaves it true.
		globals.showOnlineMainMessageOkToShow = true;
		//処理している場合
		if (globals.IS_LOGGING_IN == true) {
			//MF.netメイン画面Dialogを呼ぶ
			((MainActivity) getActivity()).showCloseMFnetMainDialog(0);
		}
		//オンライン版でない場合
		else if (globals.IS_ONLINE_TYPE == false){
			//イントラ版・オンライン版の選択
			((MainActivity) getActivity()).ChoiceIntraOrOnline(false);
		}else if (globals.MFNetUserID.equals("")){
			//MF.netログインDialogを呼ぶ
			((MainActivity) getActivity()).showCloseMFnetLoginDialog(0);
		}else{
			// ContextThemeWrapper applies AwesomeDialogTheme to this dialog without changing the
			// activity's theme.
			alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

			alertDlg2.setTitle("確認");
			alertDlg2.setMessage("現在ログイン試行中です。\n暫くお待ちください。\n\n※何度もこのメッセージが表示される場合はインターネットに接続されているかご確認ください。");
			alertDlg2.setCancelable(true);

			/* 再試行ボタンを設置 */
			alertDlg2.setPositiveButton("再試行",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry reruns the whole check, so if the login finished or the user id was
					// filled in meanwhile, a different dialog appears instead of this one.
					checkLoginProcess();
				}
			});
			/* ログインボタンを設置 */
			alertDlg2.setNeutralButton("薬局アカウントへログインする",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					MainActivity mainActivity = (MainActivity)getActivity();
					// Opens the login dialog directly, without rechecking state.
					mainActivity.showCloseMFnetLoginDialog(0);
				}
			});
			/* Cancelボタンを設置 */
			alertDlg2.setNegativeButton("キャンセル",
					new DialogInterface.OnClickListener() {
				// Cancel only closes the dialog; no state changes.
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			/* アラートダイアログ作成 */
			alertDlg2.create();

			// show() builds and displays a fresh dialog from the builder.
			alertDlg2.show();
		}
	}
	
	/**
	 * Coming back to the menu resets the global flags of other screens (NFC, shelf, stock in and
	 * out, institution, and the shelf send, delete and insert waits) so they start clean next
	 * time. It then gives view1 focus, takes over the back key there, and schedules the toolbar
	 * setup.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// sendNFCtype goes back to NORMAL (0).
		globals.sendNFCtype = NORMAL;
		globals.Fragment_nfc_list = false;
		globals.Fragment_shelf_number = false;
		if (globals.PageDialog_TAKE_STOCK_MODE == true) {
			globals.PageDialog_TAKE_STOCK_MODE = false;
		}
		if (globals.Fragment_shelf_numberTakeStockMode == true) {
			globals.Fragment_shelf_numberTakeStockMode = false;
		}
		globals.Fragment_institutionMode = false;
		globals.棚送信待機中 = false;
		globals.棚削除待機中 = false;
		globals.棚InsertOK = false;

		globals.Fragment_nfc = false;
		globals.Fragment_stock_out = false;
		globals.Fragment_stock_in = false;
		// R.id.view1 is looked up in the activity, not in rootView, so the activity layout must
		// contain it or the next line throws NullPointerException.
		final View _view = getActivity().findViewById(R.id.view1);
		// The view must be focusable in touch mode and hold focus; otherwise key events are not
		// delivered to its OnKeyListener.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener( new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true for both the down and up events of the back key consumes it, so
				// back does nothing while this view has focus and the back stack is not popped
				// from the menu.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					///戻るキーはこの画面で消費する
					event.getAction();


					return true;
				}

				// Other keys go on to normal handling.
				return false;
			}

		} );		
		// One-shot layout listener: it removes itself first, so the toolbar setup runs on the
		// first layout pass only, even though layout passes repeat.
		_view.getViewTreeObserver()
		.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				try {
					{
						_view.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						MainActivity mainActivity = (MainActivity)getActivity();
						// getActivity() is null once the fragment is detached, so the toolbar
						// calls are skipped then.
						if (mainActivity != null) {
							mainActivity.initToolbar(false);
							mainActivity.setNavigationIconDrawer(false);
							Log.d("ViewTreeObserver", "setNavigationIconDrawer");
						}

						class NewInnerThread extends Thread
						{
							@Override
							public void run()
							{
							}
						}
						Thread mInnerThread = new NewInnerThread();
						mInnerThread.run();
					}
				} catch (NullPointerException e) {
					// A NullPointerException anywhere in the block is logged, and because the
					// listener was removed first, it does not run again.
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Only REQUEST_ENABLE_BT does anything here: a result other than RESULT_OK shows the
	 * bt_not_enabled_leaving toast. Codes 1 and 2 fall into empty cases, and any other code
	 * matches no case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE_SECURE:
			break;
		case REQUEST_CONNECT_DEVICE_INSECURE:
			break;
		case REQUEST_ENABLE_BT:
			// BluetoothがONになったかどうかの確認
			// RESULT_OKであれば、ONになったことを意味する
			if (resultCode != Activity.RESULT_OK) {
				Toast.makeText(getActivity(), R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	/**
	 * Shows a two-item chooser. Item 0 opens a content picker for images. Item 1 gets a new photo
	 * URI from MainActivity.getPhotoUri, stores it in globals.mImageUri, and starts the camera
	 * writing to it. Both use request code 999, which onActivityResult has no case for.
	 */
	private void setPhoto(){
		String[] items = {"ギャラリー（未実装）", "カメラ"};
		new AlertDialog.Builder(getActivity())
		.setIcon(android.R.drawable.ic_menu_more)
		.setTitle("選んで下さい。")
		.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// EXTRA_OUTPUT is put with whatever globals.mImageUri holds at that moment;
					// this branch does not refresh it.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);
					startActivityForResult(Intent.createChooser(intent,"Select picture"), 999);
				}else{
					MainActivity mainActivity = (MainActivity)getActivity();
					// The URI is stored in globals before the capture starts, so code that reads
					// it after the camera returns finds where the photo was written.
					globals.mImageUri = mainActivity.getPhotoUri();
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
	
	public void USERtext(String text) {
	}
	
	/**
	 * Only USER表示 equal to "1" opens user registration in camera mode with DATA_REG_USER. Any
	 * other value shows a no-permission dialog, throttled on slot NORMAL. USER表示 must be non-null
	 * here, or equals throws.
	 */
	public void goUserRegFragment(){
		if (globals.USER表示.equals("1")) {
			///'ユーザー登録・編集'用
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			// フラグメントをインスタンス化
			Fragment fragment = new Fragment_camera_mode();
			Bundle bundle = new Bundle();
			bundle.putInt("whichCameraMode", DATA_REG_USER);
			fragment.setArguments(bundle);

			// fragment.xml内のlayout要素に追加するように指定
			// 第１引数はcontainer ID、第２引数はフラグメント
			fragmentTransaction.replace(R.id.container, fragment);

			// バックキーでフラグメントの変遷を戻れるようにする
			fragmentTransaction.addToBackStack(null);

			// 変更を確定
			fragmentTransaction.commit();
		}else{
			if ( (System.currentTimeMillis() - preventDoubleClick[NORMAL] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
				return;
			}
			// preventDoubleClickに現在時刻を格納
			preventDoubleClick[NORMAL] = System.currentTimeMillis();
			MainActivity mainActivity = (MainActivity)getActivity();
			mainActivity.showSimpleDialog("権限がないため表示できません", "申し訳ございませんが、ユーザーを編集する権限がありません\n管理者権限を持ったユーザーのみがユーザー情報を編集できます", true);
		}
	}

	/**
	 * Builds a standalone card with a header, an expand button and a CustomExpandCard holding the
	 * position. The card is swipeable, and it toasts the header title when an expand or collapse
	 * animation ends.
	 */
	private Card init_standard_header_with_expandcollapse_button_custom_area(String _title,int position) {
		CardHeader cardHeader = null;

		//Create a Card
		Card card = new Card(getActivity());

		cardHeader = new CardHeader(getActivity());
		cardHeader.setTitle(_title);
		cardHeader.setButtonExpandVisible(true);

		card.addCardHeader(cardHeader);

		//Create a CardExpand
		CustomExpandCard expand = new CustomExpandCard(getActivity(),position);

		card.addCardExpand(expand);
		//カードを広げたまま表示
		if (position == 2|position == 7|position == 9) {
			// The non-short-circuit | checks all three positions; for example, position 7 matches
			// and the card starts expanded.
			card.setExpanded(true);
		}
		//カードスワイプ処理
		card.setSwipeable(true);

		card.setOnExpandAnimatorEndListener(new Card.OnExpandAnimatorEndListener() {
			@Override
			public void onExpandEnd(Card card) {
				Toast.makeText(getActivity(), "Expand " + card.getCardHeader().getTitle(), Toast.LENGTH_SHORT).show();
			}
		});

		card.setOnCollapseAnimatorEndListener(new Card.OnCollapseAnimatorEndListener() {
			@Override
			public void onCollapseEnd(Card card) {
				Toast.makeText(getActivity(), "Collpase " + card.getCardHeader().getTitle(), Toast.LENGTH_SHORT).show();
			}
		});

		return card;
	}

	/**
	 * Expand area whose first line depends on the parity of the position given to the constructor:
	 * even shows "aa" and odd shows "aaa", while the second line is always "ada". Example:
	 * position 7 gives "aaa", and the one-argument constructor leaves count at 0, giving "aa".
	 */
	public class CustomExpandCard extends CardExpand {
		int count;
		public CustomExpandCard(Context context) {
			super(context, R.layout.carddemo_example_native_inner_expand);
		}
		public CustomExpandCard(Context context,int position) {
			super(context, R.layout.carddemo_example_native_inner_expand);
			count = position;
		}
		@Override
		public void setupInnerViewElements(ViewGroup parent, View child) {
			// With no child view there is nothing to fill, so the method returns before any
			// lookup.
			if (child==null) return;

			TextView text1 = (TextView)child.findViewById(R.id.carddemo_expand_text1);
			TextView text2 = (TextView)child.findViewById(R.id.carddemo_expand_text2);
			if (text1!=null) {
				String text = "";
				if (count % 2 == 0) {
					text = "aa";
				}else{
					text = "aaa";
				}			
				text1.setText(text);
			}
			if (text2!=null) {
				text2.setText("ada");
			}
		}

	}
	
	/**
	 * Card with a title, a subtitle and a rating bar, filled with fixed values each time its inner
	 * view is set up. The views are found under parent, and each is set only if the layout
	 * contains it.
	 */
	public class CardWithExpand extends Card {

		protected TextView mTitle;
		protected TextView mSecondaryTitle;
		protected RatingBar mRatingBar;

		public CardWithExpand(Context context) {
			this(context, R.layout.carddemo_mycard_inner_content);
		}

		public CardWithExpand(Context context, int innerLayout) {
			super(context, innerLayout);
			init();
		}

		private void init() {
		}

		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			//Retrieve elements
			mTitle = (TextView) parent.findViewById(R.id.carddemo_myapps_main_inner_title);
			mSecondaryTitle = (TextView) parent.findViewById(R.id.carddemo_myapps_main_inner_secondaryTitle);
			mRatingBar = (RatingBar) parent.findViewById(R.id.carddemo_myapps_main_inner_ratingBar);

			if (mTitle != null)
				mTitle.setText("aa");

			if (mSecondaryTitle != null)
				mSecondaryTitle.setText("bbb");

			if (mRatingBar != null) {
				// Five stars, a maximum of 5 and half-star steps are set before setRating(4.7f),
				// so the rating is applied with that step size already in place.
				mRatingBar.setNumStars(5);
				mRatingBar.setMax(5);
				mRatingBar.setStepSize(0.5f);

				mRatingBar.setRating(4.7f);
			}
		}
	}
	
	/**
	 * Same inner-view setup as CardWithExpand: fixed title texts and a five-star bar with half
	 * steps and a rating of 4.7, each view touched only when found.
	 */
	public class CustomCard2 extends Card  {

	    protected TextView mTitle;
	    protected TextView mSecondaryTitle;
	    protected RatingBar mRatingBar;

	    public CustomCard2(Context context) {
	        this(context,R.layout.carddemo_mycard_inner_content);
	    }
	    //Use your resource ID for your inner layout
	    public CustomCard2(Context context, int innerLayout) {
	        super(context, innerLayout);
	        init();
	    }


	    private void init(){
	    }

	    /**
	     * This method override the basic method, used to set the layout elements
	     * @param parent
	     * @param view
	     */
	    @Override
	    public void setupInnerViewElements(ViewGroup parent, View view) {
	        //Retrieve elements
	        mTitle = (TextView) parent.findViewById(R.id.carddemo_myapps_main_inner_title);
	        mSecondaryTitle = (TextView) parent.findViewById(R.id.carddemo_myapps_main_inner_secondaryTitle);
	        mRatingBar = (RatingBar) parent.findViewById(R.id.carddemo_myapps_main_inner_ratingBar);

	        if (mTitle!=null)
	           mTitle.setText("aa");

	        if (mSecondaryTitle !=null)
	            mSecondaryTitle.setText("bbb");

	        if (mRatingBar!=null)
	        {
	            mRatingBar.setNumStars(5);
	            mRatingBar.setMax(5);
	            mRatingBar.setStepSize(0.5f);
	            mRatingBar.setRating(4.7f);
	        }
	    }
	}
	
	/**
	 * Menu card showing a title and a thumbnail. Callers create it with the title constructor, set
	 * resourceIdThumbnail and then call init(). The title is written into the layout each time the
	 * library calls setupInnerViewElements.
	 */
	public class CustomCard extends Card  {
		protected TextView mTitle;
	    protected TextView mSecondaryTitle;
	    protected RatingBar mRatingBar;
	    /**
	     * -1 means no thumbnail was chosen, and init() then uses R.drawable.main1; any value of 0
	     * or above is treated as a drawable id.
	     */
	    protected int resourceIdThumbnail=-1;

	    /**
	     * Set by the title constructor and written into card_main_inner_simple_title on each
	     * setup.
	     */
	    protected String Title;
	    //Use your resource ID for your inner layout
	    public CustomCard(Context context, int innerLayout) {
	        super(context, innerLayout);
	    }

		public CustomCard(Context context, String title) {
	        // Uses carddemo_example_inner_content as the inner layout, which must contain
	        // card_main_inner_simple_title for the title to show.
	        this(context,R.layout.carddemo_example_inner_content);
			//タイトルを保持
			this.Title = title;
	    }

	    public void init(){
	    	GplayGridThumb thumb = new GplayGridThumb(getContext());
	    	if (resourceIdThumbnail>-1){
		    	//共通
	    		thumb.setDrawableResource(resourceIdThumbnail);
	    	}else{
	    		thumb.setDrawableResource(R.drawable.main1);
	    	}
	    	addCardThumbnail(thumb);
	    }

	    /**
	     * This method sets the title into the inner layout
	     * @param parent
	     * @param view
	     */
	    @Override
	    public void setupInnerViewElements(ViewGroup parent, View view) {

	        //Retrieve TextView elements
	        mTitle = (TextView) parent.findViewById(R.id.card_main_inner_simple_title);

	        //Update elements
	        if (mTitle !=null)
	        	mTitle.setText(Title);

	        if (mSecondaryTitle!=null)
	        	mSecondaryTitle.setText("");
	    }

	    /**
	     * Thumbnail that gets its image through setDrawableResource; its setupInnerViewElements
	     * adds nothing.
	     */
	    class GplayGridThumb extends CardThumbnail {

	        public GplayGridThumb(Context context) {
	            super(context);
	        }

	        @Override
	        public void setupInnerViewElements(ViewGroup parent, View view) {
	        }
	    }

	}
	
	
		
	//inside expand
	class CardExpandInsideSquare extends CardExpand {
		/**
		 * Component names for the third and fourth calculator attempts in panel 5; each class name
		 * is its package plus .Calculator.
		 */
		public static final String CALCULATOR_PACKAGE_NAME = "com.sec.android.app.popupcalculator";
	    public static final String CALCULATOR_CLASS_NAME = CALCULATOR_PACKAGE_NAME+".Calculator";
	    public static final String CALCULATOR_PACKAGE = "com.android.calculator2";
	    public static final String CALCULATOR_CLASS = CALCULATOR_PACKAGE+".Calculator";
	    /**
	     * Selects the rows: 1 stock, 2 patient, 3 registration, 4 peripherals and settings, 5
	     * other apps. Any other value leaves all ten rows visible with their layout text and no
	     * click listeners.
	     */
	    int WhichNumber ; 
	    
		public CardExpandInsideSquare(Context context,int whichNumber) {
			super(context, R.layout.carddemo_extras_list_card_expandinside_expand_square_inner);
			WhichNumber = whichNumber;
		}


		/**
		 * Every row is made visible first, and each branch then hides the rows it does not use, so
		 * the result depends only on WhichNumber. The ten row layouts and title views must all
		 * exist in the inner layout, since none of the lookups is null-checked.
		 */
		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			
			parent.setBackgroundColor(mContext.getResources().getColor(R.color.caldroid_darker_gray));
	    
			TextView carddemo_inside_image_title1 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1);
			TextView carddemo_inside_image_title1_1 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1_1);
			TextView carddemo_inside_image_title1_2 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1_2);
			TextView carddemo_inside_image_title1_3 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1_3);
			TextView carddemo_inside_image_title1_4 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1_4);
			TextView carddemo_inside_image_title1_5 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1_5);
			TextView carddemo_inside_image_title1_6 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1_6);
			TextView carddemo_inside_image_title1_7 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1_7);
			TextView carddemo_inside_image_title1_8 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1_8);
			TextView carddemo_inside_image_title1_9 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1_9);
			LinearLayout expandLayout =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand);
			LinearLayout expandLayout1 =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand_1);
			LinearLayout expandLayout2 =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand_2);
			LinearLayout expandLayout3 =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand_3);
			LinearLayout expandLayout4 =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand_4);
			LinearLayout expandLayout5 =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand_5);
			LinearLayout expandLayout6 =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand_6);
			LinearLayout expandLayout7 =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand_7);
			LinearLayout expandLayout8 =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand_8);
			LinearLayout expandLayout9 =  (LinearLayout) view.findViewById(R.id.LinearLayoutExpand_9);
			
			expandLayout.setVisibility(View.VISIBLE);
			expandLayout1.setVisibility(View.VISIBLE);
			expandLayout2.setVisibility(View.VISIBLE);
			expandLayout3.setVisibility(View.VISIBLE);
			expandLayout4.setVisibility(View.VISIBLE);
			expandLayout5.setVisibility(View.VISIBLE);
			expandLayout6.setVisibility(View.VISIBLE);
			expandLayout7.setVisibility(View.VISIBLE);
			expandLayout8.setVisibility(View.VISIBLE);
			expandLayout9.setVisibility(View.VISIBLE);
			
			//在庫を管理するCard
			if (WhichNumber == 1) {
				// The activity is fetched once here for the isPickingMachine check at the end of
				// this branch; the row handlers fetch it again when tapped.
				MainActivity mainActivity = (MainActivity)getActivity();		
				carddemo_inside_image_title1.setText("入庫");
				expandLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						bundle.putInt("whichCameraMode", STOCK_IN);
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();    	                
					}
				});

				carddemo_inside_image_title1_1.setText("入庫チェック");
				expandLayout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Throttled on the shared NORMAL slot before handing off to
						// showCloseDoubleCheckDialog on the activity.
						if ((System.currentTimeMillis() - preventDoubleClick[NORMAL]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[NORMAL] = System.currentTimeMillis();
						
						MainActivity mainActivity = (MainActivity)getActivity();
						mainActivity.showCloseDoubleCheckDialog(0, null, "", "", 0, false);
					}
				});
				carddemo_inside_image_title1_2.setText("出庫");
				expandLayout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						bundle.putInt("whichCameraMode", STOCK_OUT);
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();
					}
				});


				carddemo_inside_image_title1_3.setText("棚番作成");
				expandLayout3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						bundle.putInt("whichCameraMode", SHELF);
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();
					}
				});

				carddemo_inside_image_title1_4.setText("棚卸");
				expandLayout4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						bundle.putInt("whichCameraMode", TAKE_STOCK);
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();
					}
				});

				carddemo_inside_image_title1_5.setText("発注");
				expandLayout5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_stock_in();

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();
					}
				});

				carddemo_inside_image_title1_6.setText("自動ピッキング");
				expandLayout6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						// Opens camera mode in PICKING_MACHINE mode; the row itself is hidden
						// below unless the activity reports a picking machine.
						bundle.putInt("whichCameraMode", PICKING_MACHINE); 
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();

					}
				});
				
				carddemo_inside_image_title1_7.setText("データベース編集");
				expandLayout7.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						bundle.putInt("whichCameraMode", DATABASE_EDIT);
						fragment.setArguments(bundle);

						// fragment_camere_mode.xml内のlayout要素に追加するように指定
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();
					}
				});

				carddemo_inside_image_title1_8.setText("棚卸");
				expandLayout8.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_shelf_number();
						Bundle bundle = new Bundle();
						bundle.putBoolean("TakeStockMode", true);
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();

					}
				});

				carddemo_inside_image_title1_9.setText("データベース編集");
				expandLayout9.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_custom_iyaku_list();

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();

					}
				});


				// Final visibility for panel 1: rows 5, 8 and 9 are hidden, and row 6 shows only
				// when isPickingMachine() is true. That leaves receiving, receiving check, issue,
				// shelf creation, stock count and database edit.
				expandLayout5.setVisibility(View.GONE);
				if (!(mainActivity.isPickingMachine()) ) {
					expandLayout6.setVisibility(View.GONE);//ピッキングCARD非表示
				}

				expandLayout8.setVisibility(View.GONE);
				expandLayout9.setVisibility(View.GONE);


			}
			///'患者'カード
			if (WhichNumber == 2) {
				// Panel 2, the patient card: search, calendar, institution list, QR check and user
				// registration.
				carddemo_inside_image_title1.setText("検索");
				expandLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化 
						Fragment fragment = new Fragment_patient_search();

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);	                
						// 変更を確定
						fragmentTransaction.commit();    	                
					}
				});

				carddemo_inside_image_title1_1.setText("カレンダー");
				expandLayout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化 
						Fragment fragment = new Fragment_patient_calendar();

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);	                
						// 変更を確定
						fragmentTransaction.commit();    	                
					}
				});


				// Html.fromHtml renders the small tag, so the parenthetical shows in a smaller
				// size than 施設.
				carddemo_inside_image_title1_2.setText(Html.fromHtml("施設<small> (病棟・フロア名)</small>"));
				expandLayout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( (System.currentTimeMillis() - preventDoubleClick[NORMAL] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[NORMAL] = System.currentTimeMillis();

						MainActivity mainActivity = (MainActivity)getActivity();
						// The institution chooser on the activity takes over from here; nothing is
						// pushed onto the back stack.
						mainActivity.digChoiceInstitutionList(null, null,-1);
					}
				});
				
				carddemo_inside_image_title1_3.setText("1包化QRチェック");
				expandLayout3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化 
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						bundle.putInt("whichCameraMode", DATA_INST_CHECK); 
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();

					}
				});

				
				carddemo_inside_image_title1_4.setText("ユーザー登録・編集");
				expandLayout4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							// The permission check happens inside goUserRegFragment, so this row
							// shows for every user.
							goUserRegFragment();
					}
				});
				// Row 3 is hidden for every pre_account_visiable_type value, and rows 5 to 9
				// follow, leaving search, calendar, institution and user registration.
				if (globals.pre_account_visiable_type > 2) {
					expandLayout3.setVisibility(View.GONE);
				}else{
					expandLayout3.setVisibility(View.GONE);
				}
				
				expandLayout5.setVisibility(View.GONE);
				expandLayout6.setVisibility(View.GONE);
				expandLayout7.setVisibility(View.GONE);
				expandLayout8.setVisibility(View.GONE);
				expandLayout9.setVisibility(View.GONE);


			}

			///'調剤支援'・'IC・コード登録'カード
			if (WhichNumber == 3) {
				// Panel 3, shared by the dispensing-support and IC/code registration cards.
				carddemo_inside_image_title1.setText("医薬品");
				expandLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						bundle.putInt("whichCameraMode", DATA_REG_IYAKU);
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);	                
						// 変更を確定
						fragmentTransaction.commit();    	                
					}
				});
				// The preference is read when the panel is set up, with globals.カゴ強制患者モードDefault
				// as the fallback, so a change takes effect the next time the panel view is
				// filled. When it is true, row 1 explains how to register prepared patients
				// instead of opening basket registration.
				boolean isCageForceMode = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE)
						.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
				if (isCageForceMode) {
					carddemo_inside_image_title1_1.setText("予製する患者");
					expandLayout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity mainActivity = (MainActivity)getActivity();
							mainActivity.showSimpleDialog("解説", "予製をする患者を[バーコード,NFC]に登録し、いつでも呼び出すことが出来ます。\n\n【登録方法】\n" +
																"右上メニューの[予製を作成]または患者検索より、予製を作成したい処方箋を選択→予製作成画面の下部にある[バーコード,NFC]にも予製情報を登録]のチェックを入れ、[予製を作成する]をタッチ", false);
						}
					});					
				}else{
					carddemo_inside_image_title1_1.setText("カゴ");
					expandLayout1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							FragmentManager fragmentManager = getFragmentManager();
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

							// フラグメントをインスタンス化
							Fragment fragment = new Fragment_camera_mode();
							Bundle bundle = new Bundle();
							bundle.putInt("whichCameraMode", DATA_REG_KAGO);
							fragment.setArguments(bundle);

							// fragment.xml内のlayout要素に追加するように指定
							// 第１引数はcontainer ID、第２引数はフラグメント
							fragmentTransaction.replace(R.id.container, fragment);

							// バックキーでフラグメントの変遷を戻れるようにする
							fragmentTransaction.addToBackStack(null);	                
							// 変更を確定
							fragmentTransaction.commit();    	                
						}
					});
				}	

				carddemo_inside_image_title1_2.setText("ユーザー登録・編集");
				expandLayout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						goUserRegFragment();

					}
				});

				carddemo_inside_image_title1_3.setText("カメラ");
				expandLayout3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						bundle.putInt("whichCameraMode", DATA_REG_CAMERA); 
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();

					}
				});

				
				carddemo_inside_image_title1_4.setText("検品");
				expandLayout4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MainActivity mainActivity = (MainActivity)getActivity();
						mainActivity.showSimpleDialog("登録方法", 
								"棚に医薬品を戻す際に検品できる[バーコード,NFC]を発行できます。\n\n【登録方法】\n" +
								"検品したい医薬品のダイアログ表示→左へスワイプ→[バーコード,NFCに検品情報を登録]をタッチ", false);
					}
				});

				carddemo_inside_image_title1_5.setText("登録済み一覧");
				expandLayout5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_camera_mode();
						Bundle bundle = new Bundle();
						bundle.putInt("whichCameraMode", DATA_REG_LIST);
						fragment.setArguments(bundle);

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();

					}
				});

				carddemo_inside_image_title1_6.setText("バーコード印刷");
				expandLayout6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							// globals.USERID is appended as is, without URL encoding.
							Uri uri = Uri.parse("https://vendor.example/barcode_dl/?userid="+ globals.USERID);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
					}
				});
				
				carddemo_inside_image_title1_7.setText("ユーザー");
				expandLayout7.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_nfc_user();

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();  
						
					}
				});

				carddemo_inside_image_title1_8.setText("カメラ");
				expandLayout8.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_nfc_camera();

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();  
						
					}
				});
				carddemo_inside_image_title1_9.setText("登録済み一覧");
				expandLayout9.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化
						Fragment fragment = new Fragment_nfc_list();

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);

						// 変更を確定
						fragmentTransaction.commit();

					}
				});

				// Rows 7 to 9 are hidden, leaving rows 0 to 6 visible.
				expandLayout7.setVisibility(View.GONE);
				expandLayout8.setVisibility(View.GONE);
				expandLayout9.setVisibility(View.GONE);
			}

			///'周辺設定'カード
			if (WhichNumber == 4) {
				// Panel 4 uses its own throttle slots: 0 for the wireless reader, 1 for the scale,
				// 2 shared by the printer, picking device and update rows, then 3 to 6 for web
				// admin, app settings, Android settings and notices.
				MainActivity mainActivity = (MainActivity)getActivity();

				carddemo_inside_image_title1.setText("無線リーダー");
				expandLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ( (System.currentTimeMillis() - preventDoubleClick[NORMAL] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[NORMAL] = System.currentTimeMillis();
						
						//MainActivityを呼ぶ
						MainActivity mainActivity = (MainActivity)getActivity();
						mainActivity.ShowDigBTSerial();
					}
				});
				
				carddemo_inside_image_title1_1.setText("電子はかり");
				expandLayout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( (System.currentTimeMillis() - preventDoubleClick[1] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[1] = System.currentTimeMillis();
						
						MainActivity mainActivity = (MainActivity)getActivity();
						mainActivity.ShowDigUSBScale(null, true);
					}
				});

				carddemo_inside_image_title1_2.setText("レシートプリンター");
				expandLayout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( (System.currentTimeMillis() - preventDoubleClick[2] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[2] = System.currentTimeMillis();
						
						MainActivity mainActivity = (MainActivity)getActivity();
						mainActivity.showPrinterConfigDig();
					}
				});

				carddemo_inside_image_title1_3.setText("ピッキング支援機器");
				expandLayout3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Slot 2 again: a tap on the printer, picking or update row within a
						// second of a tap on another of these three is ignored.
						if ( (System.currentTimeMillis() - preventDoubleClick[2] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[2] = System.currentTimeMillis();
							MainActivity mainActivity = (MainActivity)getActivity();
							mainActivity.setPickingMachineConfigDigInit(true);
					}
				});
				
				carddemo_inside_image_title1_4.setText("アップデート");
				expandLayout4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( (System.currentTimeMillis() - preventDoubleClick[2] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[2] = System.currentTimeMillis();
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						// フラグメントをインスタンス化

						Fragment fragment = new Fragment_update();

						// fragment.xml内のlayout要素に追加するように指定
						// 第１引数はcontainer ID、第２引数はフラグメント
						fragmentTransaction.replace(R.id.container, fragment);

						// バックキーでフラグメントの変遷を戻れるようにする
						fragmentTransaction.addToBackStack(null);
						// 変更を確定
						fragmentTransaction.commit();    	                
					}
				});
				
				carddemo_inside_image_title1_5.setText("ウェブ管理画面");
				expandLayout5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( (System.currentTimeMillis() - preventDoubleClick[3] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[3] = System.currentTimeMillis();
						MainActivity mainActivity = (MainActivity)getActivity();
						mainActivity.goMemberPage();

					}
				});
				
				carddemo_inside_image_title1_6.setText("アプリ設定");
				expandLayout6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( (System.currentTimeMillis() - preventDoubleClick[4] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[4] = System.currentTimeMillis();
						MainActivity mainActivity = (MainActivity)getActivity();
						mainActivity.ShowDigConfig(0);

					}
				});
				

				carddemo_inside_image_title1_7.setText("Android設定");
				expandLayout7.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( (System.currentTimeMillis() - preventDoubleClick[5] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[5] = System.currentTimeMillis();

						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.setAction(Settings.ACTION_SETTINGS);
						startActivity(intent);

					}
				});
				
				carddemo_inside_image_title1_8.setText("お知らせ一覧");
				expandLayout8.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( (System.currentTimeMillis() - preventDoubleClick[6] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
							return;
						}
						// preventDoubleClickに現在時刻を格納
						preventDoubleClick[6] = System.currentTimeMillis();
						MainActivity mainActivity = (MainActivity)getActivity();
						mainActivity.showMFnetMaintenanceInfo(true);
					}
				});
				

				

				// Row 3 shows only with a picking machine, row 4 (update) is hidden for the online
				// type, and row 9 is always hidden.
				if (!(mainActivity.isPickingMachine())) {
					expandLayout3.setVisibility(View.GONE);//ピッキングCARD非表示
				}
				if (globals.IS_ONLINE_TYPE == true) {
					expandLayout4.setVisibility(View.GONE);
				}

				expandLayout9.setVisibility(View.GONE);

			}



			///'アプリ'カード
			if (WhichNumber == 5) {
				// Panel 5 launches other apps, each row with its own throttle slot from 7 to 12,
				// and shows a toast when no app handles the intent.
				carddemo_inside_image_title1.setText("インターネット");
				expandLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ( (System.currentTimeMillis() - preventDoubleClick[7] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
								return;
							}
							// preventDoubleClickに現在時刻を格納
							preventDoubleClick[7] = System.currentTimeMillis();
							try {
								// Opens a fixed web page in whatever app handles the link.
								Uri uri = Uri.parse("http://www.yahoo.co.jp/");
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								Toast.makeText(getActivity(), "対象のアプリがありません", Toast.LENGTH_SHORT).show();
			    			} 
						}
					});
					carddemo_inside_image_title1_1.setText("地図");
					expandLayout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ( (System.currentTimeMillis() - preventDoubleClick[8] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
								return;
							}
							// preventDoubleClickに現在時刻を格納
							preventDoubleClick[8] = System.currentTimeMillis();
		    				try {
		    					// A geo URI with coordinates 0,0 and no query asks any map app to
		    					// open; it is not a location search.
		    					Uri uri = Uri.parse("geo:0,0");//マップ表示
		    					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    					startActivity(intent);
		    				} catch (ActivityNotFoundException ex) {
		    					Toast.makeText(getActivity(), "対象のアプリがありません", Toast.LENGTH_SHORT).show();
		    				} 
						}});
					carddemo_inside_image_title1_2.setText("電卓");
					expandLayout2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ( (System.currentTimeMillis() - preventDoubleClick[9] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
								return;
							}
							// preventDoubleClickに現在時刻を格納
							preventDoubleClick[9] = System.currentTimeMillis();
							//インストールされている電卓アプリを順に試す
		                    try {
		                    	// Tries four explicit calculator components in turn, each catch
		                    	// starting the next, and shows the toast only when all four are
		                    	// missing. Example: if the first two are not installed and the
		                    	// third is, the third opens and the fourth is never tried.
		                    	Intent intent = new Intent();
		                        intent.setAction(Intent.ACTION_MAIN);
		                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
		                        intent.setComponent(new ComponentName("jp.str.strCalc", "jp.str.strCalc.strCalcActivity"));
		                        startActivity(intent);
		                    } catch (ActivityNotFoundException e) {
			    				try {
			    					Intent calcintent = new Intent();
			    					calcintent.setAction(Intent.ACTION_MAIN);
			    					calcintent.addCategory(Intent.CATEGORY_LAUNCHER);
			    					calcintent.setComponent(new ComponentName("com.android2.calculator3", "com.android2.calculator3.Calculator"));
			    					startActivity(calcintent);
			    				} catch (ActivityNotFoundException c) {
					                try {
					                    Intent calcintent = new Intent();
					                    calcintent.setAction(Intent.ACTION_MAIN);
					                    calcintent.addCategory(Intent.CATEGORY_LAUNCHER);
					                    calcintent.setComponent(new ComponentName(CALCULATOR_PACKAGE_NAME, CALCULATOR_CLASS_NAME));//サムスン
					                    
					                    startActivity(calcintent);
					                } catch (ActivityNotFoundException s) {
						                try {
						                    Intent calcintent = new Intent();
						                    calcintent.setAction(Intent.ACTION_MAIN);
						                    calcintent.addCategory(Intent.CATEGORY_LAUNCHER);
						                    calcintent.setComponent(new ComponentName(CALCULATOR_PACKAGE, CALCULATOR_CLASS));
						                    startActivity(calcintent);
						                } catch (ActivityNotFoundException f) {
											Toast.makeText(getActivity(), "対象のアプリがありません", Toast.LENGTH_SHORT).show();
			    						} 
					                }
			    				}
				            }
						}});

					carddemo_inside_image_title1_3.setText("アラーム");
					expandLayout3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ( (System.currentTimeMillis() - preventDoubleClick[10] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
								return;
							}
							// preventDoubleClickに現在時刻を格納
							preventDoubleClick[10] = System.currentTimeMillis();
			                try {
			        		    // ACTION_SET_ALARM is sent without extras, so no time or label is
			        		    // preset for the clock app.
			        		    Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
			        		    startActivity(intent);
		    				} catch (ActivityNotFoundException ex) {
								Toast.makeText(getActivity(), "対象のアプリがありません", Toast.LENGTH_SHORT).show();
		    				} 
						}});

				carddemo_inside_image_title1_4.setText("Skype");
				expandLayout4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ( (System.currentTimeMillis() - preventDoubleClick[11] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
								return;
							}
							// preventDoubleClickに現在時刻を格納
							preventDoubleClick[11] = System.currentTimeMillis();
							try {
								// A VIEW intent on a bare URI scheme; without a handler, the catch
								// shows a not-installed toast and logs the exception.
								Intent intent = new Intent( Intent.ACTION_VIEW  );
								intent.setData(Uri.parse("skype:"));
								Log.d("UTILS", "tel:" );
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getActivity(), "Skypeがインストールされていません。", Toast.LENGTH_SHORT).show();
								Log.e("SKYPE CALL", "Skype failed", e);
							}	    					
						}});
					carddemo_inside_image_title1_5.setText("ギャラリー");
					expandLayout5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ( (System.currentTimeMillis() - preventDoubleClick[12] ) < PREVENT_DOUBLE_CLICK_BUFFER_TIME )  {
								return;
							}
							// preventDoubleClickに現在時刻を格納
							preventDoubleClick[12] = System.currentTimeMillis();
							// openGallery starts the picker on the activity with request code 1,
							// so the chosen image is delivered to the activity, not to this
							// fragment.
							openGallery(getActivity());
						}});
				// Rows 6 to 9 are hidden, leaving the six app shortcuts.
				expandLayout6.setVisibility(View.GONE);
				expandLayout7.setVisibility(View.GONE);
				expandLayout8.setVisibility(View.GONE);
				expandLayout9.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Inserts a new MediaStore image row titled with the current time in milliseconds plus .jpg,
	 * then starts a capture that writes into that row, using request code 2 on the activity.
	 * Example: at 123456 ms the title is 123456.jpg. The URI is returned either way, so when no
	 * camera app exists the caller still gets a URI for a row that holds no photo; it is null only
	 * if the insert returned null.
	 */
	public static Uri openCamera(Activity act) {
		Uri uri = null;
		try {
			// Intentを起動
			String photoName = System.currentTimeMillis() + ".jpg";
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.TITLE, photoName);
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			uri = act.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			act.startActivityForResult(intent, REQUEST_CONNECT_DEVICE_INSECURE);
			return uri;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(act, "対象のアプリがありません", Toast.LENGTH_SHORT).show();
		}
		return uri;
	}
	
	/**
	 * Opens a picker for any image type with request code 1 on the given activity; if no picker
	 * app exists, a toast is shown instead of the exception propagating.
	 */
	public static void openGallery(Activity act) {
		try {
			// Intentを起動
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			act.startActivityForResult(intent, REQUEST_CONNECT_DEVICE_SECURE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(act, "対象のアプリがありません", Toast.LENGTH_SHORT).show();
		}
	}	
}
