/*
 * Renders text, symbols and lines into a fixed 48-by-1600 grid of lit flags (PixMap) and a
 * parallel color grid (ColorMap), whose visible part is ROW_NUM rows by COL_NUM columns.
 * SetShowText measures the text, picks a start column from the style and calls DrawText. DrawText
 * splits the GBK bytes into one-byte glyphs, two-byte glyphs and brace symbols. It reads each
 * glyph bitmap from a raw font resource through GetCHPixel and writes it with WriteLcd and
 * LcdSendData, which share the RowIndex/ColIndex write cursor. For scroll styles the text is drawn
 * into a temporarily widened grid and copied into ScrollShowMap between two blank screens.
 * GetPixMap and GetColorMap return those scroll grids while the mode is SHOW_MODE_SCROLL.
 */
package com.application.leddisplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.io.InputStream;

/**
 * Renders text into PixMap/ColorMap pixel grids, one int per pixel, with glyph bitmaps read from
 * raw font resources. Scroll styles build a wider strip in ScrollShowMap/ScrollColorMap.
 */
class LcdDisplay {
    /**
     * Length of the glyph buffer in DrawText and the bufsize passed to GetCHPixel.
     */
    private static final int MaxBufSize = 1000;

    private int ID = 0;
    /**
     * Lit flags, 1 or 0, indexed [row][column]; only the first ROW_NUM rows and COL_NUM columns
     * form the visible screen.
     */
    private int PixMap[][];
    /**
     * Color per pixel: the drawing color where lit, BackColor where cleared.
     */
    private int ColorMap[][];
    private LcdFont lcdf;

    /**
     * Scroll strip: one blank screen, the text screens, then one blank screen, scrollscreens *
     * COL_NUM columns wide.
     */
    private int ScrollShowMap[][];
    private int ScrollColorMap[][];

    private int FontColor;
    private int BackColor;

    public static final int maxline = 3;
    public static final int maxcol = 100;

    private String str = "";
    private Context context = null;

    private int mode = 0;
    private int style = 0;
    /**
     * Logical screen size; SetLcdSize changes it and it must stay within the 48-row, 1600-column
     * grids.
     */
    public int ROW_NUM = 48;
    public int COL_NUM = 128;
    /**
     * Write cursor advanced by LcdSendData; WriteLcd moves it to the start of each glyph row.
     */
    private int RowIndex = 0; // 0-ROW_NUM
    private int ColIndex = 0; // 0-COL_NUM
    /**
     * Wrap limits for DrawText and LcdSendData; DrawText sets them to the screen size plus the
     * offsets.
     */
    private int MaxRow = ROW_NUM;
    private int MaxCol = COL_NUM;
    /**
     * Row and column that wrapping returns to.
     */
    private int RowOffset = 0;
    private int ColOffset = 0;

    public static enum FontSize {
        S_16(16), S_32(32), S_40(40), S_48(48), S_56(56), S_64(64), S_96(96);

        private final int value;

        FontSize(int v) {
            value = v;
        }

        public int GetVal() {
            return value;
        }
    }

    public static enum ScanDirect {
        SCAN_DIRECTION_HOR, SCAN_DIRECTION_VEC
    }

    public static enum ScanDRAM {
        SDRAM_SCAN_H_L, SDRAM_SCAN_L_H
    }

    public FontSize FontS = FontSize.S_32;
    private ScanDirect ScanDir = ScanDirect.SCAN_DIRECTION_HOR;
    private ScanDRAM SDRAMScanDir = ScanDRAM.SDRAM_SCAN_H_L;

    private boolean isSymAnt = false; // show symbol animation
    /**
     * 0 draws symbols at three quarters of the font size, then fills a full cell; 1 draws them at
     * full size. DrawText flips it once per call.
     */
    private int AntCurIndex = 0;

    public static final int Align_Left = 0;
    public static final int Align_Center = 1;
    public static final int Align_Right = 2;

    public static final int Scroll_Hor_Left = 3;
    public static final int Scroll_Hor_Right = 4;
    public static final int SHOW_STYLE_NUM = 5;

