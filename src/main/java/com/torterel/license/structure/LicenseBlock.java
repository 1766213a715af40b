/*
 * Holds a whole license as a list whose elements are blocks, or Arrays of blocks. generate
 * serializes it through Generate, and resolve rebuilds one from the bundled data resource through
 * Resolve. The getters search the top level and one level of nesting for a particular block type.
 */
package com.torterel.license.structure;

import java.io.InputStream;

/**
 * define license block
 *
 */
public class LicenseBlock extends Array {
	private static final long serialVersionUID = -6530362629533780852L;
	
	/**
	 * Shared by every instance. Generate reads it on each call to decide which fields to write.
	 */
	public static boolean useRmsData = false;
	
	/**
	 * to stream data from LicenseBlock structure
	 * @return byte[]
	 */
	public byte[] generate(){
		Generate generate = null;
		generate = new Generate();
		
		// The license itself is written as an ARRAY with dataLen 0, so its output starts with the
		// 12-byte array header.
		return generate.generateArrays(this, 0, Constants.ARRAY);
	}
	
	/**
	 * to resolve LicenseBlock structure from local file data
	 * @return LicenseBlock
	 */
	public LicenseBlock resolve(){
		InputStream in = null;
		
		// Class.getResourceAsStream looks the resource up on the classpath and returns null when
		// it is absent; that null is then passed to the resolver.
		try{
			in = this.getClass().getResourceAsStream(Constants.FILENAME);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		Resolve resolver = new Resolve();
		return resolver.resolve(in);
	}
	
	/**
	 * get BaseBlock basic field for Licensechema
	 * @return BaseBlock
	 */
	public BaseBlock getBaseBlock(){
		// Checks top-level elements and elements of directly nested Arrays. When several
		// BaseBlocks exist, the last one found wins; when none exists, the result is null.
		BaseBlock baseBlock = null;
		Object obj = null;
		Array tmpArray = null;
		Object tmpObj = null;
		
		for (int i = 0; i < size(); i ++){
			obj = elementAt(i);
			
			if (obj instanceof Array){
				tmpArray = (Array)obj;
				
				for (int j = 0; j < tmpArray.size(); j ++){
					tmpObj = tmpArray.elementAt(j);
					if (tmpObj instanceof BaseBlock){
						baseBlock = (BaseBlock)tmpObj;
					}
				}
			}
			else if (obj instanceof BaseBlock){
				baseBlock = (BaseBlock)obj;
			}
		}
		
		return baseBlock;
	}
	
	/**
	 * get Array which includes feature & relation definition for the Licensechema
	 * @return Array
	 */
	public Array getFeatureRelationArray(){
		// Returns the nested Array that contains a FeatureRelationBlock, not the block itself. A
		// FeatureRelationBlock stored at the top level is not found, and the last matching Array
		// wins.
		Array array = null;
		Object obj = null;
		Array tmpArray = null;
		Object tmpObj = null;
		
		for (int i = 0; i < size(); i ++){
			obj = elementAt(i);
			
			if (obj instanceof Array){
				tmpArray = (Array)obj;
				
				for (int j = 0; j < tmpArray.size(); j ++){
					tmpObj = tmpArray.elementAt(j);
					if (tmpObj instanceof FeatureRelationBlock){
						array = tmpArray;
					}
				}
			}
		}
		
		return array;
	}
	
	/**
	 * Same search as the feature-relation lookup, but it matches a nested Array holding a
	 * HistoryBlock.
	 */
	public Array getHistoryArray(){
		Array array = null;
		Object obj = null;
		Array tmpArray = null;
		Object tmpObj = null;
		
		for (int i = 0; i < size(); i ++){
			obj = elementAt(i);
			
			if (obj instanceof Array){
				tmpArray = (Array)obj;
				
				for (int j = 0; j < tmpArray.size(); j ++){
					tmpObj = tmpArray.elementAt(j);
					if (tmpObj instanceof HistoryBlock){
						array = tmpArray;
					}
				}
			}
		}
		
		return array;
	}
	
	/**
	 * Same search again, matching a nested Array that holds a ReferenceBlock.
	 */
	public Array getReferenceArray(){
		Array array = null;
		Object obj = null;
		Array tmpArray = null;
		Object tmpObj = null;
		
		for (int i = 0; i < size(); i ++){
			obj = elementAt(i);
			
			if (obj instanceof Array){
				tmpArray = (Array)obj;
				
				for (int j = 0; j < tmpArray.size(); j ++){
					tmpObj = tmpArray.elementAt(j);
					if (tmpObj instanceof ReferenceBlock){
						array = tmpArray;
					}
				}
			}
		}
		
		return array;
	}
	
	/**
	 * Requires a BaseBlock to be reachable through getBaseBlock, since its uniqueKey is read
	 * directly from the result.
	 */
	public int getLicenseId(){
		return getBaseBlock().getUniqueKey();
	}
}
