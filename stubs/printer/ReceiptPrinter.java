/*
 * Stand-in for the receipt and label printer (a device, reached over Bluetooth or the network by
 * the printer maker's SDK, which no registry serves). It is not a printer: it finds one stand-in
 * printer, accepts a connection to it, and keeps every text sent to print by appending it to
 * files/printer/printed.txt in the app's files directory, so a run can show what was printed.
 */
package printer;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReceiptPrinter {

    /** Connection target and model name of the one printer the stand-in finds. */
    public static final String TARGET = "BT:00:00:5E:00:53:01";
    public static final String NAME = "RECEIPT-80";

    private final Context context;
    private final int series;
    private String target;

    public ReceiptPrinter(Context context, int series) {
        this.context = context.getApplicationContext();
        this.series = series;
    }

    /** The printers in reach, each as {connection target, model name}. */
    public static List<String[]> discover(Context context) {
        List<String[]> found = new ArrayList<>();
        found.add(new String[]{TARGET, NAME});
        return found;
    }

    /** Series number of a model name: 1 for 80 mm paper, 2 for 58 mm ("-58" in the name). */
    public static int seriesOf(String name) {
        return name != null && name.contains("-58") ? 2 : 1;
    }

    /** Characters on one line of the series' paper. */
    public static int columnsOf(int series) {
        return series == 2 ? 32 : 42;
    }

    /** Connects to target; false when no printer answers there. */
    public boolean connect(String target) {
        for (String[] printer : discover(context)) {
            if (printer[0].equals(target)) {
                this.target = target;
                return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        return target != null;
    }

    /** Prints text and cuts the paper. */
    public void print(String text) throws IOException {
        if (target == null) throw new IOException("printer not connected");
        File file = outputFile(context);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(("=== " + target + " (series " + series + ")\n" + text + "\n=== cut\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    public void disconnect() {
        target = null;
    }

    /** Where the stand-in keeps what it printed. */
    public static File outputFile(Context context) {
        return new File(new File(context.getFilesDir(), "printer"), "printed.txt");
    }
}
