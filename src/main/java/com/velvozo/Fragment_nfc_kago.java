/*
 * Screen for setting up a named kago and its auto-audit option, with the name field and checkbox
 * shared with MainActivity. onCreateView publishes the EditText and CheckBox into activity fields,
 * so the activity and every listener here read the same views. onStart sets the field to plain
 * text, attaches one TextWatcher that asks the activity to reload the checkbox state on each edit,
 * and sets globals.sendNFCtype to 2. onStop detaches the watcher and resets the flag to 0. The
 * checkbox click and the OK button of the AutoAudit confirmation both send the name plus "0" or
 * "1" to SQLkago_kanja_audit_insert.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class Fragment_nfc_kago extends Fragment{

    /**
     * Set in onCreateView and read by the lifecycle methods, so they depend on onCreateView having
     * run first.
     */
    MainActivity main;
    Globals globals;
    View rootView;

    LinearLayout AutoAuditCheckEnabledLinearLayout;
    /**
     * The watcher currently attached to the shared name field; it is kept so the next onStart or
     * onStop can remove that exact instance.
     */
    private TextWatcher kagoNameWatcher;

    /**
     * Replaces whatever is in R.id.container with Fragment_pick and adds the change to the back
     * stack, so Back returns to this screen.
     */
    private View.OnClickListener iyaku_reg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new Fragment_pick());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    /**
     * Opens the gallery-or-camera chooser built in setPhoto.
     */
    private View.OnClickListener kago_reg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setPhoto();
        }
    };

    /**
     * Same navigation pattern as iyaku_reg, but it opens Fragment_nfc.
     */
    private View.OnClickListener user_reg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new Fragment_nfc());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    // 端末の設定画面を開く
    private View.OnClickListener systemsettei = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action string is the one behind Settings.ACTION_SETTINGS, which opens the
            // device's main settings screen.
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.setAction("android.settings.SETTINGS");
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globals = ((Globals) getActivity().getApplication());

        rootView = inflater.inflate(R.layout.fragment_nfc_kago, container, false);

        main = ((MainActivity) getActivity());
        // The views are stored on the activity, not here, so the activity can read the name and
        // toggle the checkbox; each new view creation overwrites these references.
        main.kagoNameEditText = (EditText) rootView.findViewById(R.id.kagoNameEditText);
        main.AutoAuditCheckEnabled = (CheckBox) rootView.findViewById(R.id.AutoAuditCheckEnabled);
        AutoAuditCheckEnabledLinearLayout = (LinearLayout)rootView.findViewById(R.id.AutoAuditCheckEnabledLinearLayout);

        Button kagoHelpPDFButton = (Button)rootView.findViewById(R.id.showKagoPDF);
        kagoHelpPDFButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is themed by wrapping the activity context, so the theme applies only
                // to this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                builder.setTitle("確認");
                builder.setMessage("「カゴ」を利用することで、[患者の予製]や[複数台での同時または別々での監査]が行えるようになります\n\n「カゴ」についての解説ページを開いてもよろしいですか？");
                builder.setCancelable(true);
                builder.setPositiveButton("解説ページを開く",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MainActivity)getActivity()).LoadPDF("https://vendor.example/kago_manual.pdf", 2, "VelvoZo マニュアル　ピッキング" );
                            }
                        });
                builder.setNegativeButton("キャンセル",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create();
                // 表示
                builder.show();
            }
        });

        // Fires after the checkbox has already toggled, so a box that is now checked sends "1" at
        // once, with no confirmation dialog.
        main.AutoAuditCheckEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing field counts as an empty name rather than stopping the insert.
                String kagoName = "";
                if (main.kagoNameEditText != null) {
                    kagoName = main.kagoNameEditText.getText().toString();
                }
                String autoAuditEnabledCmd = "0";
                if( main.AutoAuditCheckEnabled != null && main.AutoAuditCheckEnabled.isChecked() ){
                    autoAuditEnabledCmd = "1";
                }
                ((MainActivity)getActivity()).SQLkago_kanja_audit_insert(kagoName,autoAuditEnabledCmd);
            }
        });

        Button setKagoButton = (Button) rootView.findViewById(R.id.setKagoButton);
        // Hidden as soon as the view is created, so this listener runs only if something else
        // makes the button visible.
        setKagoButton.setVisibility(View.GONE);
        setKagoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                String kagoName = "";
                if (activity.kagoNameEditText != null) {
                    kagoName = activity.kagoNameEditText.getText().toString();
                }
                String autoAuditEnabledCmd = "0";
                if( activity.AutoAuditCheckEnabled != null && activity.AutoAuditCheckEnabled.isChecked() ){
                    autoAuditEnabledCmd = "1";
                }
                String kagoNameDisp = "【カゴ名："+kagoName+"】";
                // An empty name is shown with a fixed placeholder instead of empty brackets.
                if(kagoName.equals("")){
                    kagoNameDisp = "【カゴ名：初期状態(名前無し)】";
                }
                String kagoNfcMsg = "ICタグ（NFC）または" +"バーコードに\n"
                        +kagoNameDisp+"\nを登録し、\n"
                        +((autoAuditEnabledCmd.equals("0"))?"[自動的に監査完了処理を行う]":"[手動で監査済みにする]")+"\nに設定します";

                // Raised to 2 while the scan prompt is open. Both the button and a cancel put it
                // back to 0, so after the prompt closes the flag stays 0 until the next onStart.
                globals.sendNFCtype=2;
                AlertDialog.Builder Kagobuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                Kagobuilder.setTitle("ICタグ（NFC）またはバーコードをかざしてください");
                Kagobuilder.setMessage(kagoNfcMsg);
                Kagobuilder.setCancelable(true);
                // Although it is the positive slot, this button only resets the scan flag; nothing
                // is registered from here.
                Kagobuilder.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        globals.sendNFCtype=0;
                    }
                });
                // Needed in addition to the button handler, because Back or a touch outside the
                // cancelable dialog cancels it without calling any button listener.
                Kagobuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //cancel時の処理を記述
                        globals.sendNFCtype=0;
                    }
                });
                Kagobuilder.create();

                // 表示
                Kagobuilder.show();
            }

        });

        Button AutoAuditButton = (Button) rootView.findViewById(R.id.AutoAuditButton);
        AutoAuditButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                String kagoName = "";
                if (activity.kagoNameEditText != null) {
                    kagoName = activity.kagoNameEditText.getText().toString();
                }
                String autoAuditEnabledCmd = "0";
                if( activity.AutoAuditCheckEnabled != null && activity.AutoAuditCheckEnabled.isChecked() ){
                    autoAuditEnabledCmd = "1";
                }
                String kagoNameDisp = "カゴ名【"+kagoName+"】";
                if(kagoName.equals("")){
                    kagoNameDisp = "カゴ名が初期状態【名前無し】";
                }
                // The message depends on the checkbox: "0" (unchecked) asks about automatic
                // completion, while "1" asks about marking the audit done by hand.
                String kagoMsg = kagoNameDisp
                        +((autoAuditEnabledCmd.equals("0"))?"に変更された場合、監査すべき医薬品がすべて監査された際に、自動的に監査完了処理が実行されるように設定しますか？\n" +
                        "※アプリの設定で【手動で監査済みにする】が有効になっている場合は自動的に監査完了処理は実行されません"
                        :"に対しては処方箋にある監査すべき医薬品がすべて監査された場合であっても、自動的に監査完了処理が実行されない（手動で監査済みにする）ように設定しますか？");


                AlertDialog.Builder builderKagoAudit = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                // Copies taken when the dialog is built, so edits made while it is open do not
                // change what OK sends.
                final String finalKagoName = kagoName;
                final String finalAutoAuditEnabledCmd = autoAuditEnabledCmd;
                builderKagoAudit.setTitle("確認");
                builderKagoAudit.setMessage(kagoMsg);
                builderKagoAudit.setCancelable(true);
                builderKagoAudit.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) getActivity()).SQLkago_kanja_audit_insert(finalKagoName,finalAutoAuditEnabledCmd);
                    }
                });
                builderKagoAudit.setNegativeButton("キャンセル",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builderKagoAudit.create();

                // 表示
                builderKagoAudit.show();
            }

        });
        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifecycle","Kago_onPause");
    }
    @Override
    public void onStop() {
        super.onStop();  // 親クラスのメソッドを呼び出す
        Log.d("lifecycle","Kago_onStop");
        // Detaching here stops the activity-held field from calling back into this fragment while
        // it is stopped; onStart attaches a new watcher.
        if (main.kagoNameEditText != null) {
            main.kagoNameEditText.removeTextChangedListener(kagoNameWatcher);
        }

        // Cleared whenever the screen stops, so the 2 set in onStart or by the scan prompt does
        // not outlive this screen.
        globals.sendNFCtype=0;
    }
    @Override
    public void onResume() {
        super.onResume();  // 親クラスのメソッドを呼び出す
        Log.d("lifecycle","Kago_onResume");
        // Re-syncs the checkbox and its layout with whatever name the field holds on return, since
        // the name may have changed while paused.
        String kagoName = "";
        if (main.kagoNameEditText != null) {
            kagoName = main.kagoNameEditText.getText().toString();
        }
        if( main != null) {
            main.reloadKagoAutoAuditCheck(kagoName, false, main.AutoAuditCheckEnabled, null, AutoAuditCheckEnabledLinearLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("lifecycle","Kago_onStart");

        if (main.kagoNameEditText != null) {
            // Plain single-line text class with no extra flags, reapplied on every start.
            main.kagoNameEditText.setInputType(InputType.TYPE_CLASS_TEXT );
        }
        if (main.kagoNameEditText != null) {
            // The previous watcher is removed before a new one is built, so repeated starts leave
            // exactly one watcher on the field.
            main.kagoNameEditText.removeTextChangedListener(kagoNameWatcher);
            kagoNameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if( main != null) {
                        // Runs on every character change with the full current text, so the
                        // checkbox state follows the name as it is typed.
                        main.reloadKagoAutoAuditCheck(s.toString(), false, main.AutoAuditCheckEnabled, null, AutoAuditCheckEnabledLinearLayout);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            main.kagoNameEditText.addTextChangedListener(kagoNameWatcher);
        }

        // Set on every start; onStop puts it back to 0.
        globals.sendNFCtype=2;
    }

    /**
     * Shows exactly one of the two: true shows the checkbox and hides the layout, false does the
     * opposite; either view may be missing, in which case it is skipped.
     */
    public void setAutoAuditVisibility(boolean visibility) {
        if( visibility == true ) {
            if (main.AutoAuditCheckEnabled != null) {
                main.AutoAuditCheckEnabled.setVisibility(View.VISIBLE);
            }
            if (AutoAuditCheckEnabledLinearLayout != null) {
                AutoAuditCheckEnabledLinearLayout.setVisibility(View.GONE);
            }
        } else {
            if (main.AutoAuditCheckEnabled != null) {
                main.AutoAuditCheckEnabled.setVisibility(View.GONE);
            }
            if (AutoAuditCheckEnabledLinearLayout != null) {
                AutoAuditCheckEnabledLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

//カメラから取得するセクション
    private void setPhoto() {

        // The label order sets the meaning of which below: index 0 takes the gallery branch and
        // any other index takes the camera branch.
        String[] str_items = {
                "ギャラリー（未実装）",
                "カメラ"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_menu_more)
                .setTitle("選んで下さい。")
                .setItems(str_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 選択肢「ギャラリー」が押された時の処理

                                // インテントのインスタンス生成
                                Intent intent = new Intent();
                                // 画像のタイプ指定
                                intent.setType("image/*");
                                // アクション指定
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Passes the Uri already in globals, so the gallery request uses
                                // whatever the last camera request stored.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,globals.mImageUri);
                                // アクティビティの起動
                                startActivityForResult(Intent.createChooser(intent, "Select picture"), 999);

                                break;
                            default:
                                // 選択肢「カメラ」が押された時の処理

                                MainActivity activity = (MainActivity) getActivity();
                                // A fresh Uri from the activity is stored in globals before
                                // launch, so it is still available when the camera returns.
                                globals.mImageUri = activity.getPhotoUri();
                                //カメラアプリを起動する
                                Intent intent2 = new Intent();
                                intent2.setAction("android.media.action.IMAGE_CAPTURE");
                                intent2.addCategory(Intent.CATEGORY_DEFAULT);
                                intent2.putExtra(MediaStore.EXTRA_OUTPUT,globals.mImageUri);
                                // Both branches use request code 999, so a result handler cannot
                                // tell them apart by code alone.
                                startActivityForResult(intent2, 999);

                                break;
                        }
                    }
                })
                .show();

    }

    public void reload() {
    }

    public void USERtext(String userId) {
    }
}
