package com.torterel.license.structure;

/**
 * features & relation
 *
 */
public class FeatureRelationBlock extends Block {
	private static final long serialVersionUID = -8881342914993895271L;
	
	/**
	 * save enabled feature, includes trial, buy details
	 */
	private Array feature;
	
	/**
	 * save relation information
	 */
	private Array relation;
	
	/**
	 * Both lists start empty rather than null. feature is always serialized, while relation is
	 * written only when LicenseBlock.useRmsData is false.
	 */
	public FeatureRelationBlock(){
		feature = new Array();
		relation = new Array();
		
		this.setFlag(Constants.FEATURERELATION);
	}

	/**
	 * @return the feature
	 */
	public Array getFeature() {
		return feature;
	}

	/**
	 * @param feature the feature to set
	 */
	public void setFeature(Array feature) {
		this.feature = feature;
	}

	/**
	 * @return the relation
	 */
	public Array getRelation() {
		return relation;
	}

	/**
	 * @param relation the relation to set
	 */
	public void setRelation(Array relation) {
		this.relation = relation;
	}
}
