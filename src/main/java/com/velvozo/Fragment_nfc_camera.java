/*
 * Fetches a list of camera groups from the server and shows it in a ListView; tapping a row passes
 * that group's name to the hosting activity. onCreateView stores the Globals and the host
 * activity, inflates the layout and calls LoadUserList, which restarts loader 5443 with the
 * request URL. The loader callbacks show a progress bar while the AsyncFetchJSONLoader runs, then
 * dismiss it, hand a non-null result to ShowListview and destroy the loader. ShowListview builds
 * one row label per DATA entry and wires the row listeners. CustomAdapter and Item are a separate
 * row adapter and row model that pair an int with a string.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import org.json.JSONObject;

public class Fragment_nfc_camera extends Fragment{

    /**
     * Separate instance, used here only to call the Jparse and Jgetstring helpers in ShowListview;
     * it is not the activity that hosts this fragment.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;
    AlertDialog.Builder alertDlg2;
    Globals globals;
    private AlertDialog m_dlg;
    View rootView;
    ListView lv;

    /**
     * Loader callbacks shared by LoadUserList and the loader manager; the result object is named
     * error but is the fetched list that ShowListview renders.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressBar();
            // LoadUserList always puts a non-empty https URL under urlStr, so this branch is taken
            // only for bundles built elsewhere.
            if (TextUtils.isEmpty(args.getString("urlStr"))) {
                return null;
            }
            // The whole args bundle is handed over, so the loader reads the same urlStr key
            // checked above.
            return new AsyncFetchJSONLoader(getActivity(), args);
        }
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject error) {
            // getActivity() returns null once the fragment is detached, which is why the first
            // block catches NullPointerException.
            try {
                ((MainActivity)getActivity()).dismissProgressBar();
                if (error != null) {
                    // A null result skips ShowListview, so the list keeps whatever adapter it
                    // already had.
                    ShowListview(error);
                }
                Log.d("JSONObject3", "onLoadFinished");
            } catch(NullPointerException e) {
                e.printStackTrace();
            }
            // Finished Loader
            try {
                // Removes the finished loader by its own id from the activity's loader manager, so
                // its cached result is not delivered to these callbacks again.
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch(NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globals = ((Globals) getActivity().getApplication());
        loaderHost = (MainActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_nfc_camera, container, false);

        // ShowListview finds the ListView through the activity rather than rootView, so it relies
        // on the fetch finishing after this view is attached.
        LoadUserList();

        Button cameraHelpButton = (Button)rootView.findViewById(R.id.showCameraHelp);
        cameraHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showNetworkCameraHelp(false);
            }
        });

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();

        ((MainActivity)getActivity()).commonOnStopTask();
    }

    @Override
    public void onStart() {
        super.onStart();

        ((MainActivity)getActivity()).CameraNameRegsterEditText = (EditText) getActivity().findViewById(R.id.CameraNameRegsterEditText);
    }

    /**
     * Expects entries under keys DATA0 to DATA(n-1), where n is the number of keys in arraytemp.
     * Any NullPointerException, such as a detached fragment or a missing ListView, is caught and
     * logged, leaving the list unchanged.
     */
    public void ShowListview(JSONObject arraytemp) {

        try{

    /* データの作成 */
            String itemname[] = new String[arraytemp.length()];
            for (int i = 0; i < arraytemp.length(); i++) {
                JSONObject returnGroupDATA = main.Jparse(arraytemp, "DATA" + String.valueOf(i));
                String groupname = main.Jgetstring(returnGroupDATA,"カメラグループ名");
                String groupcame = main.Jgetstring(returnGroupDATA,"カメラ数");
                // A name field and a count field are joined into one label: name "A" with count
                // "3" gives "A(3台)".
                itemname[i] = groupname + "(" +groupcame+"台)";
            }

/* ArrayAdapterを作成 */
            lv = (ListView) getActivity().findViewById(R.id.cameraListview);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, itemname);

/* ArrayAdapterを指定 */
            lv.setAdapter(adapter);

/* クリックしたときのイベントを受け取る */
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                    // The row position equals the index i used to build the label, so DATA plus
                    // position reads back the same entry that produced the tapped row.
                    JSONObject returnGroupDATA = main.Jparse(arraytemp, "DATA" + String.valueOf(position));
                    String groupname = main.Jgetstring(returnGroupDATA, "カメラグループ名");

                    MainActivity activity = (MainActivity) getActivity();
                    // Fallback lookup for when onStart found nothing; the text is only set when
                    // the field exists, but the activity call below runs either way.
                    if (activity.CameraNameRegsterEditText == null) {
                        activity.CameraNameRegsterEditText = (EditText) getActivity().findViewById(R.id.CameraNameRegsterEditText);
                    }
                    if (activity.CameraNameRegsterEditText != null) {
                        activity.CameraNameRegsterEditText.setText(groupname);
                    }
                    activity.ShowDigNFCorBarcodeWriteCamera(groupname);
                }
            });

/* ロングタップのための処理 */
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView adapter, View view, int position, long id) {
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });

/* ひとつを選択したときの処理 */
            lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    /* 選択されたアイテムを取得します */
                    String item = (String) ((ListView) parent).getItemAtPosition(position);
                    Toast.makeText(
                            getActivity().getApplicationContext(),
                            item + " clicked",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    /* if no item selected, do this */

                    Toast.makeText(
                            getActivity().getApplicationContext(),
                            "no item selected",
                            Toast.LENGTH_LONG).show();
                }
            });
        } catch(NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void LoadUserList() {

        // The server host comes from the application-wide Globals; the path and query string are
        // fixed.
        String urlcameras = "https://" + globals.localhost + "/php/medi/core/camera_mode_isactive_show.php?option=1";
        Bundle args = new Bundle(1);
        args.putString("urlStr", urlcameras);
        // restartLoader with a fixed id replaces any loader already running under 5443, so
        // repeated calls start one fresh fetch and do not stack. The activity's loader manager is
        // used, so the loader belongs to the activity.
        getActivity().getSupportLoaderManager().restartLoader(5443, args, mLoaderCallbackJSONObject);
    }

    /*カスタムアダプター*/
    public class CustomAdapter extends ArrayAdapter<Item> {

        private LayoutInflater inflater;

        /**
         * Inflater is fetched once from the context and reused for every row in getView.
         */
        public CustomAdapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Item item = getItem(position);

            //再利用
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view; with a null parent, the
                // layout attributes on the XML root are not applied.
                convertView = inflater.inflate(R.layout.custom_listview, null);
            }

            TextView nameTextView = convertView.findViewById(R.id.int_item);
            // Prefixing an empty string turns the int into text, because setText with a bare int
            // would treat it as a resource id.
            nameTextView.setText("" + item.getIntItem());

            TextView msgTextView = convertView.findViewById(R.id.string_item);
            msgTextView.setText(item.getStringItem());


            return convertView;
        }

    }


    /* リスト構造体 */
    public class Item {

        /**
         * Plain holder for one row: the int goes to the int_item view and the string goes to the
         * string_item view.
         */
        private int intItem;
        private String stringItem;

        public void setStringItem(String text) {
            stringItem = text;
        }

        public String getStringItem() {
            return stringItem;
        }

        public void setIntItem(int number) {
            intItem = number;
        }

        public int getIntItem() {
            return intItem;
        }

    }

}
