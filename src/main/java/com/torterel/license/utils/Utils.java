/*
 * Helper routines for a MIDP client: quiet closing of streams and connections, a one-byte XOR
 * scrambling written as hex text, substring replacement, money formatting, factories for LCDUI
 * commands, alerts and text fields, and word wrapping by font width. Wrapping runs split, which
 * calls splitByPunctuation, which tests each character with isPunctuation against the specail
 * table. encrypt and decrypt share simpleCrypt and KEY, so changing KEY changes every encoded
 * string.
 */
package com.torterel.license.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

public final class Utils {
    //简单加密所用的密钥
    private static final int KEY = 0x1f;

    // 与密钥异或
    private static final int simpleCrypt(int value) {
        return value ^ KEY;
    }

    /**
     * While false, the close helpers swallow IOExceptions without output; set true to print their
     * stack traces.
     */
    public static boolean s_showException = false;

    public final static void closeIn(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
                if (s_showException) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public final static void closeOut(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
                if (s_showException) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * A null conn is ignored, so callers can pass a connection that never opened, as
     * HttpConn.visit does from its finally block.
     */
    public final static void closeConnection(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (IOException ex) {
            if (s_showException) {
                ex.printStackTrace();
            }
        }
    }

    // 每个字节异或后转为十六进制字符串
    public static String encrypt(String para) {
        if (para == null) {
            return null;
        }
        String result = "";
        byte[] bytes = para.getBytes();
        ByteArrayInputStream bin = null;
        ByteArrayOutputStream bout = null;
        DataInputStream din = null;
        DataOutputStream dout = null;
        try {
            bin = new ByteArrayInputStream(bytes);
            bout = new ByteArrayOutputStream();
            din = new DataInputStream(bin);
            dout = new DataOutputStream(bout);
            byte data = -1;
            String hex = "";
            // Each byte is XORed and written as the lowercase hex digits from Integer.toHexString,
            // e.g. 'A' (0x41) becomes 0x5e, written "5e".
            while (din.available() != 0) {
                data = din.readByte();
                hex = Integer.toHexString(simpleCrypt(data));
                dout.write(hex.getBytes());
            }
            // If an IOException occurs first, result keeps its initial value and the method
            // returns "" rather than null.
            result = bout.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            Utils.closeIn(bin);
            Utils.closeOut(bout);
        }
        return result;
    }

    // 每两个十六进制字符还原为一个字节
    public static String decrypt(String para) {
        if (para == null) {
            return null;
        }
        String result = "";
        byte[] bytes = para.getBytes();
        ByteArrayInputStream bin = null;
        ByteArrayOutputStream bout = null;
        DataInputStream din = null;
        DataOutputStream dout = null;
        try {
            bin = new ByteArrayInputStream(bytes);
            bout = new ByteArrayOutputStream();
            din = new DataInputStream(bin);
            dout = new DataOutputStream(bout);
            byte[] data = new byte[2];
            // Reads two characters per pass, parses them as one hex number and XORs it back, so
            // "5e" becomes 0x41, 'A'; the input is expected to be the pairs encrypt writes.
            while (din.available() != 0) {
                din.read(data);
                dout.writeByte(simpleCrypt(Integer.parseInt(new String(data),
                        16)));
            }
            result = bout.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            Utils.closeIn(bin);
            Utils.closeOut(bout);
        }
        return result;
    }

    public static String htmlParaTransfer(String para) {
        if (para == null) {
            return null;
        }
        // Only '&' is escaped, to %26, e.g. "a=1&b=2" becomes "a=1%26b=2".
        return replace(para, "&", "%26");
    }

    public static String replace(String srcStr, String from, String to) {
        if (srcStr == null) {
            return null;
        }
        StringBuffer resultStr = new StringBuffer();
        String tmpStr = "";
        int index = -1;
        int length = -1;
        tmpStr = srcStr;
        index = -1 * from.length();
        // Each pass copies the text before the next match, appends to and continues after the
        // match, so inserted text is never rescanned; e.g. replace("a&b&", "&", "%26") gives
        // "a%26b%26".
        while ((index = tmpStr.indexOf(from)) != -1) {
            length = tmpStr.length();
            resultStr.append(tmpStr.substring(0, index)).append(to);
            tmpStr = tmpStr.substring(index + from.length(), length);
        }
        resultStr.append(tmpStr);
        return resultStr.toString();
    }

    public static String formatMoney(int money) {
        String s = "0";
        // money is in cents, and zero or below prints as "0"; e.g. 1234 gives "12.34", and 105
        // gives cents 5, padded by ".0" to "1.05".
        if (money > 0) {
            int cents = money % 100;
            s = String.valueOf(money / 100).concat(cents < 10 ? ".0" : ".").
                    concat(String.valueOf(cents));
        }
        return new StringBuffer("$ ").append(s).toString();
    }

    public static Command getCmdExit() {
        return new Command("EXIT", Command.EXIT, 0);
    }

    public static Command getCmdBack() {
        return new Command("BACK", Command.BACK, 0);
    }

    public static Command getCmdOk() {
        return new Command("OK", Command.OK, 0);
    }

    public static Command getCmdOk(String displayName) {
        return new Command(displayName, Command.OK, 0);
    }

    public static Alert getAlertCfm(String title, String content) {
        return new Alert(title, content, null, AlertType.CONFIRMATION);
    }

    public static Alert getAlertError(String title, String content) {
        return new Alert(title, content, null, AlertType.ERROR);
    }

    public static TextField getPhoneText(String lable, String def) {
        // Holds at most 10 characters under the phone-number constraint.
        return new TextField(lable, def, 10, TextField.PHONENUMBER);
    }

    public static TextField getPwdText(String lable) {
        // Starts empty, holds at most 16 characters and masks input.
        return new TextField(lable, "", 16, TextField.PASSWORD);
    }

    /**
     * Characters that end a piece in splitByPunctuation; each stays attached to the piece it ends.
     */
    public static final char[] specail = { ' ', ',', '.', '!', '?', ';' };

    // 按标点分词后拼成宽度小于 maxLength 的行
    public static final Vector split(String str, Font font, int maxLength) {

        try {
            Vector result = new Vector();
            int lastIndex = -1;
            // A null or empty str becomes an exception that the catch below turns into a null
            // return, so callers get null rather than an empty Vector.
            if (str == null || str.length() == 0) {
                throw new NullPointerException("The para str is null.");
            }
            Vector words = splitByPunctuation(str);
            String word = "";
            String sentence = "";
            for (int idx = 0; idx < words.size(); idx++) {
                word = String.valueOf(words.elementAt(idx));
                // Greedy fill: the first word opens a line, then each word joins the last line
                // unless the joined width reaches maxLength, when it opens a new line; a single
                // word wider than maxLength still gets its own line.
                lastIndex = result.size() - 1;
                if (lastIndex == -1) {
                    result.addElement(word);
                }
                else if (font.stringWidth(
                        sentence = String.valueOf(result.elementAt(
                                lastIndex)).concat(word)) >= maxLength) {
                    result.addElement(word);
                }
                else {
                    result.setElementAt(sentence, lastIndex);
                }
            }
            return result;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private final static boolean isPunctuation(char c) {
        for (int i = 0; i < specail.length; i++) {
            if (c == specail[i]) {
                return true;
            }
        }
        return false;
    }

    private final static Vector splitByPunctuation(String str) {
        try {
            Vector result = new Vector();
            char[] chars = str.toCharArray();
            String s = "";
            char c = '\0';
            // Characters collect in s until a punctuation mark, which ends the piece; e.g. "Hi,
            // you." gives "Hi," and " you.".
            for (int i = 0; i < chars.length; i++) {
                c = chars[i];
                s = s.concat(String.valueOf(c));
                if (isPunctuation(c)) {
                    result.addElement(s);
                    s = "";
                }
            }
            // Trailing text with no closing punctuation becomes the last piece.
            if (!s.equals("")) {
                result.addElement(s);
            }
            return result;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
