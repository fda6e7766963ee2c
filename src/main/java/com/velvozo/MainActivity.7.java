package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    AlertDialog.Builder alertDlg2;
    private AlertDialog m_dlgInstDelete;
    private AlertDialog m_dlgInstAddEdit;
    private AlertDialog m_dlgInstList;
    private AlertDialog m_dlgInstChoice;
    public void digDeleteInstitution(final JSONObject json){
        if(json == null){
            showSimpleDialog("エラー","施設IDがありません",true);
            return;
        }
        // The builder is kept in a shared field that every dialog method here overwrites. Only the
        // AlertDialog returned by show() is used later.
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AwesomeDialogTheme));
        final String institution_id = Jgetstring(json,"institution_id");
        final String institution_name = Jgetstring(json,"institution_name");
        Jgetstring(json,"institution_order");
        final String institution_addr = Jgetstring(json,"institution_addr");
        final String institution_tel = Jgetstring(json,"institution_tel");
        final String institution_fax = Jgetstring(json,"institution_fax");
        final String institution_mail = Jgetstring(json,"institution_mail");
        final String institution_comment = Jgetstring(json,"institution_comment");

        // Address, phone, fax, mail and comment lines appear only when they have a value. A phone
        // or fax equal to "0" is treated as empty. The closing red line warns that links to
        // patients are removed as well.
        String strMsg = "以下の施設 (病棟・フロア名)を削除してもよろしいですか？<br>" +
                "<br>" +
                "<font color='#757575'><small>【名前 (施設・病棟・フロア名)】</small></font>" + institution_name +  " (ID:" + institution_id + ")" + "<br>" +
                (institution_addr.equals("")?"":"<font color='#757575'><small>【住所】</small></font>" + institution_addr + "<br>") +
                (institution_tel.equals("")|institution_tel.equals("0")?"":"<font color='#757575'><small>【電話番号】</small></font>" + institution_tel + "<br>") +
                (institution_fax.equals("")|institution_fax.equals("0")?"":"<font color='#757575'><small>【Fax番号】</small></font>" + institution_fax + "<br>") +
                (institution_mail.equals("")?"":"<font color='#757575'><small>【メールアドレス】</small></font>" + institution_mail + "<br>") +
                (institution_comment.equals("")?"":"<font color='#757575'><small>【コメント】</small></font>" + institution_comment + "<br>") +
                "<br><font color='#E53935'>※患者への紐付けも削除されます</font>"
                ;

        alertDlg2.setTitle("施設 (病棟・フロア名)の削除");
        alertDlg2.setMessage(Html.fromHtml(strMsg));
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton(
                "削除する",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Bundle arg = new Bundle();
                        // This is a single-entry request in the indexed format: the count is 1 and
                        // the id key ends in 0.
                        arg.putInt("カウント",1);
                        arg.putString("institution_id" + String.valueOf(0),institution_id);

                        createProgressDialog("削除中・・・");
                        arg.putString("urlStr","https://" + globals.localhost + "/php/medi/core/institution_delete.php");

                        // Each operation uses its own loader id. restartLoader then replaces only
                        // a pending request of the same kind, not one from another operation.
                        getSupportLoaderManager().restartLoader(245295, arg, new LoaderManager.LoaderCallbacks<JSONObject>() {

                            @Override
                            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                                    return new AsyncFetchJSONLoader(getApplicationContext(), args);
                                }
                                return null;
                            }

                            @Override
                            public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
                                try {
                                    dismissProgressDialog();
                                    if (json != null) {
                                        // The "this" key carries the status. Any value other than
                                        // the four listed is handled as success. A null result
                                        // shows nothing: the progress dialog is still dismissed
                                        // and the loader destroyed.
                                        if ("FailConnect".equals(Jgetstring(json, "this"))) {
                                            Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                                        } else if ("NotAuth".equals(Jgetstring(json, "this"))) {
                                            Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                                        } else if ("NotFound".equals(Jgetstring(json, "this"))) {
                                            Toast.makeText(MainActivity.this,globals.OnlineNotFoundMessage,Toast.LENGTH_SHORT).show();
                                        } else if ("invalidJSON".equals(Jgetstring(json, "this"))) {
                                            Toast.makeText(getApplicationContext(), "digDeleteInstitution;invalidJSON", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The spinner is reloaded before the dialogs close.
                                            // Each dialog is dismissed only if it has been shown
                                            // at least once.
                                            doReloadInstitutionSpinner(true);
                                            if (m_dlgInstAddEdit != null) {
                                                m_dlgInstAddEdit.dismiss();
                                            }
                                            if (m_dlgInstDelete != null) {
                                                m_dlgInstDelete.dismiss();
                                            }
                                            if (m_dlgInstList != null) {
                                                m_dlgInstList.dismiss();
                                            }
                                            if (m_dlgInstChoice != null) {
                                                m_dlgInstChoice.dismiss();
                                            }
                                            // The id and name shown here are the final values
                                            // captured from the record when the confirmation
                                            // dialog was built.
                                            showSimpleDialogHTML("成功", "<font color='#757575'><small>【名前 (施設・病棟・フロア名)】</small></font>" + institution_name +  " (ID:" + institution_id + ")" + "の削除が完了しました");
                                        }
                                    }
                                    try {
                                        // Destroying the finished loader keeps its cached result
                                        // from being delivered again to these callbacks.
                                        getSupportLoaderManager().destroyLoader(loader.getId());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoaderReset(Loader<JSONObject> loader) {

                            }
                        });

                    }
                }
        );
        alertDlg2.setNegativeButton(
                "キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
        alertDlg2.create();
        // The dialog returned by show() is kept so that any successful request can close it.
        m_dlgInstDelete = alertDlg2.show();
    }
    /**
     * A null json means add mode with empty fields. A non-null json means edit mode, prefilled
     * from that record. 患者ID is used only after a successful add, where it is passed on to the
     * spinner reload.
     */
    public void digAddEditInstitutionList(final JSONObject json,final String 患者ID){
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AwesomeDialogTheme));
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_institution_add,null);
        TextView institution_add_text             = layout.findViewById(R.id.institution_add_text);
        TextView institution_add_text_name        = layout.findViewById(R.id.institution_add_text_name);
        TextView institution_add_text_addr        = layout.findViewById(R.id.institution_add_text_addr);
        TextView institution_add_text_tel         = layout.findViewById(R.id.institution_add_text_tel);
        TextView institution_add_text_fax         = layout.findViewById(R.id.institution_add_text_fax);
        TextView institution_add_text_mail        = layout.findViewById(R.id.institution_add_text_mail);
        TextView institution_add_text_comment     = layout.findViewById(R.id.institution_add_text_comment);

        EditText institution_add_editText_id      = layout.findViewById(R.id.institution_add_editText_id);
        EditText institution_add_editText_order   = layout.findViewById(R.id.institution_add_editText_order);
        EditText institution_add_editText_name    = layout.findViewById(R.id.institution_add_editText_name);
        EditText institution_add_editText_addr    = layout.findViewById(R.id.institution_add_editText_addr);
        EditText institution_add_editText_tel     = layout.findViewById(R.id.institution_add_editText_tel);
        EditText institution_add_editText_fax     = layout.findViewById(R.id.institution_add_editText_fax);
        EditText institution_add_editText_mail    = layout.findViewById(R.id.institution_add_editText_mail);
        EditText institution_add_editText_comment = layout.findViewById(R.id.institution_add_editText_comment);

        institution_add_text_name.setText(Html.fromHtml("名前 <small>(施設・病棟・フロア名) <font color='#E53935'>※必須</font></small>"));
        institution_add_text_addr.setText(Html.fromHtml("住所 <small>※任意</small>"));
        institution_add_text_tel.setText(Html.fromHtml("電場番号 <small>※任意</small>"));
        institution_add_text_fax.setText(Html.fromHtml("FAX番号 <small>※任意</small>"));
        institution_add_text_mail.setText(Html.fromHtml("メールアドレス <small>※任意</small>"));
        institution_add_text_comment.setText(Html.fromHtml("コメント <small>※任意</small>"));

        String dialog_positive_result = "";
        String dialog_title = "";
        if(json != null){
            String institution_id = Jgetstring(json,"institution_id");
            String institution_order = Jgetstring(json,"institution_order");
            String institution_name = Jgetstring(json,"institution_name");
            String institution_addr = Jgetstring(json,"institution_addr");
            String institution_tel = Jgetstring(json,"institution_tel");
            String institution_fax = Jgetstring(json,"institution_fax");
            String institution_mail = Jgetstring(json,"institution_mail");
            String institution_comment = Jgetstring(json,"institution_comment");

            // All fields are filled from the record, including the id. Keeping the id makes the
            // save request carry institution_id0.
            institution_add_editText_id.setText(institution_id);
            institution_add_editText_order.setText(institution_order);
            institution_add_editText_name.setText(institution_name);
            institution_add_editText_addr.setText(institution_addr);
            institution_add_editText_tel.setText(institution_tel);
            institution_add_editText_fax.setText(institution_fax);
            institution_add_editText_mail.setText(institution_mail);
            institution_add_editText_comment.setText(institution_comment);
            // The heading names the record and its id so the user can see which entry is being
            // edited.
            institution_add_text.setText(institution_name + "(ID:" + institution_id + ") " + "の編集を行えます");
            dialog_title = "施設 (病棟・フロア名)の編集";
            dialog_positive_result = "上書きする";
        }else{
            // A new facility starts with order 9999 unless the user changes it.
            institution_add_editText_order.setText("9999");
            dialog_title = "施設 (病棟・フロア名)の追加";
            dialog_positive_result = "追加する";
        }
        alertDlg2.setTitle(dialog_title);
        alertDlg2.setCancelable(true);
        alertDlg2.setView(layout);
        alertDlg2.setPositiveButton(
                dialog_positive_result,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // This listener is superseded by the one set directly on the button after
                        // show().
                        Toast.makeText(getApplicationContext(),"施設登録エラー",Toast.LENGTH_SHORT).show();

                    }
                }
        );
        alertDlg2.setNegativeButton(
                "キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
        alertDlg2.create();
        // The dialog is stored before the button listener is replaced. That listener and the
        // loader callbacks both read m_dlgInstAddEdit.
        m_dlgInstAddEdit = alertDlg2.show();
        // Replace the positive button's handler so the dialog stays open when validation fails
        m_dlgInstAddEdit.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String str_institution_add_editText_id      = institution_add_editText_id.getText().toString();
                String str_institution_add_editText_order   = institution_add_editText_order.getText().toString();
                String str_institution_add_editText_name    = institution_add_editText_name.getText().toString();
                String str_institution_add_editText_addr    = institution_add_editText_addr.getText().toString();
                String str_institution_add_editText_tel     = institution_add_editText_tel.getText().toString();
                String str_institution_add_editText_fax     = institution_add_editText_fax.getText().toString();
                String str_institution_add_editText_mail    = institution_add_editText_mail.getText().toString();
                String str_institution_add_editText_comment = institution_add_editText_comment.getText().toString();

                // Only the name is required. A blank name shows an error and returns, so the
                // dialog stays open. All other fields may be empty.
                if(str_institution_add_editText_name.equals("")){
                    showSimpleDialog("エラー","施設名を入力して下さい",true);
                    return;
                }

                Bundle arg = new Bundle();
                arg.putInt("カウント",1);
                final String index = String.valueOf(0);
                // The id key is added only when the field is non-empty. This is the only
                // difference in the request between adding and editing.
                if(!str_institution_add_editText_id.equals("")) arg.putString("institution_id" + index,str_institution_add_editText_id);
                // Order and the optional fields are always sent, empty or not.
                arg.putString("institution_order" + String.valueOf(0),str_institution_add_editText_order);
                arg.putString("institution_name" + String.valueOf(0),str_institution_add_editText_name);
                arg.putString("institution_addr" + String.valueOf(0),str_institution_add_editText_addr);
                arg.putString("institution_tel" + String.valueOf(0),str_institution_add_editText_tel);
                arg.putString("institution_fax" + String.valueOf(0),str_institution_add_editText_fax);
                arg.putString("institution_mail" + String.valueOf(0),str_institution_add_editText_mail);
                arg.putString("institution_comment" + String.valueOf(0),str_institution_add_editText_comment);

                // option=0 selects the full-record add/edit request on this endpoint. setInstOrder
                // uses option=1 on the same endpoint.
                String url = "https://" + globals.localhost + "/php/medi/core/institution_insert.php?option=0";

                createProgressDialog("送信中・・・");
                arg.putString("urlStr",url);

                getSupportLoaderManager().restartLoader(2198546, arg, new LoaderManager.LoaderCallbacks<JSONObject>() {
                    @Override
                    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                        if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                            return new AsyncFetchJSONLoader(getApplicationContext(), args);
                        }
                        return null;
                    }

                    @Override
                    public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
                        try {
                            dismissProgressDialog();
                            if (result != null) {
                                if ("FailConnect".equals(Jgetstring(result, "this"))) {
                                    Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                                } else if ("NotAuth".equals(Jgetstring(result, "this"))) {
                                    Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                                } else if ("NotFound".equals(Jgetstring(result, "this"))) {
                                    Toast.makeText(MainActivity.this,globals.OnlineNotFoundMessage,Toast.LENGTH_SHORT).show();
                                } else if ("invalidJSON".equals(Jgetstring(result, "this"))) {
                                    Toast.makeText(getApplicationContext(), "picking_unfinished_multi;invalidJSON", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The name comes from what was typed. The id comes from the
                                    // server response, so for an add it is the newly assigned id.
                                    String created_institution_name = str_institution_add_editText_name;
                                    String created_institution_id = Jgetstring(result, "institution_id");
                                    if (m_dlgInstAddEdit != null) {
                                        m_dlgInstAddEdit.dismiss();
                                    }
                                    if (m_dlgInstDelete != null) {
                                        m_dlgInstDelete.dismiss();
                                    }
                                    if (m_dlgInstList != null) {
                                        m_dlgInstList.dismiss();
                                    }
                                    if (m_dlgInstChoice != null) {
                                        m_dlgInstChoice.dismiss();
                                    }
                                    // json is the record passed into this method. Null means this
                                    // was an add, so the new facility's id, name and 患者ID go to
                                    // the spinner reload.
                                    if(json == null){
                                        doReloadInstitutionSpinner(true,created_institution_id,created_institution_name,患者ID);
                                        showSimpleDialogHTML("成功", "<font color='#757575'><small>【施設名】</small></font>" + created_institution_name + " (ID:" + created_institution_id + ")" + "の追加が完了しました");
                                    }else{
                                        doReloadInstitutionSpinner(true);
                                        showSimpleDialogHTML("成功", "<font color='#757575'><small>【施設名】</small></font>" + created_institution_name + " (ID:" + created_institution_id + ")" + "の更新が完了しました");
                                    }
                                }
                            }
                            try {
                                getSupportLoaderManager().destroyLoader(loader.getId());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<JSONObject> loader) {

                    }
                });

                // The dialog closes as soon as the request starts. The dismiss calls in
                // onLoadFinished then act on a dialog that is already closed.
                m_dlgInstAddEdit.dismiss();

            }
        });

    }
    /**
     * Sends a new display order for several facilities in one request. The bundle uses the same
     * indexed format as the delete and add/edit requests. "カウント" gives the number of entries, and
     * keys end in 0 to count-1. For example, a count of 2 reads institution_id0,
     * institution_order0, institution_id1 and institution_order1. Success closes every facility
     * dialog and reloads the spinner.
     */
    public void setInstOrder(Bundle arg){

        if(arg == null){
            arg = new Bundle();
        }

        Bundle arg2 = new Bundle();
        // A missing "カウント", including the empty bundle made for a null argument, reads as 0. The
        // loop then adds nothing, and only urlStr is sent.
        int loadingCount = arg.getInt("カウント");
        arg2.putInt("カウント",loadingCount);
        for(int d = 0; d < loadingCount; d++) {
            String strI2 = String.valueOf(d);
            // An id or order that is null in the source is left out of the request rather than
            // copied as a null value.
            if(arg.getString("institution_id" + strI2) != null) arg2.putString("institution_id" + strI2,arg.getString("institution_id" + strI2));
            if(arg.getString("institution_order" + strI2) != null) arg2.putString("institution_order" + strI2,arg.getString("institution_order" + strI2));
        }

        // This is the same endpoint as add/edit but with option=1, and only id and order pairs are
        // sent.
        String url = "https://" + globals.localhost + "/php/medi/core/institution_insert.php?option=1";
        createProgressDialog("送信中・・・");
        arg2.putString("urlStr",url);
        getSupportLoaderManager().restartLoader(45454888, arg2, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplicationContext(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
                try {
                    dismissProgressDialog();
                    if (json != null) {
                        if ("FailConnect".equals(Jgetstring(json, "this"))) {
                            Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("NotAuth".equals(Jgetstring(json, "this"))) {
                            Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                        } else if ("NotFound".equals(Jgetstring(json, "this"))) {
                            Toast.makeText(MainActivity.this,globals.OnlineNotFoundMessage,Toast.LENGTH_SHORT).show();
                        } else if ("invalidJSON".equals(Jgetstring(json, "this"))) {
                            Toast.makeText(getApplicationContext(), "institution_insert;invalidJSON", Toast.LENGTH_SHORT).show();
                        } else {
                            doReloadInstitutionSpinner(true);
                            if (m_dlgInstAddEdit != null) {
                                m_dlgInstAddEdit.dismiss();
                            }
                            if (m_dlgInstDelete != null) {
                                m_dlgInstDelete.dismiss();
                            }
                            if (m_dlgInstList != null) {
                                m_dlgInstList.dismiss();
                            }
                            if (m_dlgInstChoice != null) {
                                m_dlgInstChoice.dismiss();
                            }
                            // The message tells the user that the facility list now on screen must
                            // be reloaded to show the new order.
                            showSimpleDialogHTML("成功", "並び替えに成功しました。<br><br><font color='#7f0000'>※表示中の施設一覧は再読込する必要があります。</font>");
                        }
                    }
                    try {
                        getSupportLoaderManager().destroyLoader(loader.getId());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }

}
