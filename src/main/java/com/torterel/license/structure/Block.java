package com.torterel.license.structure;

import java.util.Vector;

/**
 * basic class for all license structure blocks
 *
 */
public abstract class Block extends Vector{
	/**
	 * Ids come from one counter shared by all blocks and starting at 1. Synchronization keeps two
	 * threads from taking the same id.
	 */
	private static int uid = 1;
	
	static synchronized int getUniqueId(){
		return uid ++;
	}
	
	/**
	 * flag for current element
	 */
	private int flag;
	
	/**
	 * data length
	 */
	private int length;
	
	/**
	 * data id (unique id)
	 */
	private int id;
	
	/**
	 * constructor
	 */
	public Block(){
		flag = 0;
		length = 0;
		id = 0;
		
		// The 0 set above is always replaced, so the first block created gets id 1.
		setId(getUniqueId());
	}
	
	/**
	 * @return the flag
	 */
	public int getFlag() {
		return flag;
	}
	/**
	 * @param flag the flag to set
	 */
	void setFlag(int flag) {
		this.flag = flag;
	}
	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}
	/**
	 * @param length the length to set
	 */
	void setLength(int length) {
		this.length = length;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	void setId(int id) {
		this.id = id;
	}
}
