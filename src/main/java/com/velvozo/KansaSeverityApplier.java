/*
 * Applies a weight-audit severity level to the settings screen and saves it. The constructor does
 * all the work at once. It stores the level in the user_data preferences and enables or disables
 * the rubber band and rim buttons, the two force checkboxes and the severity text by comparing the
 * level with 2. When SuddenTriggerB is true, it tells the user through a MainActivity dialog what
 * changed.
 */
package com.velvozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

    class KansaSeverityApplier {
        final MainActivity mainActivity;
        final Button rubberBandWeightButton;
        final Button rimWeightButton;
        final CheckBox force_show_extra_kansa_checkbox;
        final CheckBox force_input_heat_num_checkbox;
        final TextView changeKansaSeverityText;

        KansaSeverityApplier(MainActivity mainActivity, int kansaIntTime, boolean SuddenTriggerB, Button rubberBandWeightButton, Button rimWeightButton, CheckBox force_show_extra_kansa_checkbox, CheckBox force_input_heat_num_checkbox, TextView changeKansaSeverityText) {
            {
                this.mainActivity = mainActivity;
                // One editor collects the severity and any cleared flags so they are saved
                // together by the single commit at the end.
                SharedPreferences.Editor editor = mainActivity.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                editor.putInt("changeKansaSeverity", kansaIntTime);
                this.rubberBandWeightButton = rubberBandWeightButton;
                this.rimWeightButton = rimWeightButton;
                this.force_show_extra_kansa_checkbox = force_show_extra_kansa_checkbox;
                this.force_input_heat_num_checkbox = force_input_heat_num_checkbox;
                this.changeKansaSeverityText = changeKansaSeverityText;



                // Levels 0 and 1 take this branch, and 2 and above take the else branch, so a
                // level of exactly 2 enables the controls.
                if (kansaIntTime < 2) {
                    //普通未満であれば無効化
                    rubberBandWeightButton.setEnabled(false);
                    rimWeightButton.setEnabled(false);

                    // Flags are reset only if the show-extra box is checked; otherwise the
                    // input-heat box keeps its checked state and is just disabled below.
                    if (force_show_extra_kansa_checkbox.isChecked()) {
                        editor.putBoolean("force_show_extra_kansa", false);
                        editor.putBoolean("force_input_heat_num", false);

                        if (SuddenTriggerB) {
                            mainActivity.showSimpleDialog("注意", "輪ゴム・フチの選択画面を有効にするには" + "重量監査の厳しさを【普通】以上にする必要があるため、【常に輪ゴム・フチの選択画面を表示する】設定は無効になりました。", true);
                        }

                        force_show_extra_kansa_checkbox.setChecked(false);
                        force_input_heat_num_checkbox.setChecked(false);
                    }

                    force_show_extra_kansa_checkbox.setEnabled(false);
                    force_input_heat_num_checkbox.setEnabled(false);

                    changeKansaSeverityText.setVisibility(View.GONE);

                } else {
                    //普通以上であれば有効化
                    if (!rubberBandWeightButton.isEnabled()) {
                        // The isEnabled check above runs before the buttons are enabled, so this
                        // notice appears only on a change from disabled, e.g. level 1 to 3, not 3
                        // to 4.
                        if (SuddenTriggerB) {
                            mainActivity.showSimpleImageDialog("正確な重量監査のお知らせ", "輪ゴム・フチを利用して正確な重量監査を行う事が出来ます", "announce_weight_rim", null, R.drawable.announce_weight_rim_optimized, false);
                        }
                    }

                    rubberBandWeightButton.setEnabled(true);
                    rimWeightButton.setEnabled(true);

                    force_show_extra_kansa_checkbox.setEnabled(true);
                    force_input_heat_num_checkbox.setEnabled(true);

                    changeKansaSeverityText.setVisibility(View.VISIBLE);

                }

                // commit writes synchronously and returns only once the preferences are stored.
                editor.commit();
            }
        }
    }
