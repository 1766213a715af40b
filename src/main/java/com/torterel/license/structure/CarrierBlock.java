package com.torterel.license.structure;

/**
 * define carrier block in licensechema
 *
 */
public final class CarrierBlock extends Block {
	
	private String carrierDName;
	
	public CarrierBlock (){
		// Starts empty rather than null because generateCarrier writes it with writeUTF.
		carrierDName = "";
		
		this.setFlag(Constants.REFERENCE_CARRIER);
	}

	/**
	 * @return the carrierDName
	 */
	public String getCarrierDName() {
		return carrierDName;
	}

	/**
	 * @param carrierDName the carrierDName to set
	 */
	public void setCarrierDName(String carrierDName) {
		this.carrierDName = carrierDName;
	}
}
