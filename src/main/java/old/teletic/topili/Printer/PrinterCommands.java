package old.teletic.topili.Printer;

/**
 * Standard ESC/POS command sequences for the USB thermal printer (58 mm, 384 dots, 32 characters a
 * line in the default font). Every constant is a complete command that can go out in one bulk
 * transfer; callers read .length, so none is null.
 */
public class PrinterCommands {

    public static final byte LF = 0x0A;
    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;
    public static final byte FS = 0x1C;

    /** ESC @ : clears the buffer and resets every mode to its power-on value. */
    public static final byte[] INIT = {ESC, 0x40};

    /** LF : prints the buffer and feeds one line. */
    public static final byte[] FEED_LINE = {LF};

    /** GS V 66 0 : feeds to the cutting position and does a partial cut. */
    public static final byte[] FEED_PAPER_AND_CUT = {GS, 0x56, 66, 0x00};

    /** ESC a n : justification, 0 left, 1 centre, 2 right. */
    public static final byte[] ESC_ALIGN_LEFT = {ESC, 0x61, 0x00};
    public static final byte[] ESC_ALIGN_CENTER = {ESC, 0x61, 0x01};
    public static final byte[] ESC_ALIGN_RIGHT = {ESC, 0x61, 0x02};

    /** ESC E 0 : emphasised (bold) mode off. */
    public static final byte[] ESC_CANCEL_BOLD = {ESC, 0x45, 0x00};

    /** ESC r 0 : the default print colour (black). */
    public static final byte[] ESC_FONT_COLOR_DEFAULT = {ESC, 0x72, 0x00};

    /**
     * FS ! 0 then ESC ! 0 : puts both the FS (Kanji) and the ESC print modes back to their
     * defaults: font A, normal width and height, no emphasis, no underline.
     */
    public static final byte[] FS_FONT_ALIGN = {FS, 0x21, 0x00, ESC, 0x21, 0x00};

    /** Print width of the 58 mm head, in dots. */
    public static final int PRINTER_WIDTH_DOTS = 384;

    private PrinterCommands() {
    }
}
