/*
 * Dose-setting dialog for the patient whose data the application-wide Globals holds. It shows a
 * three-tab ViewPager kept in step with a TabLayout. The register button opens a confirmation
 * AlertDialog, and both of its choices, like the close and cancel buttons, dismiss this fragment
 * by looking it up under the tag "DigPatientInfoDoseSetting". Dismissing therefore works only when
 * the fragment was shown with that tag. Two separate-pack buttons share one listener that opens a
 * change dialog. The exclusion button passes the patient data from Globals to the host
 * MainActivity. The show overrides swallow IllegalStateException, so a show that fails is silently
 * skipped.
 */
package com.velvozo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.json.JSONObject;

public class Dialog_patient_info_dose_setting extends DialogFragment {
    /**
     * Argument key for the count that newInstance stores and onCreateView reads back.
     */
    private static final String KEY_COUNT = "diaog_key_count";

    /**
     * Log tag for the lifecycle callbacks at the end of the class.
     */
    static final String TAG = "FragmentTest";

    Globals globals;
    View view;

    MainActivity main = new MainActivity();

    /**
     * Reused by the confirmation and change dialogs; each click builds a new builder into it, so
     * it only ever refers to the latest one.
     */
    AlertDialog.Builder alertDlg2;
    Bundle mSavedInstanceState;
    ProgressBar progressBarDigLeft;
    ProgressBar progressBarDigRight;
    TabLayoutAdapter adapter;
    ViewPager viewPager;

    /**
     * Both references are taken from Globals when the view is created and are handed unchanged to
     * the exclusion dialog.
     */
    JSONObject PrePatientInfo;
    List<JSONObject> PrePatientInfoInTakeList;
    FontFitTextView CustomDialogTitle;

    /**
     * Values go into the arguments bundle so they survive fragment recreation; the count is stored
     * under KEY_COUNT and the ID under "shohouID".
     */
    public static Dialog_patient_info_dose_setting newInstance(int count, String shohou_id) {
        Dialog_patient_info_dose_setting fragment = new Dialog_patient_info_dose_setting();

        Bundle args = new Bundle();
        args.putInt(Dialog_patient_info_dose_setting.KEY_COUNT, count);
        args.putString("shohouID", shohou_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        view = inflater.inflate(R.layout.dialog_patient_info_dose_usage_setting, container, false);

        globals = (Globals) getActivity().getApplication();
        PrePatientInfo = globals.PrePatientInfo;
        PrePatientInfoInTakeList = globals.PrePatientInfoInTakeList;


        // Read from the arguments set by newInstance; getArguments() is null if the fragment was
        // created without newInstance.
        int count = getArguments().getInt(Dialog_patient_info_dose_setting.KEY_COUNT);
        CustomDialogTitle = (FontFitTextView) view.findViewById(R.id.CustomDialogTitle);

        viewPager = (ViewPager) view.findViewById(R.id.dose_view_pager);
        // This adapter is replaced further down by the three-tab adapter set on the same pager.
        adapter = new TabLayoutAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 10 pages on each side exceeds the three tabs, so every page stays created and
        // keeps its state when switching tabs.
        viewPager.setOffscreenPageLimit(10);

        Button registBtn = (Button) view.findViewById(R.id.dig_drug_ok);
        Button closeBtn = (Button) view.findViewById(R.id.dig_drug_neural);
        Button cancelBtn = (Button) view.findViewById(R.id.dig_drug_ng);

        registBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("確認");
                // The message asks whether to make these settings the default for all patients,
                // with a red note that per-patient settings are not overwritten.
                alertDlg2.setMessage(Html.fromHtml("今回の服用設定を全患者のデフォルト設定にしますか？<br><br><font color='#E53935'>※患者個別の設定は上書きされません</font>"));
                alertDlg2.setCancelable(true);
                // Both choices close the setting dialog and show the same toast; the confirmation
                // dialog closes itself after either click.
                alertDlg2.setNegativeButton("この患者だけで設定する",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The lookup goes through the fragment manager that holds this
                                // dialog, so it finds this fragment only if it was shown under
                                // this tag.
                                Fragment fra = getFragmentManager().findFragmentByTag("DigPatientInfoDoseSetting");
                                if (fra != null) {
                                    DialogFragment dl = (DialogFragment) fra;
                                    dl.dismiss();
                                }

                                Toast.makeText(getActivity(), "※", Toast.LENGTH_LONG).show();
                            }
                        });
                alertDlg2.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Fragment fra = getFragmentManager().findFragmentByTag("DigPatientInfoDoseSetting");
                                if (fra != null) {
                                    DialogFragment dl = (DialogFragment) fra;
                                    dl.dismiss();
                                }

