/*
 * Holds a relation's name, an integer flag and an array of feature ids. The constructor tags the
 * block with FEATURERELATION_RELATION and starts with empty values, which Resolve.resolveRelation
 * then overwrites.
 */
package com.torterel.license.structure;

public class RelationBlock extends Block {
	private static final long serialVersionUID = -5172033732555953086L;

	/*
	 * flag: 22000
	 */
	private String relationName = "";

	private int relationFlag = 0;

	/*
	 * FeatureId Array:String name
	 */
	private Array featureIds;

	public RelationBlock() {
		featureIds = new Array();
		this.setFlag(Constants.FEATURERELATION_RELATION);
	}

	public String getRelationName() {
		return this.relationName;
	}

	public void setRelationName(String value) {
		this.relationName = value;
	}

	public int getRelationFlag() {
		return this.relationFlag;
	}

	public void setRelationFlag(int value) {
		this.relationFlag = value;
	}

	public Array getFeatureIds() {
		return this.featureIds;
	}

	/**
	 * Replaces the whole array; Resolve passes the list parsed from the block's tail.
	 */
	public void setFeatureIds(Array arr) {
		this.featureIds = arr;
	}
}
