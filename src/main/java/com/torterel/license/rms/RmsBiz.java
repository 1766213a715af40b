package com.torterel.license.rms;

import com.torterel.M123456;
import com.torterel.license.gamecontrol.MResource;
import com.torterel.license.structure.Array;
import com.torterel.license.structure.BuyBlock;
import com.torterel.license.structure.FeatureBlock;
import com.torterel.license.structure.LicenseBlock;
import com.torterel.license.structure.MLicense;
import com.torterel.license.structure.ProductInfoBlock;
import com.torterel.license.structure.TrialBlock;
import com.torterel.license.utils.HttpConn;
import com.torterel.license.utils.Utils;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreFullException;

/**
 *  This class provides business logic of license. It checks feature purchase
 *  and trial status, and communicates with the license management system
 *  to sync local data with back-end data.
 *
*/
public final class RmsBiz {
    /**
     * buy mode, order from WAP
     */
    public final static String ORDER_TYPE_WAP = "waporder";

    /**
     * buy mode, order from MIDlet
     */
    public final static String ORDER_TYPE_MIDLET = "midorder";

    /**
     * RMS operation proxy
     */
    private RmsManager m_manager = null;

    /**
     * Actually it is from the .dat file in JAR
     */
    private MLicense datLicense = null;
    private LicenseBlock datLicenseBlock = null;

    /**
     * Actually it is from RMS, the only data source in cell phone.
     */
    private MLicense rmsLicense = null;
    private LicenseBlock rmsLicenseBlock = null;

    /**
     * Status of the last order and of the last order status check.
     */
    private int orderStatus = -1;
    private int resultStatus = -1;

    /**
     * Reference to the MIDlet for using WAP proxy
     */
    private M123456 mmidlet = null;

    /**
     * Getter of dat file data
     *
     * @return the object of MLicense
     */
    public MLicense getDatLicense() {
        return datLicense;
    }

    /**
     * Getter of dat file data
     *
     * @return the object of LicenseBlock
     */
    public LicenseBlock getDatLicenseBlock() {
        return datLicenseBlock;
    }

    /**
     * Constructor
     * @throws Exception
     */
    public RmsBiz(M123456 mmidlet) throws Exception {
	this.mmidlet = mmidlet;
	try{
		        // The static flag must be false while the JAR license is built and true before the
		        // RMS copy is resolved, so keep this order.
		        LicenseBlock.useRmsData = false;
		        datLicense = new MLicense();
		        datLicenseBlock = datLicense.getLicence();
		        // The record store is keyed by the license id from the JAR data, so each license
		        // id gets its own store.
		        this.m_manager = new RmsManager(datLicense.getLicenseId());
	    LicenseBlock.useRmsData = true;
	    // Null when the store is empty, unreadable or holds another license id; the public checks
	    // below treat a null block as first run.
	    rmsLicenseBlock = m_manager.query(datLicenseBlock.getLicenseId());
	    rmsLicense = new MLicense(this.rmsLicenseBlock);
        } catch (RecordStoreFullException ex) {
	   String title = MResource.getResource(datLicense).exception_rms_fullTitle;
	   String msg = MResource.getResource(datLicense).exception_rms_full;
           Alert alert = null;
	   alert = Utils.getAlertError(title,msg);
	   Display.getDisplay(mmidlet).setCurrent(alert);
	   alert.addCommand(Utils.getCmdExit());
	   alert.setTimeout(Alert.FOREVER);
	   alert.setCommandListener(
	     new CommandListener() {
	      
	      public void commandAction(Command cmd, Displayable d) {
	    	  if (cmd.getCommandType()==Command.EXIT){
	    	    mmidlet.notifyDestroyed(); 
		  }     
	          
	      }
	    }
	      );
           
           System.out.println("--->3");
           mmidlet.startAble = false;
	}
    }

