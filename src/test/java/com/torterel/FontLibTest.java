package com.torterel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Text in the bitmap font of /data/fontlib.bin, whose placeholder glyphs
 * are solid boxes of the font's cell (7 x 9 in font 2).
 */
public class FontLibTest {

	@Test
	public void textWidthFixedAndProportional() {
		FontLib font = new FontLib();
		// fixed: 3 x (7 + 1); proportional: 7 + 1, space 5 + 1, 7 + 1
		assertEquals(24, font.textWidth("A B", 2, 0));
		assertEquals(22, font.textWidth("A B", 2, 4));
		// Font 1 is 15 wide, so each character takes 16.
		assertEquals(2 * 16, font.textWidth("AB", 1, 0));
	}

	@Test
	public void fontTableIsReadWholeFromAStreamThatGivesItInParts() throws Exception {
		URL classes = FontLib.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] { classes }, FontLib.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Defines FontLib itself rather than asking the parent, so
				// getClass().getResourceAsStream goes through the splitting stream below.
				return name.equals(FontLib.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
			}

			// at most 100 bytes a read, as a stream may give
			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(super.getResourceAsStream(name)) {
					public int read(byte[] b, int off, int len) throws IOException {
						return super.read(b, off, Math.min(len, 100));
					}
				};
			}
		};
		Object font = loader.loadClass(FontLib.class.getName()).newInstance();
		// Both copies must match byte for byte, so no part of a short read is lost.
		assertArrayEquals(new FontLib().data, (byte[]) font.getClass().getField("data").get(font));
	}

	@Test
	public void drawTextCentredAndRightAlignedFillsTheBoxes() {
		// MicroEmulator must be running to create an Image.
		Phone.start();
		FontLib font = new FontLib();
		Image image = Image.createImage(110, 12);
		Graphics g = image.getGraphics();
		g.setColor(0);
		// centred on 50: starts at 50 - 24 / 2; the space advances 5 + 1 and draws nothing
		assertEquals(60, font.drawText(g, "A B", 50, 0, 2, 0x20));
		// right-aligned on 100, proportional: starts at 100 - 22
		assertEquals(100, font.drawText(g, "A B", 100, 0, 2, 0x44));
		// Centred boxes at 38 and 52, right-aligned at 78 and 92, seen from pixel 36.
		String boxes = "..#######.......#######...................#######.......#######...";
		assertEquals(boxes, row(image, 0));
		assertEquals(boxes, row(image, 8));
		// Font 2 is 9 high, so rows 0 to 8 are filled and row 9 is not.
		assertEquals(boxes.replace('#', '.'), row(image, 9));
	}

	/** Pixels 36 to 101 of one row: # for black, . for white. */
	private static String row(Image image, int y) {
		int[] rgb = new int[66];
		image.getRGB(rgb, 0, 66, 36, y, 66, 1);
		StringBuffer row = new StringBuffer();
		for (int i = 0; i < rgb.length; i++) {
			// Alpha is masked off so only the colour is compared.
			row.append((rgb[i] & 0xffffff) == 0 ? '#' : '.');
		}
		return row.toString();
	}
}
