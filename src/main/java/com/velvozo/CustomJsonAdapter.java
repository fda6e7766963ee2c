/*
 * Shows a list of JsonItem records in a RecyclerView in one of two modes, fixed by the viewType
 * given to the constructor: pharmacy records (1) or intake-usage records (2). Each row fills two
 * text views from the record's JSON, or shows a placeholder when the record has no JSON.
 * Long-pressing a filled row opens a confirmation dialog. Its positive button passes the captured
 * fields, this adapter and the same backing list to a static Fragment_institution method. A
 * JSONException at any point while binding is caught and clears the row.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonAdapter
        extends RecyclerView.Adapter<CustomJsonAdapter.ViewHolder> {

    private int lastPosition = -1;
    private LayoutInflater mLayoutInflater;
    private ArrayList<JsonItem> dataSet;

    /**
     * Long-click handlers cast this to MainActivity, so the adapter must be created with a
     * MainActivity. Mode 2 also needs its application context to be Globals.
     */
    Context mContext;

    /**
     * Stored by reference, not copied. getItemCount, binding and both delete calls all use the
     * caller's list object.
     */
    private ArrayList<JsonItem> mList;
    /**
     * resource is the row layout for every holder. viewType is this adapter's own display mode and
     * is unrelated to RecyclerView's per-item view type.
     */
    int resource,viewType;
    public CustomJsonAdapter(Context context, ArrayList<JsonItem> list, int resource, int viewType){
        mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
        this.resource = resource;
        this.viewType = viewType;
    }

    /**
     * The int argument is ignored. getItemViewType is not overridden, so every row uses the same
     * resource layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        ViewHolder vh;

        // resource = レイアウト, parent = 親, attachToRoot = false
        View v = mLayoutInflater.inflate(resource, viewGroup, false);

        vh = new ViewHolder(v);

        return vh;
    }

    /**
     * Both branches set both texts and the long-click listener in every case, because holders are
     * recycled. A viewType other than 1 or 2 sets nothing.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        JsonItem item = mList.get(position);
        try {
            if (this.viewType==1) {
                // 薬局JSON
                JSONObject jsonItem = item.getJsonItem();
                // Clearing the listener stops a recycled holder from still opening the delete
                // dialog for the record it showed before.
                if (jsonItem==null) {
                    holder.textView1.setText("登録されている薬局コードはありません");
                    holder.textView2.setText("");
                    holder.view.setOnLongClickListener(null);
                } else {

                    // 薬局情報を取得する
                    final String pharm_id = jsonItem.getString("P_Code");
                    final String 薬局名 = jsonItem.getString("P_Name");
                    final String 薬局郵便番号 = jsonItem.getString("P_Postal");
                    final String 都道府県番号 = jsonItem.getString("P_Pref");
                    final String 薬局所在地 = jsonItem.getString("P_Addr");
                    final String 薬局電話番号 = jsonItem.getString("P_Tel");
                    final String P_QRCode = jsonItem.getString("P_QRCode");

                    // For example, P_QRCode "A1" and name "Central" give "【A1】Central", and pref
                    // "13" with an address gives "[13] " followed by the address.
                    holder.textView1.setText("【"+P_QRCode+"】"+薬局名);
                    holder.textView2.setText("["+都道府県番号+"] "+薬局所在地);

                    // The listener captures the final locals for this bind only, so each row's
                    // dialog names its own record.
                    holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // 確認ダイアログを表示する
                            final MainActivity activity = ((MainActivity)mContext);
                            // The outer adapter is captured explicitly because "this" inside the
                            // listener refers to the listener, not the adapter.
                            final RecyclerView.Adapter mAdapter = CustomJsonAdapter.this;
                            Fragment_institution fragment_institution = new Fragment_institution();
                            // ContextThemeWrapper applies AwesomeDialogTheme to the dialog without
                            // changing the activity's own theme.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));
                            alertDialogBuilder.setTitle("確認");
                            alertDialogBuilder.setMessage("【"+P_QRCode+"】に登録された薬局["+薬局名+"]を削除しますか？");
                            alertDialogBuilder.setCancelable(true);
                            alertDialogBuilder.setPositiveButton("【"+P_QRCode+"】"+薬局名+"を削除する",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Runs only from the positive button. It passes mode
                                            // value 2, null, all seven pharmacy fields and a
                                            // trailing 0.
                                            Fragment_institution.setPharmacyInfo(activity, null, mAdapter, mList, 2, pharm_id, 薬局名, 薬局郵便番号, 都道府県番号, 薬局所在地, 薬局電話番号, P_QRCode, 0);
                                        }
                                    });
                            alertDialogBuilder.setNegativeButton("キャンセル",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // nothing
                                        }
                                    });
                            alertDialogBuilder.create();
                            // アラートダイアログを表示
                            alertDialogBuilder.show();
                            // Returning true consumes the long press, so no ordinary click fires
                            // after it.
                            return true;
                        }
                    });
                }
            } else if (this.viewType==2) {
                // 用法JSON
                JSONObject jsonItem = item.getJsonItem();
                if (jsonItem==null) {
                    holder.textView1.setText("登録されている用法コードはありません");
                    holder.textView2.setText("");
                    holder.view.setOnLongClickListener(null);
                } else {
                    // 用法情報を取得する
                    final String P_QRCode = jsonItem.getString("P_QRCode");
                    final String U_QRCode = jsonItem.getString("U_QRCode");
                    final String in_take_id = jsonItem.getString("in_take_id");
                    final String in_take_time_from = jsonItem.getString("in_take_time_from");
                    final String in_take_time_to = jsonItem.getString("in_take_time_to");
                    MainActivity mainacPrint = new MainActivity();
                    // The raw from/to strings are converted to ints here for display formatting.
                    // The delete call later passes the original strings.
                    int fromTime = mainacPrint.StringToint(in_take_time_from);
                    int toTime = mainacPrint.StringToint(in_take_time_to);

                    // The intake name is looked up by in_take_id under "in_take_list" in the
                    // global in_take_json_audit. An unknown id throws JSONException and the row is
                    // left blank.
                    JSONObject giveTime = ((Globals)mContext.getApplicationContext()).in_take_json_audit.getJSONObject("in_take_list").getJSONObject("" + in_take_id);
                    giveTime.getString("in_take_time");
                    String in_take_name = giveTime.getString("in_take_name");
                    // For example, P_QRCode "P1", U_QRCode "U2" and name "Morning" show
                    // "【P1,U2】Morning". The second line shows the formatted from and to times
                    // joined by "～".
                    holder.textView1.setText("【"+P_QRCode+","+U_QRCode+"】"+in_take_name);
                    holder.textView2.setText(""+(mainacPrint.getIntakeTimeString(fromTime))+" ～ "+(mainacPrint.getIntakeTimeString(toTime)));

                    // This works the same way as the pharmacy handler, but the dialog and delete
                    // call are keyed by both QR codes.
                    holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // 確認ダイアログを表示する
                            final MainActivity activity = ((MainActivity)mContext);
                            final RecyclerView.Adapter mAdapter = CustomJsonAdapter.this;
                            Fragment_institution fragment_institution = new Fragment_institution();
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));
                            alertDialogBuilder.setTitle("確認");
                            alertDialogBuilder.setMessage("【"+P_QRCode+","+U_QRCode+"】に登録された用法["+in_take_name+"]を削除しますか？");
                            alertDialogBuilder.setCancelable(true);
                            alertDialogBuilder.setPositiveButton("【"+P_QRCode+","+U_QRCode+"】"+in_take_name+"を削除する",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Mode value 3 is passed along with both QR codes, the
                                            // intake id, the time strings and a trailing 0.
                                            Fragment_institution.setOneDoseQRInsert(
                                                    activity,
                                                    mAdapter,
                                                    mList,
                                                    3,
                                                    P_QRCode,
                                                    U_QRCode,
                                                    in_take_id,
                                                    "" + in_take_time_from,
                                                    "" + in_take_time_to,
                                                    0);
                                        }
                                    });
                            alertDialogBuilder.setNegativeButton("キャンセル",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // nothing
                                        }
                                    });
                            alertDialogBuilder.create();
                            // アラートダイアログを表示
                            alertDialogBuilder.show();
                            return true;
                        }
                    });
                }
            }


        } catch (JSONException e) {
            // The exception is printed and the row is cleared, so nothing from a recycled row stays.
            e.printStackTrace();
            holder.textView1.setText("");
            holder.textView2.setText("");
            holder.view.setOnLongClickListener(null);
        }
    }

    /**
     * An empty list shows no rows. The placeholder text appears only for an item whose JSON is
     * null.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the two text views once per holder, so binding avoids repeated findViewById calls.
     * The resource layout must contain ids text1 and text2.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView1;
        TextView textView2;
        View view;

        public ViewHolder(View v) {
            super(v);
            // The root view is kept so the long-click listener covers the whole row.
            this.view = v;
            textView1 = (TextView) v.findViewById(R.id.text1);
            textView2 = (TextView) v.findViewById(R.id.text2);
        }
    }
}
