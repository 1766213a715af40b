/*
 * Decodes a binary license into a LicenseBlock tree, using DataInputStream's big-endian reads.
 * Every record starts with an int flag and an int length. resolve reads the outer record, then
 * resolveArrays walks its body record by record, recursing into nested arrays and handing typed
 * blocks to resolveBlock, which dispatches on the flag to one field-by-field parser. Parsers for
 * blocks that contain arrays read each array's header and body and call resolveArrays again. The
 * static LicenseBlock.useRmsData decides which optional fields the base, feature-relation, feature
 * and buy parsers expect, so it must match how the bytes were laid out.
 */
package com.torterel.license.structure;

import com.torterel.license.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * License resolve.
 * 
 * */
public final class Resolve {
	public LicenseBlock resolve(byte[] b) {
		ByteArrayInputStream bin = null;
		bin = new ByteArrayInputStream(b);
		return resolve(bin);
	}

	/**
	 * Reads the outer header (flag, length, id), of which only the length is used to size the body
	 * that follows.
	 */
	public LicenseBlock resolve(InputStream in) {
		LicenseBlock licenseBlock = null;
		licenseBlock = new LicenseBlock();
		DataInputStream dis = null;
		dis = new DataInputStream(in);
		int flag = -1;
		int length = -1;
		int dataLen = -1;
		byte[] data = null;
		try {
			flag = dis.readInt();// Block flag
			length = dis.readInt();// Block length
			dataLen = dis.readInt();// Block Id
			// A negative length is rejected. A length larger than the stream is tolerated, because
			// readUpTo stops at end of stream and returns fewer bytes.
			if (length < 0) {
				throw new IOException(" Invalid block length. ");
			}
			data = readUpTo(dis, length);
			Array array = null;
			array = resolveArrays(data);
			for (int i = 0; i < array.size(); i++) {
				licenseBlock.addElement(array.elementAt(i));
			}
			return licenseBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * Parses a buffer holding zero or more records back to back; an empty buffer yields an empty
	 * Array, and any read error makes the whole result null.
	 */
	private Array resolveArrays(byte[] buf) {
		Array array = null;
		array = new Array();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		int flag = -1;
		int length = -1;
		int dataLen = -1;
		byte[] data = null;
		byte[] limitData = null;
		try {
			// On a byte-array stream available() is the exact unread count, so the loop ends once
			// the buffer is fully consumed.
			while (dis.available() != 0) {
				flag = dis.readInt();// Block flag
				length = dis.readInt();// Block Length
				// A STRING record has an id and then modified-UTF strings up to the end of the
				// buffer. Its length is ignored, so it must be the last record in its buffer; a
				// body holding "a" and "bc" yields two elements.
				if (flag == Constants.STRING) {
					dataLen = dis.readInt();// Block Id
					while (dis.available() != 0) {
						array.addElement(dis.readUTF());// add String
					}
				} else if (flag == Constants.LIMIT) {
					dataLen = dis.readInt();// size of each String
					if (dis.available() != 0) {
						if (dataLen <= 0 || dataLen > dis.available()) {
							throw new IOException(" Invalid block length. ");
						}
						limitData = new byte[dataLen];
					}
					while (dis.available() != 0) {
						dis.read(limitData);// add String with limit size
						array.addElement(new String(limitData));
					}
				} else if (flag == Constants.ARRAY) {
					dataLen = dis.readInt();// Block Id
					data = readBlock(dis, length);// read array into data
					array.addElement(resolveArrays(data));// call resolveArrays
				} else {
					data = readBlock(dis, length);// read array into data
					array.addElement(resolveBlock(getBlockByteArray(data, flag,
							length)));// call resolveBlock method
				}
			}
			return array;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * Because available() equals the unread count on these byte-array streams, rejecting negative
	 * or oversized lengths ensures the single read fills data, and a corrupt length becomes an
	 * IOException rather than a huge allocation.
	 */
	private static byte[] readBlock(DataInputStream dis, int length)
			throws IOException {
		if (length < 0 || length > dis.available()) {
			throw new IOException(" Invalid block length. ");
		}
		byte[] data = new byte[length];
		dis.read(data);
		return data;
	}

	/**
	 * Copies at most length bytes in 4096-byte steps, so memory tracks the bytes actually present
	 * rather than the declared length. For example, length 10000 reads 4096, 4096 and 1808; a
	 * stream that ends early gives a shorter result without error.
	 */
	private static byte[] readUpTo(InputStream in, int length)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				break;
			}
			baos.write(buf, 0, n);
			remaining -= n;
		}
		return baos.toByteArray();
	}

	/**
	 * Undoes the header strip done in resolveArrays, so the block parser receives a whole record
	 * that starts with its flag and length.
	 */
	private byte[] getBlockByteArray(byte[] buf, int flag, int length) {
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		DataOutputStream dos = null;
		dos = new DataOutputStream(baos);
		try {
			dos.writeInt(flag);
			dos.writeInt(length);
			dos.write(buf);
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeOut(baos);
			Utils.closeOut(dos);
		}
		return null;
	}

	/**
	 * Peeks the flag on a separate stream and passes the full buffer, flag included, to the
	 * matching parser. An unmatched flag throws, is caught, and returns null, which resolveArrays
	 * stores as an element.
	 */
	private Object resolveBlock(byte[] buf) {
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		try {
			int flag = 0;
			flag = dis.readInt();
			switch (flag) {
			case Constants.BASIC:// LICENSE_BASE_BLOCK
				return resolveBase(buf);
			case Constants.FEATURERELATION:// LICENSE_FEATURE_RELATION_BLOCK
				return resolveFeatureRelation(buf);
			case Constants.FEATURERELATION_FEATURE:// LICENSE_FEATURE_BLOCK
				return resolveFeature(buf);
			case Constants.FEATURERELATION_FEATURE_TRAIL:// LICENSE_TRIAL_BLOCK
				return resolveTrial(buf);
			case Constants.FEATURERELATION_FEATURE_BUY:// LICENSE_BUY_BLOCK
				return resolveBuy(buf);
			case Constants.FEATURERELATION_FEATURE_BUY_PRODUCTINFO:// LICENSE_PRODUCT_INFO_BLOCK
				return resolveProductInfo(buf);
			case Constants.FEATURERELATION_RELATION:// LICENSE_RELATION_BLOCK
				return resolveRelation(buf);
			case Constants.HISTORY:// DEVICE_HISTORY_BLOCK
				return resolveHistory(buf);
			case Constants.REFERENCE:// LICENSE_REFERENCE_BLOCK
				return resolveReference(buf);
			case Constants.REFERENCE_CARRIER:// CARRIER_BLOCK
				return resolveCarrier(buf);

			case Constants.ARRAY:// Array flag
				return resolveArrays(buf);
			}
			throw new IOException(" Unkown Type. ");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * The field order must match the writer: flag, length, id, unique key, unlock key, then the
	 * remaining fields only when useRmsData is false. When it is true those fields keep
	 * BaseBlock's defaults.
	 */
	private BaseBlock resolveBase(byte[] buf) {
		BaseBlock baseBlock = null;
		baseBlock = new BaseBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		try {
			baseBlock.setFlag(dis.readInt());// BaseBlock Block flag
			baseBlock.setLength(dis.readInt());// BaseBlock Block length
			baseBlock.setId(dis.readInt());// Id
			baseBlock.setUniqueKey(dis.readInt());// UniqueKey
			baseBlock.setUnlockKey(dis.readUTF());// UnlockKey
			if (!LicenseBlock.useRmsData) {
				baseBlock.setReferenceId(dis.readUTF());// ReferenceId
				baseBlock.setAppEnv(dis.readUTF());// AppEnv
				baseBlock.setVerifyKey(dis.readLong());// VerifyKey
				baseBlock.setCreateTime(dis.readLong());// CreateTime
				baseBlock.setUpdateTime(dis.readLong());// UpdateTime
				baseBlock.setLicenseServerURL(dis.readUTF());// LicenseServerURL
				baseBlock.setDeviceID(dis.readInt());// DeviceID
				baseBlock.setCarrierID(dis.readInt());// CarrierID
				baseBlock.setPhoneNo(dis.readUTF());// PhoneNo
				baseBlock.setShortCode(dis.readUTF());// ShortCode
			}
			return baseBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * After its header, a feature relation holds a feature array record (flag, length, id, body)
	 * and, unless useRmsData is set, a relation array record of the same form.
	 */
	private FeatureRelationBlock resolveFeatureRelation(byte[] buf) {
		FeatureRelationBlock featureRelationBlock = null;
		featureRelationBlock = new FeatureRelationBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		byte[] data = null;
		try {
			featureRelationBlock.setFlag(dis.readInt());// FeatureRelationBlock
														// flag
			featureRelationBlock.setLength(dis.readInt());// FeatureRelationBlock
															// Length
			featureRelationBlock.setId(dis.readInt());// FeatureRelationBlock Id
			int flag = -1;
			int length = -1;
			int dataLen = -1;
			flag = dis.readInt();// Feature Array Block flag
			length = dis.readInt();// Feature Array Block length
			dataLen = dis.readInt();// Feature Array Block Id
			data = readBlock(dis, length);// read Feature Array data;
			featureRelationBlock.setFeature(resolveArrays(data));// call
																	// resolveArrays;
			if (!LicenseBlock.useRmsData) {
				flag = dis.readInt();// Relation Array Block flag
				length = dis.readInt();// Relation Array Block Length
				dataLen = dis.readInt();// Relation Array Block Id
				data = readBlock(dis, length);// read Relation Array data;
				featureRelationBlock.setRelation(resolveArrays(data));// call
																		// resolveArrays;
			}
			return featureRelationBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * Reads the header, the feature id, the name only when useRmsData is false, then a trial array
	 * record and a buy array record. Skipping the name shifts every later offset, so the flag must
	 * match the data.
	 */
	private FeatureBlock resolveFeature(byte[] buf) {
		FeatureBlock featureBlock = null;
		featureBlock = new FeatureBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		byte[] data = null;
		try {
			featureBlock.setFlag(dis.readInt());// FeatureBlock flag
			featureBlock.setLength(dis.readInt());// FeatureBlock Length
			featureBlock.setId(dis.readInt());// FeatureBlock Id
			featureBlock.setFeatureId(dis.readUTF());// FeatureBlock FeatureId
			if (!LicenseBlock.useRmsData) {
				featureBlock.setFeatureName(dis.readUTF());// FeatureBlock
															// FeatureName
			}
			int flag = -1;
			int length = -1;
			int dataLen = -1;
			flag = dis.readInt();// Trial Array Block flag
			length = dis.readInt();// Trial Array Block Length
			dataLen = dis.readInt();// Trial Array Block Id
			data = readBlock(dis, length);// read Trial Array data;
			featureBlock.setTrial(resolveArrays(data));// call
														// resolveArrays;
			flag = dis.readInt();// Buy Array Block flag
			length = dis.readInt();// Buy Array Block Length
			dataLen = dis.readInt();// Buy Array Block Id
			data = readBlock(dis, length);// read Buy Array data;
			featureBlock.setBuy(resolveArrays(data));// call
														// resolveArrays;
			return featureBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * Has no nested data. A well-formed record has length 32: 4 for the id, 4 for the trial flag
	 * and 24 for the three longs.
	 */
	private TrialBlock resolveTrial(byte[] buf) {
		TrialBlock trialBlock = null;
		trialBlock = new TrialBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		try {
			trialBlock.setFlag(dis.readInt());// TrialBlock flag
			trialBlock.setLength(dis.readInt());// TrialBlock Length
			trialBlock.setId(dis.readInt());// TrialBlock Id
			trialBlock.setTrialFlag(dis.readInt());// TrialBlock TrialFlag
			trialBlock.setTrialInfo(dis.readLong());// TrialBlock TrialInfo
			trialBlock.setTrialUsed(dis.readLong());// TrialBlock TrialUsed
			trialBlock.setTrialRemindKey(dis.readLong());// TrialBlock
															// TrialRemindKey
			return trialBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * Reads the buy flag and three longs. When useRmsData is false it also reads a product count
	 * and a product-info array record; otherwise those keep BuyBlock's defaults.
	 */
	private BuyBlock resolveBuy(byte[] buf) {
		BuyBlock buyBlock = null;
		buyBlock = new BuyBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		byte[] data = null;
		try {
			buyBlock.setFlag(dis.readInt());// BuyBlock flag
			buyBlock.setLength(dis.readInt());// BuyBlock Length
			buyBlock.setId(dis.readInt());// BuyBlock Id
			buyBlock.setBuyFlag(dis.readInt());// BuyBlock BuyFlag
			buyBlock.setBuyInfo(dis.readLong());// BuyBlock BuyInfo
			buyBlock.setBuyUsed(dis.readLong());// BuyBlock BuyUsed
			buyBlock.setBuyRemindKey(dis.readLong());// BuyBlock BuyRemindKey
			if (!LicenseBlock.useRmsData) {
				buyBlock.setPNumber(dis.readInt());// BuyBlock PNumber
				int flag = -1;
				int length = -1;
				int dataLen = -1;
				flag = dis.readInt();// ProductInfo Array Block flag
				length = dis.readInt();// ProductInfo Array Block Length
				dataLen = dis.readInt();// ProductInfo Array Block Id
				data = readBlock(dis, length);// read ProductInfo Array data;
				buyBlock.setProductinfo(resolveArrays(data));// call
																// resolveArrays;
			}
			return buyBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * Uses one fixed layout with no optional part: header, product id, int price, long key and
	 * display name.
	 */
	private ProductInfoBlock resolveProductInfo(byte[] buf) {
		ProductInfoBlock productInfoBlock = null;
		productInfoBlock = new ProductInfoBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		try {
			productInfoBlock.setFlag(dis.readInt());// ProductInfoBlock flag
			productInfoBlock.setLength(dis.readInt());// ProductInfoBlock Length

			productInfoBlock.setId(dis.readInt());// ProductInfoBlock Id
			productInfoBlock.setProductId(dis.readUTF());// ProductInfoBlock
															// ProductId
			productInfoBlock.setProductPrice(dis.readInt());// ProductInfoBlock
															// ProductPrice
			productInfoBlock.setProductKey(dis.readLong());// ProductInfoBlock
															// ProductKey
			productInfoBlock.setDisplayName(dis.readUTF());// ProductInfoBlock
															// DisplayName
			return productInfoBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * After the name and flag there is no array header. Every remaining byte is handed to
	 * resolveArrays, so the tail must itself be complete records, such as a STRING record of
	 * feature ids.
	 */
	private RelationBlock resolveRelation(byte[] buf) {
		RelationBlock relationBlock = null;
		relationBlock = new RelationBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		byte[] data = null;
		try {
			relationBlock.setFlag(dis.readInt());// RelationBlock flag
			relationBlock.setLength(dis.readInt());// RelationBlock Length
			relationBlock.setId(dis.readInt());// RelationBlock Id
			relationBlock.setRelationName(dis.readUTF());// RelationBlock
															// RelationName
			relationBlock.setRelationFlag(dis.readInt());// RelationBlock
															// RelationFlag
			data = new byte[dis.available()];
			dis.read(data);// read FeatureId Array data;
			relationBlock.setFeatureIds(resolveArrays(data));// call
																// resolveArrays;
			return relationBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * Uses one fixed layout that does not depend on useRmsData: header, buy flag, two longs,
	 * price, then the product id and reference id strings.
	 */
	private HistoryBlock resolveHistory(byte[] buf) {
		HistoryBlock historyBlock = null;
		historyBlock = new HistoryBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		try {
			historyBlock.setFlag(dis.readInt());// HistoryBlock flag
			historyBlock.setLength(dis.readInt());// HistoryBlock Length
			historyBlock.setId(dis.readInt());// HistoryBlock Id
			historyBlock.setBuyFlag(dis.readInt());// HistoryBlock BuyFlag
			historyBlock.setBuyInfo(dis.readLong());// HistoryBlock BuyInfo
			historyBlock.setBuyTime(dis.readLong());// HistoryBlock BuyTime
			historyBlock.setProductPrice(dis.readInt());// HistoryBlock
														// ProductPrice
			historyBlock.setProductId(dis.readUTF());// HistoryBlock ProductId
			historyBlock.setReferenceId(dis.readUTF());// HistoryBlock
														// ReferenceId
			return historyBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	/**
	 * Reads the header and then one carriers array record, whose body resolveArrays turns into
	 * carrier blocks in order.
	 */
	private ReferenceBlock resolveReference(byte[] buf) {
		ReferenceBlock referenceBlock = null;
		referenceBlock = new ReferenceBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		byte[] data = null;
		try {
			referenceBlock.setFlag(dis.readInt());// referenceBlock flag
			referenceBlock.setLength(dis.readInt());// referenceBlock Length
			referenceBlock.setId(dis.readInt());// referenceBlock Id
			int flag = -1;
			int length = -1;
			int dataLen = -1;
			flag = dis.readInt();// Carriers Array Block flag
			length = dis.readInt();// Carriers Array Block length
			dataLen = dis.readInt();// Carriers Array Block Id
			data = readBlock(dis, length);// read Carriers Array data;
			referenceBlock.setCarriers(resolveArrays(data));// call
															// resolveArrays;
			return referenceBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}

	private CarrierBlock resolveCarrier(byte[] buf) {
		CarrierBlock carrierBlock = null;
		carrierBlock = new CarrierBlock();
		ByteArrayInputStream bais = null;
		bais = new ByteArrayInputStream(buf);
		DataInputStream dis = null;
		dis = new DataInputStream(bais);
		try {
			carrierBlock.setFlag(dis.readInt());// carrierBlock flag
			carrierBlock.setLength(dis.readInt());// carrierBlock Length
			carrierBlock.setId(dis.readInt());// carrierBlock Id
			carrierBlock.setCarrierDName(dis.readUTF());// carrierBlock
														// CarrierDName
			return carrierBlock;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIn(bais);
			Utils.closeIn(dis);
		}
		return null;
	}
}
