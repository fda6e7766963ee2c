/*
 * Stand-in for an electronic balance with a serial output (read by the app over a Bluetooth
 * serial link or a USB serial adapter). It is not a balance: it writes a weight as the balance's
 * output line ("ST,+00012.34  g" stable, "US,..." unstable) and sends it over the Bluetooth link
 * the app opened to the balance's address (bluetoothspp stand-in); for a USB adapter a test hands
 * line(...) bytes to the USB connection.
 */
package scale;

import app.akexorcist.bluetoothspp.library.BluetoothSPP;

import java.util.Locale;

public class SerialScale {

    /** One output line of the balance for grams, stable or not. */
    public static String line(float grams, boolean stable) {
        return String.format(Locale.US, "%s,%s%08.2f  g\r\n", stable ? "ST" : "US", grams < 0 ? "-" : "+", Math.abs(grams));
    }

    /** Sends the reading over the Bluetooth link connected to address; false when none is. */
    public static boolean send(String address, float grams, boolean stable) {
        return BluetoothSPP.receive(address, line(grams, stable));
    }
}
