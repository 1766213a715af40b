package com.torterel.license.structure;

/**
 * basic block define
 *
 */
public class BaseBlock extends Block {
	/**
	 * Every String starts as "" rather than null because generateBase writes them with writeUTF,
	 * which cannot take null.
	 */
	private static final long serialVersionUID = -6569135570105011029L;
	
	/**
	 * unique license key
	 */
	private int uniqueKey;
	
	/**
	 * referenceId field
	 */
	private String referenceId;
	
	/**
	 * unlock key
	 */
	private String unlockKey;
	
	/**
	 * application environment
	 */
	private String appEnv;
	
	/**
	 * verify key
	 */
	private long verifyKey;
	
	/**
	 * create time
	 */
	private long createTime;
	
	/**
	 * last update Time
	 */
	private long updateTime;
	
	/**
	 * LicenseServer Address
	 */
	private String licenseServerURL;
	
	/**
	 * DeviceID
	 */
	private int deviceID;
	
	/**
	 * Carrier ID
	 */
	private int carrierID;
	
	/**
	 * Phone No.
	 */
	private String phoneNo;
	
	/**
	 * Short Code
	 */
	private String shortCode;
	
	public BaseBlock()
	{
		// uniqueKey and unlockKey are the only fields besides the block id that generateBase
		// writes when LicenseBlock.useRmsData is true.
		uniqueKey = 0;
		referenceId = "";
		unlockKey = "";
		appEnv = "";
		verifyKey = 0;
		createTime = 0;
		updateTime = 0;
		licenseServerURL = "";
		// These two start at -1 while the other numbers start at 0, and generateBase writes the
		// value as it stands when never set.
		deviceID = -1;
		carrierID = -1;
		phoneNo = "";
		shortCode = "";
		
		// getFlag reports this value, but generateBase writes Constants.BASIC as the header on its
		// own, so changing one does not change the other.
		this.setFlag(Constants.BASIC);
	}

	/**
	 * @return the uniqueKey
	 */
	public int getUniqueKey() {
		return uniqueKey;
	}

	/**
	 * @param uniqueKey the uniqueKey to set
	 */
	public void setUniqueKey(int uniqueKey) {
		// LicenseBlock.getLicenseId returns this value.
		this.uniqueKey = uniqueKey;
	}

	/**
	 * @return the referenceId
	 */
	public String getReferenceId() {
		return referenceId;
	}

	/**
	 * @param referenceId the referenceId to set
	 */
	public void setReferenceId(String referenceId) {
		// A null passed to any String setter here makes serialization throw once that field is
		// written, and that includes the useRmsData case for unlockKey.
		this.referenceId = referenceId;
	}

	/**
	 * @return the unlockKey
	 */
	public String getUnlockKey() {
		return unlockKey;
	}

	/**
	 * @param unlockKey the unlockKey to set
	 */
	public void setUnlockKey(String unlockKey) {
		this.unlockKey = unlockKey;
	}

	/**
	 * @return the appEnv
	 */
	public String getAppEnv() {
		return appEnv;
	}

	/**
	 * @param appEnv the appEnv to set
	 */
	public void setAppEnv(String appEnv) {
		this.appEnv = appEnv;
	}

	/**
	 * @return the verifyKey
	 */
	public long getVerifyKey() {
		return verifyKey;
	}

	/**
	 * @param verifyKey the verifyKey to set
	 */
	public void setVerifyKey(long verifyKey) {
		this.verifyKey = verifyKey;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the updateTime
	 */
	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return the licenseServerURL
	 */
	public String getLicenseServerURL() {
		return licenseServerURL;
	}

	/**
	 * @param licenseServerURL the licenseServerURL to set
	 */
	public void setLicenseServerURL(String licenseServerURL) {
		this.licenseServerURL = licenseServerURL;
	}

	/**
	 * @return the deviceID
	 */
	public int getDeviceID() {
		return deviceID;
	}

	/**
	 * @param deviceID the deviceID to set
	 */
	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	/**
	 * @return the carrierID
	 */
	public int getCarrierID() {
		return carrierID;
	}

	/**
	 * @param carrierID the carrierID to set
	 */
	public void setCarrierID(int carrierID) {
		this.carrierID = carrierID;
	}

	/**
	 * @return the phoneNo
	 */
	public String getPhoneNo() {
		return phoneNo;
	}

	/**
	 * @param phoneNo the phoneNo to set
	 */
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	/**
	 * @return the shortCode
	 */
	public String getShortCode() {
		return shortCode;
	}

	/**
	 * @param shortCode the shortCode to set
	 */
	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}
}
