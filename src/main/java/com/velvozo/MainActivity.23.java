package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.TwoLineListItem;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    AlertDialog.Builder alertDlg2;
    private AlertDialog m_dlgPreDispenseList;
    /**
     * Counts cancels of auto-shown dialogs, from 0 to 4.
     */
    int showPreDispenseListCancelTime;

    /**
     * Shows the stored medicines in a kago. flag 0 asks whether to clear them. Any other flag just
     * lists them. Swiping a row deletes that one item on the server.
     */
    public void showPreDispenseList(String kagoID, String kanjaID, String patientName, JSONObject stockData, CheckBox preDispenseLoadingCheckBox, boolean autoShow, JSONObject callback_d, SimpleAdapter callbackA, int flag) {

        final String finalKagoID = kagoID;
        final boolean finalAutoShow = autoShow;
        final SimpleAdapter finalCallbackA = callbackA;
        final JSONObject final_callback_d = callback_d;
        final String finalKanjaID = kanjaID;

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogLayout = inflater.inflate(R.layout.dialog_pre_dispense_one_check_list, (ViewGroup) findViewById(R.id.layout_root));

        String bt_positive = "クリアする";
        String bt_negative = "キャンセル";

        String title = "";
        if (flag == 0) {
            // There is a patient only when kanjaID is neither "" nor "0". A null kanjaID throws
            // here.
            final boolean imcomming = !kanjaID.equals("") & !kanjaID.equals("0");

            if (imcomming) {
                title = "医薬品クリア確認 (" + patientName + "様)";
            } else {
                title = "医薬品クリア確認 (ID:" + kagoID + ")";
            }

            bt_positive = "クリアする";
            bt_negative = "医薬品を残す";

        } else {
            final boolean imcomming = !kanjaID.equals("") & !kanjaID.equals("0");

            if (imcomming) {
                title = "予製済み確認 (" + patientName + "様)";
            } else {
                title = "医薬品確認 (ID:" + kagoID + ")";
            }

            bt_positive = "医薬品をクリアする";
            bt_negative = "キャンセル";
        }

        alertDlg2.setTitle(title);

        alertDlg2.setCancelable(true);
        alertDlg2.setView(dialogLayout);


        //ダイアログのOKBtnハンドラはshowの前に書く

        alertDlg2.setPositiveButton(bt_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //すべてのカゴ内のPUを削除
                deleteAllPickingUnfinishedInKago(finalKagoID, final_callback_d, finalCallbackA, true, finalKanjaID, 0);
            }
        });

        //ダイアログのCancelBtnハンドラはshowの前に書く
        alertDlg2.setNegativeButton(bt_negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //自動表示で5回キャンセルされたら確認を出す
                if (finalAutoShow) {
                    // This counter is a field, so it keeps counting across dialogs. Only
                    // auto-shown dialogs count. On the fifth cancel the confirmation is shown and
                    // the counter goes back to 0. Clearing does not reset it.
                    MainActivity.this.showPreDispenseListCancelTime++;
                    if (MainActivity.this.showPreDispenseListCancelTime == 5) {
                        showPreDispenseListCancelCheck();
                        MainActivity.this.showPreDispenseListCancelTime = 0;
                    }
                }
            }
        });

        alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface imcomming) {
                if (finalAutoShow) {
                    // Back-press and outside-tap cancels count the same way as the negative
                    // button, so the total reaches 5 whichever way the dialog is dismissed.
                    MainActivity.this.showPreDispenseListCancelTime++;
                    if (MainActivity.this.showPreDispenseListCancelTime == 5) {
                        showPreDispenseListCancelCheck();
                        MainActivity.this.showPreDispenseListCancelTime = 0;
                    }
                }
            }
        });
        alertDlg2.create();


        m_dlgPreDispenseList = alertDlg2.show();

        SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);

        CheckBox preDispenseLoadingCheckBox2 = (CheckBox) dialogLayout.findViewById(R.id.preDispenseLoadingCheckBox3);

        final SharedPreferences pref = sharedPreferences;

        // The dialog is already showing, but these views belong to dialogLayout, so any text set
        // below still shows up in it.
        TextView preDispenseOneTextView = (TextView) dialogLayout.findViewById(R.id.preDispenseOneTextView);
        TextView preDispenseOneTextView_ = (TextView) dialogLayout.findViewById(R.id.preDispenseOneTextView_);
        EnhancedListView preDispenseOneListView = (EnhancedListView) dialogLayout.findViewById(R.id.preDispenseOneListView);

        final String preDispenseLoadingCheckBoxTagStr = "監査途中医薬品クリアダイアログ表示";

        // If the preference has never been saved, the default from globals is used.
        boolean 監査途中薬品クリアダイアログ表示 = sharedPreferences.getBoolean(preDispenseLoadingCheckBoxTagStr, globals.監査途中医薬品クリアダイアログ表示Default);

        if (preDispenseLoadingCheckBox2 != null) {
            preDispenseLoadingCheckBox2.setText(Html.fromHtml("今後、医薬品クリアの確認画面を表示しない<br><small><font color='#757575'>（自動的に医薬品クリア,または監査完了する）</font></small>"));
        }


        if (flag == 0) {
            final boolean imcomming = !kanjaID.equals("") & !kanjaID.equals("0");
            // When kagoID starts with this prefix, it must be at least 3 characters long, or
            // substring(0, 3) throws.
            if (kagoID.startsWith("予製")) {

                preDispenseOneTextView.setText(patientName + "様(" + kagoID.substring(0, 3) + ")に保存された医薬品をクリアしますか？");
                preDispenseOneTextView_.setText("※これは予製のため、次回【" + patientName + "様】の監査時に予製呼び出しのボタンが表示されます");
            } else {
                if (imcomming) {
                    preDispenseOneTextView.setText(patientName + "様に保存された医薬品をクリアしますか？");
                    preDispenseOneTextView_.setText("※医薬品クリアをしなかった場合、次回【" + patientName + "様】の監査時に以下の医薬品が表示されます");
                } else {
                    preDispenseOneTextView.setText("(ID:" + kagoID + ")に保存された医薬品をクリアしますか？");
                    preDispenseOneTextView_.setText("");
                    preDispenseOneTextView_.setVisibility(View.GONE);
                }
            }
        } else {
            final boolean imcomming = !kanjaID.equals("") & !kanjaID.equals("0");
            if (kagoID.startsWith("予製")) {
                preDispenseOneTextView.setText(patientName + "様(" + kagoID.substring(0, 3) + ")に保存された医薬品です");
                preDispenseOneTextView_.setText("※次回【" + patientName + "様】の監査時に予製呼び出しのボタンが表示されます");
            } else {
                if (imcomming) {
                    preDispenseOneTextView.setText(patientName + "様に保存された医薬品です");
                    preDispenseOneTextView_.setText("※次回【" + patientName + "様】の監査時に以下の医薬品が表示されます");
                } else {
                    preDispenseOneTextView.setText("(ID:" + kagoID + ")に保存された医薬品をクリアしますか？");
                    preDispenseOneTextView_.setText("");
                    preDispenseOneTextView_.setVisibility(View.GONE);
                }
            }
        }


        // The preference checkbox is shown only when the dialog opened itself. A manual open hides
        // it.
        if (preDispenseLoadingCheckBox2 != null) {
            preDispenseLoadingCheckBox2.setChecked(監査途中薬品クリアダイアログ表示);
            if (autoShow) {
                preDispenseLoadingCheckBox2.setVisibility(View.VISIBLE);
            } else {
                preDispenseLoadingCheckBox2.setVisibility(View.GONE);
            }
        }

        if (preDispenseLoadingCheckBox2 != null) {
            final CheckBox finalCheckBox = preDispenseLoadingCheckBox2;
            preDispenseLoadingCheckBox2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (finalCheckBox != null) {

                        // Toggling the box saves the preference right away with commit(). It also
                        // copies the state to the caller's checkbox, so both boxes match.
                        SharedPreferences.Editor editor = pref.edit();
                        if (preDispenseLoadingCheckBox != null) {
                            preDispenseLoadingCheckBox.setChecked(finalCheckBox.isChecked());
                        }
                        editor.putBoolean(preDispenseLoadingCheckBoxTagStr, finalCheckBox.isChecked());
                        editor.commit();
                    }
                }
            });

        }


        final List<Map<String, String>> retDataList = new ArrayList<Map<String, String>>();

        // This assumes stockData holds only the keys "医薬品0" to "医薬品(n-1)", because length() counts
        // every key in the object.
        for (int i = 0; i < stockData.length(); i++) {
            JSONObject rec = null;
            rec = Jparse(stockData, "医薬品" + String.valueOf(i));

            String 採用コード = Jgetstring(rec, "ＪＡＮコード");
            String 販売名 = Jgetstring(rec, "販売名");

            String USERNAME = Jgetstring(rec, "USERNAME");
            String 状況 = Jgetstring(rec, "状況");
            String 使用数 = Jgetstring(rec, "使用数");
            String 包装単位 = Jgetstring(rec, "包装単位");
            String ピッキングした時間 = Jgetstring(rec, "ピッキングした時間");

            int status = StringToint(状況);

            Map<String, String> listItem = new HashMap<String, String>();
            // Only "0" and "0.0" drop the quantity. Any other text is shown as name, count and
            // unit. Example: "2" with unit "錠" gives "name: 2錠".
            if (使用数.equals("0") | 使用数.equals("0.0")) {
                listItem.put("title", 販売名);
            } else {
                listItem.put("title", 販売名 + ": " + 使用数 + 包装単位);
            }
            listItem.put("comment", ピッキングした時間 + " ");
            retDataList.add(listItem);
        }

        final SimpleAdapter mSAdapter = new SimpleAdapter(this, retDataList, R.layout.dialog_pre_dispense_list_item,
                new String[]{"title", "comment"},
                new int[]{R.id.text1, R.id.text2}) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v.findViewById(R.id.text1);
                if (textView != null) {
                    textView.setText((String) retDataList.get(position).get("title"));
                }

                textView = (TextView) v.findViewById(R.id.text2);
                if (textView != null) {
                    textView.setText((String) retDataList.get(position).get("comment")); //ピッキング時間をtext2に
                    textView.setTextColor(getResources().getColor(R.color.md_grey_600));
                }
                ImageView pastImageView = (ImageView) v.findViewById(R.id.pastImageView);
                ImageView autoInsertOkImageView = (ImageView) v.findViewById(R.id.autoInsertOkImageView);
                ImageView autoInsertNoImageView = (ImageView) v.findViewById(R.id.autoInsertNoImageView);

                TwoLineListItem PreDispenseOneTwoLineListItem = (TwoLineListItem) v.findViewById(R.id.TwoLineListItem1);

                // This looks up stockData again by position, so retDataList and stockData must
                // stay in the same order, one entry per "医薬品" + index key.
                JSONObject 処方箋冊別 = Jparse(stockData, "医薬品" + String.valueOf(position));
                String 処方箋冊番号 = Jgetstring(処方箋冊別, "処方箋番号");
                String 調剤年月日 = Jgetstring(処方箋冊別, "調剤年月日");
                String 一時スキップ = Jgetstring(処方箋冊別, "一時スキップ");
                String onLoading = Jgetstring(処方箋冊別, "onLoading");

                try {
                    調剤年月日 = 調剤年月日.replace("-", "");
                    int 取り込み厳守日 = Integer.parseInt(調剤年月日);

                    Calendar calendar_now = Calendar.getInstance();
                    SimpleDateFormat sdf_now = new SimpleDateFormat("yyyyMMdd");
                    String nowDate = sdf_now.format(calendar_now.getTime());
                    int nowDateInt = Integer.parseInt(nowDate);
                } catch (NumberFormatException e) {

                }

                // The icons are hidden on every call, so a recycled row never keeps icons from an
                // earlier item.
                autoInsertOkImageView.setVisibility(View.GONE);
                autoInsertNoImageView.setVisibility(View.GONE);
                pastImageView.setVisibility(View.GONE);


                // Every state sets the label, progress bar and background again, because
                // convertView may be a recycled row still showing another state. "1" shows a
                // spinner and "2" shows none, both on an orange tint. "-1" uses a pink tint.
                // Anything else goes back to white.
                TextView preDispenseOneKagoStatusTVtext3 = (TextView) v.findViewById(R.id.text3);

                ProgressBar preDispenseOneKagoStatusProgressBar = (ProgressBar) v.findViewById(R.id.GoFinishProgressBar);
                if (onLoading.equals("1")) {
                    if (preDispenseOneKagoStatusTVtext3 != null) {
                        preDispenseOneKagoStatusTVtext3.setVisibility(View.VISIBLE);
                        preDispenseOneKagoStatusTVtext3.setText("削除中");
                    }
                    preDispenseOneKagoStatusProgressBar.setVisibility(View.VISIBLE);
                    PreDispenseOneTwoLineListItem.setBackgroundColor(Color.rgb(255, 243, 224));
                } else if (onLoading.equals("2")) {
                    if (preDispenseOneKagoStatusTVtext3 != null) {
                        preDispenseOneKagoStatusTVtext3.setVisibility(View.VISIBLE);
                        preDispenseOneKagoStatusTVtext3.setText("削除済");
                    }
                    preDispenseOneKagoStatusProgressBar.setVisibility(View.GONE);
                    PreDispenseOneTwoLineListItem.setBackgroundColor(Color.rgb(255, 243, 224));
                } else if (onLoading.equals("-1")) {
                    if (preDispenseOneKagoStatusTVtext3 != null) {
                        preDispenseOneKagoStatusTVtext3.setVisibility(View.VISIBLE);
                        preDispenseOneKagoStatusTVtext3.setText("エラー");
                    }
                    preDispenseOneKagoStatusProgressBar.setVisibility(View.GONE);
                    PreDispenseOneTwoLineListItem.setBackgroundColor(Color.rgb(255, 235, 238));
                } else {
                    preDispenseOneKagoStatusProgressBar.setVisibility(View.GONE);
                    if (preDispenseOneKagoStatusTVtext3 != null)
                        preDispenseOneKagoStatusTVtext3.setVisibility(View.GONE);
                    PreDispenseOneTwoLineListItem.setBackgroundColor(Color.WHITE);
                }

                return v;
            }
        };


        if (preDispenseOneListView != null) {
            preDispenseOneListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
                @Override
                public EnhancedListView.Undoable onDismiss(
                        EnhancedListView parent, final int position) {

                    //スワイプされた医薬品をサーバー側で削除する
                    JSONObject 処方箋日時別 = Jparse(stockData, "医薬品" + String.valueOf(position));
                    String pikingId;
                    try {
                        // The row is marked "1" before the request starts, so getView shows the
                        // progress bar and "削除中" while the delete is in flight.
                        処方箋日時別.put("onLoading", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSAdapter.notifyDataSetChanged();
                    pikingId = Jgetstring(処方箋日時別, "picking_ID");
                    Bundle bundle = new Bundle(1);
                    String encoded = "";
                    try {
                        // picking_ID is URL-encoded so any character in it is safe in the query
                        // string. If encoding fails, an empty id is sent.
                        encoded = URLEncoder.encode(pikingId, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                    // Loader ids run from 1202001 to 1202100. A counter at 100 resets to 0 before
                    // the increment, so it cycles through 1–100. Each swipe gets its own id, so
                    // restartLoader does not replace a delete that is still running unless 100
                    // more swipes happen first. Example: 100 becomes 0, then 1, giving id 1202001.
                    globals.LoadDeleteWaitTask = globals.LoadDeleteWaitTask == 100 ? 0 : globals.LoadDeleteWaitTask;
                    globals.LoadDeleteWaitTask = globals.LoadDeleteWaitTask + 1;
                    bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/list_left_picking_unfinished_delete.php?picking_id=" + encoded);

                    getSupportLoaderManager().restartLoader(1202000 + globals.LoadDeleteWaitTask, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {

                        @Override
                        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                            // With no URL there is no loader. Every swipe here sets urlStr.
                            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                                return new AsyncFetchJSONLoader(getApplication(), args);
                            } else return null;
                        }

                        @Override
                        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                            try {
                                try {
                                    if (data != null) {
                                        // The server's "this" field decides the row state. "ok"
                                        // gives "2". FailConnect, NotAuth, NotFound, invalidJSON
                                        // and any other value give "-1". A null response only
                                        // shows a toast, and the row stays at "1".
                                        if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {

                                            Toast.makeText(getApplicationContext(), "通信エラー：医薬品クリア処理に失敗しました", Toast.LENGTH_SHORT).show();
                                            if (処方箋日時別 != null) {
                                                処方箋日時別.put("onLoading", "-1");
                                            }

                                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                                            Toast.makeText(getApplicationContext(), "医薬品クリア処理にエラー？", Toast.LENGTH_SHORT).show();
                                            if (処方箋日時別 != null) {
                                                処方箋日時別.put("onLoading", "-1");
                                            }
                                        } else if ("ok".equals(Jgetstring(data, "this"))) {
                                            if (処方箋日時別 != null) {
                                                処方箋日時別.put("onLoading", "2");
                                            }
                                        } else {
                                            if (処方箋日時別 != null) {
                                                処方箋日時別.put("onLoading", "-1");
                                            }
                                            Toast.makeText(getApplicationContext(), "監査途中または予製の医薬品クリアの不明なエラー", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "カゴ情報取得のdataNullエラー", Toast.LENGTH_SHORT).show();
                                    }
                                    // The kago spinner is refreshed after every server result,
                                    // whether it succeeded or failed.
                                    getKagoToSpinner(finalKanjaID);
                                    mSAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            try {
                                // The loader is destroyed once its result is handled. This stops
                                // the same result from being delivered again and frees the id for
                                // a later swipe.
                                getSupportLoaderManager().destroyLoader(loader.getId());
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoaderReset(Loader<JSONObject> loader) {

                        }
                    });
                    EnhancedListView.Undoable u = new EnhancedListView.Undoable() {
                        @Override
                        public void undo() {
                        }
                    };
                    return null;
                }
            });
            preDispenseOneListView.enableSwipeToDismiss();
            preDispenseOneListView.setAdapter(mSAdapter);
        }


    }

    /**
     * Clears a kago with no row, adapter or patient to update. pastSWChange is false.
     */
    public void deleteAllPickingUnfinishedInKago(String kagoID) {
        deleteAllPickingUnfinishedInKago(kagoID, null, null, false, null, 0);
    }

    public void deleteAllPickingUnfinishedInKago(String kagoID, JSONObject 処方箋日時別, SimpleAdapter adapter, boolean pastSWChange, String finalKanjaID, int expireStatus) {
        Bundle bundle = new Bundle();
        // Builds a list with a single kago: the key uses index 0 and the count is 1.
        bundle.putString("カゴID" + String.valueOf(0), kagoID);
        bundle.putInt("カウント", 1);
        SQLdelete(bundle, 1, pastSWChange, finalKanjaID, 処方箋日時別, adapter, expireStatus);
    }
}