    public static final int SHOW_MODE_STATIC = 0;
    public static final int SHOW_MODE_SCROLL = 1;
    public static final int SHOW_MODE_NUM = 2;

    public static final int SCROLL_SLOW = 0;
    public static final int SCROLL_NORMAL = 1;
    public static final int SCROLL_FAST = 2;

    /**
     * Returned by GetRefreshFreq, the first while symbol animation is on.
     */
    public int RefreshFreqAnt = 50;
    public int RefreshFreqStaticNoAnt = 1000;

    public int scrollspeed = 33;
    public int scrollsteps = 1; // shift points
    public int scrollscreens = 1; // screen count
    /**
     * Set by the scroll styles in SetShowText: strip width in screens, and the blank columns left
     * in the last text screen.
     */
    public int lastscreenlen = 0;

    // leddisplay other class
    private PixSymbol SymPix;

    /**
     * The Context must be an Activity, as it is cast for PixSymbol; any other Context throws
     * ClassCastException.
     */
    public LcdDisplay(Context c, int id) {

        context = c;
        ID = id;
        SymPix = new PixSymbol((Activity) context);

        init();
    }

    /**
     * Resets cursor, size, colors and offsets, then allocates the grids at a fixed 48 by 1600, so
     * later sizes can't exceed that.
     */
    private void init() {
        LcdSetRowIndex(0);
        LcdSetColIndex(0);
        MaxRow = ROW_NUM;
        MaxCol = COL_NUM;
        FontColor = Color.WHITE;
        BackColor = Color.BLACK;
        RowOffset = 0;
        ColOffset = 0;
        lcdf = new LcdFont(FontS.GetVal());

        PixMap = new int[48][1600];
        ColorMap = new int[48][1600];

        ScrollShowMap = new int[48][1600];
        ScrollColorMap = new int[48][1600];
    }

    // api
    public void SetShowMode(int m) {
        // Out-of-range modes are ignored and the previous mode stays.
        if ((m >= SHOW_MODE_NUM) || (m < 0)) {
            return;
        }
        mode = m;
    }

    public int GetShowMode() {
        return mode;
    }

    public int[][] GetPixMap() {
        if (mode == SHOW_MODE_STATIC) {
            return PixMap;
        } else if (mode == SHOW_MODE_SCROLL) {
            return ScrollShowMap;
        } else {
            return PixMap;
        }
    }

    public int[][] GetColorMap() {
        if (mode == SHOW_MODE_STATIC) {
            return ColorMap;
        } else if (mode == SHOW_MODE_SCROLL) {
            return ScrollColorMap;
        } else {
            return ColorMap;
        }
    }

    public LcdFont GetFont() {
        return lcdf;
    }

    public int GetFrontColor() {
        return FontColor;
    }

    public int GetBackColor() {
        return BackColor;
    }

    public String GetShowText() {
        return str;
    }

    /**
     * Redraws the stored text only in static mode; scroll strips stay as built.
     */
    public void Repaint() {
        if (mode == SHOW_MODE_STATIC) {
            SetShowText(str);
        }
    }

    public void SetStyle(int style) {
        this.style = style;
    }

    public int GetStyle() {
        return style;
    }

    public int GetRefreshFreq() {
        if (isSymAnt) // support symbol animation
        {
            return RefreshFreqAnt;
        } else {
            return RefreshFreqStaticNoAnt;
        }
    }

