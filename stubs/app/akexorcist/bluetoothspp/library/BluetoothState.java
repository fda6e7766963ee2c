/*
 * Stand-in for the bluetoothspp library's BluetoothState (served by no registry): the states
 * BluetoothSPP.getServiceState() returns. The app reads 1 as "service started, not connected".
 */
package app.akexorcist.bluetoothspp.library;

public class BluetoothState {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTED = 3;
}
