/*
 * Abstract MIDlet base that holds the Display and a shared RmsBiz, and offers entry points to the
 * try-and-buy screen, the purchase form and a WAP checkout. Subclasses supply constructor_123456
 * and startApp_123456, which start() runs in that order.
 */
package com.torterel;

import com.torterel.license.gamecontrol.MBuyUI;
import com.torterel.license.rms.RmsBiz;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public abstract class M123456 extends MIDlet{

	public Display display;
	
	public RmsBiz rmsBiz = null;
	
	public static Displayable torterel = null;

	public boolean startAble = true;

	public M123456() {
		this.display = Display.getDisplay(this);
		try {
			// If RmsBiz construction throws, rmsBiz stays null, and the purchase form, which reads
			// it, cannot be built.
			rmsBiz = new RmsBiz(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void tryNBuy_123456() {
		(new MTnbCall(this)).process();
	}

	public void purchase_123456(boolean exitAt) {
		new MBuyUI(this).process(exitAt);
	}

	public void start() {
		constructor_123456();
		startApp_123456();
	}
	

	protected abstract void constructor_123456();

	protected abstract void startApp_123456();
	
	public boolean isAdvMIDP() {
		return true;
	}

	/**
	 * Launch the WAP site to process checkout.
	 * @param url the checkout address
	 * @return true on OK, false on fail.
	 */
	public boolean wapCheckout(String url) {
		try {
			// Any exception from platformRequest, such as an unsupported URL, is reported as false
			// instead of propagating.
			this.platformRequest(url);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

}
