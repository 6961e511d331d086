/*
 * Stand-in for the Hisense scale SDK's HisenseAndroidSDK.ScalesOS.ScalesSDK (the HT616R built-in
 * scale). Only the members this program calls. Open reads the scale's frames from the device file it
 * is given, lines such as "ST,NT,+  1.250kg" (ST stable, US unstable, OL overload), as they come,
 * and hands each reading to the callback; Zero makes the current reading the zero point. With the system property
 * devices.root set, device paths are taken under that directory.
 */
package HisenseAndroidSDK.ScalesOS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScalesSDK {

    public interface WeightCallback {
        void onWeight(WeightInfo weightInfo);
    }

    private static final Pattern FRAME = Pattern.compile("^(ST|US|OL),(NT|GS),([+-]?)\\s*([0-9.]+)\\s*kg");

    private final WeightCallback callback;
    private volatile Thread reader;
    private FileInputStream input;
    private volatile BigDecimal lastWeight;
    private volatile BigDecimal zero = BigDecimal.ZERO;

    private ScalesSDK(WeightCallback callback) {
        this.callback = callback;
    }

    public static ScalesSDK getInstance(WeightCallback callback) {
        return new ScalesSDK(callback);
    }

    public boolean Open(File device) {
        try {
            input = new FileInputStream(new File(System.getProperty("devices.root", "") + device.getPath()));
        } catch (IOException e) {
            return false;
        }
        final BufferedReader lines = new BufferedReader(new InputStreamReader(input));
        reader = new Thread(() -> {
            try {
                while (reader != null) {
                    String line = lines.readLine();
                    if (line == null) {
                        // the scale has sent nothing new yet
                        Thread.sleep(20);
                        continue;
                    }
                    Matcher m = FRAME.matcher(line.trim());
                    if (!m.find()) {
                        callback.onWeight(new WeightInfo("", "Error"));
                        continue;
                    }
                    BigDecimal weight = new BigDecimal(m.group(4));
                    if ("-".equals(m.group(3))) weight = weight.negate();
                    lastWeight = weight;
                    String status = m.group(1).equals("ST") ? "Stable" : m.group(1).equals("US") ? "UnStable" : "Error";
                    callback.onWeight(new WeightInfo(weight.subtract(zero).setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString(), status));
                }
            } catch (IOException | InterruptedException ignored) {
            }
        }, "ScalesSDK");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    /**
     * 1 on success; 33024 (unstable) while no reading has come yet.
     */
    public int Zero() {
        BigDecimal weight = lastWeight;
        if (weight == null) {
            return 33024;
        }
        zero = weight;
        return 1;
    }

    public void Close() {
        reader = null;
        try {
            if (input != null) input.close();
        } catch (IOException ignored) {
        }
    }
}
