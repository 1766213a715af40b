/*
 * Builds the purchase screen and handles its commands. process shows one of two forms. The first
 * is an expiry notice with only Exit, used when the trial ended and the default feature is not
 * buyable. The second is an order form with a phone field, carrier choices from the license's
 * default reference, one price entry, BUY, and either Back or Exit. commandAction exits, returns
 * to the try-and-buy screen, or validates the phone number. After validation it places the order
 * through RmsBiz and shows an alert for the returned status. License and resource strings are read
 * from the MIDlet's RmsBiz on each use.
 */
package com.torterel.license.gamecontrol;

import com.torterel.M123456;
import com.torterel.license.rms.RmsBiz;
import com.torterel.license.structure.Array;
import com.torterel.license.structure.CarrierBlock;
import com.torterel.license.structure.MLicense;
import com.torterel.license.utils.HttpConn;
import com.torterel.license.utils.Utils;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * A general UI business. Collects necessary informations, 
 * such as phone number, carrier maps to a general UI look.
 *
 */
public class MBuyUI extends Form implements CommandListener{
	
	public final String ORDER_TYPE_WAP 		= "waporder";
	public final String ORDER_TYPE_MIDLET 	= "midorder";

	private M123456 mmidlet  = null;
	
	/**
	 * The form actually shown; this MBuyUI instance serves only as its command listener.
	 */
	private Form 	 m_buyForm 			= null;
	
	private ChoiceGroup 	m_carrierGroup 		= null;
	private ChoiceGroup		m_priceGroup		= null;
	private TextField 		m_phoneNumber 		= null;
	
	private Command m_exit   = null;
	private Command m_ok     = null;
	private Command m_back	 = null;

	RmsBiz rmsBiz = null;
	
	public MBuyUI(M123456 midlet) {
		super("");
		mmidlet = midlet;
		rmsBiz = mmidlet.rmsBiz;
		m_exit   = Utils.getCmdExit();
		m_ok     = Utils.getCmdOk("BUY");
		m_back	 = Utils.getCmdBack();
	}
	
	/**
	 * Each call goes back to rmsBiz, and getRes builds a new MResource, which also replaces
	 * MResource's static license.
	 */
	public MLicense getLic(){
		return rmsBiz.getDatLicense();
	}
	
	public MResource getRes(){
		return MResource.getResource(getLic());
	}
	