    /**
     * Stores s and renders it per style. Static styles draw into PixMap. Scroll styles build
     * ScrollShowMap as blank screen, text screens, blank screen, and leave the first text screen
     * in PixMap.
     */
    public void SetShowText(String s) {
        // A zero-sized screen has nothing to draw on, so the stored text is left unchanged.
        if (COL_NUM == 0 || ROW_NUM == 0) {
            return;
        }

        str = s;

        // len is the text width in columns: a one-byte character is Size/2 wide and a two-byte one
        // Size wide. At size 32, counts of 5 and 2 give 80 + 64 = 144.
        int x[] = new int[3];
        PixSymbol.GetENNumWithSym(s, x);
        int EN = x[0];
        int CH = x[1];
        int len = lcdf.Size * EN / 2 + lcdf.Size * CH;
        // Text wider than the grids is not drawn at all, though str already holds it.
        if (len > 1600) {
            return;
        }

        if (style == Align_Left || style == Align_Center
                || style == Align_Right)
        {
            // Alignment applies only when the text fits on one line. Centered text at COL_NUM 128
            // and len 100 starts at column 14.
            if (len < COL_NUM) {
                if (style == Align_Left) {
                    DrawText(0, 0, s);
                } else if (style == Align_Center) {
                    DrawText(0, (COL_NUM - len) / 2, s);
                } else if (style == Align_Right) {
                    DrawText(0, COL_NUM - len, s);
                }
            } else // more than a line, align left
            {
                DrawText(0, 0, s);
            }
        } else if (style == Scroll_Hor_Left) {
            // layout: blank screen, text screens, blank screen
            int screens = (len + COL_NUM) / COL_NUM;
            // screens is len / COL_NUM + 1, always wider than len. Example: COL_NUM 128 and len
            // 300 give 3 screens, 384 columns.
            // A strip wider than the 1600-column grids is not drawn, as with too wide text above.
            if ((screens + 2) * COL_NUM > 1600) {
                return;
            }
            // orgcol keeps the real screen width. COL_NUM is widened so that DrawText lays the
            // text out in one row across screens * COL_NUM columns, and SetLcdSize clears that
            // whole area first.
            int orgcol = COL_NUM;
            SetLcdSize(COL_NUM * screens, ROW_NUM);

            DrawText(0, 0, s);

            for (int i = 0; i < ROW_NUM; i++) {
                for (int j = 0; j < orgcol; j++) // leading blank screen
                {
                    // Blank columns are 0 with BackColor, the same as a cleared pixel.
                    ScrollShowMap[i][j] = 0;
                    ScrollColorMap[i][j] = BackColor;
                }
            }

            // screens
            for (int i = 0; i < ROW_NUM; i++) {
                // Copies all text screens after the leading blank screen. (screens + 2) * COL_NUM
                // fits in 1600 columns; 128 and 3 screens use columns 0 to 639.
                for (int j = orgcol; j < (screens + 1) * orgcol; j++) {
                    ScrollShowMap[i][j] = PixMap[i][j - orgcol];
                    ScrollColorMap[i][j] = ColorMap[i][j - orgcol];
                }
            }

            // Trailing blank screen after the text screens.
            for (int i = 0; i < ROW_NUM; i++) {
                for (int j = orgcol * (screens + 1); j < (screens + 2) * orgcol; j++) {
                    ScrollShowMap[i][j] = 0;
                    ScrollColorMap[i][j] = BackColor;
                }
            }

            // Restoring the width clears PixMap's first screen, so the first text screen is copied
            // back from the strip, just after the leading blank.
            SetLcdSize(orgcol, ROW_NUM);
            for (int i = 0; i < ROW_NUM; i++) {
                for (int j = 0; j < COL_NUM; j++) {
                    PixMap[i][j] = ScrollShowMap[i][COL_NUM + j];
                }
            }

            // lastscreenlen example: COL_NUM 128 and len 300 give 128 - 44 = 84 blank columns in
            // the last text screen; len 256 gives 128, a wholly blank text screen.
            scrollscreens = screens + 2;
            lastscreenlen = COL_NUM - len % COL_NUM;

        } else if (style == Scroll_Hor_Right) {
            // Same strip layout as Scroll_Hor_Left, but the text is placed at the right end of the
            // widened grid.
            int screens = (len + COL_NUM) / COL_NUM;
            if ((screens + 2) * COL_NUM > 1600) {
                return;
            }
            int orgcol = COL_NUM;
            SetLcdSize(COL_NUM * screens, ROW_NUM);

            // The result of ReverseSym is reversed character by character before drawing; a null
            // result draws nothing.
            String s2 = PixSymbol.ReverseSym(s);
            if (s2 == null) {
                return;
            }
            StringBuffer sb = new StringBuffer(s2);
            String s1 = sb.reverse().toString();
            // COL_NUM is the widened width here and len is smaller, so the start is width - len.
            // With 128 columns and len 300 the start is 384 - 300 = 84, and the text ends at the
            // strip's right edge.
            DrawText(0, COL_NUM - (len % COL_NUM), s1);

            for (int i = 0; i < ROW_NUM; i++) {
                for (int j = 0; j < orgcol; j++) {
                    ScrollShowMap[i][j] = 0;
                    ScrollColorMap[i][j] = BackColor;
                }
            }

            for (int i = 0; i < ROW_NUM; i++) {
                for (int j = orgcol; j < (screens + 1) * orgcol; j++) {
                    ScrollShowMap[i][j] = PixMap[i][j - orgcol];
                    ScrollColorMap[i][j] = ColorMap[i][j - orgcol];
                }
            }

            for (int i = 0; i < ROW_NUM; i++) {
                for (int j = orgcol * (screens + 1); j < (screens + 2) * orgcol; j++) {
                    ScrollShowMap[i][j] = 0;
                    ScrollColorMap[i][j] = BackColor;
                }
            }

            // As above, restoring the width clears the first screen, which is refilled from the
            // strip.
            SetLcdSize(orgcol, ROW_NUM);
            for (int i = 0; i < ROW_NUM; i++) {
                for (int j = 0; j < COL_NUM; j++) {
                    PixMap[i][j] = ScrollShowMap[i][COL_NUM + j];
                }
            }

            scrollscreens = screens + 2;
            lastscreenlen = COL_NUM - len % COL_NUM;
        }
    }

