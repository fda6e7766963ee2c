package com.velvozo;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.Ndef;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity{

	AccountHeader headerResult;
	Toolbar mToolbar;
	AlertDialog m_dlgAlertSSLUpdate;
	public AlertDialog m_dlgKago;
	NfcAdapter nfcAdapter;
	IProfile profile;

	private BroadcastReceiver mProgressReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// get message
			String dialogMessage = intent.getStringExtra("key");
			int Kompen = StringToint(dialogMessage);
			editProgressDialog(Kompen);
		
		}
	};

	private Drawer Drawerresult = null;
	public String USERNAME = "山田　太郎";
	private LoaderManager.LoaderCallbacks<String> mLoaderCallbackPost;
	private BroadcastReceiver unitecReceiver;
	private BroadcastReceiver screenStatusReceiver;
	Timer okToScreenOffTimer;
	private BroadcastReceiver mBatInfoReceiver;

	//充電中でなければ画面の常時点灯を解除する
	class OkToScreenOffTimer extends TimerTask {
		@Override
		public void run() {
			// Timer runs this task on its own background thread, and window flags may only be
			// changed from the UI thread, so the work is handed to screenOffHandler.
			screenOffHandler.post(new Runnable() {
				@Override
				public void run() {
					IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
					// Passing a null receiver returns the last sticky battery broadcast without
					// registering anything. A missing status reads as -1 and counts as not
					// charging.
					int status = registerReceiver(null, filter).getIntExtra(BatteryManager.EXTRA_STATUS, -1);
					boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
							|| status == BatteryManager.BATTERY_STATUS_FULL;
					// While charging or full, the keep-on flag stays and nothing reschedules. The
					// screen then stays on until the next touch starts a new countdown.
					if (isCharging) {
						Log.d("SetScreenOffTimer", "TimerTask");
					} else {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						Log.d("SetScreenOffTimer", "TimerTask");
					}
				}
			});
		}
	}

	public void setOkToScreenOffTimer() {
		setOkToScreenOffTimer(getSharedPreferences("user_data", MODE_PRIVATE).getInt("OkToScreenOffTime", -1));
	}

	//カメラ画面表示中は画面を点灯させたままにし、指定時間後に消灯を許可する
	private void setOkToScreenOffTimer(int delayMillis) {
		try {
			// The cast throws ClassCastException when another fragment fills the container, and
			// that is caught below. So the timer is only touched while the camera fragment is
			// shown; an empty container gives null and does nothing.
			Fragment_camera_mode cameraFragment = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
			if (cameraFragment != null) {
				// Cancelling first keeps at most one pending timer, so every touch restarts the
				// countdown from zero.
				if (okToScreenOffTimer != null) {
					okToScreenOffTimer.cancel();
					okToScreenOffTimer = null;
				}
				// With a delay of 30000 the screen may turn off 30 s after the last touch unless
				// the device is charging. The default of -1 only cancels the old timer and leaves
				// the keep-on flag as it was.
				if (delayMillis >= 0) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					okToScreenOffTimer = new Timer();
					okToScreenOffTimer.schedule(new OkToScreenOffTimer(), delayMillis);
				}
			}
		} catch (ClassCastException e) {
			e.fillInStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN restarts the countdown, so one gesture resets it once, not on every
		// move event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d("dispatchTouchEvent", "X:" + event.getX() + ",Y:" + event.getY());
			setOkToScreenOffTimer();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("TouchEvent", "X:" + event.getX() + ",Y:" + event.getY());
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	public void enableNFCForegroundDispatch() {
		try {
			PendingIntent pendingIntent = createPendingIntent();
			if (nfcAdapter != null) {
				// Null filters and tech lists send every discovered tag to this activity while it
				// is in front. This must be called while resumed and is undone in onPause.
				nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

    /**
     * <h1>各活動の再開メソッド</h1>
     * Userに患者コードや薬剤コードを入力してもらうEditTextへフォーカスを当てる
     */
	@Override
	protected void onResume(){
		super.onResume();
		SerialErrorCount=0;
		// A reference to a warning that is no longer showing is dropped.
		if(baudrateWarning != null) if(!baudrateWarning.isShowing()) baudrateWarning = null;

		if(LoginReqired(false,true) == true){
		}else{
			LoginSuccess(0, false);
		}

		editTextFromBarcode = (EditText)this.findViewById(R.id.editTextFromBarcode);
		USBEditTextFocus(editTextFromBarcode);

		globals.SQLkansaFinishedInsertLockOnlyUsePickingKagoTransfer = false;

		if(getSupportFragmentManager().findFragmentByTag("DigImage")!=null){
			if(globals.ShohouImageDialogShowed){
				Bundle bundlePicking = new Bundle(1);
				byte []tempByteArr = new byte[1];
				bundlePicking.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_image_count.php");
				bundlePicking.putString("NAME", 			"12345678901234567890");
				bundlePicking.putByteArray("image", tempByteArr);
				bundlePicking.putString("number", "0");
				// initLoader reuses a live loader with id 42, so this bundle only applies when no
				// such loader exists yet.
				getSupportLoaderManager().initLoader(42,bundlePicking, this.mLoaderCallbackPost);
				globals.LoderResetShohouImageDialog=false;
			}
		}

		enableNFCForegroundDispatch();

		SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
		Boolean autoConnect = sharedPreferences.getBoolean("USBScaleAutoConnect",true);

		if(autoConnect)SerialConnection();

		//端末設定が回転を許可しているときはデフォルト通りの設定、回転を許可しないときは強制で縦に向かせる
		Boolean rotate = sharedPreferences.getBoolean("rotate", globals.回転を許可するDefault);
		if (rotate) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

        LoadCSVlog(true,false,true);
		globals.起動時のみ実行 = false;
		// Set here and cleared in onPause, so it is true only while the activity is resumed.
		globals.Bluetoothで自動接続時にActivityがOnPause中にループさせない = true;

		if ((globals.bt!=null)&&(globals.bt.getServiceState() == 1)){
			if(globals.btEnable){
                bluetoothForceConnectIfAutoConnectTrue(true);
			}
		}
		if ((globals.bt2!=null)&&(globals.bt2.getServiceState() == 1)){
			if(globals.bt2Enable){
                bluetoothForceConnectIfAutoConnectTrue(false);
			}
		}

		// Single & evaluates both sides. getMFnetInfo runs when checkMFnetIsValid fails, or when
		// it passes but checkMFnetIsValidWarningValid fails.
		if(globals.IS_ONLINE_TYPE & globals.IS_LOGGING_IN){
			showMFnetMaintenanceInfo(false);
			if(!checkMFnetIsValid()){
				getMFnetInfo();
			}else{
				if(!checkMFnetIsValidWarningValid()){
					getMFnetInfo();
				}
			}
		}

		globals.pickingKagoTransferDoing = false;
		globals.ClearKanjaInfoDoing = false;
		if(m_dlgAlertSSLUpdate != null){
			m_dlgAlertSSLUpdate.dismiss();
			m_dlgAlertSSLUpdate = null;
		}

	}

	@Override
	protected void onPause(){
		super.onPause();
		CloseSnackbarOnlyOnPause();

		// Foreground dispatch must be disabled before the activity leaves the foreground,
		// mirroring the enable in onResume.
		if(nfcAdapter!= null)nfcAdapter.disableForegroundDispatch(this);

		// These loaders are destroyed so they deliver no results to a paused activity; a loader id
		// not listed here keeps running.
		getSupportLoaderManager().destroyLoader(515);
		getSupportLoaderManager().destroyLoader(1000);
		getSupportLoaderManager().destroyLoader(12446);
		getSupportLoaderManager().destroyLoader(2155);
		getSupportLoaderManager().destroyLoader(6275);
		getSupportLoaderManager().destroyLoader(16);

		getSupportLoaderManager().destroyLoader(52563621);

		// These flags are reset so that a pause in the middle of an operation does not leave them
		// stuck.
		globals.SQLkansaFinishedInsertLock=false;
		globals.kanjaCSVtoJSONWroking=false;
		globals.SQLScaleUpdateFinished = true;
		globals.Bluetoothで自動接続時にActivityがOnPause中にループさせない = false;

		LoginTimeSave(false);
	}

	@Override
	protected void onStop(){
		super.onStop();
		SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
		boolean rotate = prefs.getBoolean("rotate", globals.回転を許可するDefault);

		SharedPreferences.Editor prefEditor4 = prefs.edit();
		prefEditor4.putInt("barcodeFormatType", globals.barcodeFormatType);
		// commit writes synchronously, so the format type is stored before the activity may be
		// killed.
		prefEditor4.commit();

		if (rotate) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		LocalBroadcastManager.getInstance(this).unregisterReceiver(mProgressReceiver);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		dismissProgressDialog();
		// Each receiver must have been registered with this activity, or unregisterReceiver throws
		// IllegalArgumentException.
		unregisterReceiver(mBatInfoReceiver);

		ScaleProcessForExit();
		unregisterReceiver(screenStatusReceiver);
		unregisterReceiver(unitecReceiver);
		globals.WaitPatientListAdapter = null;
		globals.FinishedPatientListAdapter = null;
		globals.CameraInitCount = 0;
		// sendNFCtype is reset only when the kago dialog is still showing at destroy time.
		if((m_dlgKago!=null) && m_dlgKago.isShowing()){
			globals.sendNFCtype =0;
		}
	}

	public void commonOnStopTask(){
		dismissProgressDialog();
		dismissProgressBar();
	}

	/**
	 * <h1>NFCタッチに対する動作設定のメソッド</h1>
	 * Intent内部のIDを確認して、希望の動作を実行
     */
	@Override
	protected void onNewIntent(Intent intent) {
		// Every new intent vibrates for 500 ms, before the tag type is checked.
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(500);

		// 値の取得
		String nfcID = getIdm(intent);
		// Values of 2 or more also reach SQLNFCLoadIni below, because only a value of 1 takes the
		// write branch.
		if(globals.sendNFCtype>=2){
			barcodeInitNeedOnlyFromAndAllText(nfcID,1,0);
		}

		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		FeliCaLiteTag felicaTag = null;
		// isFelica is cleared only by UnsupportTagException. Outside write mode it stays true and
		// is not read.
		boolean isFelica=true;
		if(globals.sendNFCtype == 1) {
			try {
				felicaTag = new FeliCaLiteTag(tag);
				isFelica = true;
				Log.e("NFC", "felicaformattrue");
			} catch (FeliCaLiteTag.UnsupportTagException e) {
				isFelica = false;
				Log.e("NFC", "felicaformatfalse");
			}
			try {
				if (isFelica) {
					// A failure here only shows a toast; the write below is still attempted.
					felicaTag.applyNdefFlag(id, true);
				}
				Log.e("NFC", "applyNdefFlag");
			}catch (TagLostException tle) {
				Log.e("NFC", "TagLostException", tle);
				Toast.makeText(getApplicationContext(), "TagLostException", Toast.LENGTH_SHORT).show();
			} catch (IOException ioe) {
				Log.e("NFC", "IOException", ioe);
				Toast.makeText(getApplicationContext(), "IOException", Toast.LENGTH_SHORT).show();
			}
		}

		boolean success = false;
		String action = intent.getAction();
		// Only NFC discovery actions reach the read and write logic below; other intents get only
		// the vibration and id handling above.
		if ( NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			Tag t = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (t == null) {
				Log.d("stickynotes", "想定外のIntent受信です: action = " );
			}
			Ndef ndef = Ndef.get(t);
			if (ndef == null) {
				Log.d("stickynotes", "NDEF形式ではないタグがかざされました。");
			}

			if(globals.sendNFCtype == 1) {
				String tempSendStr = globals.NFCwriteString;
				NdefMessage message = createSmartPoster(tempSendStr);
				if(isFelica) {
					try {
						// The FeliCa path cuts by characters, not bytes: a 250-character string
						// becomes its first 207 characters.
						if(globals.NFCwriteString.length()>207){
							tempSendStr = globals.NFCwriteString.substring(0,207);
							message = createSmartPoster(tempSendStr);
						}
						Log.d("NFC", "write ndef message");
						felicaTag.writeNdefMessage(id, message);
						Toast.makeText(this, "FelicaLiteの書き込みに成功しました。", Toast.LENGTH_LONG).show();
						success = true;
					} catch (TagLostException tle) {
						Log.e("NFC", "TagLostException", tle );
						Toast.makeText(this, "タグが途中で離れてしまいました。", Toast.LENGTH_LONG).show();
						return;
					} catch (IOException ioe) {
						Log.e("NFC", "IOException", ioe );
						Toast.makeText(this, "IOエラーです。", Toast.LENGTH_LONG).show();
						return;
					} catch (FeliCaLiteTag.SizeOverflowException soe) {
						Toast.makeText(getApplicationContext(), "size over", Toast.LENGTH_SHORT).show();
						Toast.makeText(this, "サイズが超えてしまいました。", Toast.LENGTH_LONG).show();
						Log.w("NFC", soe.getMessage());
						return;
					}
				} else {
					int ndefMaxSize = ndef.getMaxSize();
					// Each pass drops the last character and rebuilds the smart poster until its
					// encoded bytes fit the tag's maximum size.
					while( message.toByteArray().length > ndefMaxSize ) {
						tempSendStr = tempSendStr.substring(0,tempSendStr.length()-1);
						message = createSmartPoster(tempSendStr);
					}
					success = writeNdefMessage(ndef, message);
					if(!success)
						Toast.makeText(this, "書き込みに失敗しました。", Toast.LENGTH_LONG).show();
					else
						Toast.makeText(this, "書き込みに成功しました。", Toast.LENGTH_LONG).show();
				}
			}else{
				SQLNFCLoadIni(nfcID,0,1);
			}

			// The follow-up check runs only after a write that succeeded.
			if(success && globals.sendNFCtype == 1) {
				sendNFCtypeCheck(1,nfcID,0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// Returning false without calling super keeps the menu key from reaching the
				// default handling.
				openSearch(globals.検索アイコンタッチ時患者検索Default,0);
				return false;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}




	public void initDrawer() {
		profile = new ProfileDrawerItem().withName(globals.USERNAME).
				withEmail("ID:" + globals.USERID).
				withIcon(R.drawable.voice_women);
		headerResult = new AccountHeaderBuilder()
				.withActivity(MainActivity.this)

				.withCompactStyle(true)
				.withHeaderBackground(R.drawable.header)
				.withTranslucentStatusBar(true)
				.withTextColor(Color.BLACK)
				.addProfiles(profile
				)
				.withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
					@Override
					public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
						return true;
					}
				})
				.build();
		KeyboardView k;
		k = new KeyboardView(MainActivity.this, null);
		PrimaryDrawerItem item;
		item = new PrimaryDrawerItem()
				.withName("ここに患者情報を表示予定");


		Drawerresult = new DrawerBuilder()
				.withActivity(this)
				.withAccountHeader(headerResult)
				.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
					                               @Override
					                               public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
						                               if (globals.kanjaJSON != null) {
							                               JSONObject kanjaObj = Jparse(globals.kanjaJSON, "患者情報部");
							                               JSONObject tyuhouObj = Jparse(globals.kanjaJSON, "処方箋情報部");
							                               String kago = Jgetstring(tyuhouObj, "処方箋番号");
							                               String kanjaCode = Jgetstring(kanjaObj, "患者コード");
							                               String postcode = Jgetstring(kanjaObj, "郵便番号");
							                               String address = Jgetstring(kanjaObj, "住所");
							                               String tel = Jgetstring(kanjaObj, "自宅電話番号");
							                               // Positions below 4 show the patient dialog, 4 maps
							                               // the postcode, 5 the address, and 6 opens the
							                               // dialer. Other positions return true and consume
							                               // the click.
							                               if (position < 4) {
								                               ShowDigFromKanjaID(kanjaCode, kago, 0);
							                               } else if (position == 4) {
								                               try {
									                               Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + postcode);
									                               Intent mapIntentUriPost = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
									                               startActivity(mapIntentUriPost);

								                               } catch (ActivityNotFoundException anfe) {
									                               Toast.makeText(MainActivity.this, "対象のアプリがありません", Toast.LENGTH_SHORT).show();
								                               }
							                               } else if (position == 5) {
								                               try {
									                               Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + address);
									                               Intent mapIntentUriPost = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
									                               startActivity(mapIntentUriPost);

								                               } catch (ActivityNotFoundException anfe) {
									                               Toast.makeText(MainActivity.this, "対象のアプリがありません", Toast.LENGTH_SHORT).show();
								                               }
							                               } else if (position == 6) {
								                               try {
									                               // ACTION_DIAL only fills in the dialer and places no
									                               // call.
									                               Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
									                               startActivity(phoneIntent);

								                               } catch (ActivityNotFoundException anfe) {
									                               Toast.makeText(MainActivity.this, "対象のアプリがありません", Toast.LENGTH_SHORT).show();
								                               }
							                               } else {
								                               return true;
							                               }
							                               // Returning false lets the drawer handle the click
							                               // as usual.
							                               return false;
						                               }
						                               return true;
					                               }
				                               }
				)
				.withOnDrawerListener(new Drawer.OnDrawerListener() {
					 @Override
					 public void onDrawerOpened(View drawerView) {
					 }

					 @Override
					 public void onDrawerClosed(View drawerView) {
					 }

					 @Override
					 public void onDrawerSlide(View drawerView, float slideOffset) {
					 }
				 }

				).build();
	}

	/**
	 * <h1>各画面にて戻るキーを動作させた時のイベントを設定</h1>
	 * ドロワーが開いていれば閉じ、そうでなければ前画面に戻る
	 */
	@Override
	public void onBackPressed() {
		// An open drawer is closed first; only when it is closed does back leave the screen.
		if (Drawerresult != null && Drawerresult.isDrawerOpen()) {
			Drawerresult.closeDrawer();
		} else {
			super.onBackPressed();
			Log.d("lifecycle","onBackPressed");
			if(globals!=null) {
				{
					globals.sendNFCtype = 0;
					if(globals.dokanjaCSVtoJSONafterBackButtonPressed){
						Log.d("lifecycle","shohouID"+globals.shohouID);
						kanjaCSVtoJSON(globals.shohouID,false,false,null,globals.kagoID ,false);
						LoadListview();
						// The rebuild runs once per back press that finds the flag set, and the
						// flag is cleared here.
						globals.dokanjaCSVtoJSONafterBackButtonPressed=false;
					}
				}

			}

			SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
			//端末設定が回転を許可しているときはデフォルト通りの設定、回転を許可しないときは強制で縦に向かせる
			boolean rotate = prefs.getBoolean("rotate", globals.回転を許可するDefault);
			if (rotate) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public void setNavigationIconDrawer(boolean showIcon1Keyboard2Finish3DigSetting){
		Configuration configuration = getResources().getConfiguration();

		SharedPreferences sharedPreferencesForSetting = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		Boolean showKanjaInfo = sharedPreferencesForSetting.getBoolean("ShowKanjaViewLayoutB", globals.ShowKanjaViewLayoutDefault);
		// On tablets the patient info is never shown, so the middle branch never applies there.
		if(isTablet(MainActivity.this)) showKanjaInfo = false;
		if(getNowFragmentMain()){//トップ画面
			if(mToolbar != null) mToolbar.setNavigationIcon(R.drawable.ic_drawer);
		}else if(	(
				showIcon1Keyboard2Finish3DigSetting |
				getNowFragPickingPager()
		) & showKanjaInfo & (configuration.orientation == Configuration.ORIENTATION_PORTRAIT))
		{
			if(mToolbar != null) mToolbar.setNavigationIcon(R.drawable.ic_drawer);
			mToolbar.setNavigationIcon(null);
		}
		else{
			if(mToolbar != null) mToolbar.setNavigationIcon(R.drawable.ic_drawer);
		}
	}
}
