package com.torterel.license.structure;

/**
 * define product info block of a buy block
 *
 */
public class ProductInfoBlock extends Block {
	
	private String productId;
	
	private int productPrice;
	
	private long productKey;
	
	private String displayName;
	
	public ProductInfoBlock(){
		productId = "";
		productPrice = 0;
		productKey = 0;
		displayName = "";
		
		this.setFlag(Constants.FEATURERELATION_FEATURE_BUY_PRODUCTINFO);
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
	 * @return the productPrice, in cents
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
	 * @return the productKey
	 */
	public long getProductKey() {
		return productKey;
	}

	/**
	 * @param productKey the productKey to set
	 */
	public void setProductKey(long productKey) {
		this.productKey = productKey;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