    public void SetStepNums(int n) {
        scrollsteps = n;
    }

    public void SetSpeed(int s) {
        scrollspeed = s;
    }

    public void SetOffset(int r, int c) {
        RowOffset = r;
        ColOffset = c;
    }

    /**
     * Clears only the new ROW_NUM by COL_NUM area to BackColor; pixels beyond it keep their
     * content. line must be at most 48 and col at most 1600, the grid sizes.
     */
    public void SetLcdSize(int col, int line) {
        ROW_NUM = line;
        COL_NUM = col;
        MaxRow = ROW_NUM;
        MaxCol = COL_NUM;

        for (int i = 0; i < ROW_NUM; i++) {
            for (int j = 0; j < COL_NUM; j++) {
                PixMap[i][j] = 0;
                ColorMap[i][j] = BackColor;
            }
        }
    }

    public void SetLcdColor(int font, int back) {
        FontColor = font;
        BackColor = back;
    }

    public void SetScanDir(ScanDirect dir) {
        ScanDir = dir;
    }

    public void SetSDRAMScanDir(ScanDRAM dir) {
        SDRAMScanDir = dir;
    }

    /**
     * Resizes the shared font metrics in place; the screen changes only on a later SetShowText or
     * Repaint.
     */
    public void SetFontSize(FontSize size) {
        FontS = size;

        lcdf.SetSize(size.GetVal());
    }

    /**
     * Clears the visible area and returns the write cursor to the top left.
     */
    public void ClearSrn(boolean clr) {
        LcdSetRowIndex(0);
        LcdSetColIndex(0);

        for (int i = 0; i < ROW_NUM; i++) {
            for (int j = 0; j < COL_NUM; j++) {
                PixMap[i][j] = 0;
                ColorMap[i][j] = BackColor;
            }
        }
    }

    public int GetCurRowIndex() {
        return RowIndex;
    }

    public int GetCurColIndex() {
        return ColIndex;
    }

