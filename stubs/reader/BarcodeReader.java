/*
 * Stand-in for a wireless barcode reader in serial (SPP) mode. It is not a reader: a scan sends
 * the code followed by CR LF over the Bluetooth link the app opened to the reader's address
 * (bluetoothspp stand-in), as the reader does.
 */
package reader;

import app.akexorcist.bluetoothspp.library.BluetoothSPP;

public class BarcodeReader {

    /** Sends a scanned code to the link connected to address; false when none is. */
    public static boolean scan(String address, String code) {
        return BluetoothSPP.receive(address, code + "\r\n");
    }
}
