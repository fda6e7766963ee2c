/*
 * Stand-in for the bluetoothspp library's BluetoothSPP (served by no registry): the serial (SPP)
 * link to a Bluetooth barcode reader or scale. A device is not rebuilt: connect() links to the
 * given address at once while Bluetooth is on, and receive(address, text), called by a test or a
 * run, hands text to the app's OnDataReceivedListener as that device would send it. Listeners are
 * called on the main thread.
 */
package app.akexorcist.bluetoothspp.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothSPP {

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    /** Links whose service is started, so receive() can find them. */
    private static final CopyOnWriteArrayList<BluetoothSPP> LINKS = new CopyOnWriteArrayList<>();
    private static final long AUTO_CONNECT_RETRY_MS = 5000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = BluetoothState.STATE_NONE;
    private boolean serviceAvailable;
    private boolean autoConnecting;
    private String deviceAddress;
    private OnDataReceivedListener dataListener;
    private BluetoothConnectionListener connectionListener;

    public BluetoothSPP(Context context) {
        this.context = context;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    public void setupService() {
        serviceAvailable = true;
        state = BluetoothState.STATE_NONE;
    }

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    /** Starts listening; isAndroid (the peer kind) makes no difference here. */
    public void startService(boolean isAndroid) {
        if (!serviceAvailable || state != BluetoothState.STATE_NONE) return;
        state = BluetoothState.STATE_LISTEN;
        LINKS.addIfAbsent(this);
    }

    public void stopService() {
        autoConnecting = false;
        disconnect();
        LINKS.remove(this);
        serviceAvailable = false;
        state = BluetoothState.STATE_NONE;
    }

    public int getServiceState() {
        return state;
    }

    /** Links to the device at address; fails when the service is not started or Bluetooth is off. */
    public void connect(final String address) {
        if (state == BluetoothState.STATE_CONNECTED) disconnect();
        BluetoothAdapter adapter = adapter();
        if (state != BluetoothState.STATE_LISTEN || adapter == null || !adapter.isEnabled()
                || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            handler.post(() -> {
                if (connectionListener != null) connectionListener.onDeviceConnectionFailed();
            });
            if (autoConnecting) {
                handler.postDelayed(() -> {
                    if (autoConnecting && serviceAvailable && state != BluetoothState.STATE_CONNECTED) connect(address);
                }, AUTO_CONNECT_RETRY_MS);
            }
            return;
        }
        String name;
        try {
            name = adapter.getRemoteDevice(address).getName();
        } catch (SecurityException e) {
            name = null;
        }
        deviceAddress = address;
        state = BluetoothState.STATE_CONNECTED;
        final String connectedName = name != null ? name : address;
        handler.post(() -> {
            if (connectionListener != null) connectionListener.onDeviceConnected(connectedName, address);
        });
    }

    /** Connects to address and keeps retrying after a failure until stopAutoConnect(). */
    public void autoConnect(String address) {
        autoConnecting = true;
        connect(address);
    }

    public boolean isAutoConnecting() {
        return autoConnecting;
    }

    public void stopAutoConnect() {
        autoConnecting = false;
    }

    public void disconnect() {
        if (state != BluetoothState.STATE_CONNECTED) return;
        state = BluetoothState.STATE_LISTEN;
        deviceAddress = null;
        handler.post(() -> {
            if (connectionListener != null) connectionListener.onDeviceDisconnected();
        });
    }

    /**
     * Sends text from the device at address (any connected device when null) to the links
     * connected to it, as the device would. Returns whether a link took it.
     */
    public static boolean receive(String address, final String text) {
        boolean delivered = false;
        for (final BluetoothSPP link : LINKS) {
            if (link.state != BluetoothState.STATE_CONNECTED
                    || (address != null && !address.equalsIgnoreCase(link.deviceAddress))) continue;
            delivered = true;
            link.handler.post(() -> {
                if (link.dataListener != null) link.dataListener.onDataReceived(text.getBytes(StandardCharsets.UTF_8), text);
            });
        }
        return delivered;
    }
}
