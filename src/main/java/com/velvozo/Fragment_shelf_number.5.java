package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.json.JSONObject;

import java.util.ArrayList;

public class Fragment_shelf_number extends Fragment {

    Globals globals;
    MainActivity main = new MainActivity();
    AlertDialog.Builder alertDlg2;

    View[][] sectionTableView;
    JSONObject[][] sectionTableJSON;
    JSONObject[][] sectionTakeStockTableJSON;

    AlertDialog m_digCheckDeleteAnnounce;

    ListView shelfLinkWarningListView;
    ProgressBar shelfLinkWarningListViewProgressBar;
    TextView shelfLinkWarningTextView2;

    /**
     * Runs the thread immediately, or only after the user confirms a dialog. Any way out of the
     * dialog other than the positive button clears globals.棚送信待機中 instead of running the thread.
     * thread.run() runs the body on the calling thread, so no new thread is started here or in the
     * button callbacks.
     */
    public void checkAndshowShelfDeleteWarningProcess(int warningType, final Thread thread, String shelfId, int v, int tateidx) {
        boolean hasTakeStock = false;
        boolean deleteInfo = warningType == 1;
        // In cursor modes 5, 6 and 7, a null take-stock entry for the cell skips every dialog,
        // including the linked-section check, and the thread runs at once.
        if ((globals.CursorTypeMode == 5) | (globals.CursorTypeMode == 6) | (globals.CursorTypeMode == 7)) {
            if (sectionTakeStockTableJSON[v][tateidx] == null) {
                thread.run();
                return;
            }
            hasTakeStock = true;
        }
        // The non-short-circuit | means CheckThisSectionIsLinkedAndWarning is called even when
        // hasTakeStock is already true.
        if (CheckThisSectionIsLinkedAndWarning(v, tateidx, deleteInfo) | hasTakeStock) {
            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
            alertDlg2.setTitle("\u78ba\u8a8d");
            // The message depends only on warningType: 1 picks by hasTakeStock, 0 has its own
            // text, and any other type leaves the message empty.
            String message = warningType == 1
                    ? hasTakeStock
                    ? "\u524a\u9664\u3055\u308c\u308b\u7aef\u306e\u68da\u306b\u68da\u5378\u306e\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u8ffd\u52a0\u3059\u308b\u4e8b\u3067\u4ee5\u4e0b\u306e\u68da\u5378\u60c5\u5831\u304c\u524a\u9664\u3055\u308c\u307e\u3059\u3002\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f"
                    : "\u524a\u9664\u3055\u308c\u308b\u7aef\u306e\u68da\u306b\u68da\u5378\u306e\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u8ffd\u52a0\u3059\u308b\u4e8b\u3067\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u305f\u68da\u5378\u60c5\u5831\u3082\u540c\u6642\u306b\u524a\u9664\u3055\u308c\u307e\u3059\u3002\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f"
                    : warningType == 0
                    ? "\u73fe\u5728\u9078\u629e\u3057\u3066\u3044\u308b\u7b87\u6240\u306f\u68da\u5378\u306e\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4e0a\u66f8\u304d\u3059\u308b\u4e8b\u3067\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u305f\u68da\u5378\u60c5\u5831\u3082\u540c\u6642\u306b\u524a\u9664\u3055\u308c\u307e\u3059\u3002\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f"
                    : "";
            alertDlg2.setMessage(message);
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_shelf_link_warning,
                    (ViewGroup) getActivity().findViewById(R.id.layout_root));
            alertDlg2.setView(view);
            alertDlg2.setPositiveButton("\u7d9a\u884c", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    thread.run();
                }
            });
            alertDlg2.setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cleared on both the negative button and cancel, so no exit from the dialog
                    // leaves the flag set. The positive path leaves the flag to the thread.
                    globals.棚送信待機中 = false;
                }
            });
            alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    globals.棚送信待機中 = false;
                }
            });
            // type 3 lists only the current stock-taking
            if (hasTakeStock) {
                LinkedAndWarningSameDialogProcess(view, 3, shelfId, v, tateidx);
            } else {
                LinkedAndWarningSameDialogProcess(view, warningType, shelfId, v, tateidx);
            }
            // Only show() returns the dialog, and that return value is not kept here. The create()
            // result is discarded.
            alertDlg2.create();
            alertDlg2.show();
        } else {
            thread.run();
        }
    }

    /**
     * Returns true only when the announce dialog was actually shown. It returns false in modes 5
     * to 7, when the cell has no JAN code, when the dialog is already up, or when the user has
     * chosen not to see it again.
     */
    public boolean checkAndshowShelfDeleteWarningDig(String shelfId, int v, int tateidx, final Thread thread) {
        if ((globals.CursorTypeMode == 5) | (globals.CursorTypeMode == 6) | (globals.CursorTypeMode == 7)) {
            return false;
        }
        View sectionView = sectionTableView[v][tateidx];
        String drugText = "";
        JSONObject sectionJson;
        boolean hasJan;
        // sectionJson is read only when the cell has a view, so a JSON entry without a view counts
        // as no JAN.
        if (sectionView != null && (sectionJson = sectionTableJSON[v][tateidx]) != null) {
            String janCode = main.Jgetstring(sectionJson, "\uff2a\uff21\uff2e\u30b3\u30fc\u30c9");
            String janText;
            if (!janCode.equals("")) {
                janText = "JAN:" + janCode;
                hasJan = true;
            } else {
                janText = "";
                hasJan = false;
            }
            String salesName = main.Jgetstring(sectionTableJSON[v][tateidx], "\u8ca9\u58f2\u540d");
            // With a sales name "X" and JAN "123" this gives "X [JAN:123]". Without a sales name
            // it gives "JAN:123". A sales name with an empty JAN never reaches the dialog, because
            // hasJan is false.
            drugText = !salesName.equals("") ? salesName + " [JAN:" + janCode + "]" : janText;
        } else {
            hasJan = false;
        }
        if (hasJan) {
            AlertDialog announceDialog = this.m_digCheckDeleteAnnounce;
            // Prevents stacking a second announce dialog while the previous one is still on
            // screen.
            if (!(announceDialog != null && announceDialog.isShowing())) {
                MainActivity activity = (MainActivity) getActivity();
                // This key must stay identical to the one passed to setNextTimeNotToShowCheckBox
                // below.
                if (activity.getNextTimeOkToShow("\u68da\u524a\u9664\u30a2\u30ca\u30a6\u30f3\u30b9i")) {
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("\u78ba\u8a8d");
                    View dialogView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.dialog_shelf_edge_link_warning,
                            (ViewGroup) getActivity().findViewById(R.id.layout_root));
                    TextView announceTextView = (TextView) dialogView.findViewById(R.id.simpleAnnounceTextView);
                    CheckBox announceCheckBox = (CheckBox) dialogView.findViewById(R.id.simpleAnnounceCheckBox);
                    announceTextView.setText(Html.fromHtml("\u8ffd\u52a0\u3059\u308b\u7aef\u306e\u68da\u306b\u4ee5\u4e0b\u306e\u533b\u85ac\u54c1\u304c\u767b\u9332\u3055\u308c\u3066\u3044\u307e\u3059\u3002<br><br><b>"
                            + drugText
                            + "</b><br><br>\u524a\u9664\u3057\u3066\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f<br><br><small>\u203b\u9023\u7d9a\u52d5\u4f5c\u6642\u306b\u306f\u8b66\u544a\u304c\u51fa\u306a\u3044\u3053\u3068\u304c\u3042\u308a\u307e\u3059</small>"));
                    alertDlg2.setView(dialogView);
                    alertDlg2.setPositiveButton("\u7d9a\u884c", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A null thread cannot be run, so the flag is cleared here just as on
                            // cancel.
                            if (thread != null) {
                                thread.run();
                            } else {
                                Toast.makeText(getActivity(),
                                        "\u68da\u524a\u9664\u3067\u30a8\u30e9\u30fc\uff1f", Toast.LENGTH_SHORT).show();
                                globals.棚送信待機中 = false;
                            }
                        }
                    });
                    alertDlg2.setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            globals.棚送信待機中 = false;
                        }
                    });
                    alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            globals.棚送信待機中 = false;
                        }
                    });
                    LinkedAndWarningSameDialogProcess(dialogView, 2, shelfId, v, tateidx);
                    alertDlg2.create();
                    // Kept so the next call can check isShowing on this same dialog.
                    this.m_digCheckDeleteAnnounce = alertDlg2.show();
                    if (announceCheckBox != null) {
                        announceCheckBox.setVisibility(View.VISIBLE);
                        announceCheckBox.setChecked(false);
                        activity.setNextTimeNotToShowCheckBox(announceCheckBox, "\u68da\u524a\u9664\u30a2\u30ca\u30a6\u30f3\u30b9i");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public void LinkedAndWarningSameDialogProcess(View view, int warningType, String shelfId, int select縦WarningDigOnly,
            int select横WarningDigOnly) {
        TextView warningTextView = (TextView) view.findViewById(R.id.shelfLinkWarningTextView);
        Button warningButton = (Button) view.findViewById(R.id.shelfLinkWarningButton);
        if (warningButton != null) {
            warningButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {}
            });
        }
        // Stored in globals so that LinkedAndWarningSameDialogLoadListView can rebuild the request
        // with no parameters. v goes to select縦 and tateidx goes to select横.
        globals.select縦WarningDigOnly = select縦WarningDigOnly;
        globals.select横WarningDigOnly = select横WarningDigOnly;
        globals.棚IDWarningDigOnly = shelfId;
        globals.棚TypeWarningDigOnly = warningType;
        shelfLinkWarningTextView2 = (TextView) view.findViewById(R.id.shelfLinkWarningTextView2);
        shelfLinkWarningListView = (ListView) view.findViewById(R.id.shelfLinkWarningListView);
        shelfLinkWarningListViewProgressBar = (ProgressBar) view.findViewById(R.id.shelfLinkWarningListViewProgressBar);
        LinkedAndWarningSameDialogLoadListView();
    }

    public void LinkedAndWarningSameDialogLoadListView() {
        // Layouts without this list view load nothing.
        if (shelfLinkWarningListView == null) {
            return;
        }
        if (shelfLinkWarningListViewProgressBar != null) {
            shelfLinkWarningListViewProgressBar.setVisibility(View.VISIBLE);
        }
        if (shelfLinkWarningListView != null) {
            shelfLinkWarningListView.setVisibility(View.GONE);
        }
        int select縦WarningDigOnly = globals.select縦WarningDigOnly;
        int select横WarningDigOnly = globals.select横WarningDigOnly;
        String shelfId = globals.棚IDWarningDigOnly;
        // For type 2, the second text stays hidden until the result shows there are rows.
        if (globals.棚TypeWarningDigOnly == 2) {
            if (shelfLinkWarningTextView2 != null) {
                shelfLinkWarningTextView2.setVisibility(View.GONE);
            }
        }
        Bundle bundle = new Bundle(1);
        // Both positions are sent one lower than held locally. For example, v=3 and tateidx=5 give
        // shelftakel=4 and shelftakev=2.
        bundle.putString("urlStr",
                "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=22&shelfid=" + shelfId
                + "&shelftakel=" + (select横WarningDigOnly - 1) + "&shelftakev=" + (select縦WarningDigOnly - 1));
        // restartLoader with the fixed id drops any earlier load under that id, so only the latest
        // request reaches these callbacks.
        getActivity().getSupportLoaderManager()
                .restartLoader(124242, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                // A null loader is returned when the URL is empty.
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getActivity(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {
                try {
                    // The progress bar is hidden even when data is null or an error status
                    // arrives.
                    if (shelfLinkWarningListViewProgressBar != null) {
                        shelfLinkWarningListViewProgressBar.setVisibility(View.GONE);
                    }
                    if (shelfLinkWarningListView != null) {
                        shelfLinkWarningListView.setVisibility(View.VISIBLE);
                    }
                    if (data != null) {
                        // The "this" field carries the status. Connection, auth and not-found
                        // statuses share one toast.
                        if ("FailConnect".equals(main.Jgetstring(data, "this"))
                                | "NotAuth".equals(main.Jgetstring(data, "this"))
                                | "NotFound".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "\u901a\u4fe1\u30a8\u30e9\u30fc", Toast.LENGTH_SHORT).show();
                        } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "\u30c7\u30fc\u30bf\u30a8\u30e9\u30fc", Toast.LENGTH_SHORT).show();
                        } else if ("kara".equals(main.Jgetstring(data, "this"))) {
                            // no stock-taking on this shelf
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_list_item_1);
                            adapter.add("\u3053\u306e\u68da\u3067\u306e\u68da\u5378\u306f\u3042\u308a\u307e\u305b\u3093\u3067\u3057\u305f");
                            if (shelfLinkWarningListView != null) {
                                shelfLinkWarningListView.setAdapter(adapter);
                            }
                            // For type 2, an empty result hides both the list and the second text.
                            if (globals.棚TypeWarningDigOnly == 2) {
                                if (shelfLinkWarningListView != null) {
                                    shelfLinkWarningListView.setVisibility(View.GONE);
                                }
                                if (shelfLinkWarningTextView2 != null) {
                                    shelfLinkWarningTextView2.setVisibility(View.GONE);
                                    shelfLinkWarningTextView2.setText("\u3053\u306e\u68da\u3067\u306e\u68da\u5378\u306f\u3042\u308a\u307e\u305b\u3093\u3067\u3057\u305f");
                                }
                            }
                        } else {
                            if (globals.棚TypeWarningDigOnly == 2 && shelfLinkWarningTextView2 != null) {
                                shelfLinkWarningTextView2.setVisibility(View.VISIBLE);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_list_item_1);
                            // DATA index of each listed row
                            final ArrayList<Integer> shownIndexes = new ArrayList<>();
                            // The bound counts every top-level key, and rows are looked up as DATA
                            // plus the index. Rows must therefore be numbered from 0 without gaps.
                            for (int index = 0; index < data.length(); index++) {
                                JSONObject row = main.Jparse(data, "DATA" + String.valueOf(index));
                                String takeStockId = main.Jgetstring(row, "\u68da\u5378ID");
                                String salesName = main.Jgetstring(row, "\u8ca9\u58f2\u540d");
                                String baseDateTime = main.Jgetstring(row, "\u68da\u5378\u57fa\u6e96\u65e5\u6642");
                                String comment = main.Jgetstring(row, "\u68da\u5378\u30b3\u30e1\u30f3\u30c8");
                                String totalCount = main.Jgetstring(row, "\u68da\u5165\u51fa\u5408\u8a08\u6570");
                                String shelfLink = main.Jgetstring(row, "\u68da\u9023\u52d5");
                                String scaleLinkWarning = main.Jgetstring(row, "\u79e4\u9023\u52d5\u8b66\u544a");
                                String linkLabel;
                                if (shelfLink.equals("1")) {
                                    linkLabel = "\u3010\u9023\u52d5\u4e2d\u3011 ";
                                    if (scaleLinkWarning.equals("1")) {
                                        linkLabel = "\u3010\u9023\u52d5\u4e2d\uff08\u8b66\u544a\u3042\u308a\uff09\u3011 ";
                                    }
                                } else {
                                    linkLabel = "";
                                }
                                // Type 3 keeps only rows whose take-stock ID equals globals.棚卸ID.
                                // Every other type lists all rows.
                                if (globals.棚TypeWarningDigOnly != 3 || takeStockId.equals(globals.棚卸ID)) {
                                    // Row text is the label, then name:total, a newline, and then
                                    // the base date-time directly followed by the comment.
                                    adapter.add(linkLabel + salesName + ":" + totalCount + "\n" + baseDateTime + comment);
                                    shownIndexes.add(index);
                                }
                            }
                            if (shelfLinkWarningListView != null) {
                                shelfLinkWarningListView.setAdapter(adapter);
                            }
                            if (shelfLinkWarningListView != null) {
                                shelfLinkWarningListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                        // The position must be mapped through shownIndexes,
                                        // because type 3 filters rows and list positions then
                                        // differ from DATA indexes.
                                        JSONObject row = main.Jparse(data, "DATA" + String.valueOf(shownIndexes.get(position)));
                                        main.Jgetstring(row, "\u8ca9\u58f2\u540d");
                                        String baseDateTime = main.Jgetstring(row, "\u68da\u5378\u57fa\u6e96\u65e5\u6642");
                                        String comment = main.Jgetstring(row, "\u68da\u5378\u30b3\u30e1\u30f3\u30c8");
                                        main.Jgetstring(row, "\u68da\u5165\u51fa\u5408\u8a08\u6570");
                                        String shelfLink = main.Jgetstring(row, "\u68da\u9023\u52d5");
                                        String scaleLinkWarning = main.Jgetstring(row, "\u79e4\u9023\u52d5\u8b66\u544a");
                                        String takeStockId = main.Jgetstring(row, "\u68da\u5378ID");
                                        String registeredDateTime = main.Jgetstring(row, "\u68da\u5378\u767b\u9332\u65e5\u6642");
                                        String shortDateTime;
                                        // A value longer than 16 characters is cut to its first
                                        // 16, so "YYYY-MM-DD hh:mm:ss" becomes "YYYY-MM-DD hh:mm".
                                        if (baseDateTime.length() > 16) {
                                            shortDateTime = baseDateTime.substring(0, 16);
                                        } else {
                                            shortDateTime = baseDateTime;
                                        }
                                        String takeStockName = !comment.equals("") ? shortDateTime + ":" + comment : shortDateTime;
                                        // The edit dialog takes the shelf ID and name from
                                        // globals, not the shelfId used in the request.
                                        ShowDigTakeStockShelfEdit(globals.棚ID, globals.棚名, takeStockId, takeStockName,
                                                comment, registeredDateTime, baseDateTime, shelfLink, scaleLinkWarning);
                                    }
                                });
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    // The loader is destroyed after its first delivery, so a cached result is not
                    // delivered again to these one-shot callbacks.
                    getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {}
        });
    }

    public void addSelectedSectionView(int v, int tateidx, int direction, String[] printText, int digDispMode) {
        // These toasts only warn, and the section is still added. The >52 check comes first, so at
        // most one toast appears.
        if ((tateidx > 52) | (v > 52)) {
            Toast.makeText(getActivity(),
                    "\u5217\u306e\u6570\u304c52\u3092\u8d85\u3048\u3066\u3044\u307e\u3059\u3002\u52d5\u4f5c\u304c\u4e0d\u5b89\u5b9a\u306b\u306a\u308b\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002",
                    Toast.LENGTH_LONG).show();
        } else if ((tateidx > 32) | (v > 32)) {
            Toast.makeText(getActivity(),
                    "\u5217\u306e\u6570\u304c32\u3092\u8d85\u3048\u3066\u3044\u307e\u3059\u3002\u51e6\u7406\u304c\u91cd\u304f\u306a\u308b\u305f\u3081\u5225\u306e\u30c6\u30fc\u30d6\u30eb\u3092\u4f5c\u308b\u4e8b\u3092\u304a\u52e7\u3081\u3057\u307e\u3059\u3002",
                    Toast.LENGTH_LONG).show();
        }
        // Both indexes must exceed 1. The cell one row and one column beyond is created before the
        // cell itself.
        if ((tateidx > 1) & (v > 1)) {
            createAddSectionIfSectionViewIsNull(v + 1, tateidx + 1);
            createAddSectionIfSectionViewIsNull(v, tateidx);
            // Modes 0 and 1 make the same call. Any other mode adds no view, but the cursor still
            // moves on.
            if (digDispMode == 0) {
                addSectionView(v, tateidx, true, 0, printText, 0, digDispMode);
            }
            if (digDispMode == 1) {
                addSectionView(v, tateidx, true, 0, printText, 0, digDispMode);
            }
            goNextSetViewDirection(direction, v, tateidx);
        }
    }
}
