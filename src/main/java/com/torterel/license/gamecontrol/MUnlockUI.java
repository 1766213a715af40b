/*
 * Asks for an unlock key on a password-style form. unlock builds and shows the form, and
 * commandAction compares the typed text with the key stored in the license data. A match unlocks
 * the default feature through RmsBiz and starts the game, a mismatch shows an error alert, and
 * Back builds a fresh MTnbUI menu.
 */
package com.torterel.license.gamecontrol;

import com.torterel.M123456;
import com.torterel.license.rms.RmsBiz;
import com.torterel.license.utils.Utils;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class MUnlockUI extends Form implements CommandListener {

	
	private M123456 mmidlet = null;
	
	private Form m_ulkForm = null;
	private TextField m_unlockKey = null;
	
	private Command m_back = null;
	private Command m_unlock = null;

	RmsBiz rmsBiz = null;
	String			m_defFID = null;
	

	public MUnlockUI(M123456 midlet){
		// The screen actually shown is m_ulkForm, built in unlock, not this Form.
		super("");
		mmidlet = midlet;
		rmsBiz = mmidlet.rmsBiz;
		m_defFID = rmsBiz.getDatLicense().getDefFeature().getFeatureId();
		m_back = Utils.getCmdBack();
		m_unlock = Utils.getCmdOk("UNLOCK");
	}
	
	public MResource getRes(){
		return MResource.getResource(rmsBiz.getDatLicense());
	}
	
	public void unlock(){
		try{
			m_ulkForm = new Form(getRes().tnb_unlockLable); 
			m_unlockKey  = Utils.getPwdText(getRes().tnb_unlockInputLable);
			m_ulkForm.append(m_unlockKey);
			m_ulkForm.addCommand(m_unlock);
			m_ulkForm.addCommand(m_back);
			m_ulkForm.setCommandListener(this);
			mmidlet.display.setCurrent(m_ulkForm);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void commandAction(Command cmd,Displayable dp){
	try{
		if(cmd == m_back){
			( new MTnbUI(mmidlet)).process();
		} else if(cmd == m_unlock){
			// m_unlockKey exists only after unlock has run, which is also what registers this
			// listener; the match is exact and case-sensitive.
			if(m_unlockKey.getString().equals(rmsBiz.getDatLicense().getBase().getUnlockKey())){
				rmsBiz.unlock(m_defFID);
				mmidlet.start();
			}else{
				// The two-argument setCurrent shows the alert and then returns to m_ulkForm, so
				// the user can retry with the typed text still in place.
				mmidlet.display.setCurrent(Utils.getAlertError(getRes().tnb_unlockFailedTitle,getRes().tnb_unlockFailed),m_ulkForm);
			}
		}
	} catch(Exception ex){
		ex.printStackTrace();
	}
}
	
}
