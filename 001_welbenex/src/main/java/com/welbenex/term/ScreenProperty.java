/*
 * Defines bit flags for screen field attributes, a second set of additional flags, and a 16-entry
 * color palette whose indexes are the color constants. getColorFromString turns a name or a number
 * into a palette index, getColorObject turns an index into its Color, and getClosestColorIndex
 * maps any Color back to the nearest index. The palette is one static array shared by every
 * caller, and setColor changes it for all later lookups.
 */
package com.welbenex.term;

import java.awt.Color;

/**
 * Integrated screen property constants and color lookup support for the ScreenHandler implementations
 *
 */

public class ScreenProperty {

    public static final char DEFAULT_PROMPT_CHAR = '_';

    /**
     * Each attribute is a single distinct bit, so attributes can be ORed into one int and tested
     * with &. GRID and GRIDLINE share bit 0x10000000, so a set bit cannot tell them apart.
     */
    public static final int BLANK_SCREEN 			= 0x00000001;
    public static final int BLANK_LINE 				= 0x00000002;
    public static final int AUTO 					= 0x00000004;
    public static final int SECURE 					= 0x00000008;
    public static final int REQUIRED 				= 0x00000010;
    public static final int FULL 					= 0x00000020;
    public static final int BELL 					= 0x00000040;
    public static final int BLINK 					= 0x00000080;
    public static final int ERASE_EOL 				= 0x00000100;
    public static final int ERASE_EOS 				= 0x00000200;
    public static final int HIGHLIGHT 				= 0x00000400;
    public static final int LOWLIGHT 				= 0x00000800;
    public static final int REVERSE_VIDEO 			= 0x00001000;
    public static final int UNDERLINE 				= 0x00002000;
    public static final int LINEREL 				= 0x00004000;
    public static final int COLREL 					= 0x00008000;
    public static final int RESERVED 				= 0x00010000;
    public static final int USING 					= 0x00020000;
    public static final int FROM 					= 0x00040000;
    public static final int FROM_LIT 				= 0x00080000;
    public static final int FROM_TO 				= 0x00100000;
    public static final int SIZE 					= 0x00200000;
    public static final int BGCOLORSETMASK 			= 0x00400000;
    public static final int FGCOLORSETMASK 			= 0x00800000;
    public static final int OVERLINE				= 0x01000000;
    public static final int SPACE_FILL 				= 0x02000000;
    public static final int ZERO_FILL 				= 0x04000000;
    public static final int POSITION 				= 0x08000000;
    public static final int GRID 					= 0x10000000;
    public static final int GRIDLINE 				= 0x10000000;
    public static final int INPUT_CAPABLE 			= 0x20000000;
    public static final int LEFTLINE                = 0x40000000;
    /**
     * GROUP_PASSDOWN is the OR of LEFTLINE, GRID, OVERLINE, UNDERLINE, REVERSE_VIDEO, LOWLIGHT,
     * HIGHLIGHT and BLINK: 0x40000000 + 0x10000000 + 0x01000000 + 0x3C00 + 0x80 = 0x51003C80.
     */
    public static final int GROUP_PASSDOWN 			= 0x51003C80;

    /**
     * These additional flags reuse the low bit values of the attribute flags above
     * (ADDITIONAL_UPDATE equals BLANK_SCREEN), so they must be kept in a separate int and not ORed
     * into the attribute word.
     */
    public static final int ADDITIONAL_UPDATE 		= 0x00000001;
    public static final int ADDITIONAL_NO_TAB 		= 0x00000002;
    public static final int ADDITIONAL_COLRELMINUS 	= 0x00000004;
    public static final int ADDITIONAL_LINERELMINUS	= 0x00000008;
    public static final int ADDITIONAL_COLPIXELS	= 0x00000010;
    public static final int ADDITIONAL_LINEPIXELS	= 0x00000020;
    public static final int ADDITIONAL_NO_UPDATE	= 0x00000040;


    // ***************************************** COLORS
    public static final int BLACK	    = 0x00000000;
    /**
     * Color numbers are indexes into the color array. Bit 1 selects blue, 2 green and 4 red, and
     * adding 8 picks the bright row, so BRIGHT_RED = 4 + 8 = 12.
     */
    public static final int BLUE	    = 0x00000001;
    public static final int GREEN 	= 0x00000002;
    public static final int CYAN		= 0x00000003;
    public static final int RED		= 0x00000004;
    public static final int MAGENTA	= 0x00000005;
    public static final int YELLOW	= 0x00000006;
    /**
     * BROWN is an alias of YELLOW (6), so both names give the same index and the same palette
     * entry; BRIGHT_BROWN likewise equals BRIGHT_YELLOW.
     */
    public static final int BROWN	    = 0x00000006;
    public static final int WHITE	    = 0x00000007;
    public static final int BRIGHT_BLACK	= 0x00000008;
    public static final int BRIGHT_BLUE	    = 0x00000009;
    public static final int BRIGHT_GREEN 	= 0x0000000A;
    public static final int BRIGHT_CYAN		= 0x0000000B;
    public static final int BRIGHT_RED		= 0x0000000C;
    public static final int BRIGHT_MAGENTA	= 0x0000000D;
    public static final int BRIGHT_YELLOW	= 0x0000000E;
    public static final int BRIGHT_BROWN	= 0x0000000E;
    public static final int BRIGHT_WHITE	= 0x0000000F;

    /**
     * -1 means "use the default" rather than a real position or color, which is why valid indexes
     * start at 0.
     */
    public static final int DEFPOS 	= -1;	// default position
    public static final int DEFCOL    = -1;

