package com.velvozo;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    /**
     * Lists the past prescriptions of the patient and lets the user pick which one the
     * change points are shown against.
     */
    private void dialog_patient_info_which_prescribe(LayoutInflater inflater, JSONObject patientInfo,
            JSONArray prescriptions, LinearLayout prescriptionList, ArrayList<CheckBox> prescribe_checkBox,
            View layout, LinearLayout change_point, int which) {
        try {
            JSONObject prescriptionInfo = Jparse(patientInfo, "\u51e6\u65b9\u7b8b\u60c5\u5831\u90e8");
            String prescriptionNumber = Jgetstring(prescriptionInfo, "\u51e6\u65b9\u7b8b\u756a\u53f7");
            String currentDispensingDate = Jgetstring(prescriptionInfo, "\u8abf\u5264\u5e74\u6708\u65e5");
            String comparisonTarget = Jgetstring(patientInfo, "\u6bd4\u8f03\u5bfe\u8c61\u51e6\u65b9");
            boolean isFirst = true;
            for (int index = 0; index < prescriptions.length(); index++) {
                JSONObject jsonObject = prescriptions.getJSONObject(index);
                String dispensingDate = Jgetstring(jsonObject, "\u8abf\u5264\u5e74\u6708\u65e5");
                String hospital = Jgetstring(jsonObject, "\u533b\u7642\u6a5f\u95a2\u540d");
                String nextVisit = Jgetstring(jsonObject, "\u4e88\u60f3\u6765\u5c40\u5e74\u6708\u65e5");
                String department = Jgetstring(jsonObject, "\u8a3a\u7642\u79d1\u540d");
                String 処方箋ID = Jgetstring(jsonObject, "\u51e6\u65b9\u7b8bID");
                View itemView = inflater.inflate(R.layout.dialog_patient_info_which_prescribe,
                        (ViewGroup) findViewById(R.id.layout_root));
                CheckBox box = (CheckBox) itemView.findViewById(R.id.which_prescribe_checkBox);
                ProgressBar bar = (ProgressBar) itemView.findViewById(R.id.which_prescribe_progressBar);
                prescribe_checkBox.add(box);
                LinearLayout checkBoxLayout = (LinearLayout) itemView.findViewById(R.id.which_prescribe_checkBoxL);
                TextView dateView = (TextView) itemView.findViewById(R.id.which_prescribe_message1);
                TextView nextVisitView = (TextView) itemView.findViewById(R.id.which_prescribe_message2);
                TextView hospitalView = (TextView) itemView.findViewById(R.id.which_prescribe_message3);
                Button button = (Button) itemView.findViewById(R.id.which_prescribe_button);
                int dateDiff = dateDiff(nextVisit, currentDispensingDate);
                if (box != null) {
                    // Only the prescription matching the comparison target is filled at once, from
                    // the already loaded globals.PrePatientInfo. Every other row waits on
                    // getPrePatientInfo for its slot.
                    if (!comparisonTarget.equals(処方箋ID)) {
                        // Not yet loaded: show progress until the info for this prescription arrives
                        box.setVisibility(View.GONE);
                        bar.setVisibility(View.VISIBLE);
                        getPrePatientInfo(prescriptionNumber, 処方箋ID, which, index, itemView);
                    } else {
                        // PrePatientInfoPreLoad[which] must have at least prescriptions.length()
                        // slots, because index runs over the whole array.
                        globals.PrePatientInfoPreLoad[which][index] = globals.PrePatientInfo;
                        box.setChecked(true);
                        box.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.GONE);
                    }
                }
                // Only the first row labels the difference in both directions. A dateDiff of 0
                // gets its own label, a positive one shows the number as is, and a negative one
                // shows its absolute value. For example, -3 shows 3.
                if (isFirst) {
                    if (dateDiff == 0) {
                        nextVisitView.setText("\u6b21 " + nextVisit + "\u3010\u4e88\u5b9a\u901a\u308a\u3011");
                    } else if (dateDiff > 0) {
                        nextVisitView.setText("\u6b21 " + nextVisit + "\u3010\u904e" + dateDiff + "\u65e5\u3011");
                    } else if (dateDiff < 0) {
                        nextVisitView.setText("\u6b21 " + nextVisit + "\u3010\u6b8b" + -dateDiff + "\u65e5\u5206\u3011");
                    }
                } else {
                    nextVisitView.setText("\u6b21 " + nextVisit);
                    // Later rows add a day count only when dateDiff is negative.
                    if (dateDiff < 0) {
                        nextVisitView.setText("\u6b21 " + nextVisit + "\u3010\u6b8b" + -dateDiff + "\u65e5\u5206\u3011");
                    }
                }
                dateView.setText(dispensingDate);
                // An empty department leaves the hospital name bare. The combined text is also
                // what the loading notice shows.
                if (!department.equals("")) {
                    hospital = hospital + " (" + department + ")";
                }
                hospitalView.setText(hospital);
                prescriptionList.addView(itemView);
                // These copies exist because an anonymous class can capture only effectively final
                // locals. index changes every iteration, and hospital is reassigned above.
                int ii = index;
                String 調剤年月日 = dispensingDate;
                String 医療機関 = hospital;
                // Only the first row passes true, so the overdue warning appears only while that
                // row is selected.
                boolean okToShowDayDiff = isFirst;
                CheckBox which_prescribe_checkBox = box;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null slot means this prescription is still loading. The click only
                        // shows a notice and leaves the selection unchanged.
                        if (MainActivity.this.globals.PrePatientInfoPreLoad[which][ii] == null) {
                            Toast.makeText(MainActivity.this.getApplicationContext(),
                                    調剤年月日 + 医療機関
                                    + "\u306e\u85ac\u5b66\u7684\u76e3\u67fb\u60c5\u5831\u3092\u8aad\u8fbc\u4e2d\u3067\u3059\u30fb\u30fb\u30fb",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MainActivity activity = MainActivity.this;
                        activity.setChangePointView(activity.globals.PrePatientInfoPreLoad[which][ii], layout,
                                change_point, okToShowDayDiff);
                        // Unchecking every box before checking this one keeps at most one
                        // prescription selected in the list.
                        for (int i = 0; i < prescribe_checkBox.size(); i++) {
                            prescribe_checkBox.get(i).setChecked(false);
                        }
                        CheckBox checked = which_prescribe_checkBox;
                        if (checked != null) {
                            checked.setChecked(true);
                        }
                    }
                };
                if (box != null) {
                    box.setOnClickListener(listener);
                }
                if (checkBoxLayout != null) {
                    checkBoxLayout.setOnClickListener(listener);
                }
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This opens the drug list by prescription ID whether or not the
                            // comparison data has loaded.
                            MainActivity.this.ShowDigFromShohouIDtoDrugList(処方箋ID, 0);
                        }
                    });
                }
                isFirst = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the change point list with the differences to the previous prescription.
     */
    private void setChangePointView(JSONObject patientInfo, View root, LinearLayout changePointList,
            boolean showOverdue) {
        if (changePointList != null) {
            // Cleared first so that choosing another prescription does not stack rows from an
            // earlier call.
            changePointList.removeAllViews();
        }
        if (patientInfo.has("\u524d\u56de\u51e6\u65b9\u7b8b")) {
            JSONObject previousPrescription = Jparse(patientInfo, "\u524d\u56de\u51e6\u65b9\u7b8b");
            Switch changePointSwitch = (Switch) root.findViewById(R.id.change_point_layout_switch);
            ArrayList<View> changePointViewTemp = new ArrayList<>();
            ArrayList<View> changePointView = new ArrayList<>();
            // Expands or collapses every detail row at once
            changePointSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (!isChecked) {
                        for (View detail : changePointViewTemp) {
                            if (detail != null && detail.getVisibility() == View.VISIBLE) {
                                detail.performClick();
                            }
                        }
                    } else {
                        // Turning the switch on clicks each row whose detail is hidden, and that
                        // row's listener toggles the detail visible again.
                        for (int i = 0; i < changePointViewTemp.size(); i++) {
                            if (changePointViewTemp.get(i) != null
                                    && changePointViewTemp.get(i).getVisibility() == View.GONE
                                    && changePointView.get(i) != null) {
                                changePointView.get(i).performClick();
                            }
                        }
                    }
                }
            });
            TextView lastDetailView = null;
            TextView lastCommentView = null;
            String lastChangeText = "";
            String lastPr = "";
            String lastM = "";
            // Items are read under the keys "1", "2" and so on, and the first missing number ends
            // the loop. With no item "1", nothing is added.
            for (int i = 1; previousPrescription.has("" + i); i++) {
                JSONObject item = Jparse(previousPrescription, "" + i);
                String category = Jgetstring(item, "\u533a\u5206");
                String dailyCountCategory = Jgetstring(item, "\u4eca\u56de\u65e5\u56de\u533a\u5206");
                String dailyCount = Jgetstring(item, "\u4eca\u56de\u65e5\u56de\u6570");
                Jgetstring(item, "\u4eca\u56de\u670d\u7528\u56de\u6570");
                String dose = Jgetstring(item, "\u4eca\u56de\u670d\u7528\u91cf");
                String prCategory = Jgetstring(item, "\u4eca\u56dePR\u533a\u5206");
                String previousValue = Jgetstring(item, "\u524d\u56de");
                String currentValue = Jgetstring(item, "\u4eca\u56de");
                String usage = Jgetstring(item, "\u4eca\u56de\u7528\u6cd5");
                String previousUnit = Jgetstring(item, "\u524d\u56de\u5305\u88c5\u5358\u4f4d");
                String currentUnit = Jgetstring(item, "\u4eca\u56de\u5305\u88c5\u5358\u4f4d");
                Jgetstring(item, "YJ\u30b3\u30fc\u30c9");
                String currentPr = Jgetstring(item, "\u4eca\u56dePR");
                String currentM = Jgetstring(item, "\u4eca\u56deM");
                String drugName = Jgetstring(item, "\u85ac\u54c1\u540d");
                String comment = Jgetstring(item, "\u30b3\u30e1\u30f3\u30c8");
                LayoutInflater inflater = LayoutInflater.from(this);
                View row = inflater.inflate(R.layout.dialog_patient_info_change_point,
                        (ViewGroup) findViewById(R.id.layout_root));
                LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.change_point_LinearLayout);
                TextView messageView = (TextView) row.findViewById(R.id.change_point_message);
                TextView detailView = (TextView) row.findViewById(R.id.change_point_message2);
                TextView commentView = (TextView) row.findViewById(R.id.change_point_message3);
                LinearLayout messageLayout = (LinearLayout) row.findViewById(R.id.change_point_message_layout);
                ImageView iconView = (ImageView) row.findViewById(R.id.change_point_imageView);
                View internalView = inflater.inflate(R.layout.dialog_patient_info_change_point_internal,
                        (ViewGroup) findViewById(R.id.layout_root));
                View rowView;
                // Only items with a usage entry get a hidden detail view that a tap on the row
                // toggles.
                if (item.has("\u4eca\u56de\u7528\u6cd5")) {
                    rowLayout.addView(internalView);
                    internalView.setVisibility(View.GONE);
                    rowView = row;
                    // Tapping the row shows or hides its usage details
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            internalView.setVisibility(
                                    internalView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    });
                    // Added together with rowView below so that both lists hold the same item at
                    // the same index. The switch listener pairs them by index.
                    changePointViewTemp.add(internalView);
                    changePointView.add(rowView);
                } else {
                    rowView = row;
                    // Items without usage get a listener that does nothing, so tapping them has no
                    // effect.
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {}
                    });
                }
                messageView.setText(comment);
                boolean isAdded = category.equals("\u8ffd\u52a0");
                String prefix = "\u3010\u9813\u670d\u3011";
                boolean shown;
                if (isAdded) {
                    // The prefix stays only when dailyCountCategory equals the value that also
                    // selects the times unit below.
                    if (!dailyCountCategory.equals("\u56de\u6570")) {
                        prefix = "";
                    }
                    iconView.setImageResource(R.drawable.icon_plus);
                    messageView.setText(prefix + drugName);
                    messageView.setTextColor(getResources().getColor(R.color.md_red_900));
                    shown = true;
                } else {
                    String label = "\u56de\u6570";
                    if (category.equals("\u524a\u9664")) {
                        if (!dailyCountCategory.equals("\u56de\u6570")) {
                            prefix = "";
                        }
                        iconView.setImageResource(R.drawable.icon_minus);
                        messageView.setText(prefix + drugName);
                        messageView.setTextColor(getResources().getColor(R.color.md_blue_900));
                        shown = true;
                    } else if (category.equals("\u85ac\u54c1\u660e\u7d30\u6570")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff11")
                            | category.equals("\u7528\u6cd5\u90e8\u4e88\u5099")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff12")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff13")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff14")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff15")) {
                        // These categories produce no row of their own and are also skipped by the
                        // summary check further down.
                        shown = false;
                    } else {
                        if (!dailyCountCategory.equals("\u56de\u6570")) {
                            prefix = "";
                        }
                        iconView.setImageResource(R.drawable.icon_check2);
                        boolean isUsageName1 = category.equals("\u7528\u6cd5\u540d\uff11");
                        String itemName = "\u7528\u6cd5";
                        if (isUsageName1) {
                            category = "\u7528\u6cd5";
                        }
                        if (category.equals("\u7528\u6cd5\u540d\uff12")) {
                            category = "\u7528\u6cd5";
                        }
                        if (category.equals("\u7528\u6cd5\u540d\uff13")) {
                            category = "\u7528\u6cd5";
                        }
                        if (category.equals("\u7528\u6cd5\u540d\uff14")) {
                            category = "\u7528\u6cd5";
                        }
                        // The fifth variant is never renamed, but skipping this assignment leaves
                        // itemName at its default, which is the same value the other four variants
                        // were renamed to. So all five variants end up with one itemName.
                        if (!category.equals("\u7528\u6cd5\u540d\uff15")) {
                            itemName = category;
                        }
                        messageLayout.setVisibility(View.VISIBLE);
                        // 0: no unit, 1: days, 2: times
                        int unitKind;
                        if (dailyCountCategory.equals("\u56de\u6570")) {
                            if (itemName.equals("\u65e5\u56de\u6570")) {
                                unitKind = 2;
                            } else {
                                label = itemName;
                                unitKind = 0;
                            }
                            if (itemName.equals("\u670d\u7528\u91cf")) {
                                label = "\uff11\u56de\u91cf";
                            }
                            if (itemName.equals("\uff11\u56de\u670d\u7528\u91cf")) {
                                label = "\uff11\u56de\u91cf";
                            }
                        } else {
                            if (itemName.equals("\u65e5\u56de\u6570")) {
                                label = "\u65e5\u6570";
                                unitKind = 1;
                            } else {
                                label = itemName;
                                unitKind = 0;
                            }
                            // For external-use items both dose names get the same label. Otherwise
                            // only the plain dose name is relabelled.
                            if (prCategory.equals("\u5916\u7528")) {
                                if (itemName.equals("\u670d\u7528\u91cf")) {
                                    label = "\u5168\u91cf";
                                }
                                if (itemName.equals("\uff11\u56de\u670d\u7528\u91cf")) {
                                    label = "\u5168\u91cf";
                                }
                            } else if (itemName.equals("\u670d\u7528\u91cf")) {
                                label = "\uff11\u65e5\u91cf";
                            }
                        }
                        boolean isDose = itemName.equals("\u670d\u7528\u91cf");
                        String before;
                        String after;
                        // Dose values carry their package units. Days and times values carry a
                        // fixed suffix. For example, previous "14" with unitKind 1 becomes "14"
                        // followed by the day suffix.
                        if (itemName.equals("\uff11\u56de\u670d\u7528\u91cf") | isDose) {
                            before = previousValue + previousUnit;
                            after = currentValue + currentUnit;
                        } else if (unitKind == 1) {
                            before = previousValue + "\u65e5";
                            after = currentValue + "\u65e5";
                        } else if (unitKind == 2) {
                            before = previousValue + "\u56de";
                            after = currentValue + "\u56de";
                        } else {
                            before = previousValue;
                            after = currentValue;
                        }
                        // An empty value is replaced by a fixed placeholder, so the arrow never
                        // points from or to nothing.
                        if (previousValue.equals("")) {
                            before = "\u5165\u529b\u306a\u3057";
                        }
                        if (currentValue.equals("")) {
                            after = "\u5165\u529b\u306a\u3057";
                        }
                        String changeText = label + ": " + before + " \u279c " + after;
                        detailView.setText(changeText);
                        // Same prescription group as the previous item: append to its detail line
                        if (!lastChangeText.equals(changeText) && (currentPr.equals(lastPr) & currentM.equals(lastM)
                                && (lastDetailView != null & lastCommentView != null))) {
                            lastDetailView.setText(lastDetailView.getText().toString() + "\n" + changeText);
                        }
                        messageView.setText(prefix + drugName);
                        // Remembered so that an identical change text on the next item of the same
                        // group is not appended a second time.
                        lastChangeText = changeText;
                        shown = true;
                    }
                }
                // An item with the same PR and M as the item before gets no row of its own. Its
                // text was already appended to the earlier detail line, and detailView is pointed
                // back at that line so the next item of the group appends there too. Items that
                // are not shown take this branch as well. Because lastPr and lastM start empty, a
                // first item whose PR and M are both empty also gets no row.
                if (!(currentPr.equals(lastPr) & currentM.equals(lastM)) && shown) {
                    changePointList.addView(rowView);
                    lastCommentView = commentView;
                } else {
                    detailView = lastDetailView;
                }
                lastM = currentM;
                lastPr = currentPr;
                lastDetailView = detailView;
            }
            // Without the same-department key, the list built above is hidden and replaced by a
            // fixed notice.
            if (!patientInfo.has("\u524d\u56de\u540c\u4e00\u8a3a\u7642\u79d1")) {
                changePointList.setVisibility(View.GONE);
                TextView messageView2 = (TextView) root.findViewById(R.id.change_point_layout_textview2);
                TextView messageView = (TextView) root.findViewById(R.id.change_point_layout_textview);
                if (messageView != null) {
                    changePointSwitch.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                }
                if (messageView2 != null) {
                    messageView2.setVisibility(View.VISIBLE);
                    messageView2.setText("\u65b0\u898f\u51e6\u65b9\u7b8b\u3067\u3059");
                }
            } else {
                TextView messageView = (TextView) root.findViewById(R.id.change_point_layout_textview);
                if (messageView != null) {
                    messageView.setVisibility(View.VISIBLE);
                }
                TextView messageView2 = (TextView) root.findViewById(R.id.change_point_layout_textview2);
                if (messageView2 != null) {
                    messageView2.setVisibility(View.GONE);
                }
                changePointList.setVisibility(View.VISIBLE);
                double ratio = 0.0;
                boolean hasChange = false;
                boolean onlyDaysChanged = true;
                boolean ratioConsistent = true;
                for (int i = 1; previousPrescription.has("" + i); i++) {
                    JSONObject item = Jparse(previousPrescription, "" + i);
                    String category = Jgetstring(item, "\u533a\u5206");
                    String dailyCountCategory = Jgetstring(item, "\u4eca\u56de\u65e5\u56de\u533a\u5206");
                    if (!(category.equals("\u85ac\u54c1\u660e\u7d30\u6570")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff11")
                            | category.equals("\u7528\u6cd5\u90e8\u4e88\u5099")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff12")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff13")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff14")
                            | category.equals("\u7528\u6cd5\u30b3\u30e1\u30f3\u30c8\uff15"))) {
                        // Both kinds of daily-count item count as a change but leave
                        // onlyDaysChanged set. Any other shown category clears it.
                        if (!(dailyCountCategory.equals("\u56de\u6570") & category.equals("\u65e5\u56de\u6570"))) {
                            if (!(category.equals("\u65e5\u56de\u6570") & dailyCountCategory.equals("\u65e5\u6570"))) {
                                hasChange = true;
                                onlyDaysChanged = false;
                                continue;
                            }
                            // Day counts must all change by the same ratio
                            String previousDays = Jgetstring(item, "\u524d\u56de");
                            String currentDays = Jgetstring(item, "\u4eca\u56de");
                            // The first day-count item fixes the ratio of previous to current. For
                            // example, 14 to 7 gives 2.0. A ratio of exactly 0.0 is treated as
                            // unset, so the next item sets it again.
                            if (ratio == 0.0) {
                                ratio = StringTofloat(previousDays) / StringTofloat(currentDays);
                            } else {
                                double difference = StringTofloat(previousDays) / StringTofloat(currentDays) - ratio;
                                // The bounds are strict. For example, with ratio 2.0, 28 to 14
                                // differs by 0 and passes, while 10 to 7 gives about 1.43, differs
                                // by -0.57 and fails.
                                if (!(difference > -0.1 & difference < 0.1)) {
                                    ratioConsistent = false;
                                }
                            }
                        }
                        hasChange = true;
                    }
                }
                // With no counted change the DO notice is shown. If only day counts changed, all
                // by one ratio, the DO notice for days is shown. Otherwise messageView2 stays
                // hidden.
                if (!hasChange) {
                    if (messageView2 != null) {
                        messageView2.setVisibility(View.VISIBLE);
                        messageView2.setText(Html.fromHtml("\u524d\u56de\u3068DO\u51e6\u65b9\u3067\u3059"));
                    }
                } else if ((onlyDaysChanged & ratioConsistent) && messageView2 != null) {
                    messageView2.setVisibility(View.VISIBLE);
                    messageView2.setText("\u524d\u56de\u3068DO\u51e6\u65b9(\u65e5\u6570\u4ee5\u5916)\u3067\u3059");
                }
            }
        } else if (patientInfo.has("\u524d\u56de\u540c\u4e00\u8a3a\u7642\u79d1")) {
            changePointList.setVisibility(View.GONE);
            TextView messageView = (TextView) root.findViewById(R.id.change_point_layout_textview);
            Switch changePointSwitch = (Switch) root.findViewById(R.id.change_point_layout_switch);
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
            if (changePointSwitch != null) {
                changePointSwitch.setVisibility(View.GONE);
            }
            TextView messageView2 = (TextView) root.findViewById(R.id.change_point_layout_textview2);
            if (messageView2 != null) {
                messageView2.setVisibility(View.VISIBLE);
                messageView2.setText("\u524d\u56de\u3068DO\u51e6\u65b9\u3067\u3059");
            }
        } else {
            // Neither key is present. The list was already emptied at the top, so only the failure
            // text in messageView remains.
            changePointList.setVisibility(View.VISIBLE);
            TextView messageView = (TextView) root.findViewById(R.id.change_point_layout_textview);
            if (messageView != null) {
                messageView.setText("\u524d\u56de\u51e6\u65b9\u7b8b\u60c5\u5831\u306e\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f");
            }
        }
        String dispensingDate = Jgetstring(Jparse(patientInfo, "\u51e6\u65b9\u7b8b\u60c5\u5831\u90e8"), "\u8abf\u5264\u5e74\u6708\u65e5");
        String expectedVisit = Jgetstring(patientInfo, "\u524d\u56de\u4e88\u60f3\u6765\u5c40\u5e74\u6708\u65e5");
        boolean hasExpectedVisit = !expectedVisit.equals("");
        int dateDiff;
        // If either date is empty, the difference counts as 0 and no warning is shown.
        if (!dispensingDate.equals("") & hasExpectedVisit) {
            dateDiff = dateDiff(expectedVisit, dispensingDate);
        } else {
            dateDiff = 0;
        }
        // Warn when the patient came more than a week after the expected visit
        TextView overdueView = (TextView) root.findViewById(R.id.which_prescribe_message_textview2);
        // Exactly 7 days does not trigger the warning; 8 days does.
        if (dateDiff > 7 & showOverdue) {
            if (overdueView != null) {
                overdueView.setText("\u203b\u4e88\u5b9a\u6765\u5c40\u3088\u308a" + dateDiff
                        + "\u65e5\u7d4c\u904e\u3057\u3066\u3044\u307e\u3059");
                overdueView.setVisibility(View.VISIBLE);
            }
        } else if (overdueView != null) {
            overdueView.setVisibility(View.GONE);
        }
    }
}
