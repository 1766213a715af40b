/*
 * Drives the sample game's buy flow against a local licence server. Each test starts a fresh
 * install, waits for the try-and-buy menu and points the licence at the test server. The helpers
 * open the buy form, submit a phone number, rebuild the menu and read the newest stored buy.
 * Together they let the tests check the alerts, the exact requests sent and the buy flags written.
 */
package com.torterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.torterel.license.gamecontrol.MTnbUI;
import com.torterel.license.structure.Array;
import com.torterel.license.structure.BuyBlock;

/**
 * Buy, WAP checkout, order status and passcode, from the example's menu.
 */
public class BuyTest {

	private TestServer server;

	private M123456 m;

	@Before
	public void startOnTestServer() throws Exception {
		server = new TestServer();
		m = Phone.start();
		Phone.await(m, MTnbUI.class);
		// Without this the orders would go to the licence file's server URL, and server.requests
		// would stay empty.
		m.rmsBiz.getDatLicense().getBase().setLicenseServerURL(server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the buy form from the menu: down to "Buy it now", fire. */
	private Form buyForm() {
		Displayable menu = Phone.await(m, MTnbUI.class);
		Phone.key(m, '8');
		Phone.key(m, '5');
		// Passing the menu makes the wait skip it, so the call returns only once the form has
		// replaced it.
		Form form = (Form) Phone.await(m, Form.class, menu);
		assertEquals("Buy It Now", form.getTitle());
		return form;
	}

	/** Orders with a phone number from the buy form and returns the result alert. */
	private Alert order(Form form, String phoneNo) throws Exception {
		((TextField) form.get(1)).setString(phoneNo);
		Phone.command(m, "BUY");
		return (Alert) Phone.await(m, Alert.class);
	}

	/** The menu as it is built again, with its options and notices. */
	private String menu() throws Exception {
		Displayable old = Phone.current(m);
		// Running the licence gate again rebuilds the menu from the current record store. Waiting
		// for a screen other than old keeps the stale menu from being read.
		m.tryNBuy_123456();
		MTnbUI menu = (MTnbUI) Phone.await(m, MTnbUI.class, old);
		return Phone.field(menu, "m_cmdList") + " " + Phone.field(menu, "m_strList");
	}

	private BuyBlock order() throws Exception {
		Array buys = Phone.stored().getFeaSells("F1");
		return (BuyBlock) buys.elementAt(buys.size() - 1);
	}

	@Test
	public void buyFormChecksThePhoneNumberAndOrdersFromTheLicenceServer() throws Exception {
		Form form = buyForm();
		ChoiceGroup carriers = (ChoiceGroup) form.get(2);
		assertEquals("AT&T Verizon T-Mobile", carriers.getString(0) + " " + carriers.getString(1) + " " + carriers.getString(2));
		assertEquals("$ 2.99", ((ChoiceGroup) form.get(3)).getString(0));
		Phone.command(m, "BACK");
		form = buyForm();
		// Nine digits are refused on the phone before any request is sent, as the empty request
		// list shows.
		assertEquals("Invalid Phone Number", order(form, "555123456").getTitle());
		assertEquals(0, server.requests.size());
		Phone.command(m, "OK");
		Phone.await(m, Form.class);
		// The server's default checkout answer is "F", so a ten-digit number reaches it and fails.
		// The carrier name is sent URL-encoded.
		assertEquals("Order Failed", order(form, "5551234567").getTitle());
		assertEquals("[o=checkout&om=midorder&lid=1001&cid=-1&cdn=AT%26T&did=1&pn=5551234567]", server.requests.toString());
		assertEquals(1, Phone.stored().getFeaSells("F1").size());
	}

	@Test
	public void paidOrderIsRecordedAndWaitsForTheOrderResult() throws Exception {
		server.checkout = "T";
		assertEquals("Order Successful", order(buyForm(), "5551234567").getTitle());
		// 0x40 lifetime, 2 ordering, 1 current buy mode, 0x200 ordered from the MIDlet
		assertEquals(0x243, order().getBuyFlag());
		// Clearing the list makes the next assertion see only the requests made by isPlayable.
		server.requests.removeAllElements();
		assertFalse(m.rmsBiz.isPlayable("F1"));
		// The server refuses every order result, so the game stays unplayable while the order is
		// pending.
		assertEquals("[o=getResult&lid=1001]", server.requests.toString());
		assertEquals("[Try it now] [We're processing your order, restart game after you receive our confirmation message.]", menu());
	}

	@Test
	public void unopenableConnectionFallsBackToWapCheckoutAndPasscode() throws Exception {
		// An unknown URL scheme makes the connection itself fail, which sends the order to the WAP
		// checkout instead.
		m.rmsBiz.getDatLicense().getBase().setLicenseServerURL("nosuch://localhost/license?");
		assertEquals("Order Result", order(buyForm(), "5551234567").getTitle());
		// 0x40 lifetime, 2 ordering, 1 current buy mode, 0x400 ordered from WAP
		assertEquals(0x443, order().getBuyFlag());
		assertEquals("[Try it now, Buy it now, Activate with passcode] []", menu());
		Displayable menu = Phone.current(m);
		// Two moves down reach the third option, "Activate with passcode", and 5 chooses it.
		Phone.key(m, '8');
		Phone.key(m, '8');
		Phone.key(m, '5');
		Form unlock = (Form) Phone.await(m, Form.class, menu);
		assertEquals("Activate with passcode", unlock.getTitle());
		((TextField) unlock.get(0)).setString("not-the-passcode");
		Phone.command(m, "UNLOCK");
		assertEquals("Unlock Failed", ((Alert) Phone.await(m, Alert.class)).getTitle());
		Phone.command(m, "OK");
		Phone.await(m, Form.class);
		Phone.command(m, "BACK");
		Phone.await(m, MTnbUI.class, menu);
		// A wrong passcode leaves the recorded buy flag as it was.
		assertEquals(0x443, order().getBuyFlag());
	}
}
