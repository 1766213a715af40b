/*
 * Checks the licence gate as the sample game starts it: the first-start menu, the trial use count
 * carried across restarts, the per-play limit ending a session, and a record store that cannot be
 * opened. Each test starts a fresh install, and restarts keep the record store.
 */
package com.torterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

import com.torterel.license.gamecontrol.MTnbUI;
import com.torterel.license.structure.TrialBlock;

/**
 * The licence gate at start, the trial and a full record store,
 * through the example as MicroEmulator starts it.
 */
public class TryNBuyTest {

	@Test
	public void firstStartShowsTryAndBuyMenu() throws Exception {
		M123456 m = Phone.start();
		MTnbUI menu = (MTnbUI) Phone.await(m, MTnbUI.class);
		Vector options = (Vector) Phone.field(menu, "m_cmdList");
		assertEquals("[Try it now, Buy it now]", options.toString());
	}

	@Test
	public void tryCountsAUseAndStartsTheGameUntilTheCountIsUsed() throws Exception {
		M123456 m = Phone.start();
		// Each pass chooses Try, waits for the game, reads the stored use count and restarts.
		// After three uses the Try option is gone, which matches the licence's count of 3.
		for (int i = 1; i <= 3; i++) {
			Phone.await(m, MTnbUI.class);
			Phone.key(m, '5');
			Phone.await(m, Phone.GAME);
			TrialBlock count = (TrialBlock) Phone.stored().getFeaTrials("F1").elementAt(0);
			assertEquals(i, count.getTrialUsed());
			m = Phone.restart();
		}
		MTnbUI menu = (MTnbUI) Phone.await(m, MTnbUI.class);
		assertEquals("[Buy it now]", Phone.field(menu, "m_cmdList").toString());
	}

	@Test
	public void trialExpiresAfterThePerPlayLimit() throws Exception {
		M123456 m = Phone.start();
		Displayable menu = Phone.await(m, MTnbUI.class);
		((TrialBlock) m.rmsBiz.getDatLicense().getDefFeature().getTrial().elementAt(1)).setTrialInfo(300);
		m.tryNBuy_123456();
		Phone.await(m, MTnbUI.class, menu);
		Phone.key(m, '5');
		Phone.await(m, Phone.GAME);
		// The expiry form replaces the game screen with no further input.
		Form expired = (Form) Phone.await(m, Form.class);
		assertEquals("Trial Expired", expired.getTitle());
	}

	@Test
	public void fullRecordStoreShowsRmsFullAndNoMenu() throws Exception {
		Phone.start();
		((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { RecordStoreManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("openRecordStore")) {
						throw new RecordStoreFullException();
					}
					return null;
				}));
		M123456 m = Phone.restart();
		Alert alert = (Alert) Phone.await(m, Alert.class);
		assertEquals("RMS Full", alert.getTitle());
		assertFalse(m.startAble);
		// After the pause the alert is still shown, so no menu follows it.
		Phone.sleep(300);
		assertSame(alert, Phone.current(m));
	}
}
