package com.torterel.license.structure;

/**
 * define feature block
 *
 */
public class FeatureBlock extends Block {
	private static final long serialVersionUID = -4330673063290158632L;
	
	/**
	 * feature id
	 */
	private String featureId;
	
	/**
	 * Feature Name
	 */
	private String featureName;
	
	/**
	 * trail details for current feature
	 */
	private Array trial;
	
	/**
	 * buy details for current feature
	 */
	private Array buy;
	
	/**
	 * trial and buy start as empty Arrays, not null, because generateFeature always serializes
	 * both. featureId goes through writeUTF in every mode, and featureName only when useRmsData is
	 * false.
	 */
	public FeatureBlock(){
		featureId = "";
		featureName = "";
		trial = new Array();
		buy = new Array();
		
		// This flag is for getFlag only. generateFeature writes the constant header itself.
		this.setFlag(Constants.FEATURERELATION_FEATURE);
	}

	/**
	 * @return the featureId
	 */
	public String getFeatureId() {
		return featureId;
	}

	/**
	 * @param featureId the featureId to set
	 */
	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	/**
	 * @return the featureName
	 */
	public String getFeatureName() {
		return featureName;
	}

	/**
	 * @param featureName the featureName to set
	 */
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	/**
	 * @return the trial
	 */
	public Array getTrial() {
		return trial;
	}

	/**
	 * @param trial the trial to set
	 */
	public void setTrial(Array trial) {
		this.trial = trial;
	}

	/**
	 * @return the buy
	 */
	public Array getBuy() {
		return buy;
	}

	/**
	 * @param buy the buy to set
	 */
	public void setBuy(Array buy) {
		this.buy = buy;
	}
}
