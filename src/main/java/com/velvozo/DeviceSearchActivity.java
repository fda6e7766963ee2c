/*
 * Chooses one device for the caller. The starting intent's device_kind picks the source: "printer"
 * lists what ReceiptPrinter.discover finds, and any other value, or no extra at all, lists the
 * bonded Bluetooth devices. Each device is held as a {target or address, name} pair in a list
 * whose indices match the rows shown. A tap on a real row sets RESULT_OK with that pair and
 * finishes the activity. Leaving with back gives the default RESULT_CANCELED.
 */
package com.velvozo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import printer.ReceiptPrinter;

/**
 * Lists the devices in reach to choose one for the caller: receipt printers (started for request
 * 1519, answers printer_search_request = connection target and printer_search_name = model) or
 * paired Bluetooth devices for a wireless reader or scale (answers device_address).
 */
public class DeviceSearchActivity extends Activity {
    static final String EXTRA_KIND = "device_kind";
    static final String KIND_PRINTER = "printer";
    static final String KIND_BLUETOOTH = "bluetooth";
    static final String EXTRA_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling equals on the constant keeps this null-safe: a missing extra gives false, which
        // selects the Bluetooth list.
        final boolean isPrinter = KIND_PRINTER.equals(getIntent().getStringExtra(EXTRA_KIND));
        setTitle(isPrinter ? "レシートプリンターの検索" : "Bluetooth機器の選択");

        // Each device as {connection target or address, name}
        final List<String[]> devices = new ArrayList<String[]>();
        if (isPrinter) {
            devices.addAll(ReceiptPrinter.discover(this));
        } else {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            // Without a manager or adapter, or with Bluetooth switched off, the list stays empty
            // and the placeholder row is shown.
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            // On newer Android versions, reading bonded devices without the Bluetooth connect
            // permission throws SecurityException. Catching it lets the screen still open, with
            // whatever devices were added before the throw.
            try {
                if (adapter != null && adapter.isEnabled()) {
                    for (BluetoothDevice device : adapter.getBondedDevices()) {
                        devices.add(new String[]{device.getAddress(), device.getName()});
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        List<String> rows = new ArrayList<String>();
        for (String[] device : devices) {
            // Each row shows the name on its first line and the target or address on its second,
            // built in the same order as devices so that positions match.
            rows.add(device[1] + "\n" + device[0]);
        }
        // The placeholder row sits at position 0 while devices is empty, so a tap on it is ignored
        // by the size check below.
        if (rows.isEmpty()) {
            rows.add(isPrinter ? "レシートプリンターが見つかりません" : "ペアリング済みのBluetooth機器がありません");
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past devices.size() occur only for the placeholder row; real
                // rows and devices share indices.
                if (position >= devices.size()) return;
                Intent result = new Intent();
                if (isPrinter) {
                    // For a printer, both the connection target and the model name go back; for a
                    // Bluetooth device, only the address goes back.
                    result.putExtra("printer_search_request", devices.get(position)[0]);
                    result.putExtra("printer_search_name", devices.get(position)[1]);
                } else {
                    result.putExtra(EXTRA_ADDRESS, devices.get(position)[0]);
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(listView);
    }
}
