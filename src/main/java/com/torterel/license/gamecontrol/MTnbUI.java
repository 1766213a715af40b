/*
 * Gates the game behind the stored license. process either starts the MIDlet at once when the
 * default feature is playable, or fills a menu of try, buy and unlock labels plus an
 * order-in-progress notice and shows itself. paint draws a title bar, then the selectable labels
 * in m_cmdList, then the plain notices in m_strList, from top to bottom. keyPressed moves focusInd
 * between firstInd and lastInd, which paint records, and FIRE or the OK command hands the focused
 * label to proCmd. Choosing try records the trial, starts the game and starts a Controller thread
 * that opens the purchase flow when the time limit runs out.
 */
package com.torterel.license.gamecontrol;

import com.torterel.M123456;
import com.torterel.license.rms.RmsBiz;
import com.torterel.license.utils.Utils;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MTnbUI extends Canvas implements CommandListener{

	
	
	private  M123456 mmidlet = null;

	private static final int ROWSPACING = 5;

	/**
	 * Stays -1 until paint first meets a String item, which then takes the focus, so key
	 * navigation has real bounds only after the first paint.
	 */
	private int focusInd = -1;			// start index of the current focused item

	private int firstInd = 0;			// first option to get focus

	private int lastInd = 0;				// last option to get focus
	
	private Font titleFont;//标题字体
	private Font defFont;//Menu显示字体
	private Font focusFont;//获得焦点Menu显示的字体
	
	
	// The key colors
	private int bgColor;//背景
	private int titleColor;//标题文字颜色
	private int defColor;//Menu层默认显示颜色
	private int focusColor;//获得焦点Menu显示的颜色
	private int titleBgColor;
	private int focusBgColor; 
	
	private Vector m_cmdList = null;
	private Vector m_strList = null;
	private Command m_exit = null;
	
	private Command m_tnbok = null;
	
	private RmsBiz rmsBiz = null;
	
	
	private String	m_defFID = null;
	
	/**
	 * Read once at construction and handed to Controller, where it is used as a wait time in
	 * milliseconds.
	 */
	private long 				timeLimit = -1;
	
	

	public MTnbUI(M123456 midlet){
		mmidlet = midlet;
		rmsBiz = mmidlet.rmsBiz;
		// Fixed for this instance; every rmsBiz check in process and proCmd uses this same feature
		// id.
		m_defFID = rmsBiz.getDatLicense().getDefFeature().getFeatureId();
		timeLimit = rmsBiz.getTrialTimeLimit();
		m_cmdList = new Vector();
		m_strList = new Vector();
		
		titleFont = Font.getFont(Font.getDefaultFont().getFace(),
				Font.STYLE_BOLD, 
				Font.getDefaultFont().getSize());
		defFont = Font.getFont(Font.getDefaultFont().getFace(),
				Font.STYLE_BOLD, 
				Font.getDefaultFont().getSize());
		focusFont = Font.getFont(Font.getDefaultFont().getFace(),
				Font.STYLE_BOLD, 
				Font.getDefaultFont().getSize());
		
		titleColor = 0;
		defColor = 0;
		focusColor = 0x9b0000;
		
		titleBgColor = 0xaaaaaa;
		focusBgColor = 0xdedede;
		
		bgColor = 0xffffff; 
		
		m_exit = Utils.getCmdExit();
		m_tnbok = Utils.getCmdOk();
		addCommand(m_exit);
		setCommandListener(this);
	}
	
	private MResource getRes(){
		return MResource.getResource(rmsBiz.getDatLicense());
	}
	
	public void process(){
		try {
			if(rmsBiz.isPlayable(m_defFID)){
				mmidlet.start();
			} else {
				
				if(rmsBiz.isTriable(m_defFID)){
					// The buy label and the order notice exclude each other, and the notice goes
					// to m_strList, so it is drawn but can never take focus.
					addList(getRes().tnb_tryLable);
				}
				if(rmsBiz.isBuyable(m_defFID)){
					addList(getRes().tnb_buyLable);
				} else if (rmsBiz.isOrderProcess(m_defFID)){
					addStr(getRes().tnb_orderProcessLable);
				}
				if(rmsBiz.isUnlockable(m_defFID)){
					addList(getRes().tnb_unlockLable);
				}
				// OK is added only when something is selectable; otherwise the screen offers Exit
				// alone.
				if(m_cmdList.size() > 0){
					addCommand(m_tnbok);
				} 
				mmidlet.display.setCurrent(this);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void commandAction(Command cmd, Displayable dp){
		if(cmd == m_exit)
			mmidlet.notifyDestroyed();
		else if(cmd == m_tnbok){
			proCmd();
		} 
	}
	
	protected void proCmd(){
		// nothing selectable is shown
		if(focusInd < 0 || focusInd >= m_cmdList.size()){
			return;
		}
		// The action is chosen by comparing text with the current resource labels, not by
		// position, so the order items were added in does not matter.
		Object obj = m_cmdList.elementAt(focusInd);
		String focus = obj.toString();
		try{
			if(focus.equals(getRes().tnb_tryLable)){
				rmsBiz.updateTry(m_defFID);
				mmidlet.start();
				// Trial path: the use is recorded before the game starts, then Controller runs
				// alongside the game until the limit runs out.
				new Controller(this,mmidlet,timeLimit).start();
			} else if(focus.equals(getRes().tnb_buyLable)){
				mmidlet.purchase_123456(false);
			} else if(focus.equals(getRes().tnb_unlockLable)){
				( new MUnlockUI(mmidlet)).unlock();
			} else if(focus.equals(getRes().tnb_orderProcessLable)){
				mmidlet.notifyDestroyed();
			} 
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void addList(Object item){
		m_cmdList.addElement(item);
	}
	
	protected void addStr(Object str){
		m_strList.addElement(str);
	}
	
	// ===================Paint======================
	protected void paint(Graphics g) {
		int y = 0, x = 0;
		g.setColor(bgColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(titleBgColor);
		g.fillRect(0, y, getWidth(), titleFont.getHeight());
		g.setFont(titleFont);
		g.setColor(titleColor);
		
		// Centers the title; a title wider than the screen gives a negative x and is clipped on
		// both sides.
		x = (getWidth() - titleFont.stringWidth(getRes().tnb_displayName)) / 2;
		g.drawString(getRes().tnb_displayName, x, 0, 0);
		y += titleFont.getHeight();
		
		Object obj = null;
		String str = null;
		Image image = null;
		Vector v = null;
		for (int i = 0; i < m_cmdList.size(); i++) {
			obj = m_cmdList.elementAt(i);
			y += ROWSPACING;
			if (obj instanceof Image) {
				image = (Image)obj;
				x = (getWidth() - image.getWidth()) / 2;
				g.drawImage(image, x, y, 0);
				y += image.getHeight();
			} else if (obj instanceof String){
				str = (String)obj;
				// Wraps the label to the screen width measured with focusFont, even for unfocused
				// rows, so the line breaks do not shift when the focus moves.
				v = Utils.split(str, focusFont, getWidth());
				if (-1 == focusInd) {
					firstInd = i;
					focusInd = i;
				}
				lastInd = i;
				if (i == focusInd) {
					g.setColor(focusBgColor); 
					g.fillRect(0, y, getWidth(), focusFont.getHeight()*v.size());
					g.setColor(focusColor);
					g.setFont(focusFont);
					for (int j = 0 ;j < v.size(); j ++){ 
						// A one-line label is centered and a wrapped label is left-aligned at x =
						// 2; for example, width 176 and text width 60 give x = (176 - 60) / 2 =
						// 58.
						x = (1 == v.size()) ?
								(getWidth() - focusFont.stringWidth(v.elementAt(j).toString())) / 2 : 2;
						g.drawString(v.elementAt(j).toString(), x, y, 0);
						y += focusFont.getHeight();
					}
				} else {
					g.setColor(defColor);
					g.setFont(defFont);
					x = (getWidth() - defFont.stringWidth(str)) / 2;
					for (int j = 0 ;j < v.size(); j ++){
						x = (1 == v.size()) ?
								(getWidth() - focusFont.stringWidth(v.elementAt(j).toString())) / 2 : 2;
						g.drawString(v.elementAt(j).toString(), x, y, 0);
						y += defFont.getHeight();
					}
				}
			}
		}
		// Notices always come after all menu items and use the default color and font.
		for (int i = 0; i < m_strList.size(); i++) {
			y += ROWSPACING;
			str = (String)m_strList.elementAt(i);
			v = Utils.split(str, focusFont, getWidth());
			g.setColor(defColor);
			g.setFont(defFont);
				for (int j = 0 ;j < v.size(); j ++){
					x = (1 == v.size()) ?
							(getWidth() - focusFont.stringWidth(v.elementAt(j).toString())) / 2 : 2;
					g.drawString(v.elementAt(j).toString(), x, y, 0);
					y += defFont.getHeight();
			}
			
		}
	}
	
	protected void keyPressed(int keyCode) {
		int key = getGameAction(keyCode);
		
		// The keypad digits 2, 8 and 5 mirror up, down and fire for devices whose game actions
		// don't map.
		if (key == Canvas.UP || keyCode == '2') {
			// Navigation wraps around: UP on the first label jumps to the last, and DOWN on the
			// last returns to the first.
			if (focusInd == firstInd) {
				focusInd = lastInd;
			}
			else 
				focusInd -= 1;
			repaint();
		} else if (key == Canvas.DOWN || keyCode == '8') {
			if (focusInd == lastInd)
				focusInd = firstInd;
			else 
				focusInd += 1;
			repaint();
		} else if (key == Canvas.FIRE || keyCode == '5') {
			proCmd();
		}
	}
	
	/**
	 * Trial timer thread: run blocks in wait for timeLimit milliseconds, so a limit of 300000
	 * gives five minutes, and then calls the purchase flow with true.
	 */
	static class Controller extends Thread{
		private long timeLimit = -1 ;
		M123456 m_midlet = null;
		public Controller(MTnbUI ui, M123456 midlet,long timeLimit){
			this.timeLimit = timeLimit;
			m_midlet = midlet;
		}
		
		/**
		 * synchronized is required because wait needs the object's own monitor; without it wait
		 * throws IllegalMonitorStateException, the catch prints it, and the purchase call is
		 * skipped.
		 */
		public synchronized void run(){
			try{
				wait(timeLimit);
				m_midlet.purchase_123456(true);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
