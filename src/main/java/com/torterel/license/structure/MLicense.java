/*
 * Wraps one parsed LicenseBlock and answers lookups over its nested arrays. The default
 * constructor fills it through LicenseBlock.resolve(), and the other constructor takes an already
 * parsed block. The Def getters chain by position: the first feature relation, its first feature,
 * that feature's first buy entry and that entry's first product info, each cast from its Array
 * element.
 */
package com.torterel.license.structure;

/**
 * This class wrap license data, it allow method query feature relations
 * 
 * */
public class MLicense {

	LicenseBlock licenseBk = null;

	public MLicense() {
		this.licenseBk = new LicenseBlock().resolve();
	}

	public MLicense(LicenseBlock lic) {
		this.licenseBk = lic;
	}

	public LicenseBlock getLicence() {
		return licenseBk;
	}

	public int getLicenseId() {
		return licenseBk.getBaseBlock().getUniqueKey();
	}

	public BaseBlock getBase() {
		return licenseBk.getBaseBlock();
	}

	public ReferenceBlock getDefReference() {
		return (ReferenceBlock) licenseBk.getReferenceArray().elementAt(0);
	}

	public FeatureRelationBlock getDefFeatureRelation() {
		return (FeatureRelationBlock) licenseBk.getFeatureRelationArray()
				.elementAt(0);
	}

	public FeatureBlock getDefFeature() {
		return (FeatureBlock) getDefFeatureRelation().getFeature()
				.elementAt(0);
	}

	/**
	 * Scans each feature relation's feature array in order and returns the first feature whose id
	 * equals featureID, breaking out of both loops on a match. It returns null when nothing
	 * matches or when an exception is caught during the scan.
	 */
	public FeatureBlock getFeatureByID(String featureID) {
		FeatureBlock feature = null;
		FeatureBlock tempFeature = null;
		Array featureArr = null;
		Array featureRelationArr = null;
		try {
			featureRelationArr = getLicence().getFeatureRelationArray();
			for (int i = 0; i < featureRelationArr.size(); i++) {
				featureArr = ((FeatureRelationBlock) featureRelationArr
						.elementAt(i)).getFeature();
				for (int j = 0; j < featureArr.size(); j++) {
					tempFeature = (FeatureBlock) featureArr.elementAt(j);
					if (tempFeature.getFeatureId().equals(featureID)) {
						feature = tempFeature;
						break;
					}
				}
				if (feature != null)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return feature;
	}

	/**
	 * featureId must exist in the license, because the search result is dereferenced directly.
	 */
	public Array getFeaTrials(String featureId) {
		return getFeatureByID(featureId).getTrial();
	}

	public Array getFeaSells(String featureId) {
		return getFeatureByID(featureId).getBuy();
	}

	public BuyBlock getDefFeaSell() {
		return (BuyBlock) getDefFeature().getBuy()
				.elementAt(0);
	}

	public ProductInfoBlock getDefFeaSellProduct() {
		return (ProductInfoBlock) getDefFeaSell().getProductinfo()
				.elementAt(0);
	}

}
