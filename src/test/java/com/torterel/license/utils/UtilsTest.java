/*
 * Checks the text helpers: hex encoding and its inverse, string replacement, URL-encoding of "&",
 * money from cents, and line splitting by pixel width.
 */
package com.torterel.license.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import com.torterel.Phone;

/**
 * The text helpers.
 */
public class UtilsTest {

	@Test
	public void encryptGivesTwoHexDigitsAByteAndDecryptReverses() {
		// The output has two hex digits for each of the three characters.
		assertEquals("70227e", Utils.encrypt("o=a"));
		String para = "o=checkout&om=midorder&lid=1001&cdn=AT%26T&pn=5551234567";
		assertEquals(para, Utils.decrypt(Utils.encrypt(para)));
		assertNull(Utils.encrypt(null));
	}

	@Test
	public void replaceAndHtmlParaTransfer() {
		assertEquals("a--b--", Utils.replace("a&b&", "&", "--"));
		assertEquals("AT%26T", Utils.htmlParaTransfer("AT&T"));
		assertEquals("Verizon", Utils.htmlParaTransfer("Verizon"));
		assertNull(Utils.htmlParaTransfer(null));
	}

	@Test
	public void formatMoneyInDollarsAndCents() {
		assertEquals("$ 2.99", Utils.formatMoney(299));
		assertEquals("$ 3.05", Utils.formatMoney(305));
		assertEquals("$ 1.00", Utils.formatMoney(100));
		// Zero cents prints with no decimal part.
		assertEquals("$ 0", Utils.formatMoney(0));
	}

	@Test
	public void splitWrapsAtPunctuationWithinTheWidth() {
		Phone.start();
		Font font = Font.getDefaultFont();
		String text = "Try it now, or buy it.";
		int width = font.stringWidth("Try it now, ");
		// One pixel over the width of "Try it now, " keeps the trailing space on the first line.
		assertEquals("[Try it now, , or buy it.]", Utils.split(text, font, width + 1).toString());
		// a line as wide as the limit is already too wide
		assertEquals("[Try it now,,  or buy it.]", Utils.split(text, font, width).toString());
		// An empty string gives null, not an empty list.
		assertNull(Utils.split("", font, width));
	}
}
