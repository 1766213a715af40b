/*
 * Draws text onto a Graphics by filling rectangles described in one font table, which the
 * constructor loads from a resource before any drawing. Five fonts, indexed 0 to 4, share the byte
 * array. Each font has an entry in the offset, space-width, fixed-width and height tables.
 * textWidth measures a run of characters, and drawText uses it to centre or right-align. drawText
 * then advances through the text, calling drawChar for each character. drawChar finds a glyph
 * through a two-byte index entry and fills that glyph's rectangles.
 */
package com.torterel;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class FontLib {
    public static final byte[] SPACE_WIDTH = { 3, 8, 5, 6, 4 };

    public static final byte[] CHAR_WIDTH = { 4, 15, 7, 8, 5 };

    public static final byte[] CHAR_HEIGHT = { 6, 15, 9, 13, 7 };

    /**
     * Start of each font's region in data; the region begins with a table of two-byte index
     * entries, one per character code minus 0x20.
     */
    public static final short FONT_OFFSETS[] = { 0, 832, 3082, 4318, 5736 };

    /**
     * If the resource cannot be read, the exception is only printed and the array stays all zeros,
     * so every glyph lookup finds an empty index entry.
     */
    public byte[] data = new byte[ 6600 ];

    public FontLib() {
        try {

			InputStream in = this.getClass().getResourceAsStream("/data/fontlib.bin");
			DataInputStream dis;
			dis = new DataInputStream(in);
			dis.readFully( data, 0, 6600 );

        } catch (Exception exception) {
    		System.out.println("Unable to read font library.");
    		exception.printStackTrace();
        }
    }

    public final int textWidth(char[] text, int start, int textLength, int font, int style) {
        if ((style & 4) != 0) {
            int offset = 0;
            for (int i = start; i < start + textLength; i++) {
				char c;
				if ((c = text[ i ]) < 0x20) {
					continue;
				}
				c -= 0x20;

				// The entry's first byte times 128 plus its second byte is the glyph's offset from
				// the font start; for example, entry bytes 1 and 5 point to FONT_OFFSETS[font] +
				// 133.
				int p = FONT_OFFSETS[ font ] + 2 * c;
				// An empty entry above c = 64 falls back 32 entries, for example from 0x61 (c =
				// 65) to 0x41 (c = 33), so a missing lowercase glyph reuses the uppercase one.
				if (data[ p ] == 0 && c > 64) {
					p -= 64;
				}
				if (data[ p ] == 0) {
					continue;
				}
	
				int idx = FONT_OFFSETS[ font ] + data[ p ] * 128 + data[ p + 1 ];
				// The low nibble of the glyph's second byte is its width; a space uses SPACE_WIDTH
				// instead, and every counted character adds one pixel of gap.
				offset += ((c != 0) ? (data[ idx + 1 ] & 0x0f) : SPACE_WIDTH[ font ]) + 1;
            }
            return offset;
        } else {
			// Fixed-width mode counts every character, including control characters, so three
			// characters in font 1 give 3 * (15 + 1) = 48.
			return textLength * (CHAR_WIDTH[ font ] + 1);
        }
    }

    public final int textWidth(String text, int start, int textLength, int font, int style) {
		return textWidth(text.toCharArray(), start, textLength, font, style);
    }

    private int textWidth(char text[], int font, int style) {
		return textWidth(text, 0, text.length, font, style);
    }

    public final int textWidth(String text, int font, int style) {
		return textWidth(text.toCharArray(), font, style);
    }

    /**
     * Glyph layout: byte 0 holds the rectangle count, and byte 1 holds the left offset (high
     * nibble) and the width (low nibble). Each rectangle then takes two bytes, with x and width in
     * the first and y and height in the second. Returns the advance without the gap.
     */
    private int drawChar(Graphics g, char c, int x, int y, int font, int style) {
		if (c < 0x20) {
            return 0;
		}

		int n;
		if ((c -= 0x20) == 0) {
            return SPACE_WIDTH[ font ];
		}

		int p = FONT_OFFSETS[ font ] + 2 * c;
		if (data[ p ] == 0 && c > 64) {
            p -= 64;
		}

		if (data[ p ] == 0) {
            return 0;
		}

		int idx = FONT_OFFSETS[ font ] + data[ p ] * 128 + data[ p + 1 ];
		int horizontalOffset, width;
		if ((style & 4) != 0) {
            // In proportional mode the glyph is shifted left by its stored offset so its first
            // column lands on x.
            horizontalOffset = (data[ idx + 1 ] >> 4) & 0x0f;
            width = data[ idx + 1 ] & 0x0f;
		} else {
            horizontalOffset = 0;
            width = CHAR_WIDTH[ font ];
		}

		n = width;
		for (int i = 0; i < data[ idx ]; i++) {
            int rect = idx + 2 + 2 * i;

            int w = data[ rect ] & 0x0f;
            int h = data[ rect + 1 ] & 0x0f;

            // Style bit 1 mirrors each rectangle horizontally inside CHAR_WIDTH, and bit 2 mirrors
            // it vertically inside CHAR_HEIGHT; for font 0, a rectangle at x 1 with width 2
            // mirrors to x 4 - 1 - 2 = 1.
            g.fillRect(x + ((style & 1) != 0
				? CHAR_WIDTH[ font ] - ((data[ rect ] >> 4) & 0x0f) - w
				: (data[ rect ] >> 4) & 0x0f) - horizontalOffset,
				y + ((style & 2) != 0
				? CHAR_HEIGHT[ font ] - ((data[ rect + 1 ] >> 4) & 0x0f) - h
				: (data[ rect + 1 ] >> 4) & 0x0f),
				w, h);
		}

		if (c == 0) {
            n = SPACE_WIDTH[ font ];
		}

		return n;
    }

    // style bits: 4 = proportional widths, 0x20 = centre on x, 0x40 = right-align on x
    public final int drawText(Graphics g, char text[], int x, int y, int font, int style) {
		int length = text.length;
		// Only the proportional bit reaches drawChar, so the alignment bits are applied once here
		// and the mirroring bits are not applied by this method.
		int charStyle = (style & 4) != 0 ? 4 : 0;

		if ((style & 0x20) != 0) {
			// Centring shifts x left by half the measured width; a width of 48 drawn at x 100
			// starts at 76.
			x = x - textWidth(text, font, style) / 2;
		}

		if ((style & 0x40) != 0) {
			x = x - textWidth(text, font, style);
		}

		for (int i = 0; i < length; i++) {
			// The advance matches textWidth's per-character glyph width plus one.
			x += drawChar(g, text[ i ], x, y, font, charStyle) + 1;
		}

		// Returns the x just past the last character, so a caller can continue drawing from there.
		return x;
    }

    public final int drawText(Graphics g, String text, int x, int y, int font, int style) {
		return drawText(g, text.toCharArray(), x, y, font, style);
    }

}
