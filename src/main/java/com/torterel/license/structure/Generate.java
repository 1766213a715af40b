/*
 * Turns a tree of license blocks into one byte array using DataOutputStream's big-endian encoding.
 * generateArrays walks an Array's elements in order. It recurses into nested Arrays, hands each
 * Block to generateBlocks, and writes Strings with writeUTF. generateBlocks picks the per-type
 * writer by instanceof. Each writer writes the block's id first, then its own fields, and wraps
 * the payload with getBlockResult in an 8-byte header. Array payloads are wrapped by
 * getArrayResult in a 12-byte header instead. When the static LicenseBlock.useRmsData is true,
 * several writers leave fields out, so the byte layout depends on that flag at the moment of
 * writing.
 */
package com.torterel.license.structure;

import com.torterel.license.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * generate local data output stream from blocks
 *
 */
public final class Generate {
	
	/**
	 * Serializes every element of the array in index order and concatenates the bytes. It then
	 * prefixes them with the array header built from flag and dataLen. Each shown caller passes
	 * dataLen 0.
	 */
	byte[] generateArrays(Array array, int dataLen, int flag){
		Object obj = null;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			for (int i = 0; i < array.size(); i ++){
				obj = array.elementAt(i);
				
				// A nested Array is always written with dataLen 0 and flag ARRAY, whatever header
				// values its parent was given.
				if (obj instanceof Array){
					dos.write(generateArrays((Array)obj, 0, Constants.ARRAY));
				}
				else if (obj instanceof Block){
					dos.write(generateBlocks((Block)obj));
				}
				else if (obj instanceof String){
					// writeUTF emits a 2-byte length followed by modified UTF-8, so "ab" takes 4
					// bytes.
					dos.writeUTF((String)obj);
				}
				else{
					dos.write(((String)obj).getBytes());
				}
			}
			
			// Wrapping happens only after all elements are written, because the header needs the
			// final payload length.
			return getArrayResult(baos.toByteArray(), dataLen, flag);
		}
		catch(IOException e){
			// On an IOException the stack trace is printed and null is returned instead of bytes.
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	/**
	 * Array header layout is flag, payload byte count, dataLen, then the payload itself. For
	 * example, an empty Array with flag ARRAY yields 12 bytes: 1, 0, 0 as three ints and no
	 * payload.
	 */
	private byte[] getArrayResult(byte[] data, int dataLen, int flag){
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(flag);
			dos.writeInt(data.length);
			dos.writeInt(dataLen);
			dos.write(data);
			
			return baos.toByteArray();
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	/**
	 * Block header layout is flag then payload byte count, followed by the payload. Unlike the
	 * array header, there is no dataLen field.
	 */
	private byte[] getBlockResult(byte[] data, int flag){
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(flag);
			dos.writeInt(data.length);
			dos.write(data);
			
			return baos.toByteArray();
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	/**
	 * Chooses the writer by runtime type. If the block matches none of the listed classes, buf
	 * stays null and null is returned.
	 */
	private byte[] generateBlocks(Block block){
		byte[] buf = null;
		
		if (block instanceof BaseBlock){
			buf = generateBase(block);
		}
		else if (block instanceof FeatureRelationBlock){
			buf = generateFeatureRelation(block);
		}
		else if (block instanceof FeatureBlock){
			buf = generateFeature(block);
		}
		else if (block instanceof TrialBlock){
			buf = generateTrial(block);
		}
		else if (block instanceof BuyBlock){
			buf = generateBuy(block);
		}
		else if (block instanceof ProductInfoBlock){
			buf = generateProductInfo(block);
		}
		else if (block instanceof RelationBlock){
			buf = generateRelation(block);
		}
		else if (block instanceof HistoryBlock){
			buf = generateHistory(block);
		}
		else if (block instanceof ReferenceBlock){
			buf = generateReference(block);
		}
		else if (block instanceof CarrierBlock){
			buf = generateCarrier(block);
		}
		
		return buf;
	}
	
	/**
	 * Always writes the id, uniqueKey and unlockKey. The remaining fields follow in this fixed
	 * order only when useRmsData is false.
	 */
	private byte[] generateBase(Block block){
		BaseBlock baseBlock = null;
		baseBlock = (BaseBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(baseBlock.getId());
			dos.writeInt(baseBlock.getUniqueKey());
			dos.writeUTF(baseBlock.getUnlockKey());
			// With useRmsData true, the payload stops after unlockKey. A later read must therefore
			// use the same setting to find the field boundaries.
			if (!LicenseBlock.useRmsData){
				dos.writeUTF(baseBlock.getReferenceId());
				dos.writeUTF(baseBlock.getAppEnv());
				dos.writeLong(baseBlock.getVerifyKey());
				dos.writeLong(baseBlock.getCreateTime());
				dos.writeLong(baseBlock.getUpdateTime());
				dos.writeUTF(baseBlock.getLicenseServerURL());
				dos.writeInt(baseBlock.getDeviceID());
				dos.writeInt(baseBlock.getCarrierID());
				dos.writeUTF(baseBlock.getPhoneNo());
				dos.writeUTF(baseBlock.getShortCode());
			}
			
			return getBlockResult(baos.toByteArray(), Constants.BASIC);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	private byte[] generateFeatureRelation(Block block){
		FeatureRelationBlock featureRelationBlock = null;
		featureRelationBlock = (FeatureRelationBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(featureRelationBlock.getId());
			// Feature array comes before the relation array. The relation array is written only
			// when useRmsData is false.
			dos.write(generateArrays(featureRelationBlock.getFeature(), 0, Constants.ARRAY));
			if (!LicenseBlock.useRmsData)
				dos.write(generateArrays(featureRelationBlock.getRelation(), 0, Constants.ARRAY));
			
			return getBlockResult(baos.toByteArray(), Constants.FEATURERELATION);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	private byte[] generateFeature(Block block){
		FeatureBlock featureBlock = null;
		featureBlock = (FeatureBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(featureBlock.getId());
			dos.writeUTF(featureBlock.getFeatureId());
			// The feature name is omitted when useRmsData is true, so the trial array directly
			// follows the feature id.
			if (!LicenseBlock.useRmsData)
				dos.writeUTF(featureBlock.getFeatureName());
			// Trial array is written before the buy array. Both get ARRAY headers even when they
			// are empty.
			dos.write(generateArrays(featureBlock.getTrial(), 0, Constants.ARRAY));
			dos.write(generateArrays(featureBlock.getBuy(), 0, Constants.ARRAY));
			
			return getBlockResult(baos.toByteArray(), Constants.FEATURERELATION_FEATURE);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	private byte[] generateTrial(Block block){
		TrialBlock trialBlock = null;
		trialBlock = (TrialBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			// Fixed-size payload: 4 bytes id, 4 bytes flag, then three 8-byte longs, 32 bytes in
			// all. With the header the block is 40 bytes.
			dos.writeInt(trialBlock.getId());
			dos.writeInt(trialBlock.getTrialFlag());
			dos.writeLong(trialBlock.getTrialInfo());
			dos.writeLong(trialBlock.getTrialUsed());
			dos.writeLong(trialBlock.getTrialRemindKey());
			
			return getBlockResult(baos.toByteArray(), Constants.FEATURERELATION_FEATURE_TRAIL);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	private byte[] generateBuy(Block block){
		BuyBlock buyBlock = null;
		buyBlock = (BuyBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(buyBlock.getId());
			dos.writeInt(buyBlock.getBuyFlag());
			dos.writeLong(buyBlock.getBuyInfo());
			dos.writeLong(buyBlock.getBuyUsed());
			dos.writeLong(buyBlock.getBuyRemindKey());
			// The product count and productinfo array are written only when useRmsData is false.
			// The count comes from getPNumber, not from the array's size.
			if (!LicenseBlock.useRmsData){
				dos.writeInt(buyBlock.getPNumber());
				dos.write(generateArrays(buyBlock.getProductinfo(), 0, Constants.ARRAY));
			}
			
			return getBlockResult(baos.toByteArray(), Constants.FEATURERELATION_FEATURE_BUY);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	private byte[] generateProductInfo(Block block){
		ProductInfoBlock productInfoBlock = null;
		productInfoBlock = (ProductInfoBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(productInfoBlock.getId());
			dos.writeUTF(productInfoBlock.getProductId());
			dos.writeInt(productInfoBlock.getProductPrice());
			dos.writeLong(productInfoBlock.getProductKey());
			dos.writeUTF(productInfoBlock.getDisplayName());
			
			return getBlockResult(baos.toByteArray(), Constants.FEATURERELATION_FEATURE_BUY_PRODUCTINFO);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	private byte[] generateRelation(Block block){
		RelationBlock relationBlock = null;
		relationBlock = (RelationBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(relationBlock.getId());
			dos.writeUTF(relationBlock.getRelationName());
			dos.writeInt(relationBlock.getRelationFlag());
			// Feature ids are tagged STRING rather than ARRAY. Their String elements are each
			// written with writeUTF.
			dos.write(generateArrays(relationBlock.getFeatureIds(), 0, Constants.STRING));
			
			return getBlockResult(baos.toByteArray(), Constants.FEATURERELATION_RELATION);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	private byte[] generateHistory(Block block){
		HistoryBlock historyBlock = null;
		historyBlock = (HistoryBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(historyBlock.getId());
			dos.writeInt(historyBlock.getBuyFlag());
			dos.writeLong(historyBlock.getBuyInfo());
			dos.writeLong(historyBlock.getBuyTime());
			dos.writeInt(historyBlock.getProductPrice());
			dos.writeUTF(historyBlock.getProductId());
			dos.writeUTF(historyBlock.getReferenceId());
			
			return getBlockResult(baos.toByteArray(), Constants.HISTORY);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	private byte[] generateReference(Block block){
		ReferenceBlock referenceBlock = null;
		referenceBlock = (ReferenceBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			dos.writeInt(referenceBlock.getId());
			dos.write(generateArrays(referenceBlock.getCarriers(), 0, Constants.ARRAY));
			
			return getBlockResult(baos.toByteArray(), Constants.REFERENCE);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
	
	private byte[] generateCarrier(Block block){
		CarrierBlock carrierBlock = null;
		carrierBlock = (CarrierBlock)block;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		
		try{
			// For an empty carrier name the payload is the 4-byte id plus a 2-byte UTF length of
			// 0, so 6 bytes. With the header that makes 14 bytes.
			dos.writeInt(carrierBlock.getId());
			dos.writeUTF(carrierBlock.getCarrierDName());
			
			return getBlockResult(baos.toByteArray(), Constants.REFERENCE_CARRIER);
		}
		catch(IOException e){
			e.printStackTrace();
			
			return null;
		}
		finally{
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
	}
}
