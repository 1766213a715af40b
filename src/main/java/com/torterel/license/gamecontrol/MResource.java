/*
 * Holds the English strings for the try-and-buy and purchase screens, and builds the license
 * server URLs for placing an order and for querying its result. The license used by both is a
 * static field set by getResource. getResource sets it before constructing, because the
 * buy_orderSuccess initializer reads the license's short code during construction. For that reason
 * the license must be set before any instance is created.
 */
package com.torterel.license.gamecontrol;

import com.torterel.license.structure.MLicense;
import com.torterel.license.utils.Utils;

public class MResource{
	
	/**
	 * Shared by all instances; each getResource call replaces it, so existing instances build URLs
	 * from the latest license.
	 */
	private static MLicense license = null;
	
	public MResource(){
		
	}
	
	/**
	 * Any exception during construction, such as a null license reached by the buy_orderSuccess
	 * initializer, is printed, and null is returned.
	 */
	public static MResource getResource( MLicense mlic) {
		MResource mRes =  null;
		try {
			license = mlic;
			mRes = new MResource();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return mRes;
	}
	
	
	//Try
	public String tnb_displayName 				= "Sample TryNBuy";
	public String tnb_tryNBuyGroupLable		  	= "";
	public String tnb_tryLable 					= "Try it now";
	public String tnb_buyLable 					= "Buy it now";
	public String tnb_orderProcessLable 		= "We're processing your order, restart game after you receive our confirmation message.";
	public String tnb_unlockLable 				= "Activate with passcode";
	public String tnb_unlockInputLable 			= "Passcode";
	public String tnb_unlockFailedTitle 		= "Unlock Failed";
	public String tnb_unlockFailed 				= "Your passcode is invaild, please use an valid passcode";
	
	//Buy
	public String buy_displayName				= "Buy It Now";
	public String buy_trialExpiredTitle 		= "Trial Expired";
	public String buy_trialExpired 				= "Your trial this time has expired.";
	public String buy_pageTitle 				= "Please provide the following info:";
	public String buy_phoneNoLable 				= "Phone Number:";
	public String buy_carrierGroupLable			= "";
	public String buy_carrierLable 				= "Carrier:";
	public String buy_priceLable 				= "Price:";
	public String buy_orderSuccessTitle 		= "Order Successful";
	/**
	 * The short code is read once, at construction, so this text does not follow later license
	 * changes.
	 */
	public String buy_orderSuccess = 
		"Thank you. We're processing your order. You'll receive a confirmation message from " 
		+ license.getBase().getShortCode() + ". " +
		"Please following instructions if your carrier is AT&T.";
	public String buy_orderFailedTitle 			= "Order Failed";
	public String buy_orderFailed 				= "Your order failed, please contact customer support: support@vendor.example";
	public String buy_orderExistedTitle 		= "Order Result";
	public String buy_orderExisted 				= "Thank you. We're processing your order.";
	public String buy_connRefusedTitle 			= "Connection Refused";
	public String buy_connRefused 				= "To buy the game requires a network connection. " +
												  "Network connection is not available on your phone. " +
												  "Please call your service provider to enable it.";
	public String buy_connFailedTitle 			= "Connection Failed";
	public String buy_connFailed 				= "Our service is not able to process your order now, please try it later.";
	public String buy_phoneNoErrorTitle 		= "Invalid Phone Number";
	public String buy_phoneNoError 				= "Phone number is invalid, please provide a valid phone number";
	public String buy_wapOrderTitle 			= "Order Result";
	public String buy_wapOrder 					= "Thank you. If you see the success info on wap page, you order is sucessful, " +
												  "or you'd better exit and buy again.";
	public String buy_wapOrderErrorTitle 		= "Order Failed";
	public String buy_wapOrderError 			= "Your order failed. " +
												  "WAP platform request in the game is not available on your phone. " +
												  "Please call your service provider to enable it.";

	
	//Exception
	public String exception_rms_fullTitle	= "RMS Full";
	public String exception_rms_full		= "Your Record Management System is full, please remove some game first.";
	
	
	/**
	 * Builds the plain query o=checkout&om=...&lid=...&cid=...&cdn=...&did=...&pn=... with no
	 * escaping of its own. The whole query is passed through Utils.encrypt and placed after "mm=".
	 * The result is appended directly to the server URL with no separator added.
	 */
	public String getOrderURL(String carrierDName, String phoneNo, String orderType){
		
		String link = "o=";
		link += "checkout";
		link += "&om=";
		link += orderType;
		link += "&lid=";
		link += license.getBase().getUniqueKey();
		link += "&cid=";
		// The carrier ID is appended as a decimal number, including zero or negative values when
		// none is set.
		link += license.getBase().getCarrierID();
		link += "&cdn=";
		link += carrierDName;
		link += "&did=";
		link += license.getBase().getDeviceID();
		link += "&pn=";
		link += phoneNo;
		
		return license.getBase().getLicenseServerURL() + "mm=" + Utils.encrypt(link);
		
	}
	
	/**
	 * Builds a result query that carries only the license's unique key, encrypted and appended the
	 * same way as in getOrderURL.
	 */
	public String getOrderStatusURL(){
		
		String link = "o=";
		link += "getResult";
		link += "&lid=";
		link += license.getBase().getUniqueKey();
		
		return license.getBase().getLicenseServerURL() + "mm=" + Utils.encrypt(link);
	}
	
}
