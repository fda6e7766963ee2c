/*
 * Runs an update screen that sends HTTPS requests to the host in globals.localhost and reacts to a
 * status string the server returns under the "this" key of a JSON reply. Each action method puts a
 * URL into a one-entry Bundle and restarts a loader with a fixed ID on the activity's
 * LoaderManager. The matching callback shows a progress indicator in onCreateLoader, updates the
 * core or iyaku card, its buttons, a toast or a dialog in onLoadFinished, and then destroys the
 * loader. The check runs on every onStart: checkAlreadyPlacedImage enables Update when an image is
 * already staged, and otherwise falls through to checkNewVersion, which enables Download when a
 * newer version exists. Downloads and updates finish by running that check again so the buttons
 * match the new server state, and a finished backup refreshes the last-backup label.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

public class Fragment_update extends Fragment {
    View rootView;
    /**
     * Application object cast in onCreateView; its localhost field is the host part of every URL
     * built below.
     */
    Globals globals;
    /**
     * Used only to call the Jgetstring and Jparse helpers on server replies; the hosting activity
     * is always reached through getActivity() or loaderHost.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;
    /**
     * Builder for the version-conflict dialog shown by mLoaderCheckUpdate.
     */
    AlertDialog.Builder alertDlg;
    /**
     * Shared by both update confirmations and rebuilt on every tap, so the two dialogs never share
     * listeners.
     */
    AlertDialog.Builder alertDlg2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException unless the application class is Globals and the host is
        // MainActivity; every callback below makes the same cast.
        globals = (Globals) getActivity().getApplication();
        loaderHost = (MainActivity) getActivity();
        getActivity().getApplicationContext();

        rootView = inflater.inflate(R.layout.fragment_update, container, false);
        Button BackupButton = (Button)rootView.findViewById(R.id.backupButton);
        BackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order is (number, option), but the URL puts them in swapped parameters,
                // so this sends number=1&option=0 on loader ID 35820.
                createDBbackup(0, 1);
            }
        });
        Button DownloadCoreSoftButton = (Button)rootView.findViewById(R.id.DownloadCoreSoftButton);
        DownloadCoreSoftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Core image download. It shares loader ID 18380 with the iyaku download, so a
                // second tap while one is running restarts that ID with the new request.
                DownloadImage(0);
            }
        });
        Button DownloadIyakuButton = (Button)rootView.findViewById(R.id.DownloadIyakuButton);
        DownloadIyakuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iyaku image download; option 1 selects iyaku_update_downloader.php.
                DownloadImage(1);
            }
        });
        Button UpdateCoreSoftButton = (Button)rootView.findViewById(R.id.UpdateCoreSoftButton);
        UpdateCoreSoftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation before the long core update; Cancel has an empty listener, so it
                // only closes the dialog.
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("アップデート");
                alertDlg2.setMessage("本体ソフトを新しいバージョンに更新しますか？\n\n※この処理には時間がかかります。他の操作は絶対にしないでください。");
                alertDlg2.setIcon(R.drawable.icon_alart);
                alertDlg2.setPositiveButton("アップデート開始",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs core_update.php on loader ID 53256.
                                DoUpdate(0);
                            }
                        });
                alertDlg2.setNegativeButton("キャンセル",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });
        Button UpdateIyakuButton = (Button)rootView.findViewById(R.id.UpdateIyakuButton);
        UpdateIyakuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation for the iyaku update; the callbacks enable this button only
                // after the server reports a staged image (UpdaterExist).
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("アップデート");
                alertDlg2.setMessage("医薬品情報を更新しますか？\n\n※この処理には時間がかかる事があります。他の操作は絶対にしないで下さい。");
                alertDlg2.setIcon(R.drawable.icon_alart);
                alertDlg2.setPositiveButton("アップデート開始",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs iyaku_update.php on loader ID 53257. Updates and downloads
                                // use option 1 for iyaku, while the staged-image check uses option
                                // 2.
                                DoUpdate(1);
                            }
                        });
                alertDlg2.setNegativeButton("キャンセル",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });
        Button configDatabaseButton = (Button)rootView.findViewById(R.id.configDatabaseButton);
        configDatabaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity act = (MainActivity)getActivity();
                act.ShowDigDatabaseUpdateConfig();
            }
        });
        Button showAPKListButton = (Button)rootView.findViewById(R.id.showAPKListButton);
        showAPKListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity act = (MainActivity)getActivity();
                act.APKUpdateList();
            }
        });
        return rootView;
    }
    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity)getActivity()).commonOnStopTask();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the screen on while this screen is visible, because downloads and updates can take
        // a long time.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Option 0 uses loader ID 24276 and fills the core card; option 2 uses ID 24278 and fills
        // the iyaku card. Option 1 is not requested here.
        checkAlreadyPlacedImage(0);
        checkAlreadyPlacedImage(2);
        // Refreshes the last-backup label with number=1&option=0 (see checkDBbackupDate for the
        // swap).
        checkDBbackupDate(0, 1);
    }
    /**
     * Receives checkNewVersion replies. The loader ID, not a field, tells which product the reply
     * belongs to.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCheckUpdate = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressBar();
            Loader<JSONObject> loader = null;
            String urlStr = args.getString("urlStr");
            // Callers here always set urlStr. An empty value would return a null loader.
            if (!TextUtils.isEmpty(urlStr)) {
                // AsyncTaskLoader インスタンス生成
                loader = new AsyncFetchJSONLoader(getActivity(), args);
            }
            return loader;
        }
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {
            try {
                ((MainActivity)getActivity()).dismissProgressBar();
                loader.getId();
                // ID-to-product mapping: 83642 gives option 0 (core views), 83643 gives 1, 83644
                // gives 2, and any non-zero option uses the iyaku views. Example:
                // checkAlreadyPlacedImage(2) gets NoUpdater, calls checkNewVersion(2), which runs
                // on ID 83644 and lands here as option 2, so FindIyakuUpdate is updated.
                Integer option=0;
                if(loader.getId() == 83643){
                    option=1;
                }
                if(loader.getId() == 83644){
                    option=2;
                }
                // Views are found through the activity. After detach getActivity() is null, and
                // the resulting NullPointerException is caught below.
                CardView cache_card;
                if (option==0) {
                    cache_card = (CardView)getActivity().findViewById(R.id.FindCoreUpdate);
                } else {
                    cache_card = (CardView)getActivity().findViewById(R.id.FindIyakuUpdate);
                }
                Button DownloadRunButton;
                if (option==0) {
                    DownloadRunButton = (Button)getActivity().findViewById(R.id.DownloadCoreSoftButton);
                } else {
                    DownloadRunButton = (Button)getActivity().findViewById(R.id.DownloadIyakuButton);
                }
                Button UpdateRunButton;
                if (option==0) {
                    UpdateRunButton = (Button)getActivity().findViewById(R.id.UpdateCoreSoftButton);
                } else {
                    UpdateRunButton = (Button)getActivity().findViewById(R.id.UpdateIyakuButton);
                }
                // A null reply changes no card or button, but the loader is still destroyed.
                if (jsonObject != null) {
                    if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")))|("NotAuth".equals(main.Jgetstring(jsonObject, "this")))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("alreadyNewVersion".equals(main.Jgetstring(jsonObject, "this"))) {
                        // Server reports the installed version is current, so the card is hidden.
                        cache_card.setVisibility(View.GONE);
                    } else if ("NewVersionAvailableButNameIsSame".equals(main.Jgetstring(jsonObject, "this"))){
                        Toast.makeText(getActivity(), "新しいバージョンがあるはずですがバージョンの名前が同じです。アップデートに失敗している？", Toast.LENGTH_SHORT).show();
                        cache_card.setVisibility(View.GONE);
                    } else if ("VersionConflictError".equals(main.Jgetstring(jsonObject, "this"))){
                        // On a version-code mismatch, the positive button calls
                        // deleteIyakuImage(1) on the activity, whichever product was being
                        // checked.
                        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        alertDlg.setTitle("エラー");
                        alertDlg.setMessage("バージョンコードが一致しません。データベースを初期化します。");
                        alertDlg.setPositiveButton("初期化",
                                new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((MainActivity)getActivity()).deleteIyakuImage(1);
                                    }
                                });
                        alertDlg.setNegativeButton("キャンセル",
                                new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDlg.create();
                        alertDlg.show();
                    } else if ("invalidJSON".equals(main.Jgetstring(jsonObject, "this"))) {
                        Toast.makeText(getActivity(), "invalidJSON_mLoaderCheckUpdate", Toast.LENGTH_SHORT).show();
                    } else if (("NetworkError".equals(main.Jgetstring(jsonObject, "this")))) {
                    } else {
                        // Any other status, including an unknown one, is taken as a newer version
                        // available: the card is shown, Download is enabled and Update stays
                        // disabled until an image is staged.
                        cache_card.setVisibility(View.VISIBLE);
                        DownloadRunButton.setEnabled(true);
                        UpdateRunButton.setEnabled(false);

                    }
                }
                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                // Removing the finished loader frees its ID, so the next restartLoader starts a
                // fresh request instead of keeping this result.
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId()); //ロードを終了して破棄する
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };
    /**
     * Asks the server whether a newer version exists for this product. It sends option,
     * versioncode, versionname and packagename, and uses loader ID 83642+option.
     */
    public void checkNewVersion(int option){
        Bundle b;
        String packagename;
        Integer versioncode=0;
        String versionname="";
        packagename = getActivity().getPackageName();
        try {
            // If the package lookup fails, versioncode 0 and an empty versionname are sent.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versioncode = packageInfo.versionCode;
            versionname = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        b = new Bundle(1);
        b.putString("urlStr", "https://" + globals.localhost +"/php/medi/core/updater/check_new_version.php?option="+option+"&versioncode="+versioncode+"&versionname="+versionname+"&packagename="+packagename);
        // restartLoader replaces any loader still running on the same ID, so repeated checks for
        // one product do not pile up.
        getActivity().getSupportLoaderManager().restartLoader(83642+option, b, mLoaderCheckUpdate);
    }
    /**
     * Receives checkAlreadyPlacedImage replies and either enables Update or chains on to
     * checkNewVersion.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderAlreadyPlacedImage = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressBar();
            Loader<JSONObject> loader = null;
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                // AsyncTaskLoader インスタンス生成
                loader = new AsyncFetchJSONLoader(getActivity(), args);
            }
            return loader;
        }
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {
            try {
                ((MainActivity)getActivity()).dismissProgressBar();
                loader.getId();
                // Mapping: 24276 gives option 0, 24277 gives 1, 24278 gives 2. The option is
                // passed on to checkNewVersion so the chain stays on one product, e.g. 24276 leads
                // to checkNewVersion(0) on ID 83642.
                Integer option=0;
                if(loader.getId() == 24277){
                    option=1;
                }
                if(loader.getId() == 24278){
                    option=2;
                }
                CardView cache_update_card;
                if (option==0) {
                    cache_update_card = (CardView)getActivity().findViewById(R.id.FindCoreUpdate);
                } else {
                    cache_update_card = (CardView)getActivity().findViewById(R.id.FindIyakuUpdate);
                }
                Button DownloadRunButton;
                if (option==0) {
                    DownloadRunButton = (Button)getActivity().findViewById(R.id.DownloadCoreSoftButton);
                } else {
                    DownloadRunButton = (Button)getActivity().findViewById(R.id.DownloadIyakuButton);
                }
                Button UpdateRunButton;
                if (option==0) {
                    UpdateRunButton = (Button)getActivity().findViewById(R.id.UpdateCoreSoftButton);
                } else {
                    UpdateRunButton = (Button)getActivity().findViewById(R.id.UpdateIyakuButton);
                }
                if (jsonObject != null) {
                    if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")))|("NotAuth".equals(main.Jgetstring(jsonObject, "this")))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("invalidJSON".equals(main.Jgetstring(jsonObject, "this"))) {
                        Toast.makeText(getActivity(), "invalidJSON_mLoaderAlreadyPlacedImage", Toast.LENGTH_SHORT).show();
                    } else if ("UpdaterExist".equals(main.Jgetstring(jsonObject, "this"))) {
                        // An image is already downloaded on the server, so only Update is offered.
                        cache_update_card.setVisibility(View.VISIBLE);
                        DownloadRunButton.setEnabled(false);
                        UpdateRunButton.setEnabled(true);
                    } else if ("NoUpdater".equals(main.Jgetstring(jsonObject, "this"))) {
                        // No image is staged, so the next step is to ask whether a newer version
                        // exists.
                        checkNewVersion(option);
                    } else {
                        // An unknown status also falls back to the version check, and the raw
                        // status is shown in a toast.
                        checkNewVersion(option);
                        Toast.makeText(getActivity(), main.Jgetstring(jsonObject, "this")+"：エラー", Toast.LENGTH_SHORT).show();
                    }
                }
                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId()); //ロードを終了して破棄する
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };
    public void checkAlreadyPlacedImage(int option){
        Bundle b;
        String packagename;
        Integer versioncode=0;
        String versionname="";
        packagename = getActivity().getPackageName();
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versioncode = packageInfo.versionCode;
            versionname = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        b = new Bundle(1);
        b.putString("urlStr", "https://" + globals.localhost +"/php/medi/core/updater/check_already_placed_image.php?option="+option+"&versioncode="+versioncode+"&versionname="+versionname+"&packagename="+packagename);
        getActivity().getSupportLoaderManager().restartLoader(24276+option, b, mLoaderAlreadyPlacedImage);
    }
    /**
     * Receives DoUpdate replies. It uses a blocking progress dialog instead of the progress bar,
     * because the update is long.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderUpdate = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressDialog("アップデート中です。他の操作はしないでください！");
            Loader<JSONObject> loader = null;
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                // AsyncTaskLoader インスタンス生成
                loader = new AsyncFetchJSONLoader(getActivity(), args);
            }
            return loader;
        }
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {
            try {
                MainActivity act = (MainActivity)getActivity();
                act.dismissProgressDialog();
                if (jsonObject != null) {
                    if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")))|("NotAuth".equals(main.Jgetstring(jsonObject, "this")))) {
                        act.showSimpleDialog("エラー", "通信エラー", true);
                    } else if ("ok".equals(main.Jgetstring(jsonObject, "this"))) {
                        act.showSimpleDialog("成功", "アップデートに成功しました。端末を再起動してください。", false);
                    } else if ("Success".equals(main.Jgetstring(jsonObject, "this"))) {
                        act.showSimpleDialog("成功", "アップデートに成功しました。端末を再起動してください。", false);
                    } else if ("false".equals(main.Jgetstring(jsonObject, "this"))) {
                        act.showSimpleDialog("エラー", "アップデートに失敗しました", true);
                    } else if ("SQLerror".equals(main.Jgetstring(jsonObject, "this"))) {
                        act.showSimpleDialog("エラー", "SQLerror:アップデートに失敗しました", true);
                    } else if ("NoMysqldump".equals(main.Jgetstring(jsonObject, "this"))) {
                        act.showSimpleDialog("エラー", "NoMysqldump:アップデートに失敗しました", true);
                    } else if ("backupError".equals(main.Jgetstring(jsonObject, "this"))) {
                        act.showSimpleDialog("エラー", "自動バックアップに失敗しました", true);
                    } else if ("false".equals(main.Jgetstring(jsonObject, "this"))) {
                        act.showSimpleDialog("エラー", "アップデートに失敗しました", true);
                    } else if ("locked".equals(main.Jgetstring(jsonObject, "this"))) {
                        act.showSimpleDialog("エラー", "他の機種でアップデートを実行しています", true);
                    } else {
                        // Any unrecognised status is shown raw in the error dialog.
                        act.showSimpleDialog("エラー", ""+main.Jgetstring(jsonObject, "this")+":アップデートにエラー？", true);
                    }
                }
                // Both products are checked again whatever the result, even when the reply was
                // null, so the cards match the server's state after the update.
                checkAlreadyPlacedImage(0);
                checkAlreadyPlacedImage(2);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId()); //ロードを終了して破棄する
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };
    /**
     * Option 0 selects the core updater and any other value the iyaku updater. The loader ID is
     * 53256+option, so core and iyaku get separate IDs but share one callback.
     */
    public void DoUpdate(int option){
        Bundle b;
        b = new Bundle(1);
        if (option==0) {
            b.putString("urlStr", "https://" + globals.localhost +"/php/medi/update/core_update.php?option="+option);
        } else {
            b.putString("urlStr", "https://" + globals.localhost +"/php/medi/update/iyaku_update.php?option="+option);

        }
        getActivity().getSupportLoaderManager().restartLoader(53256+option, b, mLoaderUpdate);
    }
    /**
     * Receives the backup list and shows the time of the most recent manual backup.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderBackup = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressBar();
            Loader<JSONObject> loader = null;
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                // AsyncTaskLoader インスタンス生成
                loader = new AsyncFetchJSONLoader(getActivity(), args);
            }
            return loader;
        }
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {
            try {
                ((MainActivity)getActivity()).dismissProgressBar();
                if (jsonObject != null) {
                    if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")))|("NotAuth".equals(main.Jgetstring(jsonObject, "this")))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if (("invalidJSON".equals(main.Jgetstring(jsonObject, "this"))) |("kara".equals(main.Jgetstring(jsonObject, "this")))){
                    } else {
                        // Reads entries DATA0 to DATA(n-1), where n is the reply's key count. Each
                        // entry with auto "0" overwrites the label, so the last one in index order
                        // wins. Example: DATA0 auto 0 time A, DATA1 auto 1, DATA2 auto 0 time B
                        // shows B.
                        for (int i=0;i<jsonObject.length();i++) {
                            JSONObject d = main.Jparse(jsonObject , "DATA" + i);
                            String cachestring = main.Jgetstring(d,"time");
                            String cache_auto = main.Jgetstring(d,"auto");
                            if (cache_auto.equals("0")) {
                                TextView v_backuodate = (TextView) getActivity().findViewById(R.id.backupDateText);
                                // The label lookup goes through the activity and can return null,
                                // so it is checked before setText.
                                if (v_backuodate != null) {
                                    v_backuodate.setText("前回のバックアップ：" + cachestring);
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId()); //ロードを終了して破棄する
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
        }
    };
    /**
     * The URL swaps the arguments: the second goes into number= and the first into option=, so
     * (0,1) sends number=1&option=0. The fixed ID 83623 means a new read replaces one still
     * running.
     */
    public void checkDBbackupDate(int number,int option){
        Bundle b;
        b = new Bundle(1);
        b.putString("urlStr", "https://" + globals.localhost +"/php/medi/core/updater/db_backup_read.php?number="+option+"&option="+number);
        getActivity().getSupportLoaderManager().restartLoader(83623, b, mLoaderBackup);
    }
    /**
     * Receives createDBbackup replies. It shows a blocking progress dialog while the server makes
     * the backup.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCreateBackup = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressDialog("バックアップを作成中です。。。");
            Loader<JSONObject> loader = null;
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                // AsyncTaskLoader インスタンス生成
                loader = new AsyncFetchJSONLoader(getActivity(), args);
            }
            return loader;
        }
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {
            try {
                MainActivity act = (MainActivity)getActivity();
                act.dismissProgressDialog();
                if (jsonObject != null) {
                    if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")))|("NotAuth".equals(main.Jgetstring(jsonObject, "this")))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if (("invalidJSON".equals(main.Jgetstring(jsonObject, "this")))){
                        Toast.makeText(getActivity(), "invalidJSONエラー", Toast.LENGTH_SHORT).show();
                    } else if (("ok".equals(main.Jgetstring(jsonObject, "this")))){
                        act.showSimpleDialog("完了", "データベースのバックアップを作成しました。", false);
                        // Reloads the label with the same arguments as onStart, so the new backup
                        // time appears.
                        checkDBbackupDate(0,1);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId()); //ロードを終了して破棄する
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
        }
    };
    /**
     * Same swapped parameter mapping as checkDBbackupDate, on the fixed loader ID 35820.
     */
    public void createDBbackup(int number,int option){
        Bundle b;
        b = new Bundle(1);
        b.putString("urlStr", "https://" + globals.localhost +"/php/medi/core/updater/db_backup.php?number="+option+"&option="+number);
        getActivity().getSupportLoaderManager().restartLoader(35820, b, mLoaderCreateBackup);
    }

    /**
     * Receives DownloadImage replies for both products, since both use ID 18380.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderDownloadImage = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressDialog("ダウンロードをしています。この処理は時間がかかります。");
            Loader<JSONObject> loader = null;
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                // AsyncTaskLoader インスタンス生成
                loader = new AsyncFetchJSONLoader(getActivity(), args);
            }
            return loader;
        }
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {
            try {
                MainActivity act = (MainActivity)getActivity();
                act.dismissProgressDialog();
                if (jsonObject != null) {
                    if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")))|("NotAuth".equals(main.Jgetstring(jsonObject, "this")))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if (("invalidJSON".equals(main.Jgetstring(jsonObject, "this")))){
                        Toast.makeText(getActivity(), "invalidJSONエラー", Toast.LENGTH_SHORT).show();
                    } else if (("locked".equals(main.Jgetstring(jsonObject, "this")))){
                        // "locked" means the server is still running an earlier download.
                        act.showSimpleDialog("失敗", "現在ダウンロード中です。しばらくお待ちください。", true);
                    } else if (("ok".equals(main.Jgetstring(jsonObject, "this")))){
                        act.showSimpleDialog("成功", "ダウンロードが完了しました。", false);
                    } else if (("false".equals(main.Jgetstring(jsonObject, "this")))){
                        act.showSimpleDialog("失敗", "ダウンロードに失敗しました", true);
                    } else {
                        act.showSimpleDialog("失敗", "ダウンロードに失敗しました。："+ main.Jgetstring(jsonObject, "this"), true);
                    }
                }
                // Checking again lets the card switch to an enabled Update button once the image
                // is staged.
                checkAlreadyPlacedImage(0);
                checkAlreadyPlacedImage(2);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId()); //ロードを終了して破棄する
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
        }
    };
    /**
     * Option 0 selects the core downloader and any other value the iyaku downloader. Both use ID
     * 18380, so only one download request is live at a time.
     */
    public void DownloadImage(int option){
        Bundle b;
        b = new Bundle(1);
        if (option==0) {
            b.putString("urlStr", "https://" + globals.localhost +"/php/medi/update/core_update_downloader.php?option="+option);
        } else {
            b.putString("urlStr", "https://" + globals.localhost +"/php/medi/update/iyaku_update_downloader.php?option="+option);
        }
        getActivity().getSupportLoaderManager().restartLoader(18380, b, mLoaderDownloadImage);
    }

}
