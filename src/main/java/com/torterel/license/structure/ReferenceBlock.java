/*
 * Holds a reference's carriers array, created empty and tagged with the REFERENCE flag; Resolve
 * replaces it through setCarriers.
 */
package com.torterel.license.structure;

public class ReferenceBlock extends Block {
	
	/*
	 * Reference array array flag:1 Carrier block:flag:41000
	 */
	private Array carriers;

	public ReferenceBlock() {
		carriers = new Array();
		this.setFlag(Constants.REFERENCE);
	}
	
	public Array getCarriers() {
		return carriers;
	}

	public void setCarriers(Array arr) {
		this.carriers = arr;
	}
}