                                Toast.makeText(getActivity(), "※", Toast.LENGTH_LONG).show();
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();

            }
        });

        // Close and cancel do the same thing: they dismiss this fragment.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fra = getFragmentManager().findFragmentByTag("DigPatientInfoDoseSetting");
                if (fra != null) {
                    DialogFragment dl = (DialogFragment) fra;
                    dl.dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fra = getFragmentManager().findFragmentByTag("DigPatientInfoDoseSetting");
                if (fra != null) {
                    DialogFragment dl = (DialogFragment) fra;
                    dl.dismiss();
                }
            }
        });


        // ViewPagerのイベントを登録(スワイプなどでページを切り替えたときなどのイベント)
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // 服用変更用のダイアログを開く(二つのボタンで共用するクリックリスナー)
        View.OnClickListener one_package_DP = new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View view) {
                // カスタムレイアウトを設定

                LayoutInflater factory = LayoutInflater.from(getActivity());
                final View two_layout = factory.inflate(R.layout.dialog_patient_info_one_package_dose_change_sep,
                        (ViewGroup) getActivity().findViewById(R.id.layout_root));


                LinearLayout layout = (LinearLayout) two_layout.findViewById(R.id.change_sep_layout);

                // The row is inflated without a parent and then added with addView, so only the
                // row is placed inside change_sep_layout.
                View view2 = factory.inflate(R.layout.dialog_patient_info_one_package_dose_change_sep_one, null, false);
                layout.addView(view2);
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

                alertDlg2.setTitle("服用を変更する");

                // カスタムレイアウトビューをalertDialogに設定
                alertDlg2.setCancelable(true);
                alertDlg2.setView(two_layout);

                // Both buttons only show a toast; the dialog closes itself after either click.
                alertDlg2.setNegativeButton("キャンセル",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getActivity(), "※", Toast.LENGTH_LONG).show();
                            }
                        });
                alertDlg2.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getActivity(), "※", Toast.LENGTH_LONG).show();
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();

            }
        };

        // 二つのボタンに同じクリックリスナーを設定
        Button changeSepPack = (Button) view.findViewById(R.id.one_package_change_separate_pack_button);
        Button changeSepPack2 = (Button) view.findViewById(R.id.one_package_change_separate_pack_button2);

        changeSepPack.setOnClickListener(one_package_DP);
        changeSepPack2.setOnClickListener(one_package_DP);

        // 服用しないボタンのクリックリスナー
        Button exclusion = (Button) view.findViewById(R.id.one_package_change_exclusion_button);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException on click.
        exclusion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).showOnePackageDoseExclusionDig(PrePatientInfo, PrePatientInfoInTakeList, -1);
            }
        });

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Looked up again as a final local so that the tab listener below can capture it; it
        // refers to the same view as the field.
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.dose_view_pager);

        // Three tabs, so tab positions 0 to 2 match pager pages 0 to 2.
        tabLayout.addTab(tabLayout.newTab().setText("朝食後"));
        tabLayout.addTab(tabLayout.newTab().setText("昼食後"));
        tabLayout.addTab(tabLayout.newTab().setText("就寝前"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tab count, here 3, is passed so that the adapter serves as many pages as there are
        // tabs.
        viewPager.setAdapter(new TabLayoutAdapter(
                this.getActivity(),
                getChildFragmentManager(),
                tabLayout.getTabCount()));
        // Swipes move the selected tab, and the listener below moves the pager on tab taps,
        // keeping the two in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d("Lifecycle", "onSaveInstanceState()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Committing after the host's state is saved throws IllegalStateException; it is caught, and
     * -1 is returned instead of a back-stack ID, so the dialog is simply not shown.
     */
    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException e) {
        }
        return -1;
    }

    /**
     * Same guard for the FragmentManager variant, where nothing is returned and the failure is
     * dropped.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
