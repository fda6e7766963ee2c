package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {


    AlertDialog.Builder alertDlg2;

    /**
     * Builds one panel for a single intake entry and appends it to patientInfoDialogDoseList. The
     * time and drug table inside is built lazily, the first time its toggle is checked.
     */
    public void showOnePackageDoseWeightOneSeparate(JSONObject prescriptionJson,JSONObject inTakeJson, List<JSONObject> iyakuItemList,
                                              LinearLayout patientInfoDialogDoseList) {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflating against the list without attaching it gives the view the list's layout
        // parameters. The view is added only once everything has been set up.
        View innerView = inflater.inflate(R.layout.dialog_patient_info_one_package_dose_share, patientInfoDialogDoseList, false);
        // The tag starts as null so that the first time the toggle is checked, the table gets
        // built.
        innerView.setTag(null);
        try {
            JSONArray prescriptionInTakeID;

            prescriptionInTakeID = inTakeJson.getJSONArray("in_take_id_json");
            JSONArray prescriptionYouhou = inTakeJson.getJSONArray("youhou");


            List<String> iyakuArrayList = new ArrayList<String>();

            String showDoseText = TextUtils.join("・", iyakuArrayList);

            JSONObject day1 = Jparse(prescriptionJson, "薬品部");

            List<String> inTakeIdArray = new ArrayList<String>();
            List<String> iyakuNameArray = new ArrayList<String>();
            List<String> iyakuYJCodeArray = new ArrayList<String>();
            HashMap<String, ImageView> yjImageViewMap = new HashMap<String, ImageView>();
            HashMap<String, ProgressBar> yjProgressBarMap = new HashMap<String, ProgressBar>();
            HashMap<String, CustomData> yjImageData = new HashMap<String, CustomData>();

            int i = 1;
            // Keys are read as the numbers "1" up to length(), one per entry.
            while (i < day1.length() + 1) {
                JSONObject i1 = Jparse(day1, String.valueOf(i));
                int j = 1;
                while (j < i1.length() + 1) {
                    JSONObject j1 = Jparse(i1, String.valueOf(j));
                    String k = Jgetstring(j1, "薬品名");
                    String YJCode = Jgetstring(j1, "YJコード");

                    j++;
                }
                i++;
            }

            // 服用タイミング1件分（in_take_id_json の要素）
            class InTakeClass {
                boolean isAlreadyUsed = false;
                JSONObject in_take_id_json;

                public boolean isAlreadyUsed() {
                    return isAlreadyUsed;
                }

                public void setAlreadyUsed(boolean isAlreadyUsed) {
                    this.isAlreadyUsed = isAlreadyUsed;
                }

                /**
                 * Wraps one element of in_take_id_json. isAlreadyUsed starts false.
                 */
                InTakeClass(JSONObject in_take_id_json) {
                    this.in_take_id_json = in_take_id_json;
                }

                /**
                 * On a missing key these getters return null, or 0 for the time, instead of
                 * throwing.
                 */
                String getInTakeID() {
                    String inTakeID;
                    try {
                        inTakeID = in_take_id_json.getString("in_take_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        inTakeID = null;
                    }
                    return inTakeID;
                }

                String getInTakeName() {
                    String inTakeName;
                    try {
                        inTakeName = in_take_id_json.getString("in_take_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        inTakeName = null;
                    }
                    return inTakeName;
                }

                int getInTakeTime() {
                    int inTakeTime;
                    try {
                        String inTakeTimeStr = in_take_id_json.getString("in_take_time");
                        inTakeTime = StringToint(inTakeTimeStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        inTakeTime = 0;
                    }
                    return inTakeTime;
                }
            }

            List<InTakeClass> inTakeClasses = new ArrayList<InTakeClass>();
            // getString throws when in_take_name or in_take_id is absent, which aborts the whole
            // panel.
            for (int m = 0; m < prescriptionInTakeID.length(); m++) {
                JSONObject in_take_id_json_item = prescriptionInTakeID.getJSONObject(m);
                inTakeClasses.add(new InTakeClass(in_take_id_json_item));

                String in_take_name = in_take_id_json_item.getString("in_take_name");
                String on_take_id = in_take_id_json_item.getString("in_take_id");
                iyakuArrayList.add(in_take_name);
                inTakeIdArray.add(on_take_id);
            }

            // iyakuNameArray and iyakuYJCodeArray are filled in step, so the same index refers to
            // the same drug in both.
            for (int m = 0; m < prescriptionYouhou.length(); m++) {
                JSONObject iyakuYouhouItem = prescriptionYouhou.getJSONObject(m);
                String iyakuName = iyakuYouhouItem.getString("薬品名");
                String iyakuYJCode = iyakuYouhouItem.getString("YJコード");
                iyakuNameArray.add(iyakuName);
                iyakuYJCodeArray.add(iyakuYJCode);
            }

            // The reverse order keeps the largest key first.
            Map<Integer, List<InTakeClass>> sortedInTakeClasses = new TreeMap<>(Collections.reverseOrder());


            JSONObject prescription12 = Jparse(prescriptionJson, "用法部");
            JSONObject setting_default = Jparse(prescriptionJson, "setting_default");
            JSONObject setting_kanja = Jparse(prescriptionJson, "setting_kanja");

            boolean isApproximationOneDose = false;
            int approximationVal = 0;
            if (prescriptionJson.has("setting_default")) {
                String setting_default_isAlreadyOneDose = Jgetstring(setting_default, "すべて一包化");
                String setting_default_arrangeOrder = Jgetstring(setting_default, "並び順");
                String setting_default_approximation = Jgetstring(setting_default, "近似一包化");
                String setting_default_approximation_time = Jgetstring(setting_default, "近似値");

                if (setting_default_isAlreadyOneDose.equals("1")) {
                }

                if (setting_default_approximation.equals("1")) {
                    isApproximationOneDose = true;
                    approximationVal = StringToint(setting_default_approximation_time);
                }

            }

            // Patient settings replace the defaults only when 有効化 is "1". In that case a patient
            // value other than "1" turns approximation off even when the default had it on.
            // approximationVal then keeps the default's number.
            if (prescriptionJson.has("setting_kanja")) {
                String setting_kanja_isShare = Jgetstring(setting_kanja, "有効化");
                String setting_kanja_isAlreadyOneDose = Jgetstring(setting_kanja, "すべて一包化");
                String setting_kanja_arrangeOrder = Jgetstring(setting_kanja, "並び順");
                String setting_kanja_approximation = Jgetstring(setting_kanja, "近似一包化");
                String setting_kanja_approximation_time = Jgetstring(setting_kanja, "近似値");

                if (setting_kanja_isShare.equals("1")) {
                    if (setting_kanja_isAlreadyOneDose.equals("1")) {
                    }

                    if (setting_kanja_approximation.equals("1")) {
                        isApproximationOneDose = true;
                        approximationVal = StringToint(setting_kanja_approximation_time);
                    } else {
                        isApproximationOneDose = false;
                    }
                }
            }
            // The setting is multiplied by 60, so a value of 15 becomes 900.
            approximationVal = approximationVal * 60;

            List<String> dosageList = new ArrayList<String>();
            String str = TextUtils.join("・", iyakuArrayList);
            ToggleButton usageToggleButton = innerView.findViewById(R.id.usageToggleButton);
            LinearLayout usageToggleButtonScrollVLayout = (LinearLayout) innerView.findViewById(R.id.onePackageLayout1);
            TableLayout onePackageTable = innerView.findViewById(R.id.onePackageTable);
            TableRow onePackageTableFirst = innerView.findViewById(R.id.onePackageTableFirst);
            TableRow onePackageTableSecond = innerView.findViewById(R.id.onePackageTableSecond);
            LinearLayout onePackageTableSecondIndex = innerView.findViewById(R.id.onePackageTableSecondIndex);
            LinearLayout onePackageTotalTextLayout = innerView.findViewById(R.id.onePackageTotalTextLayout);
            HorizontalScrollView usageToggleButtonScrollH = innerView.findViewById(R.id.usageToggleButtonScrollH);

            // The total text starts fully transparent and fades in as the table is scrolled
            // sideways.
            onePackageTotalTextLayout.setAlpha(0);


            usageToggleButtonScrollH.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // slideY holds the horizontal scroll offset and slideX the vertical one. Only
                    // the horizontal offset drives the fade.
                    float slideX = usageToggleButtonScrollH.getScrollY();
                    float slideY = usageToggleButtonScrollH.getScrollX();
                    float maxPx = dpToPx(50);
                    Log.d("usageToggleButtonScrollH", "scrollX:" + slideY + " scrollY:" + slideX + " maxpx:" + maxPx);
                    // Opacity rises with horizontal scroll and stops at 1 once the scroll reaches
                    // 50dp. For example, 25dp of scroll gives 0.5.
                    float alpha = slideY / maxPx;
                    if (alpha > 1) {
                        alpha = 1;
                    }

                    onePackageTotalTextLayout.setAlpha(alpha);

                }
            });


            if (usageToggleButton != null) {
                // The label joins intake names with "・", so 朝食後 and 夕食後 become "朝食後・夕食後". It shows
                // gray when off and black when on.
                usageToggleButton.setTextOff(Html.fromHtml("<font color='gray'>" + str + "</font>"));
                usageToggleButton.setTextOn(Html.fromHtml("<font color='black'>" + str + "</font>"));

//               ToggleButtonがクリックされたらテーブルを作成
                List<String> iyakuNameArrayTemp = iyakuNameArray;
                List<String> iyakuYJCodeArrayTemp = iyakuYJCodeArray;
                List<InTakeClass> inTakeClassesTemp = inTakeClasses;
                TableRow onePackageTableFirstTemp = onePackageTableFirst;
                LinearLayout onePackageTableSecondIndexTemp = onePackageTableSecondIndex;

                class InnerCreateViewClass {

                    InnerCreateViewClass() {
                        InnerCreateView();
                    }

                    void InnerCreateView() {
                        // テーブルは一度だけ作成する
                        innerView.setTag("created");

                        // 服用時間ごとにまとめる（時間の降順）
                        Map<Integer, List<InTakeClass>> inTakeTimeMap = new TreeMap<>(Collections.reverseOrder());
                        // The list is walked from last to first, so times that are equal keep
                        // their entries in reverse of their input order. The TreeMap with
                        // reverseOrder then puts the largest time first. A missing time is read as
                        // 0, so it sorts last.
                        for (int m = inTakeClassesTemp.size() - 1; m >= 0; m--) {
                            InTakeClass inTakeClass = inTakeClassesTemp.get(m);
                            int inTakeTimeTemp = inTakeClass.getInTakeTime();
                            List<InTakeClass> sameTimeClasses = inTakeTimeMap.get(inTakeTimeTemp);
                            if (sameTimeClasses == null) {
                                sameTimeClasses = new ArrayList<InTakeClass>();
                                inTakeTimeMap.put(inTakeTimeTemp, sameTimeClasses);
                            }
                            sameTimeClasses.add(inTakeClass);
                        }

                        // 薬品名の見出し
                        for (int m = 0; m < iyakuNameArrayTemp.size(); m++) {

                            TextView iyakuNameTextView = new TextView(MainActivity.this);
                            iyakuNameTextView.setTextColor(ContextCompat.getColorStateList(MainActivity.this, R.color.black));
                            iyakuNameTextView.setTextSize(12);
                            LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParamsText.setMargins(5, 0, 5, 0);
                            iyakuNameTextView.setLayoutParams(layoutParamsText);

                            onePackageTableFirstTemp.addView(iyakuNameTextView);

                            String iyakuName = iyakuNameArrayTemp.get(m);
                            iyakuNameTextView.setText(iyakuName);

                            // Entries are keyed by YJ code, so a code that appears twice keeps
                            // only its last entry. Each entry starts with no bitmap.
                            yjImageData.put(iyakuYJCodeArrayTemp.get(m),new CustomData(null, yjImageViewMap.get(iyakuYJCodeArrayTemp.get(m))));
                        }

                        // 服用タイミング名の見出し
                        for (List<InTakeClass> sameTimeClasses : inTakeTimeMap.values()) {
                            for (InTakeClass inTakeClass : sameTimeClasses) {
                                TextView inTakeNameTextView = new TextView(MainActivity.this);
                                inTakeNameTextView.setText(inTakeClass.getInTakeName());
                                onePackageTableSecondIndexTemp.addView(inTakeNameTextView);
                            }
                        }

                    }

                }

                usageToggleButton.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                if (isChecked) {
                                    if (innerView.getTag() == null) {
                                        new InnerCreateViewClass();

                                    }
                                    usageToggleButtonScrollH.setVisibility(View.VISIBLE);
                                    onePackageTotalTextLayout.setVisibility(View.VISIBLE);
                                } else {
                                    usageToggleButtonScrollH.setVisibility(View.GONE);
                                    onePackageTotalTextLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                );
                // This runs after the listener is attached. If the call changes the state, the
                // listener builds the table and shows the scroll area straight away.
                usageToggleButton.setChecked(true);
            }

            patientInfoDialogDoseList.addView(innerView);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the その他服用の設定 list dialog. Its single button is labeled キャンセル and only closes the
     * dialog.
     */
    public void showOnePackageOtherSelectDialog(JSONObject prescriptionJson,List<JSONObject> iyakuItemList){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_patient_info_dose_other_select,
                findViewById(R.id.layout_root));

        ListView listView = dialogView.findViewById(R.id.listview);

        // Both dialog methods replace the builder kept in alertDlg2, so it always holds the most
        // recent one.
        alertDlg2 = new AlertDialog.Builder(
                new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        // タイトル
        alertDlg2.setTitle("その他服用の設定");

        alertDlg2.setCancelable(true);
        // レイアウトをセット
        alertDlg2.setView(dialogView);

        alertDlg2.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dailog, int which) {

            }
        });

        alertDlg2.create();
        alertDlg2.show();

    }

    /**
     * Shows the drugs for one intake in a grid dialog titled with useDate. iyakuYJCodeArray must
     * be at least as long as iyakuArrayList, because each bound position indexes both arrays.
     */
    public void showOnePackageOneInTake(String useDate, ArrayList<String> iyakuArrayList,ArrayList<String> iyakuYJCodeArray, HashMap<String, CustomData> yjImageDataMap) {
        LayoutInflater inflater = LayoutInflater.from(this);
        RecyclerView dialogView = (RecyclerView) inflater.inflate(R.layout.recyclerview,
                findViewById(R.id.layout_root));

        alertDlg2 = new AlertDialog.Builder(
                new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        // タイトル
        alertDlg2.setTitle(useDate);

        alertDlg2.setCancelable(true);
        // レイアウトをセット
        alertDlg2.setView(dialogView);
        alertDlg2.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dailog, int which) {

            }
        });
        alertDlg2.create();
        alertDlg2.show();

        // The adapter is attached after show(). The grid is filled once the adapter is set.
        dialogView.setHasFixedSize(true);

        // The target item width of 140dp is converted to pixels for the grid manager.
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(MainActivity.this, dpToPx(140));
        dialogView.setLayoutManager(layoutManager);
        String[] arrayListArray = iyakuArrayList.toArray(new String[iyakuArrayList.size()]);
        CustomData[] imageArrayListImgData = new CustomData[iyakuYJCodeArray.size()];

        for (int i = 0; i < iyakuYJCodeArray.size(); i++) {
            String yjCode = iyakuYJCodeArray.get(i);
            // A YJ code with no entry in yjImageDataMap leaves a null slot, which is drawn with
            // the ic_circle placeholder.
            if (yjImageDataMap.containsKey(yjCode)) {
                Log.d("yjImageData", "iyakuYJ:" + yjCode);
                imageArrayListImgData[i] = yjImageDataMap.get(yjCode);
            } else {
                imageArrayListImgData[i] = null;
            }
        }

        // Names and images come from two arrays of equal length that share the same position
        // index. Both arrays are stored as passed, not copied.
        class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

            private final String[] localDataSet;
            private final CustomData[] localImageDataSet;

            /**
             * Provide a reference to the type of views that you are using
             * (custom ViewHolder)
             */
            public class ViewHolder extends RecyclerView.ViewHolder {
                private final TextView textView;
                private final ImageView imageView;
                public ViewHolder(View view) {
                    super(view);

                    textView = (TextView) view.findViewById(R.id.textView);
                    imageView = (ImageView) view.findViewById(R.id.imageView);
                }

                public TextView getTextView() {
                    return textView;
                }
                public ImageView getImageView() {
                    return imageView;
                }
            }

            /**
             * Initialize the dataset of the Adapter.
             *
             * @param dataSet String[] containing the data to populate views to be used
             * by RecyclerView.
             */
            public MyAdapter(String[] dataSet,CustomData[] imageDataSet) {
                localDataSet = dataSet;
                localImageDataSet = imageDataSet;
            }

            // Create new views (invoked by the layout manager)
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                // Create a new view, which defines the UI of the list item
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.dialog_one_package_in_take, viewGroup, false);

                return new ViewHolder(view);
            }

            // Replace the contents of a view (invoked by the layout manager)
            @Override
            public void onBindViewHolder(ViewHolder viewHolder, final int position) {

                // Get element from your dataset at this position and replace the
                // contents of the view with that element
                viewHolder.getTextView().setText(localDataSet[position]);

                Bitmap imgData = null;
                // When the entry has no bitmap yet, it is given the ImageView of the holder now
                // showing this position. A recycled holder is pointed at again on every bind.
                if((localImageDataSet[position] != null)){
                    imgData = localImageDataSet[position].getImageData();

                    if (imgData == null) {
                        localImageDataSet[position].setImageView(viewHolder.getImageView());
                    }
                }

                // The placeholder is set explicitly so a recycled view never keeps another drug's
                // image.
                if (imgData != null){
                    viewHolder.getImageView().setImageBitmap(imgData);
                } else {
                    viewHolder.getImageView().setImageDrawable(viewHolder.getImageView().getContext().getResources()
                            .getDrawable(R.drawable.ic_circle));
                }

            }

            // Return the size of your dataset (invoked by the layout manager)
            @Override
            public int getItemCount() {
                // The item count comes from the name array alone.
                return localDataSet.length;
            }
        }

        dialogView.setAdapter(new MyAdapter(arrayListArray,imageArrayListImgData));
    }
}
