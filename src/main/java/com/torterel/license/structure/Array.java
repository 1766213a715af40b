package com.torterel.license.structure;

import java.util.Vector;

/**
 * define data structure: Array
 *
 */
public class Array extends Vector{
	private static final long serialVersionUID = -4594004506159070086L;
	/**
	 * length and dataLen are plain fields kept apart from the Vector's own size().
	 */
	private int length;
	private int dataLen;
	
	public Array()
	{
		length = 0;
		dataLen = 0;
	}
	
	/**
	 * Only dataLen is set here, so length keeps the Java default of 0.
	 */
	public Array(int dataLen){
		this.dataLen = dataLen;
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
	public void setLength(int length) {
		this.length = length;
	}
	/**
	 * @return the dataLen
	 */
	public int getDataLen() {
		return dataLen;
	}
	/**
	 * @param dataLen the dataLen to set
	 */
	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}
}
