package com.torterel.license.structure;

/**
 * define Buy Block
 *
 */
public class BuyBlock extends Block {
	private static final long serialVersionUID = 8639225189957760040L;
	
	private int buyFlag;
	
	private long buyInfo;
	
	private long buyUsed;
	
	private long buyRemindKey;
	
	private int pNumber;
	
	private Array productinfo;
	
	/**
	 * productinfo starts as an empty Array, not null, because generateBuy serializes it when
	 * useRmsData is false. An empty list gives a 12-byte header and no body.
	 */
	public BuyBlock(){
		buyFlag = 0;
		buyInfo = 0;
		buyUsed = 0;
		buyRemindKey = 0;
		// pNumber is written on its own. Nothing here keeps it equal to productinfo.size().
		pNumber = 0;
		productinfo = new Array();
		
		// This flag is for getFlag only. generateBuy writes the constant itself.
		this.setFlag(Constants.FEATURERELATION_FEATURE_BUY);
	}

	/**
	 * @return the buyFlag
	 */
	public int getBuyFlag() {
		return buyFlag;
	}

	/**
	 * @param buyFlag the buyFlag to set
	 */
	public void setBuyFlag(int buyFlag) {
		this.buyFlag = buyFlag;
	}

	/**
	 * @return the buyInfo
	 */
	public long getBuyInfo() {
		return buyInfo;
	}

	/**
	 * @param buyInfo the buyInfo to set
	 */
	public void setBuyInfo(long buyInfo) {
		this.buyInfo = buyInfo;
	}

	/**
	 * @return the buyUsed
	 */
	public long getBuyUsed() {
		return buyUsed;
	}

	/**
	 * @param buyUsed the buyUsed to set
	 */
	public void setBuyUsed(long buyUsed) {
		this.buyUsed = buyUsed;
	}

	/**
	 * @return the buyRemindKey
	 */
	public long getBuyRemindKey() {
		return buyRemindKey;
	}

	/**
	 * @param buyRemindKey the buyRemindKey to set
	 */
	public void setBuyRemindKey(long buyRemindKey) {
		this.buyRemindKey = buyRemindKey;
	}

	/**
	 * @return the pNumber
	 */
	public int getPNumber() {
		return pNumber;
	}

	/**
	 * @param number the pNumber to set
	 */
	public void setPNumber(int number) {
		pNumber = number;
	}

	/**
	 * @return the productinfo
	 */
	public Array getProductinfo() {
		return productinfo;
	}

	/**
	 * @param productinfo the productinfo to set
	 */
	public void setProductinfo(Array productinfo) {
		this.productinfo = productinfo;
	}
}