	public void process( boolean exitAt){
		try {

			// exitAt marks a call made when the trial has ended; in that case, if the feature
			// cannot be bought, only the notice is shown.
			if (exitAt && !rmsBiz.isBuyable(getLic().getDefFeature().getFeatureId())){
				//trial is over and buying is not possible: only show the expiry notice
				m_buyForm = new Form( getRes().buy_trialExpiredTitle );
				
				m_buyForm.append(getRes().buy_trialExpired);
				m_buyForm.addCommand( m_exit );
			}else {
				m_buyForm = new Form( getRes().buy_displayName );
				
				m_buyForm.append( getRes().buy_pageTitle );

				m_phoneNumber = Utils.getPhoneText( getRes().buy_phoneNoLable , getLic().getBase().getPhoneNo());
				m_buyForm.append(m_phoneNumber);

				m_carrierGroup = new ChoiceGroup( getRes().buy_carrierLable, Choice.EXCLUSIVE);
				Array carriers = getLic().getDefReference().getCarriers();
				CarrierBlock carrier = null;
				for (int i=0; i<carriers.size(); i++){
					carrier = (CarrierBlock)carriers.elementAt(i);
					m_carrierGroup.append( carrier.getCarrierDName(), null);
				}
				m_buyForm.append(m_carrierGroup);
				
				m_priceGroup = new ChoiceGroup( getRes().buy_priceLable, Choice.EXCLUSIVE);
				m_priceGroup.append(Utils.formatMoney( getLic().getDefFeaSellProduct().getProductPrice() ), null );
				m_buyForm.append(m_priceGroup);
				
				// After trial expiry the order form keeps the expiry title and offers Exit;
				// otherwise Back returns to the try-and-buy screen.
				if (exitAt){
					m_buyForm.setTitle(getRes().buy_trialExpiredTitle);
					m_buyForm.addCommand( m_exit );
				}else {
					m_buyForm .addCommand(m_back);
				}
				
				m_buyForm.addCommand( m_ok );
			}
			m_buyForm.setCommandListener( this );

			mmidlet.display.setCurrent(m_buyForm);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void commandAction(Command cur, Displayable arg1) {
		try {
			if ( cur == m_exit ){
				mmidlet.notifyDestroyed();
				return;
			}
			
			if ( cur == m_back ){
				mmidlet.tryNBuy_123456();
				return;
			}
			
			if (cur == m_ok) {
				// The phone number must be exactly 10 characters after trimming, but the untrimmed
				// string is what gets passed to order.
				if (m_phoneNumber.getString() == null
						|| 10 != m_phoneNumber.getString().trim().length()){
					// The two-argument setCurrent shows the error alert and then returns to the
					// order form.
					mmidlet.display.setCurrent(
							Utils.getAlertError(
									getRes().buy_phoneNoErrorTitle, 
									getRes().buy_phoneNoError), 
									m_buyForm);
					return;
				}
				
				int orderStatus = HttpConn.CONNECTION_FAILED;
				
				Alert tempAlert = null;
				
				// The carrier name stays empty when the license already holds a positive carrier
				// ID; only otherwise is the user's selection sent, after htmlParaTransfer.
				String carrierDName = ""; 
				
				if (getLic().getBase().getCarrierID() <= 0){
					carrierDName = m_carrierGroup.getString( m_carrierGroup.getSelectedIndex() );
					carrierDName = Utils.htmlParaTransfer(carrierDName);
				}
				
				orderStatus = rmsBiz.order(
						getLic().getDefFeature().getFeatureId(), 
						getLic().getDefFeaSell().getBuyFlag(), 
						getLic().getDefFeaSellProduct().getProductId(), 
						carrierDName, 
						m_phoneNumber.getString());
							
				if (orderStatus == HttpConn.CONNECTION_REFUSED){
					tempAlert = Utils.getAlertCfm(
							getRes().buy_connRefusedTitle, 
							getRes().buy_connRefused);
				}else if(orderStatus == HttpConn.WAP_ORDER_SUCCESS){
					tempAlert = Utils.getAlertCfm(
							getRes().buy_wapOrderTitle, 
							getRes().buy_wapOrder );
				}else if(orderStatus == HttpConn.WAP_ORDER_FAILED){
					tempAlert = Utils.getAlertCfm(
							getRes().buy_wapOrderErrorTitle, 
							getRes().buy_wapOrderError );
				}else if(orderStatus == HttpConn.CONNECTION_FAILED){
					tempAlert = Utils.getAlertCfm(
							getRes().buy_connFailedTitle, 
							getRes().buy_connFailed);
				}else if (orderStatus == HttpConn.MIDLET_ORDER_SUCCESS) {
					tempAlert = Utils.getAlertCfm(
							getRes().buy_orderSuccessTitle, 
							getRes().buy_orderSuccess );
				} else if (orderStatus == HttpConn.MIDLET_ORDER_EXIST) {
					tempAlert = Utils.getAlertCfm(
							getRes().buy_orderExistedTitle, 
							getRes().buy_orderExisted );
				} else if (orderStatus == HttpConn.MIDLET_ORDER_FAILED){
					tempAlert = Utils.getAlertCfm(
							getRes().buy_orderFailedTitle, 
							getRes().buy_orderFailed);
				}
				
				// The result alert stays up until the user picks Exit, which this listener handles
				// by destroying the MIDlet.
				tempAlert.setTimeout(Alert.FOREVER);
				tempAlert.addCommand(m_exit);
				tempAlert.setCommandListener(this);
				mmidlet.display.setCurrent(tempAlert);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
