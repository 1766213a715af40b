package com.torterel.license.structure;

/**
 * resolveTrial reads the fields in this order after the id: trialFlag as an int, then trialInfo,
 * trialUsed and trialRemindKey as longs.
 */
public class TrialBlock extends Block {

	private static final long serialVersionUID = 3202500337024383845L;

	private int trialFlag = 0;

	// Trail info by trail record info block
	private long trialInfo = 0L;

	// Trail used by trail record info block
	private long trialUsed = 0L;

	// TrailRemindKey by trail record info block
	private long trialRemindKey = 0L;

	/**
	 * This flag lets resolveBlock route the type to resolveTrial.
	 */
	public TrialBlock() {
		this.setFlag(Constants.FEATURERELATION_FEATURE_TRAIL);
	}

	public int getTrialFlag() {
		return this.trialFlag;

	}

	public void setTrialFlag(int value) {
		this.trialFlag = value;
	}

	public long getTrialInfo() {
		return this.trialInfo;
	}

	public void setTrialInfo(long value) {
		this.trialInfo = value;

	}

	public long getTrialUsed() {
		return this.trialUsed;

	}

	public void setTrialUsed(long value) {
		this.trialUsed = value;
	}

	public long getTrialRemindKey() {
		return this.trialRemindKey;

	}

	public void setTrialRemindKey(long value) {
		this.trialRemindKey = value;
	}

}
