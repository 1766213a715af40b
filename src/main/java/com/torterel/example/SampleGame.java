package com.torterel.example;

import com.torterel.FontLib;
import com.torterel.M123456;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Example game: its MIDlet extends M123456 and passes the try-and-buy
 * licence gate before the game screen shows.
 */
public class SampleGame extends M123456 implements CommandListener {

	private Canvas m_screen = null;

	private Command m_exit = null;

	protected void startApp() {
		if (startAble) {
			tryNBuy_123456();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	protected void constructor_123456() {
		m_screen = new GameScreen();
		m_exit = new Command("EXIT", Command.EXIT, 0);
		m_screen.addCommand(m_exit);
		m_screen.setCommandListener(this);
	}

	protected void startApp_123456() {
		display.setCurrent(m_screen);
	}

	public void commandAction(Command cmd, Displayable d) {
		if (cmd == m_exit) {
			notifyDestroyed();
		}
	}

	/**
	 * The sample game screen.
	 */
	static class GameScreen extends Canvas {

		private FontLib m_font = new FontLib();

		protected void paint(Graphics g) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0);
			// centred (style 0x20) in the bitmap font 2
			m_font.drawText(g, "Sample Game", getWidth() / 2, getHeight() / 2, 2, 0x20);
		}
	}
}
