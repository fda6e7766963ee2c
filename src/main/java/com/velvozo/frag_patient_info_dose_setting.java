/*
 * Builds a dose-setting tab with eight radio buttons split over two RadioGroups that behave as one
 * choice, plus a grid of 42 cells laid out as rows of eight. The first row and every eighth cell
 * act as headers. The corner cell toggles the whole grid, the other top-row cells toggle their
 * column, row-start cells toggle their row, and plain cells toggle themselves. Selection state
 * lives in each cell view's tag, which holds "selected" or an empty string. The click handler
 * reads the clicked cell's tag to choose between selecting and clearing, and the two background
 * helpers write the tag together with the drawable.
 */
package com.velvozo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class frag_patient_info_dose_setting extends Fragment {

    /**
     * Stores num in the fragment's arguments bundle under the key "num", which the framework keeps
     * when it re-creates the fragment.
     */
    static frag_patient_info_dose_setting newInstance(int num) {
        frag_patient_info_dose_setting f = new frag_patient_info_dose_setting();

        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

            // Inflates without attaching to container, because the fragment manager adds the
            // returned view itself.
            View view = inflater.inflate(R.layout.dialog_patient_info_dose_usage_setting_tab, container, false);

            final RadioGroup RadioGroupDose1 = (RadioGroup) view.findViewById(R.id.RadioGroupDose1);
            final RadioGroup RadioGroupDose2 = (RadioGroup) view.findViewById(R.id.RadioGroupDose2);
            final RadioButton DoseUsageButton1 = (RadioButton) view.findViewById(R.id.radioButtonDoseUsage1);
            final RadioButton DoseUsageButton2 = (RadioButton) view.findViewById(R.id.radioButtonDoseUsage2);
            final RadioButton DoseUsageButton3 = (RadioButton) view.findViewById(R.id.radioButtonDoseUsage3);
            final RadioButton DoseUsageButton4 = (RadioButton) view.findViewById(R.id.radioButtonDoseUsage4);
            final RadioButton DoseUsageButton5 = (RadioButton) view.findViewById(R.id.radioButtonDoseUsage5);
            final RadioButton DoseUsageButton6 = (RadioButton) view.findViewById(R.id.radioButtonDoseUsage6);
            final RadioButton DoseUsageButton7 = (RadioButton) view.findViewById(R.id.radioButtonDoseUsage7);
            final RadioButton DoseUsageButton8 = (RadioButton) view.findViewById(R.id.radioButtonDoseUsage8);

            // Checking a button in one group clears the other group
            View.OnClickListener doseUsageButtonClickChecker = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final RadioButton radio = (RadioButton) view;
                    // Buttons 1 to 4 clear group 2 and buttons 5 to 8 clear group 1, so a click in
                    // either half leaves only its own group's choice checked.
                    switch(view.getId()){
                        case R.id.radioButtonDoseUsage1:
                            RadioGroupDose2.clearCheck();
                            break;
                        case R.id.radioButtonDoseUsage2:
                            RadioGroupDose2.clearCheck();
                            break;
                        case R.id.radioButtonDoseUsage3:
                            RadioGroupDose2.clearCheck();
                            break;
                        case R.id.radioButtonDoseUsage4:
                            RadioGroupDose2.clearCheck();
                            break;
                        case R.id.radioButtonDoseUsage5:
                            RadioGroupDose1.clearCheck();
                            break;
                        case R.id.radioButtonDoseUsage6:
                            RadioGroupDose1.clearCheck();
                            break;
                        case R.id.radioButtonDoseUsage7:
                            RadioGroupDose1.clearCheck();
                            break;
                        case R.id.radioButtonDoseUsage8:
                            RadioGroupDose1.clearCheck();
                            break;
                    }
                }
            };

            // All eight buttons share one listener, and the switch on the view id picks which
            // group to clear.
            DoseUsageButton1.setOnClickListener(doseUsageButtonClickChecker);
            DoseUsageButton2.setOnClickListener(doseUsageButtonClickChecker);
            DoseUsageButton3.setOnClickListener(doseUsageButtonClickChecker);
            DoseUsageButton4.setOnClickListener(doseUsageButtonClickChecker);
            DoseUsageButton5.setOnClickListener(doseUsageButtonClickChecker);
            DoseUsageButton6.setOnClickListener(doseUsageButtonClickChecker);
            DoseUsageButton7.setOnClickListener(doseUsageButtonClickChecker);
            DoseUsageButton8.setOnClickListener(doseUsageButtonClickChecker);


            //dose_weekly_setting
            final WrappingGridView GridViewDose = (WrappingGridView) view.findViewById(R.id.gridViewDose);
            List<PackedItems> items_data_list = new ArrayList<PackedItems>();
            PackedItems temp_packedItems = new PackedItems(0, "");

            // Creates 42 items with the texts "1" to "42". getView shows an item's text only in
            // non-header cells, so position 9, for example, shows "10".
            for (int i = 1; i < 43; i++) {
                items_data_list.add(new PackedItems(0, ""+i));
            }

            // The grid is handed to the adapter so that click handlers can reach sibling cells
            // through getChildAt.
            CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.dialog_patient_info_dose_usage_setting_tab_one_pack, items_data_list,GridViewDose);
            GridViewDose.setAdapter(adapter);

            return view;
        }

    /**
     * Holds the data for one grid cell; the constructor and the accessors cover only image_id and
     * text.
     */
    public class PackedItems {
        private int image_id;
        private JSONObject originalJSON;
        private String text;
        private int packed_id;
        private float packed_ratio;

        public int getImage_id() {
            return image_id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        PackedItems(int image_id, String text) {
            this.image_id = image_id;
            this.text = text;
        }
    }

    /**
     * ArrayAdapter that draws each cell by its position in an eight-wide layout and wires the
     * selection clicks; it inflates the layout id given to the constructor for each new cell view.
     */
    public class CustomAdapter extends ArrayAdapter {
        int custom_layout_id;
        Context context;
        List<PackedItems> items_list;
        WrappingGridView gridView = null;

        public CustomAdapter(Context context, int custom_layout_id, List<PackedItems> objects, WrappingGridView g) {
            super(context, custom_layout_id, objects);
            items_list = objects;
            this.custom_layout_id = custom_layout_id;
            this.context = context;
            this.gridView = g;
        }

        @Override
        public int getCount() {
            return items_list.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // When the grid recycles a cell, convertView is reused, so every branch below sets the
            // text, color, visibility and background again instead of relying on a fresh
            // inflation.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(custom_layout_id, null);
            }

            PackedItems obj_packedItems = items_list.get(position);

            final RelativeLayout RlayoutRelative = (RelativeLayout) v.findViewById(R.id.layoutRelative);
            // Positions 0 to 7 form the top header row: position 0 gets a corner glyph and
            // positions 1 to 7 get a down arrow that marks a column.
            if (position < 8){
                TextView TweekView = (TextView) v.findViewById(R.id.textView);
                if (position ==0) {
                    TweekView.setText("\u22bf");
                }
                else {
                    TweekView.setText("▼");
                }
                TweekView.setVisibility(View.VISIBLE);
                TweekView.setTextColor(getContext().getResources().getColor(R.color.md_grey_600));
                RlayoutRelative.setBackgroundResource(R.drawable.one_pack_border_title);
            }
            else {
                // From position 8 on, multiples of eight (8, 16, 24, 32, 40) start a row and get a
                // right arrow. Every other cell shows its item text in the data-cell color.
                if (position %8 == 0) {
                    TextView TweekView = (TextView) v.findViewById(R.id.textView);
                    TweekView.setVisibility(View.VISIBLE);
                    TweekView.setTextColor(getContext().getResources().getColor(R.color.md_grey_600));
                    RlayoutRelative.setBackgroundResource(R.drawable.one_pack_border_title);
                    TweekView.setText("▶");
                } else {
                    TextView TweekView = (TextView) v.findViewById(R.id.textView);
                    TweekView.setVisibility(View.VISIBLE);
                    TweekView.setTextColor(getContext().getResources().getColor(R.color.md_deep_purple_800));
                    RlayoutRelative.setBackgroundResource(R.drawable.one_pack_border);
                    TweekView.setText(obj_packedItems.getText());
                }
            }

            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;

                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    return false;
                }
            };

            RlayoutRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true when the clicked cell is not selected yet, so the click selects
                    boolean checked = true;
                    // A cell with no tag counts as not selected, so the first click on a fresh
                    // cell selects it.
                    if((v.getTag() != null) && (v.getTag().equals("selected"))) {
                        checked = false;
                    }

                    // Corner cell: every child gets the new state. Children in the top row or at a
                    // multiple of eight keep a title drawable (select or plain), and all others
                    // get the data drawable.
                    if (position == 0) {
                        int viewCount = gridView.getChildCount();
                        for (int i = 0; i < viewCount; i++) {
                            View zzView = gridView.getChildAt(i);
                            boolean zz;
                             if (checked) {
                                 zz = (i<8) | (i%8 ==0) ;
                                 if (zz){ setBackGroundForce(zzView, true,true); } else { setBackGroundForce(zzView, true,false); }
                             } else {
                                 zz = (i<8) | (i%8 ==0) ;
                                 if (zz){ setBackGroundForce(zzView, false,true); } else { setBackGroundForce(zzView, false,false); }
                             }
                        }
                    } else if (position < 8) {
                        // Column header: walks all children and changes only those whose index mod
                        // 8 equals position. For example, position 3 changes children 3, 11, 19,
                        // 27 and 35, and only child 3, the header, gets the title drawable.
                        int viewCount = gridView.getChildCount();
                        for (int i = 0; i < viewCount; i++) {
                            View zzView = gridView.getChildAt(i);
                             if (  (i%8) == position) {
                                 if (checked) {
                                     if (i == position ){ setBackGroundForce(zzView, true,true); } else { setBackGroundForce(zzView, true,false); }
                                 } else {
                                     if (i == position ){ setBackGroundForce(zzView, false,true); } else { setBackGroundForce(zzView, false,false); }
                                 }
                             }
                        }
                    } else {
                        if (position %8 == 0) {
                            // Row header: changes the eight children starting at position and
                            // clamps the end to the child count. For example, position 40 gives an
                            // end of 48, clamped to 42, so only children 40 and 41 change.
                            int viewCount = gridView.getChildCount();
                            int startPosition = position;
                            int endPosition = startPosition + 8;
                            if (endPosition > viewCount) endPosition =viewCount ;
                            for (int i = startPosition; i < endPosition; i++) {
                                View zzView = gridView.getChildAt(i);
                                if (checked) {
                                    if (i == position ){ setBackGroundForce(zzView, true,true); } else { setBackGroundForce(zzView, true,false); }
                                } else {
                                    if (i == position ){ setBackGroundForce(zzView, false,true); } else { setBackGroundForce(zzView, false,false); }
                                }
                            }
                        } else {
                            // Plain cell: flips only itself, based on its own tag, and leaves the
                            // headers alone.
                            setBackGround(RlayoutRelative);
                        }
                    }
                }
            });
            return v;
        }
        /**
         * Toggles a data cell. A selected cell goes back to the plain border with an empty tag,
         * and any other cell gets the select border and the "selected" tag.
         */
        private void setBackGround(View view) {
            if((view.getTag() != null) && (view.getTag().equals("selected")))
            {
                view.setBackgroundResource(R.drawable.one_pack_border);
                view.setTag("");
            } else {
                view.setBackgroundResource(R.drawable.one_pack_border_select);
                view.setTag("selected");
            }
        }
        /**
         * Forces a state instead of toggling: setTrue picks selected or cleared, and setTitle
         * picks the header drawable or the data drawable. The tag is written to match, so later
         * clicks read the right state.
         */
        private void setBackGroundForce(View view,boolean setTrue, boolean setTitle) {
            if(setTrue)
            {
                if(setTitle) {
                    view.setBackgroundResource(R.drawable.one_pack_border_title_select);
                } else {
                    view.setBackgroundResource(R.drawable.one_pack_border_select);
                }
                view.setTag("selected");
            } else {
                if(setTitle) {
                    view.setBackgroundResource(R.drawable.one_pack_border_title);
                } else {
                    view.setBackgroundResource(R.drawable.one_pack_border);
                }
                view.setTag("");
            }
        }
    }
    /* TextAppearance Setting */
    public void setTextAppearance(TextView tv, Context c, int id) {
        // API 23 added setTextAppearance(int) and deprecated the form that takes a Context, so
        // older devices use the two-argument call.
        if (Build.VERSION.SDK_INT < 23) {
            tv.setTextAppearance(c, id);
        } else {
            tv.setTextAppearance(id);
        }
    }
}