    /**
     * Logical interface, check feature's playable by featureID. It returns true
     * only if purchase success, not out time, not out count.
     *
     * @param featureID String of feature UID
     * @return boolean true if the feature can be used, or false;
     */
    public boolean isPlayable(String featureID) {
        try {
	   // First run: seed RMS with the JAR license and reload it, but report this call as not
	   // playable.
	   if (this.rmsLicenseBlock==null){
	        m_manager.update(datLicenseBlock);
                rmsLicenseBlock = m_manager.query(datLicenseBlock.getLicenseId());
                rmsLicense = new MLicense(this.rmsLicenseBlock);

		return false;
	   }
            /**
             * Steps:
             * Get the block of pruchase;
             * Check wap order success or not
             * To check out time; or out count;
             * Return true if ready
             */
            BuyBlock buyBlock = null;

            // Only the current buy mode (bit 1) counts; with none, the feature is not playable.
            buyBlock = getPurchasedBlock(featureID);
            if (buyBlock == null) {
                return false;
            }

            if (this.isPurchaseSuccess(buyBlock)) {
                if (isUsable(buyBlock)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Purchase not yet confirmed, so ask the server for the order status.
                String url = MResource.getResource(datLicense).getOrderStatusURL();
                resultStatus = HttpConn.visit(url);

                // 1: order succeeded
                if (resultStatus == 1) {
                    // 4: check success
                    buyBlock.setBuyFlag(buyBlock.getBuyFlag() + 4);

                    this.updateLicense();

                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }

    /**
     * Logical interface, check feature is tryable or not.
     *
     * @param featureID String of feature UID
     * @return boolean true if the feature can be tried, or false;
     */
    public boolean isTriable(String featureID) {
        try {
	   // First run: seed RMS from the JAR license and allow the trial on this call.
	   if (this.rmsLicenseBlock==null){
	        m_manager.update(datLicenseBlock);
                rmsLicenseBlock = m_manager.query(datLicenseBlock.getLicenseId());

		return true;
	   }
            /**
             * Steps:
             * Get the Array of Trial of the feature;
             * For each Trial:
             * Get the flag of Trial
             * If it's usable, check out count or out time
             * After all blocks of trial mode have been checked
             * return false
             */
            Array trialArr = null;
            // An empty trial array falls through to false.
            trialArr = rmsLicense.getFeaTrials(featureID);

            TrialBlock trialBlock = null;
            int flag = -1;
            long info = -1;
            long used = -1;

            for (int i = 0; i < trialArr.size(); i++) {
                trialBlock = (TrialBlock) trialArr.elementAt(i);
                flag = trialBlock.getTrialFlag();
                info = trialBlock.getTrialInfo();
                used = trialBlock.getTrialUsed();

                // 0x01: usable, 0x10: limit count, 0x20: limit time
                if ((flag & 0x01) == 0x01) {
                    // Count limit, checked before the time limit when both bits are set: info 5,
                    // used 4 is playable; used 5 is not.
                    if ((flag & 0x10) == 0x10) {
                        if (info > used) {
                            return true;
                        }
                    } else if ((flag & 0x20) == 0x20) {
                        // For the time limit, info is an absolute expiry in milliseconds since the
                        // epoch, compared with the clock.
                        long date = (new Date()).getTime();

                        if (info > date) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }

    /**
     * Logical interface, check feature can be purchased or not.
     *
     * @param featureID String of feature UID
     * @return boolean true if it can be puchased, or false;
     */
    public boolean isBuyable(String featureID) {
        try {
	   // First run: seed RMS from the JAR license and report the feature as buyable.
	   if (this.rmsLicenseBlock==null){
	        m_manager.update(datLicenseBlock);
                rmsLicenseBlock = m_manager.query(datLicenseBlock.getLicenseId());

		return true;
	   }
            /**
             * Steps:
             * Get the block of pruchase;
             * If null then return true
             * If success, return false while still usable
             * Else if from midlet, return false
             * Return true
             */
            BuyBlock buyBlock = null;

            buyBlock = this.getPurchasedBlock(featureID);

            if (buyBlock == null) {
                return true;
            }

            // A confirmed purchase blocks buying again until its count or time runs out.
            if (this.isPurchaseSuccess(buyBlock)) {
                if (isUsable(buyBlock)) {
                    return false;
                } else {
                    return true;
                }
            } else if (!this.isOrderFromMidlet(buyBlock)) {
                return true;
            }

            return false;
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }

    /**
     * Logical interface, check feature can be unlocked or not.
     *
     * @param featureID String of feature UID
     * @return boolean true if it can be unlock, or false;
     */
    public boolean isUnlockable(String featureID) {
        try {
            /**
             * Steps:
             * Get the block of pruchase;
             * If null then return false
             * If from wap, return true
             * Return false
             */
            BuyBlock buyBlock = null;

            buyBlock = this.getPurchasedBlock(featureID);

            if (buyBlock == null) {
                return false;
            }

            // Only a current buy block flagged 0x400 can be unlocked.
            if (!this.isOrderFromWap(buyBlock)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }

    /**
     * Logical interface, check feature is in order process or not.
     *
     * @param featureID String of feature UID
     * @return boolean true if it's in order process, or false;
     */
    public boolean isOrderProcess(String featureID) {
        try {
            /**
             * Steps:
             * Get the block of pruchase;
             * If null then return false
             * If from wap, return false
             * Return true
             */
            BuyBlock buyBlock = null;

            buyBlock = this.getPurchasedBlock(featureID);

            if (buyBlock == null) {
                return false;
            }

            // Depends only on the WAP bit: any current buy block not ordered via WAP, confirmed or
            // not, counts as in progress.
            if (this.isOrderFromWap(buyBlock)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }

    /**
     * Get the block of Purchase by featureID in the dat file in JAR.
     *
     * @param featureID String
     * @param buyFlag int
     * @return BuyBlock
     */
    private BuyBlock getDatPurchasedBlock(String featureID, int buyFlag) {
        /**
         * Steps:
         * By featureID, get the array of buy;
         * For each buy:
         * Get the flag of buy;
         * If it match the flag
         * return it
         */
        int purchaseFlag = -1;

        Array purchaseArray = null;
        purchaseArray = datLicense.getFeaSells(featureID);

        BuyBlock buyBlock = null;

        for (int i = 0; i < purchaseArray.size(); i++) {
            buyBlock = (BuyBlock) purchaseArray.elementAt(i);

            purchaseFlag = buyBlock.getBuyFlag();

            // Exact match on the whole flag value, not a bit test; the first match wins.
            if (purchaseFlag == buyFlag) {
                return buyBlock;
            }
        }

        return null;
    }

    /**
     * Get the block of Purchase by featureID from RMS.
     *
     * @param featureID String
     * @return BuyBlock
     */
    private BuyBlock getPurchasedBlock(String featureID) {
        /**
         * Steps:
         * By featureID, get the array of buy;
         * For each buy:
         * Get the flag of buy;
         *  If it's a current buy mode,
         *  Return the block of Buy
         */
        int purchaseFlag = -1;

        Array purchaseArray = null;
        purchaseArray = rmsLicense.getFeaSells(featureID);

        BuyBlock buyBlock = null;

        for (int i = 0; i < purchaseArray.size(); i++) {
            buyBlock = (BuyBlock) purchaseArray.elementAt(i);

            purchaseFlag = buyBlock.getBuyFlag();
            // 1: current buy mode
            if ((purchaseFlag & 1) == 1) {
                return buyBlock;
            }
        }

        return null;
    }

    /**
     * Get product information.
     *
     * @param buyBlock BuyBlock
     * @param productId String
     * @return ProductInfoBlock
     */
    private ProductInfoBlock getProductInfoBlock(BuyBlock buyBlock,
        String productId) {
        try {
            // Thrown and caught below, so a null block yields null like an unknown product id.
            if (buyBlock == null) {
                throw new NullPointerException(
                    "The parameter buyBlock is null.");
            }

            /**
             * Steps:
             * Get the Array of productinfo from buy;
             * For each product:
             * Get product id;
             * If equal, return product;
             * Return null;
             */
            ProductInfoBlock productInfoBlock = null;

            Array array = buyBlock.getProductinfo();

            for (int i = 0; i < array.size(); i++) {
                productInfoBlock = (ProductInfoBlock) array.elementAt(i);
                // getProductId() must not be null for any entry in the array.
                if (productInfoBlock.getProductId().equals(productId)) {
                    return productInfoBlock;
                }
            }

            return null;
        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }
    }

    /**
     * Check success or not for purchase.
     *
     * @param buyBlock BuyBlock
     * @return boolean
     */
    private boolean isPurchaseSuccess(BuyBlock buyBlock) {
        if (buyBlock == null) {
            return false;
        }

        /**
         * Steps:
         * By buyBlock, get the flag of buy;
         * If it's CHECK_SUCCESS
         * return true
         * Return false
         */
        int purchaseFlag = -1;

        purchaseFlag = buyBlock.getBuyFlag();
        // 4: check success
        if ((purchaseFlag & 4) == 4) {
            return true;
        }

        return false;
    }

    /**
     * Check product usable or not in buy mode.
     *
     * @param buyBlock BuyBlock
     * @return boolean true if usable, or false;
     */
    private boolean isUsable(BuyBlock buyBlock) {
        /**
         * Steps:
         * By buyBlock, get the flag of buy;
         * If TIME_FOREVER, return true
         * Else if LIMIT_COUNT, check out count
         * Else if LIMIT_TIME, check out time
         * Return false
         */
        int flag = -1;
        long info = -1;
        long used = -1;

        flag = buyBlock.getBuyFlag();
        info = buyBlock.getBuyInfo();
        used = buyBlock.getBuyUsed();

        // 0x40: time forever, 0x80: limit count, 0x100: limit time
        if ((flag & 0x40) == 0x40) {
            return true;
        } else if ((flag & 0x80) == 0x80) {
            if (info > used) {
                return true;
            }
        } else if ((flag & 0x100) == 0x100) {
            long date = (new Date()).getTime();

            if (info > date) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check the order from wap or not.
     *
     * @param buyBlock BuyBlock
     * @return boolean true if it's ordered from wap, or false;
     * @throws Exception
     */
    private boolean isOrderFromWap(BuyBlock buyBlock)
        throws Exception {
        try {
            /**
             * Steps:
             * By buyBlock, get the flag of buy;
             * If order from wap, return true
             * Return false
             */
            int buyFlag = -1;

            buyFlag = buyBlock.getBuyFlag();

            // 0x400: ordered from wap
            if ((buyFlag & 0x400) != 0x400) {
                return false;
            }

            return true;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Check the order from midlet or not.
     *
     * @param buyBlock BuyBlock
     * @return boolean true if it's ordered from midlet, or false;
     * @throws Exception
     */
    private boolean isOrderFromMidlet(BuyBlock buyBlock)
        throws Exception {
        try {
            /**
             * Steps:
             * By buyBlock, get the flag of buy;
             * If order from midlet, return true
             * Return false
             */
            int flag = -1;

            flag = buyBlock.getBuyFlag();

            // 0x200: ordered from midlet
            if ((flag & 0x200) != 0x200) {
                return false;
            }

            return true;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Purchase cycle interface, it includes ORDER, CHECKING and UNLOCK steps.
     *
     * @param featureID String
     * @param buyFlag int
     * @param productId String
     * @param carrierName String
     * @param phoneNo String
     * @return int
     * @throws Exception
     */
    public int order(String featureID, int buyFlag, String productId,
        String carrierName, String phoneNo)
        throws Exception {
        /**
         * Steps:
         * Call HttpConn module at first;
         * If failure then
         * try used WAP module if MIDlet is ADVANCED
         * Get the pruchase block, set the flag as ordering or unlock
         * Get the product information, fill in buy info and used
         * Update license
         * Return order status
         */
        orderStatus = HttpConn.visit(MResource.getResource(datLicense).getOrderURL(
            carrierName, phoneNo, RmsBiz.ORDER_TYPE_MIDLET));

        // -1: order failed, 3: wap checkout done, 4: wap checkout failed
        if ((orderStatus == -1) &&
                mmidlet.isAdvMIDP()) {
            try {
                if (mmidlet.wapCheckout(
                            MResource.getResource(datLicense).getOrderURL(
                        carrierName, phoneNo, RmsBiz.ORDER_TYPE_WAP))) {
                    orderStatus = 3;
                } else {
                    orderStatus = 4;
                }
            } catch (Exception e) {
                orderStatus = 4;
            }
        }

        BuyBlock buyBlock = null;

	// Template block from the JAR whose flag equals buyFlag exactly.
	buyBlock = this.getDatPurchasedBlock(featureID,buyFlag);
        // Only a successful MIDlet order (1) or WAP checkout (3) changes stored data; other codes
        // are just returned.
        if ((orderStatus == 1) ||
                (orderStatus == 3)) {
				        // Drop the current-mode bit from the previous block first, so
				        // getPurchasedBlock finds the new one and not the old.
				        this.clearBuyModeUsed(featureID);
            // 2: ordering, 1: current buy mode
            buyBlock.setBuyFlag(buyBlock.getBuyFlag() +
                2 +
                1);

            if (orderStatus == 1) {
                // 0x200: ordered from midlet
                buyBlock.setBuyFlag(buyBlock.getBuyFlag() +
                    0x200);
            } else {
                // 0x400: ordered from wap
                buyBlock.setBuyFlag(buyBlock.getBuyFlag() +
                    0x400);
            }

            ProductInfoBlock productInfoBlock = null;

            productInfoBlock = this.getProductInfoBlock(buyBlock, productId);

            long buyInfo = -1;

            // The product key becomes the buy info, i.e. the count or expiry limit that isUsable
            // compares against.
            buyInfo = productInfoBlock.getProductKey();

            buyBlock.setBuyInfo(buyInfo);

            // Usage restarts at zero for every new order.
            buyBlock.setBuyUsed(0);

            // The block is appended, so earlier purchase blocks stay in the array without bit 1.
            this.rmsLicense.getFeaSells(featureID).addElement(buyBlock);
            
            this.updateLicense();
        }

        return orderStatus;
    }

    /**
     * Clear the current buy mode flag of the purchased block.
     *
     * @param featureID String
     */
    private void clearBuyModeUsed(String featureID) {
			BuyBlock buyBlock = null;

           buyBlock = this.getPurchasedBlock(featureID);
	   
           // Subtracting 1 clears bit 1 because getPurchasedBlock only returns blocks with that
           // bit set; with no block this does nothing.
           if(buyBlock!=null)
           buyBlock.setBuyFlag(buyBlock.getBuyFlag()-1);
	 
    }

    /**
     * Add trial counter when the feature is used within trial mode.
     *
     * @param featureID String feature UID
     * @throws Exception
     * @see MLicense
     */
    public void updateTry(String featureID) throws Exception {
        /**
         * Steps:
         * By featureID, get the block of Feature;
         * From the Feature get the Array of Trial;
         * For each Trial:
         * Get the flag of Trial
         * If it's limit times, counter plus one
         * Update to RMS
         * break
         */
        FeatureBlock featureBlock = null;
        featureBlock = rmsLicense.getFeatureByID(featureID);

        Array trialArray = null;
        trialArray = featureBlock.getTrial();

        TrialBlock trialBlock = null;
        int trialFlag = -1;
        long trialUsed = -1;

        // Only the first count-limited trial is incremented and saved; with none, nothing is
        // written.
        for (int i = 0; i < trialArray.size(); i++) {
            trialBlock = (TrialBlock) trialArray.elementAt(i);
            trialFlag = trialBlock.getTrialFlag();

            // 0x10: limit count
            if ((trialFlag & 0x10) == 0x10) {
                trialUsed = trialBlock.getTrialUsed();
                trialUsed++;
                trialBlock.setTrialUsed(trialUsed);

                this.updateLicense();

                break;
            }
        }
    }

    /**
     * Add buy counter when the feature is used within buy mode and the mode is limit times.
     *
     * @param featureID String feature UID
     * @throws Exception
     * @see MLicense
     */
    public void updateBuy(String featureID) throws Exception {
        /**
         * Steps:
         * By featureID, get the block of Feature;
         * From the Feature get the Array of Buy;
         * For each Buy:
         * Get the flag of Buy
         * If it's not the current buy mode and limit times, counter plus one
         * Update to RMS
         * break
         */
        FeatureBlock featureBlock = null;

        featureBlock = rmsLicense.getFeatureByID(featureID);

        Array buyArray = null;
        buyArray = featureBlock.getBuy();

        BuyBlock buyBlock = null;
        int buyFlag = -1;
        long buyUsed = -1;

        // Only the first block that is not the current mode and has bit 0x10 is incremented and
        // saved.
        for (int i = 0; i < buyArray.size(); i++) {
            buyBlock = (BuyBlock) buyArray.elementAt(i);
            buyFlag = buyBlock.getFlag();

            if ((buyFlag & 1) != 1 &&
                    (buyFlag & 0x10) == 0x10) {
                buyUsed = buyBlock.getBuyUsed();
                buyUsed++;

                buyBlock.setBuyUsed(buyUsed);

                this.updateLicense();

                break;
            }
        }
    }

    /**
     * Unlock the feature.
     *
     * @param featureID String
     * @throws Exception
     */
    public void unlock(String featureID) throws Exception {
        /**
         * Steps:
         * Get the block of Buy
         * Set the flag as usable
         * Update to RMS
         */
        BuyBlock buyBlock = null;

        // Requires a current buy block for the feature.
        buyBlock = this.getPurchasedBlock(featureID);

        // 4: check success
        buyBlock.setBuyFlag(buyBlock.getBuyFlag() + 4);

        this.updateLicense();
    }

    /**
     * Commit changed data to RMS.
     *
     * @throws Exception
     */
    public void updateLicense() throws Exception {
        // Writes the whole RMS license back to record 1; see RmsManager.update for when it is
        // skipped.
        this.m_manager.update(rmsLicenseBlock);
    }

    /**
     * Get trial time limit.
     *
     * @return long
     */
    public long getTrialTimeLimit() {
        /**
         * Steps:
         * Get the defaultFeature
         * By the def feature, get the Array of Trial;
         * For each Trial:
         * Get the flag of Trial
         * If it's limit time, get the value as unit interval
         * After all blocks of trial mode have been checked
         * return the default value
         */
        // 15 minutes
        long defTimeLimit = 900000L;
        // The default is 900000 ms, which is 15 * 60 * 1000.
        Array trialArr = null;
        // Read from the JAR license's default feature, not from RMS; the first trial with flag
        // 0x40 overrides the default with its info value.
        trialArr = datLicense.getDefFeature().getTrial();

        TrialBlock trialBlock = null;
        int flag = -1;

        for (int i = 0; i < trialArr.size(); i++) {
            trialBlock = (TrialBlock) trialArr.elementAt(i);
            flag = trialBlock.getTrialFlag();

            if ((flag & 0x40) == 0x40) {
                defTimeLimit = trialBlock.getTrialInfo();

                break;
            }
        }

        return defTimeLimit;
    }
}
