/*
 * Stand-in for the Posin terminal SDK's com.posin.device.CustomerDisplay (the built-in LCD customer
 * display). Only the members this program calls. The screen is kept as text lines and written after
 * each change to the file posin_lcd of the files directory given to SDK.init.
 */
package com.posin.device;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomerDisplay {

    private final List<StringBuilder> lines = new ArrayList<>();
    private int row = 0;
    private int column = 0;
    private boolean backlight = true;

    public static CustomerDisplay newInstance() throws Throwable {
        SDK.deviceFile("posin_lcd");
        return new CustomerDisplay();
    }

    public void clear() throws IOException {
        lines.clear();
        row = 0;
        column = 0;
        show();
    }

    public void reset() throws IOException {
        clear();
        backlight = true;
    }

    public void setCursorPos(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public void write(String text) throws IOException {
        while (lines.size() <= row) {
            lines.add(new StringBuilder());
        }
        StringBuilder line = lines.get(row);
        while (line.length() < column) {
            line.append(' ');
        }
        line.replace(column, Math.min(line.length(), column + text.length()), text);
        column += text.length();
        show();
    }

    public void displayImage(byte[] image) throws IOException {
        lines.clear();
        lines.add(new StringBuilder("[image " + image.length + " bytes]"));
        show();
    }

    public boolean getBacklight() {
        return backlight;
    }

    public void setBacklight(boolean on) {
        backlight = on;
    }

    public void close() {
    }

    private void show() throws IOException {
        try (FileWriter out = new FileWriter(SDK.deviceFile("posin_lcd"), false)) {
            for (StringBuilder line : lines) {
                out.write(line + "\n");
            }
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }
}
