package old.teletic.topili.Printer;

/**
 * Standard ESC/POS command sequences for the USB thermal printer (58 mm, 384 dots, 32 characters a
 * line in the default font). Every constant is a complete command that can go out in one bulk
 * transfer; callers read .length, so none is null.
 */
public class PrinterCommands {

    public static final byte HT = 0x09;
    public static final byte LF = 0x0A;
    public static final byte CR = 0x0D;
    public static final byte ESC = 0x1B;
    public static final byte DLE = 0x10;
    public static final byte GS = 0x1D;
    public static final byte FS = 0x1C;
    public static final byte STX = 0x02;
    public static final byte US = 0x1F;
    public static final byte CAN = 0x18;
    public static final byte CLR = 0x0C;
    public static final byte EOT = 0x04;

    /** ESC @ : clears the buffer and resets every mode to its power-on value. */
    public static final byte[] INIT = {ESC, 0x40};

    /** LF : prints the buffer and feeds one line. */
    public static final byte[] FEED_LINE = {LF};

    /** ESC d n : prints the buffer and feeds n lines (here 3). */
    public static final byte[] FEED_LINES_3 = {ESC, 0x64, 0x03};

    /** GS V 66 0 : feeds to the cutting position and does a partial cut. */
    public static final byte[] FEED_PAPER_AND_CUT = {GS, 0x56, 66, 0x00};

    /** GS V 1 : partial cut without feeding. */
    public static final byte[] PAPER_CUT = {GS, 0x56, 0x01};

    /** ESC a n : justification, 0 left, 1 centre, 2 right. */
    public static final byte[] ESC_ALIGN_LEFT = {ESC, 0x61, 0x00};
    public static final byte[] ESC_ALIGN_CENTER = {ESC, 0x61, 0x01};
    public static final byte[] ESC_ALIGN_RIGHT = {ESC, 0x61, 0x02};

    /** ESC E n : emphasised (bold) mode on or off. */
    public static final byte[] ESC_SET_BOLD = {ESC, 0x45, 0x01};
    public static final byte[] ESC_CANCEL_BOLD = {ESC, 0x45, 0x00};

    /** ESC - n : underline off, one dot, two dots. */
    public static final byte[] ESC_CANCEL_UNDERLINE = {ESC, 0x2D, 0x00};
    public static final byte[] ESC_SET_UNDERLINE = {ESC, 0x2D, 0x01};

    /** ESC r n : print colour, 0 the default (black), 1 the second colour (red) on two-colour heads. */
    public static final byte[] ESC_FONT_COLOR_DEFAULT = {ESC, 0x72, 0x00};
    public static final byte[] ESC_FONT_COLOR_RED = {ESC, 0x72, 0x01};

    /**
     * FS ! 0 then ESC ! 0 : puts both the FS (Kanji) and the ESC print modes back to their
     * defaults: font A, normal width and height, no emphasis, no underline.
     */
    public static final byte[] FS_FONT_ALIGN = {FS, 0x21, 0x00, ESC, 0x21, 0x00};

    /** ESC ! n : print mode, normal, font B, bold, double height, double width. */
    public static final byte[] ESC_FONT_NORMAL = {ESC, 0x21, 0x00};
    public static final byte[] ESC_FONT_SMALL = {ESC, 0x21, 0x01};
    public static final byte[] ESC_FONT_BOLD = {ESC, 0x21, 0x08};
    public static final byte[] ESC_FONT_DOUBLE_HEIGHT = {ESC, 0x21, 0x10};
    public static final byte[] ESC_FONT_DOUBLE_WIDTH = {ESC, 0x21, 0x20};
    public static final byte[] ESC_FONT_LARGE = {ESC, 0x21, 0x30};

    /** ESC 2 / ESC 3 n : default line spacing, or n dots. */
    public static final byte[] LINE_SPACING_DEFAULT = {ESC, 0x32};
    public static final byte[] LINE_SPACING_24 = {ESC, 0x33, 0x18};

    /** ESC t 16 : character code table WPC1252 (Latin-1 accents). */
    public static final byte[] ESC_CODE_PAGE_1252 = {ESC, 0x74, 0x10};

    /** GS v 0 m : header of a raster bit image, followed by xL xH yL yH and the data (see Utils). */
    public static final byte[] GS_RASTER_IMAGE = {GS, 0x76, 0x30, 0x00};

    /** Print width of the 58 mm head, in dots. */
    public static final int PRINTER_WIDTH_DOTS = 384;

    private PrinterCommands() {
    }
}
