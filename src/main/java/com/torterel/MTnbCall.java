/*
 * Concrete MTnbUI that only passes the MIDlet to its superclass.
 */
package com.torterel;

import com.torterel.license.gamecontrol.MTnbUI;

public class MTnbCall extends MTnbUI {

	public MTnbCall(M123456 midlet) {
		super(midlet);
	}

}
