package com.velvozo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity
{
    AlertDialog.Builder alertDlg ;

    public AlertDialog m_dlgKanjaList = null;

    /**
     * カメラモード画面に待ち患者スキップのショーケース確認を依頼する
     */
    public void showDoKanjaWaitSkipShowcaseCheck(boolean flagSkip) {

        try {
            // The container may hold a different fragment, so the cast can throw; that case is
            // only logged, and a null lookup does nothing.
            Fragment_camera_mode fragment = (Fragment_camera_mode)getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                fragment.showDoKanjaWaitSkipShowcaseCheck(flagSkip);
            }
        }
        catch( ClassCastException e )
        {
            e.printStackTrace();
            Log.d("KanjaWaitSkipShowcase","Fragment_pick container3 ClassCastException " + e);
        }
    }


    //現在のカゴの医薬品を事前ピッキングのカゴへ移動する
    public void goPrePickingDirect( String strToKago, boolean confirm, boolean kagoRefresh ) {

        boolean myKanja = false;
        boolean otherKanja = false;
        boolean KagoEmpty = true;

        // Items from both lists are counted. KagoEmpty stays true only when both lists are empty,
        // and an item counts as this device's when its "取得機種" equals android_id.
        for(int j = 0; j < globals.MainObjects.size(); j++) {

            String kago = Jgetstring(globals.MainObjects.get(j).getJSONObject(), "取得機種");

            //自端末とそれ以外の端末
            if (globals.android_id.equals(kago)) {
                myKanja = true;
            } else {
                otherKanja = true;
            }
            KagoEmpty = false;
        }

        for(int j = 0; j < globals.RightObjects.size(); j++) {

            String kago = Jgetstring(globals.RightObjects.get(j).getJSONObject(), "取得機種");

            //自端末とそれ以外の端末
            if (globals.android_id.equals(kago)) {
                myKanja = true;
            } else {
                otherKanja = true;
            }
            KagoEmpty = false;
        }

        String fromKago = globals.kagoID;
        String toKago = strToKago;
        String toKagoName = strToKago;

        //「事前ピッキングA」～「事前ピッキングZ」はそのままカゴ名として使い、それ以外は端末ID付きのカゴにする
        if (!strToKago.matches("事前ピッキング[A-Z]")) {
            toKagoName = "事前ピッキング" ;
            toKago = toKagoName + "_" + globals.android_id;
        }

        // The move happens at once unless a confirmation was asked for, the basket has items, and
        // every item came from another device. That case goes to the error dialog below. The |
        // operator evaluates all three flags.
        if (!confirm | myKanja | KagoEmpty) {
            //この端末で取得した医薬品だけ移動、または確認ダイアログなし
            if (confirm) {
                if (KagoEmpty) {
                    Toast.makeText(getApplicationContext(), "[" + toKagoName + "]に移動しました", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getApplicationContext(), "この端末で取得した医薬品を[" + toKagoName + "]に移動しました", Toast.LENGTH_SHORT).show();
                }
                // The transfer calls differ only in the sixth and last arguments. Here the sixth
                // is true, matching the "この端末で取得した" message.
                pickingKagoTransfer(fromKago, toKago, null, 3, 1.0f, true, true, true );
            }
            else {
                //すべて移動
                if (KagoEmpty) {
                    Toast.makeText(getApplicationContext(), "[" + toKagoName + "]に移動しました", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "医薬品を[" + toKagoName + "]に移動しました", Toast.LENGTH_SHORT).show();
                }
                pickingKagoTransfer(fromKago, toKago, null, 3, 1.0f, false, true, true);
            }

            // This prompt comes after the first transfer has already run. It appears only when
            // another device's items were seen and kagoRefresh is set. Its transfer passes false
            // as the last argument, unlike the other calls.
            if (otherKanja & kagoRefresh) {
                //他端末が取得した医薬品
                alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                alertDlg.setTitle("確認");
                alertDlg.setMessage(Html.fromHtml("他の端末で取得した医薬品があります。<br><br>全ての医薬品を移動させますか？"));
                // Final copies let the anonymous listeners capture the basket names.
                final String 事前S = toKagoName;
                final String fromK = fromKago;
                final String 事前 = toKago;
                alertDlg.setPositiveButton("すべて移動する", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(), "医薬品を[" + 事前S + "]に移動しました", Toast.LENGTH_SHORT).show();
                        pickingKagoTransfer(fromK, 事前, null, 3, 1.0f, false, true, false );
                    }
                });
                alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDlg.create();
                alertDlg.show();
            }

            // The patient-list dialog is closed only on the immediate-move path. In the error path
            // it closes only after "すべて移動する".
            if (m_dlgKanjaList != null) {
                m_dlgKanjaList.dismiss();
            }
        }
        else {
            alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
            alertDlg.setTitle("エラー");
            alertDlg.setMessage("この端末で取得した医薬品がないため、[" + toKagoName + "]へ移動することができません。現在表示中の医薬品をすべて移動させますか？");
            alertDlg.setIcon(R.drawable.icon_alart);
            final String 事前S = toKagoName;
            final String fromK = fromKago;
            final String 事前 = toKago;
            alertDlg.setPositiveButton("すべて移動する", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getApplicationContext(), "医薬品を[" + 事前S + "]に移動しました", Toast.LENGTH_SHORT).show();
                    pickingKagoTransfer(fromK, 事前, null, 3, 1.0f, false, true, true);

                    if (m_dlgKanjaList != null) {
                        m_dlgKanjaList.dismiss();
                    }
                }
            });
            alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling here resets the undo count; the cancel button of the other prompt
                    // does nothing.
                    resetUndoCount();
                }
            });
            alertDlg.create();
            alertDlg.show();
        }

    }

    //////////////////////////////////////////////////////////
    /******************リストのフィルタリング******************/
    /**
     * リストの並び替え
     */
    private void KanjaListSort(int caller, CheckBox chkboxWareki, CheckBox chkboxName, CheckBox chkboxBirth, View v, int kanjaVer,  JSONObject jsonObj,
                               boolean filtered, String keyword) {

        //リストの並び順を更新
        SharedPreferences prefs = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        //和暦表示の設定を保存
        if (caller == 0) {
            // caller 0 saves only the wareki flag; 1 and 2 save the sort checkbox the user
            // touched.
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            editor.putBoolean("wareki", chkboxWareki.isChecked());
            editor.commit();
        }
        //氏名のソート
        else if (caller == 1) {
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            // kanjaVer chooses the key set. 2345 and 23456 use plain keys, 234567890 uses the "4"
            // suffix, and every other value uses the "2" suffix. Saving one sort key as checked
            // writes false to the other, so the two stay exclusive.
            if ( kanjaVer==2345 | kanjaVer==23456 ) {
                editor.putBoolean("nameSort", chkboxName.isChecked());
                editor.putBoolean("birthSort", false);
            }
            else if (kanjaVer==234567890) {//特別なソート
                editor.putBoolean("nameSort4", chkboxName.isChecked());
                editor.putBoolean("birthSort4", false);
            }
            else {
                editor.putBoolean("nameSort2", chkboxName.isChecked());
                editor.putBoolean("birthSort2", false);
            }
            // commit() writes synchronously, so the list rebuilt below sees the stored value.
            editor.commit();

            //氏名にチェックが入っている場合には、生年月日のチェックを外す
            boolean isChecked = chkboxName.isChecked();
            if (isChecked ) {
                chkboxBirth.setChecked(false);
            }
        }
        //生年月日のソート
        else  if (caller == 2) {

            SharedPreferences.Editor editor;
            editor = prefs.edit();
            if ( kanjaVer==2345 | kanjaVer==23456 ) {
                editor.putBoolean("birthSort", chkboxBirth.isChecked());
                editor.putBoolean("nameSort", false);
            }
            else if (kanjaVer==234567890) {//特別なソート
                editor.putBoolean("birthSort4", chkboxBirth.isChecked());
                editor.putBoolean("nameSort4", false);
            }
            else {
                editor.putBoolean("birthSort2", chkboxBirth.isChecked());
                editor.putBoolean("nameSort2", false);
            }
            editor.commit();

            boolean isChecked = chkboxBirth.isChecked();
            if (isChecked) {
                chkboxName.setChecked(false);
            }
        }

        boolean sortNameKanji =chkboxName.isChecked();//氏名ソートチェック
        boolean sortDateOfBirth = chkboxBirth.isChecked();//生年月日ソートチェック

        // Name sort wins over birth sort. For example, both boxes checked gives 1, and neither
        // gives 0.
        int arrangement = 0;
        if (sortNameKanji) {
            arrangement = 1;
        } else if (sortDateOfBirth) {
            arrangement = 2;
        } else {
            arrangement = 0;
        }

        EnhancedListView listKanjaList = v.findViewById(R.id.listView);

        // Only 2345 and 23456 also refresh a second list found on the activity, passing true as
        // the fifth argument. Other versions refresh only the list inside v. A kanjaVer outside
        // the six values listed refreshes nothing, though its preferences are still saved.
        if (kanjaVer == 2345) {
            //左リスト
            if (listKanjaList != null) {
                KanjaList(jsonObj, listKanjaList, chkboxWareki.isChecked(), 0,false, false, arrangement, 0, filtered, keyword);
            }
            //右リスト
            EnhancedListView listKanjaListW = (EnhancedListView) findViewById(R.id.WaitPatientList);
            if (listKanjaListW != null) {
                KanjaList(jsonObj, listKanjaListW, chkboxWareki.isChecked(), 0,true, false, arrangement, 0, filtered, keyword);
            }
        }
        if (kanjaVer == 23456) {
            //左リスト
            if (listKanjaList != null) {
                KanjaList(jsonObj, listKanjaList, chkboxWareki.isChecked(), 1, false, false,  arrangement, 0, filtered, keyword);
            }
            //右リスト
            EnhancedListView listKanjaListW = (EnhancedListView) findViewById(R.id.FinishedPatientList);
            if (listKanjaListW != null) {
                KanjaList(jsonObj, listKanjaListW, chkboxWareki.isChecked(),1,  true, false, arrangement, 0, filtered, keyword);
            }
        }

        if (kanjaVer == 234567) {
            if (listKanjaList != null) {
                KanjaList(jsonObj, listKanjaList, chkboxWareki.isChecked(), 2, false, false,  arrangement, 0, filtered, keyword);
            }
        }

        if (kanjaVer == 2345678) {
            if (listKanjaList != null) {
                KanjaList(jsonObj, listKanjaList, chkboxWareki.isChecked(), 3, false, false,  arrangement, 0, filtered, keyword);
            }
        }

        // 23456789 is the only version that passes true as the sixth argument.
        if (kanjaVer == 23456789) {
            if (listKanjaList != null) {
                KanjaList(jsonObj, listKanjaList, chkboxWareki.isChecked(), 4, false, true,  arrangement, 0, filtered, keyword);
            }
        }

        if (kanjaVer == 234567890) {
            if (listKanjaList != null) {
                KanjaList(jsonObj, listKanjaList, chkboxWareki.isChecked(), 6, false, false,  arrangement, 0, filtered, keyword);
            }
        }

    }



}
