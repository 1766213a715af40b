package com.torterel.license.structure;

/**
 * define buy history block
 *
 */
public class HistoryBlock extends Block {
	
	private int buyFlag;
	
	private long buyInfo;
	
	private long buyTime;
	
	private int productPrice;
	
	private String productId;
	
	private String referenceId;
	
	public HistoryBlock(){
		buyFlag = 0;
		buyInfo = 0;
		buyTime = 0;
		productPrice = 0;
		productId = "";
		referenceId = "";
		
		this.setFlag(Constants.HISTORY);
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
	 * @return the buyTime
	 */
	public long getBuyTime() {
		return buyTime;
	}

	/**
	 * @param buyTime the buyTime to set
	 */
	public void setBuyTime(long buyTime) {
		this.buyTime = buyTime;
	}

	/**
	 * @return the productPrice
	 */
	public int getProductPrice() {
		return productPrice;
	}

	/**
	 * @param productPrice the productPrice to set
	 */
	public void setProductPrice(int productPrice) {
		this.productPrice = productPrice;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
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
		this.referenceId = referenceId;
	}
}
