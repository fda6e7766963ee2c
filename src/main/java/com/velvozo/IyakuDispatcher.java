/*
 * Hands a looked-up drug's JSON to the dialog the lookup came from, found by fragment tag
 * according to outer.flag. Flag 0 targets Dialog_NFCorBarcodeWrite, 1 targets Dialog_Double_Check,
 * and any other value targets Dialog_Picking_Machine_Filling. The scan details held by the
 * callbacks are passed along unchanged with the data. If the tagged fragment has another type, the
 * dispatch is retried every 100 ms until the count passes 10, then a failure dialog appears.
 */
package com.velvozo;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;

class IyakuDispatcher {
    final IyakuLookupLoaderCallbacks outer;
    final JSONObject data;

    IyakuDispatcher(IyakuLookupLoaderCallbacks outer, int count, JSONObject data) {
        this.outer = outer;
        this.data = data;
        try {
            FragmentManager fragmentManager = outer.activity.getSupportFragmentManager();

            if (outer.flag == 0) {
                Fragment prev = fragmentManager.findFragmentByTag("DigNFCorBarcodeWrite");
                // When no fragment has the tag, the data is dropped silently and no retry is
                // scheduled; only a cast failure retries.
                if (prev != null) {
                    Dialog_NFCorBarcodeWrite MyDf = (Dialog_NFCorBarcodeWrite) prev;
                    if (null != MyDf) {
                        MyDf.addIyakuReceiver(outer.JANcode, outer.inputText, outer.fromWhere, outer.AuditType, data);
                    }
                }
            } else if (outer.flag == 1) {
                Fragment prev = fragmentManager.findFragmentByTag("DigDoubleCheck");
                if (prev != null) {
                    Dialog_Double_Check MyDf = (Dialog_Double_Check) prev;
                    if (null != MyDf) {
                        MyDf.addIyakuReceiver(outer.JANcode, outer.inputText, outer.fromWhere, outer.AuditType, data);
                    }
                }
            } else {
                Fragment prev = fragmentManager.findFragmentByTag("DigPickingMachineFilling");
                if (prev != null) {
                    Dialog_Picking_Machine_Filling MyDf = (Dialog_Picking_Machine_Filling) prev;
                    if (null != MyDf) {
                        MyDf.addIyakuReceiver(outer.JANcode, outer.inputText, outer.fromWhere, outer.AuditType, data);
                    }
                }
            }
        } catch (ClassCastException exception) {
            // Counting starts at 0 from IyakuLookupLoaderCallbacks and each retry adds one.
            // Attempts 0 through 10 reschedule and attempt 11 shows the dialog: eleven retries,
            // about 1.1 s in total.
            if (count > 10) {
                if (outer.flag == 0) {
                    outer.activity.showSimpleDialog("失敗", "混合する医薬品の追加に失敗しました。もう一度試してください。", true);
                } else if (outer.flag == 1) {
                    outer.activity.showSimpleDialog("失敗", "医薬品読み込みに失敗しました。もう一度試してください。", true);
                } else {
                    outer.activity.showSimpleDialog("失敗", "医薬品読み込みに失敗しました。もう一度試してください。", true);
                }
            } else {
                // new Handler() binds to the current thread's Looper, so the retry runs on the
                // thread that created this dispatcher.
                Handler hdl2 = new Handler();
                hdl2.postDelayed(new IyakuDispatchRetryRunnable(this, outer, data, count), 100);
            }
        }
    }
}