    // draw the line settings
    // direct 0-left,1-up,2-right,3-down
    public void DrawLine(int x, int y, int len, int direct, int c) {
        // x is the row and y the column. Left and up draw the len pixels before the start point,
        // without it; right and down start at it. A line that would leave the screen is skipped
        // whole, and a negative len draws nothing. Example: row 5, column 10, len 4, left lights
        // columns 6 to 9.
        int i = 0;
        if (x >= ROW_NUM || y < 0 || y >= COL_NUM || x < 0 || len == 0) {
            return;
        }

        if (direct == 0) {// left
            if (y - len >= 0) {
                int startx = x;
                int starty = y - len;
                for (i = 0; i < len; i++) {
                    PixMap[startx][starty + i] = 1;
                    ColorMap[startx][starty + i] = c;
                }
            }
        } else if (direct == 1) {// up
            if (x - len >= 0) {
                int startx = x - len;
                int starty = y;
                for (i = 0; i < len; i++) {
                    PixMap[startx + i][starty] = 1;
                    ColorMap[startx + i][starty] = c;
                }
            }
        } else if (direct == 2) {// right
            if (y + len <= COL_NUM) {
                int startx = x;
                int starty = y;
                for (i = 0; i < len; i++) {
                    PixMap[startx][starty + i] = 1;
                    ColorMap[startx][starty + i] = c;
                }
            }
        } else if (direct == 3) {
            if (x + len <= ROW_NUM) {
                int startx = x;
                int starty = y;
                for (i = 0; i < len; i++) {
                    PixMap[startx + i][starty] = 1;
                    ColorMap[startx + i][starty] = c;
                }
            }
        }
    }

    // Symbol animation slant refresh
    public void SetSymAnt(boolean f) {
        // With the phase reset, the next DrawText flips it to 1 and draws symbols at full size.
        isSymAnt = f;
        AntCurIndex = 0;
    }

    public boolean GetSymAnt() {
        return isSymAnt;
    }

