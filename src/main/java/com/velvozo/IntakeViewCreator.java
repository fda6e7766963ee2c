/*
 * Builds a dose table inside a dialog, doing all the work in the constructor of IntakeViewCreator.
 * Intake times are grouped, optionally merging times within a tolerance, and each group gets a
 * title button, a column of medicine cells with per-dose multipliers and a strip of count labels.
 * Medicine data comes from the youhou JSON array, whose index lines up with the iyakuText names
 * and iyakuYJ codes. Every medicine image and progress view created is registered by YJ code in
 * the shared maps before a YJImageLoader is started over them. After that, one index row per
 * medicine name is added to two index layouts, and tapping a group's title or column opens a
 * detail dialog through MainActivity.
 */
package com.velvozo;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velvozo.MainActivity.InTakeClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Holds every collaborator passed in and exposes no methods, so creating an instance is what
     * fills the passed table rows and layouts.
     */
    class IntakeViewCreator {
        final MainActivity mainActivity;
        final View layout;
        /**
         * in_take_name, in_take_id and in_take_class are read at the same index, so each needs at
         * least as many entries as in_take_name; their elements are cast to String, String and
         * InTakeClass.
         */
        final List in_take_name;
        final List in_take_id;
        final List in_take_class;
        final boolean allowApproximationB;
        final int approximationValueInt;
        final LayoutInflater inflater;
        final TableRow onePackageTableFirst;
        final TableRow onePackageTableSecond;
        /**
         * Entry i of youhou describes the medicine whose name and YJ code sit at index i of
         * iyakuText and iyakuYJ; each entry needs an "intake" array.
         */
        final JSONArray youhou;
        final List iyakuText;
        final List iyakuYJ;
        /**
         * These maps are handed to YJImageLoader; the first two map a YJ code to lists of
         * ImageViews and ProgressBars gathered here, so a code used in several groups keeps all
         * its views.
         */
        final HashMap yjImageViewMap;
        final HashMap yjProgressBarMap;
        final HashMap yjImageData;
        final LinearLayout parentView;
        final LinearLayout onePackageTotalTextLayout;
        final LinearLayout onePackageTableSecondIndex;

        /**
         * All inflated views are appended to the passed TableRows and LinearLayouts, so calling
         * this again with the same containers adds a second set of views.
         */
        IntakeViewCreator(MainActivity mainActivity, View layout, List in_take_name, List in_take_id, List in_take_class, boolean allowApproximationB, int approximationValueInt, LayoutInflater inflater, TableRow onePackageTableFirst, TableRow onePackageTableSecond, JSONArray youhou, List iyakuText, List iyakuYJ, HashMap yjImageViewMap, HashMap yjProgressBarMap, HashMap yjImageData, LinearLayout linear, LinearLayout onePackageTotalTextLayout, LinearLayout onePackageTableSecondIndex) {
            this.mainActivity = mainActivity;
            this.layout = layout;
            this.in_take_name = in_take_name;
            this.in_take_id = in_take_id;
            this.in_take_class = in_take_class;
            this.allowApproximationB = allowApproximationB;
            this.approximationValueInt = approximationValueInt;
            this.inflater = inflater;
            this.onePackageTableFirst = onePackageTableFirst;
            this.onePackageTableSecond = onePackageTableSecond;
            this.youhou = youhou;
            this.iyakuText = iyakuText;
            this.iyakuYJ = iyakuYJ;
            this.yjImageViewMap = yjImageViewMap;
            this.yjProgressBarMap = yjProgressBarMap;
            this.yjImageData = yjImageData;
            this.parentView = linear;
            this.onePackageTotalTextLayout = onePackageTotalTextLayout;
            this.onePackageTableSecondIndex = onePackageTableSecondIndex;
            try {
                layout.setTag("1");

                // Walks intake times in list order; the isAlreadyUsed flag set by the merge below
                // is what stops a time already absorbed into an earlier group from getting its own
                // column.
                for (int int_j = 0, length = in_take_name.size(); int_j < length; int_j++) {
                    String in_take_name_String = (String) in_take_name.get(int_j);
                    String in_take_id_String = (String) in_take_id.get(int_j);
                    InTakeClass inTakeClass = (InTakeClass) in_take_class.get(int_j);

                    if (!inTakeClass.isAlreadyUsed()) {
                        LinkedHashSet<String> in_take_id_inner = new LinkedHashSet<String>();//重複排除しないとつなげたときにどうしてもダブる
                        LinkedHashSet<String> in_take_id_String_inner = new LinkedHashSet<String>();//重複排除しないとつなげたときにどうしてもダブる

                        // A time of -1 forms a group of its own; the merge window below is clamped
                        // to start at 0, so -1 never falls inside any window.
                        if (inTakeClass.getInTakeTime() == -1) {
                            in_take_id_inner.add(in_take_id_String);
                            in_take_id_String_inner.add(in_take_name_String);

                        } else if (allowApproximationB) {
                            //服用時間が近いものを一つにまとめる

                            int minFrom;
                            int maxTo;

                            //最小値と最大値を算出
                            int min = inTakeClass.getInTakeTime() - approximationValueInt;
                            // Clamping keeps the window non-negative; for example, time 10 with a
                            // tolerance of 30 gives 0..40 rather than -20..40.
                            if (min < 0) min = 0;
                            int max = inTakeClass.getInTakeTime() + approximationValueInt;
                            minFrom = min;
                            maxTo = max;
                            // Scans every entry, and with a non-negative tolerance the current
                            // entry's own time is inside its window, so it joins and is flagged.
                            // Example with tolerance 30 and times 420, 440, 480: starting at 420
                            // the window is 390..450. 420 matches, the rescan adds 440 and widens
                            // to 390..470, and 480 stays out. The group is 420 and 440, and 480
                            // later forms its own group.
                            for (int int_jj = 0; int_jj < in_take_name.size(); int_jj++) {
                                InTakeClass inTakeClassI = (InTakeClass) in_take_class.get(int_jj);
                                int inTakeTimeI = inTakeClassI.getInTakeTime(); //検索対象

                                if ((minFrom <= inTakeTimeI) & (inTakeTimeI <= maxTo)) {
                                    //条件範囲を広げる
                                    min = inTakeTimeI - approximationValueInt;
                                    if (min < 0) min = 0;
                                    max = inTakeTimeI + approximationValueInt;
                                    if (min < minFrom) minFrom = min;
                                    if (maxTo < max) maxTo = max;
                                    in_take_id_inner.add(inTakeClassI.getInTakeID());
                                    in_take_id_String_inner.add(inTakeClassI.getInTakeName());
                                    // Flagging the entry makes the outer loop skip it when its own
                                    // index comes up, so it is not shown in two groups started
                                    // later.
                                    inTakeClassI.setAlreadyUsed(true);


                                    //更新された最大値最小値で再度調べる
                                    for (int int_jjj = 0; int_jjj < in_take_name.size(); int_jjj++) {
                                        InTakeClass inTakeClassII = (InTakeClass) in_take_class.get(int_jjj);
                                        int inTakeTimeII = inTakeClassII.getInTakeTime(); //検索対象

                                        if ((minFrom <= inTakeTimeII) & (inTakeTimeII <= maxTo)) {
                                            //条件範囲を広げる
                                            min = inTakeTimeII - approximationValueInt;
                                            if (min < 0) min = 0;
                                            max = inTakeTimeII + approximationValueInt;
                                            if (min < minFrom) minFrom = min;
                                            if (maxTo < max) maxTo = max;
                                            in_take_id_inner.add(inTakeClassII.getInTakeID());
                                            in_take_id_String_inner.add(inTakeClassII.getInTakeName());
                                            inTakeClassII.setAlreadyUsed(true);
                                        }
                                    }

                                }
                            }


                        } else {
                            // Without approximation, each time other than -1 still gets its own
                            // group holding just its id and name.
                            in_take_id_inner.add(in_take_id_String);
                            in_take_id_String_inner.add(in_take_name_String);
                        }


                        // Names are joined in first-seen order; names A and B give "A・B". The text
                        // labels the title button and is passed to the detail dialog.
                        String iyaku_text = TextUtils.join("・", in_take_id_String_inner);


                        // Names and YJ codes of the medicines actually taken in this group,
                        // collected for the dialog opened on tap.
                        ArrayList<String> oneTapRemitYakutame_ArrayList = new ArrayList<String>();
                        ArrayList<String> oneTapRemitYJ_ArrayList = new ArrayList<String>();

                        // Views are appended group by group to onePackageTableFirst and
                        // onePackageTableSecond, so the title at position n lines up with the
                        // column at position n.
                        Button tableRowA = (Button) inflater.inflate(R.layout.dialog_patient_info_one_package_dose_table_title, onePackageTableFirst, false);
                        onePackageTableFirst.addView(tableRowA);
                        tableRowA.setText(iyaku_text);

                        LinearLayout tableRowB = (LinearLayout) inflater.inflate(R.layout.dialog_patient_info_one_package_dose_table_row, onePackageTableSecond, false);
                        onePackageTableSecond.addView(tableRowB);

                        // The count strip is filled during the medicine loop but added to
                        // tableRowB only at the end of the group, so it sits below the medicine
                        // cells.
                        LinearLayout tableRowBLeftRightBottom = (LinearLayout) inflater.inflate(R.layout.dialog_patient_info_one_package_dose_table_row_last, tableRowB, false);

                        LinearLayout tableRowBRightA = (LinearLayout) inflater.inflate(R.layout.dialog_patient_info_one_package_dose_table_row_one, tableRowB, false);
                        TextView dialog_patient_info_one_package_dose_table_row_one_title = tableRowBRightA.findViewById(R.id.table_row_one_title);
                        tableRowB.addView(tableRowBRightA);

                        // Summary accumulators: total_onetap sums rounded-up doses, kind counts
                        // medicines taken, hasUnknown and hasPlus mark zero or non-integer doses,
                        // and before_from_day_String remembers the last count label.
                        float total_onetap = 0;
                        String before_from_day_String = "";
                        boolean hasUnknown = false;
                        boolean hasPlus = false;
                        int kind = 0;
                        // Declared once per group, so its value carries from one medicine to the
                        // next unless a match sets it.
                        int from_day = 0;
                        // Cells are emitted in youhou order, so the n-th cell of every group
                        // belongs to the same medicine.
                        for (int int_jj = 0; int_jj < youhou.length(); int_jj++) {
                            JSONObject object = youhou.getJSONObject(int_jj);
                            JSONArray jsonArray = object.getJSONArray("intake");
                            float onetap = 1;
                            boolean use_iyaku = false;

                            // When several intake entries of one medicine match the group's ids,
                            // the last match overwrites onetap and from_day.
                            for (int int_jjj = 0; int_jjj < jsonArray.length(); int_jjj++) {
                                JSONObject object2 = jsonArray.getJSONObject(int_jjj);
                                String in_take_id_one = object2.getString("in_take_id");


                                for (String in_take_id_two : in_take_id_inner) {
                                    if (in_take_id_one.equals(in_take_id_two)) {

                                        // Scheduled doses read bundle key d0, and the per-dose
                                        // amount is multiple times dosage (multiple 2, dosage 0.5
                                        // gives 1). from_day is the number of keys in the bundle,
                                        // and a bundle without d0 yields 0, shown as unknown.
                                        // Entries without a bundle use the as-needed daily total
                                        // and day-or-count fields, parsed as integers.
                                        if (object2.has("all_day_bundle")) {
                                            JSONObject allDayBundle = object2.getJSONObject("all_day_bundle");
                                            if (allDayBundle.has("d0")) {

                                                JSONObject d0 = allDayBundle.getJSONObject("d0");
                                                String multiple = d0.getString("multiple");
                                                String dosage = d0.getString("dosage");
                                                onetap = mainActivity.StringTofloat(multiple) * mainActivity.StringTofloat(dosage);
                                                from_day = allDayBundle.length();
                                            } else {
                                                onetap = 0;
                                            }

                                        } else {
                                            onetap = mainActivity.StringToint(object2.getString("usage_prn_total_daily_dose"));
                                            from_day = mainActivity.StringToint(object2.getString("usage_prn_day_or_num"));
                                        }

                                        use_iyaku = true;

                                    }
                                }
                            }

                            // A count label is inflated for every medicine, taken or not, so each
                            // group's strip has one slot per medicine and aligns with the other
                            // groups.
                            TextView textView0 = (TextView) inflater.inflate(R.layout.dialog_patient_info_one_package_dose_table_row_one_last, tableRowBLeftRightBottom, false);
                            if (use_iyaku) {
                                kind++;
                                // Doses are rounded up before summing, so doses 1 and 0.5 give a
                                // total of 2.
                                total_onetap += Math.ceil(onetap);

                                oneTapRemitYakutame_ArrayList.add((String) iyakuText.get(int_jj));
                                oneTapRemitYJ_ArrayList.add((String) iyakuYJ.get(int_jj));
                                // hasPlus is set when floatTostring's text for the dose is not a
                                // whole run of digits, optionally after a leading minus, such as
                                // text containing a decimal point.
                                if (!Pattern.compile("^[0-9]+$|-[0-9]+$").matcher(mainActivity.floatTostring(onetap)).matches()) {
                                    hasPlus = true;
                                }
                                if (onetap == 0) {
                                    hasUnknown = true;
                                }


                                View tableRowBRightAMediNnn = inflater.inflate(R.layout.dialog_patient_info_one_package_dose_table_row_one_medi, tableRowBRightA, false);
                                tableRowBRightA.addView(tableRowBRightAMediNnn);

                                ImageView dialog_patient_info_one_package_dose_table_row_one_medi = (ImageView) tableRowBRightAMediNnn.findViewById(R.id.imageView);
                                TextView dialog_patient_info_one_package_dose_table_row_one_medi_text = (TextView) tableRowBRightAMediNnn.findViewById(R.id.textView);
                                ProgressBar dialog_patient_info_one_package_dose_table_row_one_medi_progress = (ProgressBar) tableRowBRightAMediNnn.findViewById(R.id.progress);



                                // Views are registered under the YJ code so YJImageLoader receives
                                // every image and progress view for that code; creating both lists
                                // on first sight keeps the two maps in step.
                                String yjCode = (String) iyakuYJ.get(int_jj);
                                if (yjImageViewMap.containsKey(yjCode)) {
                                    ((List) yjImageViewMap.get(yjCode)).add(dialog_patient_info_one_package_dose_table_row_one_medi);
                                    ((List) yjProgressBarMap.get(yjCode)).add(dialog_patient_info_one_package_dose_table_row_one_medi_progress);
                                } else {
                                    List iv = new ArrayList();
                                    iv.add(dialog_patient_info_one_package_dose_table_row_one_medi);
                                    yjImageViewMap.put(yjCode, iv);
                                    List pp = new ArrayList();
                                    pp.add(dialog_patient_info_one_package_dose_table_row_one_medi_progress);
                                    yjProgressBarMap.put(yjCode, pp);
                                }


                                // A dose of exactly 1 shows no multiplier, 0 shows ×?, and any
                                // other value shows its formatted amount after ×.
                                if (onetap == 1) {
                                    dialog_patient_info_one_package_dose_table_row_one_medi_text.setVisibility(View.GONE);
                                } else if (onetap == 0) {
                                    dialog_patient_info_one_package_dose_table_row_one_medi_text.setText("×?" );
                                } else {
                                    dialog_patient_info_one_package_dose_table_row_one_medi_text.setText("×" + mainActivity.floatTostring(onetap));
                                }

                                //回数設定（同じ値であれば点にする）
                                String tmp_String = "<small>×</small>" + from_day;
                                // Repeated counts collapse to a dot: days 7, 7, 3 across
                                // consecutive taken medicines show ×7, ・, ×3. Untaken medicines in
                                // between do not reset the comparison.
                                if (before_from_day_String.equals(tmp_String)) {
                                    textView0.setText("・");
                                } else {
                                    textView0.setText(Html.fromHtml(tmp_String));
                                }
                                before_from_day_String = tmp_String;

                                // A day count of 0 removes the label from layout, unlike the
                                // untaken placeholders below, which stay invisible but keep their
                                // space.
                                if (from_day == 0) {
                                    textView0.setVisibility(View.GONE);
                                } else {
                                    textView0.setVisibility(View.VISIBLE);
                                }
                                tableRowBLeftRightBottom.addView(textView0);

                            } else {
                                // Untaken medicines still get a cell with an invisible image so
                                // column positions match across groups.
                                View tableRowBRightAMediNnn = inflater.inflate(R.layout.dialog_patient_info_one_package_dose_table_row_one_medi, tableRowBRightA, false);
                                tableRowBRightA.addView(tableRowBRightAMediNnn);

                                tableRowBRightAMediNnn.findViewById(R.id.imageView).setVisibility(View.INVISIBLE);
                                tableRowBRightAMediNnn.findViewById(R.id.textView).setVisibility(View.GONE);

                                textView0.setVisibility(View.INVISIBLE);
                                tableRowBLeftRightBottom.addView(textView0);
                            }
                        }

                        String fromText;
                        String fromText2;
                        // Example: doses 1 and 0.5 give total 2, kind 2 and hasPlus, so the title
                        // shows 2 followed by + and the bracketed kind count. Brackets appear
                        // whenever the total differs from the medicine count or a dose is unknown
                        // or non-integer.
                        String question = hasUnknown ? "?" : "";
                        String plus = hasPlus ? "+" : "";
                        String brackets = (kind != total_onetap) | hasUnknown | hasPlus ? " <small>(" + kind + "<small>種</small>)</small>" : "";
                        fromText = "<b>" + mainActivity.floatTostring(total_onetap) + plus + question + "<small>ｺ</small></b>" + brackets;
                        // Plain-text form without HTML markup, used as the detail dialog's
                        // summary.
                        fromText2 = mainActivity.floatTostring(total_onetap) + plus + question + "個 (" + kind + "種)";


                        dialog_patient_info_one_package_dose_table_row_one_title.setText(Html.fromHtml(fromText));


                        // Captures this group's names, summary and lists, so the title button and
                        // the medicine column open the same dialog.
                        View.OnClickListener clickLayoutC = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mainActivity.createPatientInfoOneMedicineDialog(iyaku_text, fromText2, oneTapRemitYakutame_ArrayList, oneTapRemitYJ_ArrayList, false);
                            }
                        };

                        tableRowBRightA.setOnClickListener(clickLayoutC);
                        tableRowA.setOnClickListener(clickLayoutC);


                        tableRowB.addView(tableRowBLeftRightBottom);
                    }

                }

                // Started only after every group is built, so the maps already hold all image and
                // progress views for each YJ code.
                new YJImageLoader(mainActivity, iyakuYJ, yjImageData, yjImageViewMap, yjProgressBarMap);

                // For each medicine name, adds a short label to onePackageTotalTextLayout and a
                // button with the full name to onePackageTableSecondIndex.
                for (int int_i = 0, length = iyakuText.size(); int_i < length; int_i++) {
                    String iyakuTextJ = (String) iyakuText.get(int_i);

                    RelativeLayout xxx1 = (RelativeLayout) inflater.inflate(R.layout.dialog_patient_info_one_package_dose_table_row_index, linear, false);
                    RelativeLayout xxxY = (RelativeLayout) inflater.inflate(R.layout.dialog_patient_info_one_package_dose_table_row_index, linear, false);

                    Button buttonmain = xxxY.findViewById(R.id.button);
                    buttonmain.setVisibility(View.GONE);

                    TextView textView = xxxY.findViewById(R.id.textView);
                    textView.setVisibility(View.VISIBLE);
                    // Math.min keeps names shorter than four characters from throwing; a
                    // two-character name is shown whole.
                    textView.setText(iyakuTextJ.substring(0, Math.min(4, iyakuTextJ.length())));

                    onePackageTotalTextLayout.addView(xxxY);



                    View viewTop = xxxY.findViewById(R.id.viewTop);
                    View viewBottom = xxxY.findViewById(R.id.viewBottom);

                    viewTop.setVisibility(View.GONE);
                    viewBottom.setVisibility(View.GONE);



                    Button button = xxx1.findViewById(R.id.button);
                    TextView textV = xxx1.findViewById(R.id.textView);
                    viewTop = xxx1.findViewById(R.id.viewTop);
                    viewBottom = xxx1.findViewById(R.id.viewBottom);

                    button.setText(iyakuTextJ);
                    textV.setVisibility(View.GONE);

                    if (int_i == 0) viewTop.setVisibility(View.GONE);
                    else if (int_i == 1) viewBottom.setVisibility(View.GONE);
                    else if (int_i == 2) viewTop.setVisibility(View.GONE);
                    if (int_i == 2) viewBottom.setVisibility(View.GONE);

                    // Both connector views end hidden for every row, whatever the index checks
                    // above set.
                    viewTop.setVisibility(View.GONE);
                    viewBottom.setVisibility(View.GONE);


                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    };
                    onePackageTableSecondIndex.addView(xxx1);



                    System.out.println(iyakuTextJ);
                }
            } catch (JSONException e) {
                // A JSONException from a missing key or wrong type ends the build at that point.
                // Views already added stay, and the later YJImageLoader and index rows are
                // skipped.
                e.printStackTrace();
            }
        }
    }
