/*
 * Handles the JSON result of the pre-dispense check fetch and reflects it in the activity's
 * pre-dispense views. onCreateLoader builds an AsyncFetchJSONLoader from the bundle;
 * onLoadFinished first shows the reload button and hides the progress bar, then picks a branch
 * from the result's "this" status to set the two label texts and, when items exist, may open a
 * list through the activity. View and state access goes through the PreDispenseLoader's fields,
 * and the loader is destroyed after every delivery.
 */
package com.velvozo;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

        /**
         * Callbacks for the unfinished or pre-dispense check started by PreDispenseLoader.
         * neuButton is the neutral dialog button that was hidden when the check started.
         */
        class PreDispenseCheckLoaderCallbacks implements LoaderManager.LoaderCallbacks<JSONObject>
        {
            /**
             * Supplies the activity, the isAll flag, both checkboxes and kanjaID/KanjaName; their
             * values when the result arrives, not at construction, decide the branch taken.
             */
            final PreDispenseLoader innerClass;
            final MainActivity mainActivity;
            /**
             * Made visible again only when items exist and isAll is set; in every other outcome it
             * is left as it was.
             */
            final Button neuButton;
            PreDispenseCheckLoaderCallbacks(final PreDispenseLoader innerClass, final MainActivity mainActivity, final Button neuButton) {
                this.innerClass = innerClass;
                this.mainActivity = mainActivity;
                this.neuButton = neuButton;
            }
            
            /**
             * Returns null when the bundle has no urlStr or an empty one, so no fetch starts;
             * otherwise the whole bundle is passed to the loader.
             */
            public Loader<JSONObject> onCreateLoader(final int n, final Bundle bundle) {
                if (!TextUtils.isEmpty(bundle.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(this.innerClass.mainActivity.getApplication(), bundle);
                }
                return null;
            }
            
            public void onLoadFinished(final Loader<JSONObject> loader, final JSONObject jsonObject) {
                try {
                    // Each activity view is null-checked before use; the reload button becomes
                    // VISIBLE (0) and the progress bar GONE (8) on every non-null or null
                    // delivery, errors included.
                    if (this.innerClass.mainActivity.preDispenseReloadButton != null) {
                        this.innerClass.mainActivity.preDispenseReloadButton.setVisibility(0);
                    }
                    if (this.innerClass.mainActivity.preDispenseLoadingProgressBar != null) {
                        this.innerClass.mainActivity.preDispenseLoadingProgressBar.setVisibility(8);
                    }
                    if (jsonObject != null) {
                        // FailConnect, NotAuth and NotFound are treated alike: a short toast and
                        // the second label set to "通信エラー".
                        if ("FailConnect".equals(this.innerClass.mainActivity.Jgetstring(jsonObject, "this")) | "NotAuth".equals(this.innerClass.mainActivity.Jgetstring(jsonObject, "this")) | "NotFound".equals(this.innerClass.mainActivity.Jgetstring(jsonObject, "this"))) {
                            Toast.makeText(this.innerClass.mainActivity.getApplicationContext(), "通信エラー：監査途中医薬品取得に失敗しました", Toast.LENGTH_SHORT).show();
                            if (this.innerClass.mainActivity.preDispenseLoadingTextView != null) {
                                this.innerClass.mainActivity.preDispenseLoadingTextView.setText(Html.fromHtml("監査途中<small>または</small>予製<small>の</small>医薬品："));
                            }
                            if (this.innerClass.mainActivity.preDispenseLoadingTextView2 != null) {
                                this.innerClass.mainActivity.preDispenseLoadingTextView2.setText("通信エラー");
                            }
                        }
                        else if ("invalidJSON".equals(this.innerClass.mainActivity.Jgetstring(jsonObject, "this"))) {
                            Toast.makeText(this.innerClass.mainActivity.getApplicationContext(), "監査途中医薬品の読み込みにエラー？", Toast.LENGTH_SHORT).show();
                            if (this.innerClass.mainActivity.preDispenseLoadingTextView != null) {
                                this.innerClass.mainActivity.preDispenseLoadingTextView.setText(Html.fromHtml("監査途中<small>または</small>予製<small>の</small>医薬品："));
                            }
                            if (this.innerClass.mainActivity.preDispenseLoadingTextView2 != null) {
                                this.innerClass.mainActivity.preDispenseLoadingTextView2.setText("エラー");
                            }
                        }
                        else if ("kara".equals(this.innerClass.mainActivity.Jgetstring(jsonObject, "this"))) {
                            if (this.innerClass.mainActivity.preDispenseLoadingTextView != null) {
                                this.innerClass.mainActivity.preDispenseLoadingTextView.setText(Html.fromHtml("監査途中<small>または</small>予製<small>の</small>医薬品："));
                            }
                            if (this.innerClass.mainActivity.preDispenseLoadingTextView2 != null) {
                                this.innerClass.mainActivity.preDispenseLoadingTextView2.setText("なし");
                            }
                        }
                        else {
                            // Any other status is taken as items present, so both labels are
                            // recolored md_red_800 and the second reads "あり".
                            if (this.innerClass.mainActivity.preDispenseLoadingTextView != null) {
                                this.innerClass.mainActivity.preDispenseLoadingTextView.setText(Html.fromHtml("監査途中<small>または</small>予製<small>の</small>医薬品："));
                                this.innerClass.mainActivity.preDispenseLoadingTextView.setTextColor(this.innerClass.mainActivity.getResources().getColor(R.color.md_red_800));
                            }
                            if (this.innerClass.mainActivity.preDispenseLoadingTextView2 != null) {
                                this.innerClass.mainActivity.preDispenseLoadingTextView2.setText("あり");
                                this.innerClass.mainActivity.preDispenseLoadingTextView2.setTextColor(this.innerClass.mainActivity.getResources().getColor(R.color.md_red_800));
                            }
                            if (this.innerClass.isAll) {
                                this.neuButton.setVisibility(0);
                            }
                            // The list opens automatically only when both checkboxes exist, the
                            // first is checked and the second is not; with both checked, only the
                            // red labels and the button change.
                            if (this.innerClass.preDispenseLoadingCheckBox != null & this.innerClass.preDispenseLoadingCheckBox2 != null) {
                                final boolean b = !this.innerClass.preDispenseLoadingCheckBox2.isChecked();
                                if (this.innerClass.preDispenseLoadingCheckBox.isChecked() & b) {
                                    if (this.innerClass.isAll) {
                                        // With isAll the whole result goes to LoadKanjaLoader;
                                        // otherwise showPreDispenseList is called for the single
                                        // patient with kanjaID in two argument positions. The
                                        // second checkbox is passed on in both cases.
                                        this.innerClass.mainActivity.LoadKanjaLoader(234567, jsonObject, true, false, null, this.innerClass.preDispenseLoadingCheckBox2);
                                    }
                                    else {
                                        this.innerClass.mainActivity.showPreDispenseList(this.innerClass.kanjaID, this.innerClass.kanjaID, this.innerClass.KanjaName, jsonObject, this.innerClass.preDispenseLoadingCheckBox2, true, null, null, 0);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // A null result only gets a toast; labels, neutral button and list stay
                        // unchanged, though the reload button and progress bar were already reset
                        // above.
                        Toast.makeText(this.innerClass.mainActivity.getApplicationContext(), "カゴ情報取得のdataNullエラー", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (NullPointerException ex) {
                    // A NullPointerException anywhere above is printed and swallowed, so the
                    // loader is still destroyed in the next block.
                    ex.printStackTrace();
                }
                try {
                    // Destroying the loader by its id means a later request with the same id
                    // builds a new AsyncFetchJSONLoader instead of redelivering this result.
                    this.innerClass.mainActivity.getSupportLoaderManager().destroyLoader(loader.getId());
                }
                catch (NullPointerException ex2) {
                    ex2.printStackTrace();
                }
            }
            
            public void onLoaderReset(final Loader<JSONObject> loader) {
            }
        }