    /**
     * Channel intensities from 0 to 255 used to build the palette. Normal colors use BRIT on their
     * own channels, while bright colors use PURE on their own channels and NORM on the others.
     */
    public static final int ZERO       = 0x00;
    public static final int HALF       = 0x40;
    public static final int NORM       = 0x80;
    public static final int BRIT       = 0xD0;
    public static final int LITE       = 0xF0;
    public static final int PURE       = 0xFF;
    public static final int WGRY       = 0xC0;

    /**
     * Entry n holds the Color for color number n. The array reference is final, but setColor can
     * replace its elements.
     */
    public static final Color [] color = {
            new Color(ZERO ,    ZERO ,    ZERO ),
            new Color(ZERO ,    ZERO ,    BRIT ),
            new Color(ZERO ,    BRIT,     ZERO ),
            new Color(ZERO ,    BRIT,     BRIT ),
            new Color(BRIT ,    ZERO ,    ZERO ),
            new Color(BRIT,     ZERO ,    BRIT ),
            new Color(BRIT,     BRIT,     ZERO ),
            new Color(LITE,     LITE,     LITE ),
            new Color(WGRY,     WGRY,     WGRY ),
            new Color(NORM,     NORM,     PURE ),
            new Color(NORM,     PURE,     NORM ),
            new Color(NORM,     PURE,     PURE ),
            new Color(PURE,     NORM,     NORM ),
            new Color(PURE,     NORM,     PURE ),
            new Color(PURE,     PURE,     NORM ),
            new Color(PURE,     PURE,     PURE )};

    /**
     * Replaces an entry in the shared array, so getColorObject and getClosestColorIndex see the
     * change everywhere. An index outside 0..15 throws ArrayIndexOutOfBoundsException.
     */
    public static void setColor(int colorIndex, Color c) {
        ScreenProperty.color[colorIndex] = c;
    }

    /**
     * Names match case-insensitively but are not trimmed, and bright names use a hyphen. Any other
     * text is parsed as a trimmed integer and accepted only in 0..15. For example, "Bright-Red"
     * and " 12 " both give 12, while "16", "BRIGHT_RED" and null give -1.
     */
    public static final int getColorFromString(String str) {
        if (str == null) return -1;
        if (str.equalsIgnoreCase("BLACK"
                        ))		return BLACK;
        if (str.equalsIgnoreCase("BLUE")) 		return BLUE;
        if (str.equalsIgnoreCase("GREEN")) 		return GREEN;
        if (str.equalsIgnoreCase("CYAN"))	 	return CYAN;
        if (str.equalsIgnoreCase("RED")) 		return RED;
        if (str.equalsIgnoreCase("MAGENTA"))	return MAGENTA;
        if (str.equalsIgnoreCase("YELLOW"))		return YELLOW;
        if (str.equalsIgnoreCase("BROWN"))		return BROWN;
        if (str.equalsIgnoreCase("WHITE")) 		return WHITE;
        if (str.equalsIgnoreCase("BRIGHT-BLACK"		))	return BRIGHT_BLACK;
        if (str.equalsIgnoreCase("BRIGHT-BLUE")) 		return BRIGHT_BLUE;
        if (str.equalsIgnoreCase("BRIGHT-GREEN")) 		return BRIGHT_GREEN;
        if (str.equalsIgnoreCase("BRIGHT-CYAN"))	 	return BRIGHT_CYAN;
        if (str.equalsIgnoreCase("BRIGHT-RED")) 		return BRIGHT_RED;
        if (str.equalsIgnoreCase("BRIGHT-MAGENTA"))	return BRIGHT_MAGENTA;
        if (str.equalsIgnoreCase("BRIGHT-YELLOW"))		return BRIGHT_YELLOW;
        if (str.equalsIgnoreCase("BRIGHT-BROWN"))		return BRIGHT_BROWN;
        if (str.equalsIgnoreCase("BRIGHT-WHITE")) 		return BRIGHT_WHITE;
        // Text that is not a number raises NumberFormatException, which is swallowed so the method
        // falls through to -1.
        try {
            int cint = Integer.parseInt(str.trim());
            if (cint < 0 || cint > 15) return -1;
            return cint;
        } catch (Exception e) {}
        return -1;
    }

    /**
     * Picks the palette entry with the smallest squared RGB distance, and c must not be null. Only
     * a strictly smaller distance replaces the best, so ties keep the lower index. For
     * Color(0,0,200), black scores 40000 and blue (0,0,208) scores 64, so the result is 1.
     */
    public static final int getClosestColorIndex(Color c) {
        int tred = c.getRed();
        int tgreen = c.getGreen();
        int tblue = c.getBlue();

        // Starting at -1 lets the first entry always be taken, so -1 is returned only for an empty
        // palette.
        int bestIndex = -1;
        double bestMatch = 0.0;

        for (int i=0; i<color.length; i++) {
            Color testColor = color[i];
            int cr = testColor.getRed();
            int cb = testColor.getBlue();
            int cg = testColor.getGreen();

            int dr = cr - tred;
            int dg = cg - tgreen;
            int db = cb - tblue;
            double d = (dr * dr) + (dg * dg) + (db * db);
            if (bestIndex == -1 || d < bestMatch) {
                bestIndex = i;
                bestMatch = d;
            }
        }
        return bestIndex;
    }

    /**
     * Returns the shared palette entry itself, so it reflects any earlier setColor call. Indexes
     * outside 0..15 give null.
     */
    public static final Color getColorObject(int index) {
        if (index < 0 || index > 15) return null;
        return color[index];
    }
}
