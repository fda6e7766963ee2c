/*
 * Adapts a list of CustomData into card-style list rows, one row per item, using HTML-formatted
 * text in three text views. getView reuses a recycled view when one is given and inflates the card
 * layout otherwise. It then resets every optional label, icon and container on each bind, so a
 * reused row carries nothing over from its previous item. For an item with no bitmap, it marks the
 * item as loaded the first time. It then builds an image URL and a cache file path from the item's
 * drug code, which is read from the item's JSON.
 */
package com.velvozo;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import java.io.File;
import java.util.List;

/**
 * Rows are built from CustomData items held by the ArrayAdapter base class, and positions map
 * directly to that list.
 */
public class CustomItemView extends ArrayAdapter<CustomData> {    //ArrayAdapterを継承したアダプタ
    /**
     * Set once in the constructor from the context's inflater service and used only when getView
     * receives no recycled view.
     */
    private LayoutInflater layoutInflater_;

    private LoaderManager loaderManager;


    /**
     * The resource id goes only to the base class: getView below always inflates the card layout,
     * whatever id is passed here.
     */
    public CustomItemView(Context context, int resource, List<CustomData> objects) {
        super(context, resource, objects);    //継承クラスのコンストラクタ
        this.layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   //インフレータの取得
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        String drug_code="";
        CustomData item = getItem(position);

        // A null convertView means there is no row to recycle. Inflating with a null parent skips
        // the parent's layout params for the root.
        if(v == null) {
            v = layoutInflater_.inflate(R.layout.card_picking_separate_layout_simple, null);    //レイアウトXMLから
        }

        TextView textData = (TextView) v.findViewById(R.id.textmain);   //テキストビューにテキストをセット
        // Html.fromHtml lets item text carry markup such as colour or bold tags, which is rendered
        // rather than shown literally.
        textData.setText(Html.fromHtml(item.getTextData()));

        TextView textDatasub = (TextView) v.findViewById(R.id.textsub);   //テキストビューにテキストをセット
        textDatasub.setText(Html.fromHtml(item.getTextDatasub()));

        TextView textDatasub2 = (TextView) v.findViewById(R.id.migisita);   //テキストビューにテキストをセット
        textDatasub2.setText(Html.fromHtml(item.getTextDatasub2()));

        // The addition container is hidden and then shown again a few lines down, so it always
        // ends up visible.
        LinearLayout list_container0 = (LinearLayout) v.findViewById(R.id.listContainerAddition);
        list_container0.setVisibility(View.GONE);

        // Each optional element below is hidden on every bind, because a recycled view may still
        // show it from an earlier row.
        LinearLayout list_warning = (LinearLayout) v.findViewById(R.id.listWarningLinear);
        list_warning.setVisibility(View.GONE);

        list_container0.setVisibility(View.VISIBLE);
        textDatasub.setVisibility(View.VISIBLE);

        textDatasub.setTextColor(getContext().getResources().getColor(R.color.md_blue_600));

        ImageView dispenseFlagImg = (ImageView) v.findViewById(R.id.dispenseFlagImg);
        dispenseFlagImg.setVisibility(View.GONE);

        ImageView dispenseFlagImgOD = (ImageView) v.findViewById(R.id.dispenseFlagImg2);
        dispenseFlagImgOD.setVisibility(View.GONE);

        ImageView AuditTypeImg = (ImageView) v.findViewById(R.id.AuditTypeImg);
        AuditTypeImg.setVisibility(View.GONE);

        TextView AuditTypeStr = (TextView) v.findViewById(R.id.AuditTypeStr);
        AuditTypeStr.setVisibility(View.GONE);

        TextView comment_str = (TextView) v.findViewById(R.id.textComment);
        comment_str.setVisibility(View.GONE);

        TextView shelf_str = (TextView) v.findViewById(R.id.textShelf);
        shelf_str.setVisibility(View.GONE);

        ImageView MeTypeImgVC = (ImageView) v.findViewById(R.id.MeTypeImg);
        MeTypeImgVC.setVisibility(View.GONE);

        LinearLayout pickingHelpLinearLayout = (LinearLayout) v.findViewById(R.id.textPickingHelpLinearLayout);
        pickingHelpLinearLayout.setVisibility(View.GONE);

        // 背景は最終的に選択状態対応のdrawableになる
        v.setBackgroundColor(getContext().getResources().getColor(R.color.md_grey_200));
        Color.parseColor("#00FFFF");
        Color.parseColor("#E0FFFF");
        v.setBackgroundResource(R.drawable.list_activated_background);

        // Prefixing with an empty string turns whatever Jgetstring returns into a String. This
        // code is used both as the URL query value and as the cache file name.
        drug_code = "" + new MainActivity().Jgetstring(item.getJSONObject(), "個別医薬品コード");

        Globals globalVariable = (Globals) v.getContext().getApplicationContext();
        ImageView imageListView = (ImageView) v.findViewById(R.id.listImg);
        // Nothing later in this method makes the image view visible again, so the row shows no
        // image even when a bitmap is set.
        imageListView.setVisibility(View.GONE);
        if (item.getImageData()!=null) {
            imageListView.setImageBitmap(item.getImageData());
        } else {
            // 適当なIDをセットして画像がないことを明示しておく
            imageListView.setImageResource(0);
            // The flag is set before any work, so this block runs at most once per item even
            // though scrolling rebinds the same item many times.
            if (!item.isImageDataLoaded()) {
                // 画像取得処理をここに書く
                item.setImageDataLoaded(true);
                // The URL uses the host from Globals.localhost and the same PHP image path each
                // time, with the drug code as the yjcode parameter and fixed size, option and type
                // values.
                StringBuilder urlBuilder=new StringBuilder();
                urlBuilder.append("https://").append(globalVariable.localhost);
                urlBuilder.append("/php/medi/core/iyaku_image_show.php").append("?size=m").append("&yjcode=").append(drug_code).append("&option=2&type=2");
                // The file path is the drug code under Globals.outputDir, so items with the same
                // code map to the same file.
                File imageFile = new File(globalVariable.outputDir, drug_code);
                imageFile.toString();
                if (globalVariable.IS_ONLINE_TYPE) {
                    String userID = globalVariable.MFNetUserID;
                    String password = globalVariable.MFNetPassword;
                    String token = globalVariable.MFNetToken;
                    String deviceCode = globalVariable.android_id;
                }
            }
        }

        Log.v("CustomItemView", "changed" + position);

        return v;    //viewを返す
    }

    /**
     * Delegates to getItem, so an out-of-range position fails the same way getItem does.
     */
    public CustomData getPositionData(int position) {
        return getItem(position);
    }
}
