/*
 * Builds ESC/POS command bytes for a network receipt printer and, through an instance, sends them
 * straight to the printer. Each static get method returns a new byte array for one command. The
 * matching add method passes that array to write, which writes and flushes the raw stream, so
 * every command leaves at once. Text is the exception: getText encodes with GBK, while addText
 * goes through the supplied writer, using whatever charset that writer was built with. Both paths
 * flush after every call, so nothing is left buffered between commands.
 */
package com.dh.library.printer.command;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * 芯烨(XPrinter)网口打印机ESC/POS指令
 * The static get* forms return the bytes of one command (text in GBK); an instance writes the
 * same commands at once to the printer's stream, text through the stream's writer.
 */
public class XPEscCommand {

    public enum ENABLE {
        OFF, ON
    }

    public enum FONT {
        FONTA, FONTB
    }

    public enum JUSTIFICATION {
        LEFT, CENTER, RIGHT
    }

    private OutputStreamWriter writer;
    private OutputStream out;

    public XPEscCommand(OutputStreamWriter writer, OutputStream out) {
        this.writer = writer;
        this.out = out;
    }

    //初始化打印机 ESC @
    public static byte[] getInitializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    //行间距 ESC 3 n
    public static byte[] setLineSpacing(byte n) {
        return new byte[]{0x1B, 0x33, n};
    }

    //加粗 ESC E n
    public static byte[] getTurnEmphasizedModeOnOrOff(ENABLE enable) {
        // The command's n byte is the ordinal, so OFF sends 0 and ON sends 1, and the enum order
        // must stay OFF, ON.
        return new byte[]{0x1B, 0x45, (byte) enable.ordinal()};
    }

    //对齐方式 ESC a n
    public static byte[] getSelectJustification(JUSTIFICATION justification) {
        // Ordinals map to the printer's codes: LEFT is 0, CENTER is 1, RIGHT is 2.
        return new byte[]{0x1B, 0x61, (byte) justification.ordinal()};
    }

    //打印模式 ESC ! n: 字体B、加粗、倍高、倍宽、下划线
    public static byte[] getSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        // Shifts bind tighter than the ors, so each flag lands on its own bit: font on bit 0, bold
        // on 3, double height on 4, double width on 5 and underline on 7. For example, FONTB with
        // bold and double width on gives 1 | 8 | 32 = 41 (0x29).
        int mode = font.ordinal() | emphasized.ordinal() << 3 | doubleHeight.ordinal() << 4
                | doubleWidth.ordinal() << 5 | underline.ordinal() << 7;
        return new byte[]{0x1B, 0x21, (byte) mode};
    }

    public static byte[] getText(String text) throws UnsupportedEncodingException {
        return text.getBytes("GBK");
    }

    //换行 LF
    public static byte[] getPrintAndLineFeed() {
        return new byte[]{0x0A};
    }

    //绝对位置 ESC $ nL nH
    public static byte[] getSetAbsolutePrintPosition(short position) {
        // The position goes out little-endian as nL then nH. For example, 300 is 0x012C, which
        // sends 0x2C then 0x01.
        return new byte[]{0x1B, 0x24, (byte) (position & 0xFF), (byte) ((position >> 8) & 0xFF)};
    }

    //走纸n点后半切 GS V 66 n
    public static byte[] getCutAndFeedPaper(byte n) {
        return new byte[]{0x1D, 0x56, 0x42, n};
    }

    /**
     * Flushing after each command pushes the bytes to the printer immediately instead of leaving
     * them in a buffer.
     */
    private void write(byte[] command) throws IOException {
        out.write(command);
        out.flush();
    }

    public void addInitializePrinter() throws IOException {
        write(getInitializePrinter());
    }

    public void addSetLineSpacing(byte n) throws IOException {
        write(setLineSpacing(n));
    }

    public void addTurnEmphasizedModeOnOrOff(ENABLE enable) throws IOException {
        write(getTurnEmphasizedModeOnOrOff(enable));
    }

    public void addSelectJustification(JUSTIFICATION justification) throws IOException {
        write(getSelectJustification(justification));
    }

    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) throws IOException {
        write(getSelectPrintModes(font, emphasized, doubleHeight, doubleWidth, underline));
    }

    /**
     * Unlike getText, this path does not force GBK; the text uses the writer's own charset.
     */
    public void addText(String text) throws IOException {
        writer.write(text);
        writer.flush();
    }

    public void addPrintAndLineFeed() throws IOException {
        write(getPrintAndLineFeed());
    }

    public void addSetAbsolutePrintPosition(short position) throws IOException {
        write(getSetAbsolutePrintPosition(position));
    }

    public void addCutAndFeedPaper(byte n) throws IOException {
        write(getCutAndFeedPaper(n));
    }
}