    public void DrawText(int line, int column, String text, int color) {
        // text is encoded as GBK: EN char one byte, CH char two bytes
        // symbol starts with 0x7B, ends with 0x7D
        int size = lcdf.Size;

        // Only the start point is checked; later glyphs wrap at MaxCol and MaxRow instead.
        if (!(line >= ROW_NUM || line < 0 || column >= COL_NUM || column < 0)) {
            // Wrapping uses the screen size shifted by the offsets, and returns to ColOffset and
            // RowOffset.
            MaxRow = ROW_NUM + RowOffset;
            MaxCol = COL_NUM + ColOffset;
            int row = line;
            int col = column;

            byte buffer[] = null;
            if (text.length() <= 0) {
                return;
            }

            int id;
            int id1;
            // Sizes 40 and 56 reach the else branch and draw nothing. 64 and 96 draw the 48-pixel
            // glyphs, each in its larger cell.
            if (size == 16) {
                id = R.raw.asc16;
                id1 = R.raw.hzk16;
            } else if (size == 32) {
                id = R.raw.asc32;
                id1 = R.raw.hzk32;
            } else if (size == 48) {
                id = R.raw.asc48;
                id1 = R.raw.hzk48;
            } else if (size == 64 || size == 96) {
                id = R.raw.asc48;
                id1 = R.raw.hzk48;
                size = 48;
            } else {
                return;
            }

            try {
                buffer = text.getBytes("GBK");

                // CH must hold the largest glyph read: CHbytes is 288 at size 48.
                byte CH[] = new byte[MaxBufSize];

                byte tmp[] = new byte[2];
                boolean isFlagChg = false;

                // Each pass consumes one character: a byte above 127 starts a two-byte glyph, '{'
                // x y '}' is a symbol, and anything else is a one-byte glyph.
                for (int i = 0; i < buffer.length; i++) {
                    int v = buffer[i] & 0xFF;
                    if (v > 127) // CH char
                    {
                        System.arraycopy(buffer, i, tmp, 0, 2);
                        if (GetCHPixel(tmp, 2, size, CH, MaxBufSize, id1) != 0) {
                            Common.PrintInfoLog("LcdView, get CH pixel fail");
                            return;
                        }

                        WriteLcd(2, row, col, size, CH, color);
                        // Advances by the cell width of the current font, which at sizes 64 and 96
                        // is wider than the 48-pixel glyph drawn. Past MaxCol the cursor moves
                        // down one glyph row, and past MaxRow back to RowOffset.
                        col += lcdf.CHcol;
                        if (col >= MaxCol) {
                            col = ColOffset;
                            row += lcdf.CHline;
                            if (row >= MaxRow) {
                                row = RowOffset;
                            }
                        }
                        // Skips the trail byte of the two-byte character.
                        i++;
                        continue;
                    }

                    // Four bytes must remain so the closing brace can be read. If there is no
                    // brace or FindSym fails, the '{' is drawn as a plain character.
                    if (v == '{' && buffer.length - i >= 4) // find symbol
                    {
                        int b1 = buffer[i + 1] & 0xFF;
                        int b2 = buffer[i + 2] & 0xFF;
                        int b3 = buffer[i + 3] & 0xFF;
                        if (b3 == '}') {
                            int symsize = size;
                            if (isSymAnt) // support animation
                            {
                                // The phase flips once per call, so every symbol in one DrawText
                                // shares it and successive redraws alternate sizes.
                                if (!isFlagChg) {
                                    isFlagChg = true;
                                    if (AntCurIndex == 0) {
                                        AntCurIndex = 1;
                                    } else {
                                        AntCurIndex = 0;
                                    }
                                }

                                if (AntCurIndex == 0) {
                                    // At size 32 the symbol is fetched at 24 pixels, and
                                    // LoadSmallPix fills a 32 by 32 cell from it before writing.
                                    symsize = size * 3 / 4;
                                } else {
                                    symsize = size;
                                }
                            }

                            int pix[][] = new int[symsize][symsize];
                            if (PixSymbol.FindSym(b1, b2, pix, symsize, FontColor) && pix != null) {
                                if (symsize != size) // shrink or expand
                                {
                                    int newpix[][] = new int[size][size];
                                    PixSymbol.LoadSmallPix(pix, newpix, symsize, size);
                                    WriteSymbol(row, col, size, newpix);

                                } else {
                                    WriteSymbol(row, col, symsize, pix);
                                }

                                col += lcdf.CHcol;
                                if (col >= MaxCol) {
                                    col = ColOffset;
                                    row += lcdf.CHline;
                                    if (row >= MaxRow) {
                                        row = RowOffset;
                                    }
                                }
                                // Skips the two code bytes and the closing brace.
                                i += 3;
                                continue;

                            }
                        }

                    }

                    // A space uses a zeroed bitmap instead of a font read, so its cell is cleared
                    // to BackColor.
                    if (v == 0x20) {
                        for (int k = 0; k < lcdf.ENbytes; k++) {
                            CH[k] = 0;
                        }
                    } else {
                        System.arraycopy(buffer, i, tmp, 0, 1);
                        if (GetCHPixel(tmp, 1, size, CH, MaxBufSize, id) != 0) {
                            Common.PrintInfoLog("LcdView, get EN pixel fail");
                            return;
                        }
                    }

                    WriteLcd(1, row, col, size, CH, color);
                    col += lcdf.ENcol;
                    if (col >= MaxCol) {
                        col = ColOffset;
                        row += lcdf.ENline;
                        if (row >= MaxRow) {
                            row = RowOffset;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Common.PrintInfoLog("LcdView, DrawText Exp2=" + e.getMessage());
            }
        } else {
            Log.e("LED", "LcdView, DrawText=" + line + "," + column);
        }

    }

    public void DrawText(int line, int column, String text) {
        DrawText(line, column, text, FontColor);
    }

    /**
     * Rows of 94 codes start at 0xA1 in both bytes, so the offset is (row * 94 + cell) * glyph
     * bytes. The 288-byte font, size 48, starts 15 rows later. There, bytes 0xB0 0xA1 give offset
     * 0, while the 128-byte font gives 15 * 94 * 128 = 180480.
     */
    private int GetChAddr(int CH1, int CH2, int size) {
        int addr = 0;

        if (size == 288) {
            addr = ((CH1 - 0xA1 - 15) * 94 + (CH2 - 0xA1)) * size;
        } else {
            addr = ((CH1 - 0xA1) * 94 + (CH2 - 0xA1)) * size;
        }

        return addr;
    }

    /**
     * Reads one glyph bitmap into buf: n is 1 for a one-byte character and 2 for a two-byte one,
     * and id names the raw font resource. The glyph length comes from a LcdFont of the given size.
     * Returns 0 after copying, and -1 on any exception or another n.
     */
    private int GetCHPixel(byte text[], int n, int size, byte buf[], int bufsize, int id) {
        LcdFont lcd = new LcdFont(size);

        if (n == 1) // english
        {
            int data = text[0] & 0xFF;

            int rlen = lcd.GetBytes(LcdFont.EN);
            // One-byte glyphs are stored in byte-value order: at size 48 each takes 144 bytes, so
            // 'A' (65) starts at 9360.
            int addr = data * rlen;
            try {
                // The resource is opened and skipped from its start for every glyph.
                InputStream in = context.getResources().openRawResource(id);

                byte bufferEN[] = new byte[rlen];

                in.skip(addr); // skip some character

                in.read(bufferEN);

                in.close();

                System.arraycopy(bufferEN, 0, buf, 0, rlen);

            } catch (Exception e) {
                e.printStackTrace();
                Common.PrintInfoLog("LcdView, DrawText Exp1=" + e.getMessage());
                return -1;
            }
            return 0;
        } else if (n == 2) // ch
        {
            int rlen = lcd.GetBytes(LcdFont.CH);
            int Ch1 = text[0] & 0xFF;
            int Ch2 = text[1] & 0xFF;
            int addr = GetChAddr(Ch1, Ch2, rlen);
            try {
                InputStream in = context.getResources().openRawResource(id);

                byte bufferCH[] = new byte[rlen];

                in.skip(addr); // skip some character

                in.read(bufferCH);

                in.close();

                System.arraycopy(bufferCH, 0, buf, 0, rlen);

            } catch (Exception e) {
                e.printStackTrace();
                Common.PrintInfoLog("LcdView, DrawText Exp1=" + e.getMessage());
                return -1;
            }
            return 0;
        }
        return -1;
    }

    private int LcdSetRowIndex(int x) {
        RowIndex = x;
        return 0;
    }

    private int LcdSetColIndex(int y) {
        ColIndex = y;
        return 0;
    }

    /**
     * Writes a size by size color grid at row l, column c: nonzero entries light the pixel in that
     * color, and zero clears it to BackColor.
     */
    public void WriteSymbol(int l, int c, int size, int symbuf[][]) {
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (symbuf[i][j] != 0) {
                    PixMap[l + i][c + j] = 1;
                    ColorMap[l + i][c + j] = symbuf[i][j];
                } else {
                    PixMap[l + i][c + j] = 0;
                    ColorMap[l + i][c + j] = BackColor;
                }
            }
        }
    }

    /**
     * Draws one bitmap glyph, type 1 one-byte or type 2 two-byte, at row l, column c. Each glyph
     * row is ColNum bytes of 8 pixels each: at size 48 a two-byte glyph is 48 rows of 6 bytes, 288
     * in all. Each row resets the cursor to column c, so LcdSendData fills it left to right. Under
     * vertical scan nothing is drawn, yet 0 is returned.
     */
    public int WriteLcd(int type, int l, int c, int size, byte buf[], int color) {
        LcdFont lcd = new LcdFont(size);

        int LineNum = 0;
        int ColNum = 0;
        if (type == 1) {
            LineNum = lcd.ENline;
            ColNum = lcd.ENcol / 8;
        } else if (type == 2) {
            LineNum = lcd.CHline;
            ColNum = lcd.CHcol / 8;
        } else {
            return -1;
        }
        if (ScanDir == ScanDirect.SCAN_DIRECTION_HOR) {
            for (int i = 0; i < LineNum; i++) {
                LcdSetColIndex(c);
                LcdSetRowIndex(l + i);
                for (int j = 0; j < ColNum; j++) {
                    int v = buf[i * ColNum + j];
                    LcdSendData(v, color);
                }
            }
        }
        return 0;
    }

    /**
     * Same as above, but with a color for each glyph row and byte.
     */
    public int WriteLcd(int type, int l, int c, int size, byte buf[], int color[][]) {
        LcdFont lcd = new LcdFont(size);

        int LineNum = 0;
        int ColNum = 0;
        if (type == 1) {
            LineNum = lcd.ENline;
            ColNum = lcd.ENcol / 8;
        } else if (type == 2) {
            LineNum = lcd.CHline;
            ColNum = lcd.CHcol / 8;
        } else {
            return -1;
        }
        if (ScanDir == ScanDirect.SCAN_DIRECTION_HOR) {
            for (int i = 0; i < LineNum; i++) {
                LcdSetColIndex(c);
                LcdSetRowIndex(l + i);

                for (int j = 0; j < ColNum; j++) {
                    int v = buf[i * ColNum + j];
                    LcdSendData(v, color[i][j]);
                }
            }
        }
        return 0;
    }

    /**
     * Same as the first form, with an int bitmap.
     */
    public int WriteLcd(int type, int l, int c, int size, int buf[], int color) {
        LcdFont lcd = new LcdFont(size);

        int LineNum = 0;
        int ColNum = 0;
        if (type == 1) {
            LineNum = lcd.ENline;
            ColNum = lcd.ENcol / 8;
        } else if (type == 2) {
            LineNum = lcd.CHline;
            ColNum = lcd.CHcol / 8;
        } else {
            return -1;
        }
        if (ScanDir == ScanDirect.SCAN_DIRECTION_HOR) {
            for (int i = 0; i < LineNum; i++) {
                LcdSetColIndex(c);
                LcdSetRowIndex(l + i);
                for (int j = 0; j < ColNum; j++) {
                    int v = buf[i * ColNum + j];
                    LcdSendData(v, color);
                }
            }
        }
        return 0;
    }

    public int WriteLcd(int type, int l, int c, int size, int buf[], int color[][]) {
        LcdFont lcd = new LcdFont(size);

        int LineNum = 0;
        int ColNum = 0;
        if (type == 1) {
            LineNum = lcd.ENline;
            ColNum = lcd.ENcol / 8;
        } else if (type == 2) {
            LineNum = lcd.CHline;
            ColNum = lcd.CHcol / 8;
        } else {
            return -1;
        }

        if (ScanDir == ScanDirect.SCAN_DIRECTION_HOR) {
            for (int i = 0; i < LineNum; i++) {
                LcdSetColIndex(c);
                LcdSetRowIndex(l + i);
                for (int j = 0; j < ColNum; j++) {
                    int v = buf[i * ColNum + j];
                    LcdSendData(v, color[i][j]);
                }
            }
        }

        return 0;
    }

    /**
     * Expands one byte into 8 pixels at the cursor, lit in color or cleared to BackColor, then
     * moves the cursor 8 columns on. Past MaxCol it wraps to ColOffset on the next row, and past
     * MaxRow back to RowOffset. SDRAM_SCAN_H_L takes bit 7 first, the other order bit 0 first.
     */
    private int LcdSendData(int data, int color) {
        if (ScanDir == ScanDirect.SCAN_DIRECTION_HOR) {
            int v;
            for (int i = 0; i < 8; i++) {
                if (SDRAMScanDir == ScanDRAM.SDRAM_SCAN_H_L) // high bit first
                {
                    v = Common.BIT_GET(data, 7 - i);
                } else {
                    v = Common.BIT_GET(data, i);
                }

                if (v != 0) {
                    PixMap[RowIndex][ColIndex + i] = 1;
                    ColorMap[RowIndex][ColIndex + i] = color;
                } else {
                    PixMap[RowIndex][ColIndex + i] = 0;
                    ColorMap[RowIndex][ColIndex + i] = BackColor;
                }
            }

            ColIndex += 8;

            if (ColIndex >= MaxCol) {
                ColIndex = ColOffset;
                RowIndex++;

                if (RowIndex >= MaxRow) {
                    RowIndex = RowOffset;
                    return 0;
                }
            }
            return 0;
        }

        return 0;
    }

}
