package com.velvozo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.TagLostException;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import app.akexorcist.bluetoothspp.library.BluetoothSPP;
import app.akexorcist.bluetoothspp.library.BluetoothState;
import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    //searchbox
    public boolean isSearchOpenBackKeyOneTime = false;

    private SearchBox search;
    private int number;
    private NotificationManager mManager;

    private AlertDialog m_dlgPrepareChoice;

    AlertDialog.Builder alertDlg2;

    // 予製の種類を選択するダイアログ
    public void showPrepareChoiceDialog() {
        boolean isForcePatientMode = getSharedPreferences("user_data", MODE_PRIVATE)
                .getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        View layout = LayoutInflater.from(this)
                .inflate(R.layout.dialog_pre_dispense_choice, (ViewGroup) findViewById(R.id.layout_root));

        Button callButton = (Button) layout.findViewById(R.id.goPreDispenseCallButton);
        Button directButton = (Button) layout.findViewById(R.id.goPreDispenseDirectButton);
        Button iyakuButton = (Button) layout.findViewById(R.id.goPreDispenseIyakuButton);

        callButton.setText(Html.fromHtml("患者予製<small>を</small>作成<small>【<b>ボタン呼出</b>】<br><font color='#757575'>例：患者選択時に予製を呼出するか選択したい</font><br><font color='#E53935'>※基本はこちら</font></small>"));
        directButton.setText(Html.fromHtml("<font color='#757575'>患者予製<small>を</small>作成<small>【<b>直接表示</b>】</font><br><font color='#757575'>例：患者選択時に自動的に予製を表示したい</font></small>"));
        iyakuButton.setText(Html.fromHtml("<small>数量監査できる</small>薬<small>の</small>予製品<small>を</small>追加<br><small><font color='#757575'>例：既に分包済みや混合済みの予製品を監査したい</font><br><font color='#E53935'>※電子はかり無しでも利用可</font></small>"));

        // 直接表示はカゴ強制患者モードの時だけ
        if (isForcePatientMode) {
            // Only the direct-display prepare needs forced patient mode, so the button is hidden
            // otherwise.
            directButton.setVisibility(View.VISIBLE);
        } else {
            directButton.setVisibility(View.GONE);
        }

        alertDlg2.setTitle("行う予製を選択してください");
        alertDlg2.setCancelable(true);
        alertDlg2.setView(layout);
        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg2.create();
        m_dlgPrepareChoice = alertDlg2.show();

        // Listeners are attached after show(), because they dismiss the dialog returned by show().
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlgPrepareChoice.dismiss();
                // Patient prepare by call (mode 1). The direct button passes 2, and the medicine
                // button passes false with 1.
                openSearch(true, 1);
            }
        });
        directButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlgPrepareChoice.dismiss();
                openSearch(true, 2);
            }
        });
        iyakuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlgPrepareChoice.dismiss();
                openSearch(false, 1);
            }
        });
    }

    public void openSearch(final boolean isKanja, final int isPrepare1_direct2) {
        // This is set before any early return, so the speech-input path also sees the prepare
        // mode.
        globals.SpeechTaskIsPrepare = isPrepare1_direct2;

        final boolean isIyakuPrepare;
        if (isKanja) {
            globals.SpeechTask = 2;
            isIyakuPrepare = false;
        } else {
            globals.SpeechTask = 0;
            // Medicine search reaches this with mode 1 from the prepare-choice dialog, which makes
            // it a medicine prepare.
            isIyakuPrepare = (isPrepare1_direct2 == 1);
        }

        // HID接続のリーダーでは文字検索できないので音声入力にする
        if (USBcheck(false, getResources().getConfiguration())) {
            if (isKanja) {
                promptSpeechInput(2);
            } else {
                promptSpeechInput(0);
            }
            Toast.makeText(this,
                    "※HID接続のリーダーのため、文字検索が出来ません（SPP接続にする必要があります）",
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (globals.PageDialog) {
            Log.d("openSearch", "PageDialog");
            return;
        }

        // Without a toolbar the layout has no search box to reveal.
        if (findViewById(R.id.toolbar) == null) {
            return;
        }

        // The search box is bound once and voice recognition is enabled once. Later calls only
        // reset its text, hint and results.
        if (search == null) {
            search = (SearchBox) findViewById(R.id.searchbox);
            search.enableVoiceRecognition(this);
        }

        search.setSearchString("");
        if (isKanja) {
            search.setHint("例：19920509");
        } else {
            search.setHint("例：ろきそにん");
        }
        search.revealFromMenuItem(R.id.action_search, this);
        search.clearSearchable();

        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        final String onSearch = globals.KanjaName + "【監査中】";

        // 検索履歴
        final String history1;
        final String history2;
        if (isKanja) {
            history1 = pref.getString("onSearch1kanja", "");
            history2 = pref.getString("onSearch2kanja", "");
            String history3 = pref.getString("onSearch3kanja", "");

            // 監査中の患者を先頭に表示
            if (isPrepare1_direct2 > 0 && !globals.LeftObjects.isEmpty()) {
                SearchResult current = new SearchResult("" + onSearch,
                        getResources().getDrawable(R.drawable.ic_search_p));
                if (!onSearch.equals("")) {
                    search.addSearchable(current);
                }
            }

            SearchResult option1 = new SearchResult("" + history1, getResources().getDrawable(R.drawable.ic_history));
            if (!history1.equals("")) {
                search.addSearchable(option1);
            }
            SearchResult option2 = new SearchResult("" + history2, getResources().getDrawable(R.drawable.ic_history));
            if (!history2.equals("")) {
                search.addSearchable(option2);
            }
            SearchResult option3 = new SearchResult("" + history3, getResources().getDrawable(R.drawable.ic_history));
            if (!history3.equals("")) {
                search.addSearchable(option3);
            }
        } else {
            history1 = pref.getString("onSearch1", "");
            history2 = pref.getString("onSearch2", "");
            String history3 = pref.getString("onSearch3", "");

            SearchResult option1 = new SearchResult("" + history1, getResources().getDrawable(R.drawable.ic_history));
            if (!history1.equals("")) {
                search.addSearchable(option1);
            }
            SearchResult option2 = new SearchResult("" + history2, getResources().getDrawable(R.drawable.ic_history));
            if (!history2.equals("")) {
                search.addSearchable(option2);
            }
            SearchResult option3 = new SearchResult("" + history3, getResources().getDrawable(R.drawable.ic_history));
            if (!history3.equals("")) {
                search.addSearchable(option3);
            }
        }

        search.setMenuListener(new SearchBox.MenuListener() {
            @Override
            public void onMenuClick() {
                closeSearch();
            }
        });

        search.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                // Set to true on open. It is not reset in this class.
                isSearchOpenBackKeyOneTime = true;
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearch(String searchTerm) {
                // 履歴を一つずつずらして保存
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                if (isKanja) {
                    // Removes the in-audit suffix, so choosing the current-patient row saves only
                    // the name to history.
                    searchTerm = searchTerm.replace("【監査中】", "");
                    // History shifts down one slot: the new term goes to slot 1, the old 1 to 2,
                    // and the old 2 to 3, so the old slot 3 is dropped. Duplicates are kept, so
                    // searching the same term twice fills slots 1 and 2. history1 and history2 are
                    // the values read when the box was opened.
                    editor.putString("onSearch1kanja", searchTerm);
                    editor.putString("onSearch2kanja", history1);
                    editor.putString("onSearch3kanja", history2);
                } else {
                    editor.putString("onSearch1", searchTerm);
                    editor.putString("onSearch2", history1);
                    editor.putString("onSearch3", history2);
                }
                editor.commit();

                String converted = InitActivity.KanaConverter(searchTerm);
                if (isKanja) {
                    MainActivity.this.ShowDialogPatient(converted, isPrepare1_direct2);
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(converted);
                    MainActivity.this.ShowDialogSpeechInputChoice(list, isIyakuPrepare);
                }
                closeSearch();
            }

            @Override
            public void onResultClick(SearchResult result) {
                String converted = InitActivity.KanaConverter(result.toString());
                if (isKanja) {
                    // 監査中の患者が選ばれた場合はその患者を直接開く
                    if (result.toString().equals(onSearch) & isPrepare1_direct2 > 0) {
                        MainActivity.this.ShowDigFromKanjaID(globals.kanjaID, null, isPrepare1_direct2);
                    } else {
                        MainActivity.this.ShowDialogPatient(converted, isPrepare1_direct2);
                    }
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(converted);
                    MainActivity.this.ShowDialogSpeechInputChoice(list, isIyakuPrepare);
                }
                closeSearch();
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchTermChanged(String term) {
            }
        });
    }

    protected void closeSearch() {
        // search must already be bound by openSearch. It is called only from listeners set there.
        search.hideCircularly(this);
        search.clearResults();
    }

    public boolean isSearchOpenBackKeyOneTime() {
        return isSearchOpenBackKeyOneTime;
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12, a PendingIntent must declare mutability, so FLAG_MUTABLE is needed
            // there. Older versions take 0.
            return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        }
        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    private void sendNotification(org.json.JSONObject j){
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification = new Notification();

        {
            String JANCODE = Jgetstring(j,"ＪＡＮコード");
            String Name = Jgetstring(j,"販売名");
            String Unit = Jgetstring(j,"規格単位");
            String NyuuI = Jgetstring(j,"包装単位数");
            String NyuuT = Jgetstring(j,"包装単位単位");
            String Suu = Jgetstring(j,"包装総量数");
            String SuuT = Jgetstring(j,"包装総量単位");
            String kubun = Jgetstring(j,"区分");
            String Seizou = Jgetstring(j,"製造会社");
            String koushin = Jgetstring(j,"更新年月日");
            String Hanbai = Jgetstring(j,"販売会社");
            String hh = Jgetstring(j,"包装形態");

            Uri uri = Uri.parse("https://" + globals.localhost + "/php/medi/core/info/index.php?"+"JANcode="+JANCODE);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            notification.icon = R.drawable.capsule;
            // 通知とともにステータスバーに表示するテキストを設定
            notification.tickerText = Name+"を取りました。";

            notification.number = number;
        }

        // The counter is shared with the other overload. Here the ID is the current value, and the
        // counter is incremented only after posting.
        mManager.notify(number , notification);

        number++;
    }
    private void sendNotification(String title,String msg){

        Intent intent = new Intent(this, MainActivity.class);
        // The request code is the running counter, so each PendingIntent stays distinct and
        // FLAG_UPDATE_CURRENT does not overwrite an earlier one. The counter is bumped before
        // notify, so the notification ID is one higher: with number 3, the request code is 3 and
        // the ID is 4.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, number, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        number++;

        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_menu_cc_am);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        // ステータスバーに表示されるテキスト
        builder.setTicker(title);
        // アイコン
        builder.setSmallIcon(R.drawable.ic_menu_cc_am);
        // 通知のタイトル
        builder.setContentTitle(title);
        // 通知の詳細
        builder.setContentText(msg);
        // 通知エリアを拡張・縮小したときに表示される画像
        builder.setLargeIcon(bmp);
        // 通知時の時刻
        builder.setWhen(System.currentTimeMillis());
        // ユーザが選択したときに通知が自動消去されるようにする
        builder.setAutoCancel(true);

        // 通知の生成と送信
        NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManger.notify(number, builder.build());
    }

    public void restoreActionBar() {

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the activity has no action bar, so one must be set
        // first.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(globals.ActionBarTitle);

    }

    public void BTBroadcastReceiver(Intent intent,boolean isMessage1Bt2) {
        BluetoothSPP bt;
        // true selects globals.bt and is the only case that shows toasts. false selects
        // globals.bt2 silently.
        if(isMessage1Bt2){
            bt = globals.bt;
        }else{
            bt = globals.bt2;
        }

        // A missing state extra reads as -1, which matches neither branch, so nothing is done.
        int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

        // Bluetooth が有効から無効になった場合
        if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                == BluetoothAdapter.STATE_TURNING_OFF) {

            Log.i("BTCheck", "mBatInfoReceiver STATE_TURNING_OFF");

            // Each teardown step is guarded by the matching state check, so a half-started
            // connection is still shut down cleanly.
            if(bt.getServiceState() == BluetoothState.STATE_CONNECTED){
                bt.disconnect();
            }

            if(bt.isServiceAvailable()){
                bt.stopService();
            }
            if(bt.isAutoConnecting()){
                bt.stopAutoConnect();
            }
            if(isMessage1Bt2) {
                Toast.makeText(getApplicationContext(),"Bluetoothを無効にしています",Toast.LENGTH_SHORT).show();
            }
        }

        if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                == BluetoothAdapter.STATE_ON) {

            // The service is rebuilt when it is missing, but it is started only if that link is
            // enabled in settings. The auto-connect attempt still runs afterwards.
            if(!bt.isServiceAvailable()){

                bt.setupService();

                if(isMessage1Bt2) {
                    if(globals.btEnable)
                        bt.startService(false);
                }else {
                    if(globals.bt2Enable)
                        bt.startService(false);
                }

                boolean isAuto = bluetoothForceConnectIfAutoConnectTrue(isMessage1Bt2);

                if(isMessage1Bt2) {
                    if (isAuto) {
                        Toast.makeText(getApplicationContext(), "Bluetoothはオンになりました デバイスへの接続を試みます", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Bluetoothはオンになりました", Toast.LENGTH_SHORT).show();
                    }
                }
            }else {

                //再開
                if(bt.getServiceState() == BluetoothState.STATE_NONE){
                    bt.setupService();

                    if(isMessage1Bt2) {
                        if (globals.btEnable)
                            bt.startService(false);
                    }else {
                        if (globals.bt2Enable)
                            bt.startService(false);
                    }

                    boolean isAuto = bluetoothForceConnectIfAutoConnectTrue(isMessage1Bt2);

                    if(isMessage1Bt2) {
                        if (isAuto) {
                            Toast.makeText(getApplicationContext(), "Bluetoothはオンになりました デバイスへの接続を試みます", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Bluetoothはオンになりました", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // The service is already running, so only the notice is shown.
                    if(isMessage1Bt2) {
                        Toast.makeText(getApplicationContext(), "Bluetoothはオンになりました", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    /**
     * Reads until end of stream in 1 KB chunks. An empty stream gives an empty array. The stream
     * is not closed here, so the caller owns it.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }


    Toolbar mToolbar;
    protected void setToolbar(String actionbarTitle , String actionbarDescription){
        // This does nothing until the toolbar field has been set.
        if (mToolbar == null) {
            return;
        }

        final Resources r = getResources();

        String icon = r.getString(R.string.fa_icon_edit);
        // The basket ID is shown at full size, followed by the user name in smaller gray text.
        String suba = globals.kagoID + "<small><small><small><font color='#424242'>　@ "+globals.USERNAME ;


        String  onset_title = globals.KanjaName;
        mToolbar.setTitle(onset_title);
        mToolbar.setSubtitle(Html.fromHtml(suba));


    }


    public void promptSpeechInput(int i) {

        String msg = "";
        // 2 searches patients. 1 and any other value search medicines, with SpeechTask set to 1 or
        // 0.
        if(i == 2) {
            globals.SpeechTask = 2;
            msg = "検索したい患者を喋って下さい。例：田中";
        }
        else {
            if(i == 1)
                globals.SpeechTask = 1;
            else
                globals.SpeechTask = 0;
            msg = "検索したい医薬品を喋って下さい。会社名でも検索可能です。例：ＥＭＥＣ→エーザイ";
        }

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                msg);
        try {
            // The result comes back to onActivityResult with request code 100.
            startActivityForResult(intent, 100);

        } catch (ActivityNotFoundException a) {
            Toast t = Toast.makeText(getApplicationContext(),
                    "対応していません",
                    Toast.LENGTH_SHORT);
            t.show();
        }
    }

    private String getIdm(Intent intent) {
        StringBuffer stringBuffer = null;
        String idm = null;
        byte[] rawIdm = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (null != rawIdm) {
            stringBuffer = new StringBuffer();
            for (int i = 0; i < rawIdm.length; i++) {
                // Each byte is written in hex without zero padding, so a byte below 0x10 gives one
                // digit; for example {0x01, 0x2A} becomes "12a", not "012a". Returns null when the
                // intent carries no tag ID.
                stringBuffer.append(Integer.toHexString(rawIdm[i] & 0xff));
            }
            idm = stringBuffer.toString();
        }

        return idm;
    }

    private NdefRecord createUriRecord(String url) {
        return NdefRecord.createUri(url);
    }
    // アクションレコードを返す
    private NdefRecord createActionRecord() {
        String strAAR = "act";
        byte[] aar = strAAR.getBytes(Charset.forName("US-ASCII"));
        // In a smart poster, action value 0 asks the reader to do the action, which here means
        // opening the URI.
        byte[] payload = {0};
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, aar, new byte[0], payload);
    }

    // スマートポスターを作成
    public NdefMessage createSmartPoster(String url) {
        // NdefRecord のリスト
        NdefRecord[] records = {
                createUriRecord(url),
                createActionRecord()
        };

        NdefMessage ndefMessage = new NdefMessage(records);

        // The URI and action records are nested as the payload of one "Sp" record, and that single
        // record forms the outer message.
        NdefRecord nRecord = new NdefRecord(
                NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_SMART_POSTER,
                new byte[0],
                ndefMessage.toByteArray()
        );

        return new NdefMessage(new NdefRecord[]{nRecord});
    }

    // Write
    private boolean writeNdefMessage(Ndef ndefTag, NdefMessage ndefMessage) {
        // readOnly かどうかのチェック
        if (!ndefTag.isWritable()) {
            Log.d("stickynotes", "このタグはRead Onlyです。");
            return false;
        }

        boolean done = false;
        // NDEFデータのサイズが、利用可能なバイト数を超えないか
        if (ndefMessage.toByteArray().length > ndefTag.getMaxSize()) {
            return false;
        }
        // NDEFデータの書き込み
        try {
            if (!ndefTag.isConnected()) {
                ndefTag.connect();
            }
            ndefTag.writeNdefMessage(ndefMessage);
            done = true;
        } catch (TagLostException e) {
            Log.d("stickynotes", "タグが途中で離れてしまいました。", e);
        } catch (IOException e) {
            Log.d("stickynotes", "IOエラーです。", e);
        } catch (FormatException e) {
            Log.d("stickynotes", "書き込もうとしているNDEFメッセージが壊れています", e);
        } finally {
            // This runs even when connect failed. A close error is ignored so that the result of
            // the write is kept.
            try {
                ndefTag.close();
            } catch (IOException e) {
                // 閉じるのに失敗しても無視
            }
        }

        // true only when writeNdefMessage completed without an exception.
        return done;
    }

}
