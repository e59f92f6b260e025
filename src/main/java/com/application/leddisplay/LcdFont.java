/*
 * Holds glyph metrics for one font size: cell rows, columns and bitmap bytes for one-byte and
 * two-byte characters, computed in the constructor and again by SetSize.
 */
package com.application.leddisplay;

class LcdFont {
    public static final int EN = 0;
    public static final int CH = 1;
    public int ENline;
    public int ENcol;
    public int ENbytes;
    public int CHline;
    public int CHcol;
    public int CHbytes;

    public int Size;

    LcdFont(int size) {
        // Sizes round down to a multiple of 16, so 40 gets the 32 metrics. Size 48 gives 48 by 24
        // cells (144 bytes) and 48 by 48 cells (288 bytes).
        int n = size / 16;
        ENline = 16 * n;
        ENcol = 8 * n;
        ENbytes = ENline * ENcol / 8;

        CHline = 16 * n;
        CHcol = 16 * n;
        CHbytes = CHline * CHcol / 8;

        Size = size;
    }

    public void SetSize(int size) {
        int n = size / 16;
        ENline = 16 * n;
        ENcol = 8 * n;
        ENbytes = ENline * ENcol / 8;

        CHline = 16 * n;
        CHcol = 16 * n;
        CHbytes = CHline * CHcol / 8;

        Size = size;
    }

    /**
     * Any other lan gives 0.
     */
    public int GetBytes(int lan) {
        if (lan == EN) {
            return ENbytes;
        } else if (lan == CH) {
            return CHbytes;
        }
        return 0;
    }
}
