/*
 * Checks the licence two ways. The first test reads the licence file and checks that every field
 * of the sample licence resolves. The second reads the short copy the game keeps in its record
 * store after the first start, and shows that an update rewrites the existing record.
 */
package com.torterel.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.torterel.Phone;
import com.torterel.license.gamecontrol.MTnbUI;
import com.torterel.license.rms.RmsManager;
import com.torterel.license.structure.Array;
import com.torterel.license.structure.BaseBlock;
import com.torterel.license.structure.BuyBlock;
import com.torterel.license.structure.CarrierBlock;
import com.torterel.license.structure.FeatureBlock;
import com.torterel.license.structure.LicenseBlock;
import com.torterel.license.structure.MLicense;
import com.torterel.license.structure.ProductInfoBlock;
import com.torterel.license.structure.TrialBlock;

/**
 * The licence file and its copy in the record store.
 */
public class LicenseTest {

	@Test
	public void licenceFileResolvesToTheSampleLicence() {
		// With this flag off, MLicense reads the licence file rather than the record store.
		LicenseBlock.useRmsData = false;
		MLicense lic = new MLicense();
		BaseBlock base = lic.getBase();
		assertEquals(1001, lic.getLicenseId());
		// The phone number is empty, hence the two spaces between the carrier id and the short
		// code.
		assertEquals("REF-1001 MIDP-2.0 http://localhost:8765/license? 1 -1  12345",
				base.getReferenceId() + " " + base.getAppEnv() + " " + base.getLicenseServerURL() + " " + base.getDeviceID()
				+ " " + base.getCarrierID() + " " + base.getPhoneNo() + " " + base.getShortCode());
		// Only the key's length is checked, not its value.
		assertTrue(base.getUnlockKey().length() >= 12);
		FeatureBlock feature = lic.getDefFeature();
		assertEquals("F1 Full game", feature.getFeatureId() + " " + feature.getFeatureName());
		TrialBlock count = (TrialBlock) feature.getTrial().elementAt(0);
		TrialBlock perPlay = (TrialBlock) feature.getTrial().elementAt(1);
		// Element 0 is the use-count trial, which allows 3 uses; element 1 is the per-play trial.
		assertEquals("17 3 64 60000", count.getTrialFlag() + " " + count.getTrialInfo() + " " + perPlay.getTrialFlag() + " " + perPlay.getTrialInfo());
		BuyBlock buy = lic.getDefFeaSell();
		ProductInfoBlock product = lic.getDefFeaSellProduct();
		assertEquals("64 1 P1 299 0 Full version", buy.getBuyFlag() + " " + buy.getPNumber() + " " + product.getProductId() + " "
				+ product.getProductPrice() + " " + product.getProductKey() + " " + product.getDisplayName());
		Array carriers = lic.getDefReference().getCarriers();
		String names = "";
		for (int i = 0; i < carriers.size(); i++) {
			names += ((CarrierBlock) carriers.elementAt(i)).getCarrierDName() + ";";
		}
		assertEquals("AT&T;Verizon;T-Mobile;", names);
		assertEquals(0, lic.getDefFeatureRelation().getRelation().size());
	}

	@Test
	public void recordStoreCopyIsShortAndUpdatesInPlace() throws Exception {
		// Waiting for the menu makes sure the first start has written the licence record.
		Phone.await(Phone.start(), MTnbUI.class);
		RmsManager manager = new RmsManager(1001);
		LicenseBlock stored = manager.query(1001);
		// The later read of 2 uses shows that a change made through lic reaches stored, which is
		// what manager.update writes.
		MLicense lic = new MLicense(stored);
		// the short format keeps ids, keys, trials and buys, and leaves out the rest
		assertEquals("", lic.getBase().getLicenseServerURL());
		assertEquals("", lic.getDefFeature().getFeatureName());
		assertEquals(0, lic.getDefFeaSell().getProductinfo().size());
		assertTrue(lic.getBase().getUnlockKey().length() >= 12);
		((TrialBlock) lic.getFeaTrials("F1").elementAt(0)).setTrialUsed(2);
		manager.update(stored);
		assertEquals(2, ((TrialBlock) Phone.stored().getFeaTrials("F1").elementAt(0)).getTrialUsed());
		// A single record after the update shows it replaced the record in place rather than
		// adding one.
		assertEquals(1, RecordStore.openRecordStore("torterel.license1001", false).getNumRecords());
		// An id with no stored licence gives null.
		assertEquals(null, manager.query(1002));
	}
}
