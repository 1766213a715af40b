package com.torterel.license.structure;

/**
 * constants used to parse Licensechema
 *
 */
public final class Constants {
	/**
	 * default file to store license data
	 */
	public static final String FILENAME = "/lic.dat";
	
	/**
	 * value zero
	 */
	public static final int UNLIMIT = 0x000000;
	
	/**
	 * array
	 */
	public static final int ARRAY = 0x000001;
	
	/**
	 * string
	 */
	public static final int STRING = 0x000002;
	
	/**
	 * limit
	 */
	public static final int LIMIT = 0x000003;
	
	/**************************************************************
	 * element type
	 **************************************************************/
	
	/**
	 * contains basic fields of blocks
	 */
	public static final int BASIC = 0x002710;
	
	/**
	 * contains information for the features and relations
	 */
	public static final int FEATURERELATION = 0x004E20;
	
	/**
	 * contains buy history
	 */
	public static final int HISTORY = 0x007530;
	
	/**
	 * contains reference information
	 */
	public static final int REFERENCE = 0x009C40;
	
	/**************************************************************
	 * sub element type
	 **************************************************************/
	
	/**
	 * contains a feature & feature parent information: id, name, no of trial/buy
	 */
	public static final int FEATURERELATION_FEATURE = 0x005208;
	
	/**
	 * contains a relation & relation parent information: id, name, no of features
	 */
	public static final int FEATURERELATION_RELATION = 0x0055F0;
	
	/**
	 * contains a trial & trial parent information: id and key value
	 */
	public static final int FEATURERELATION_FEATURE_TRAIL = 0x00526C;
	
	/**
	 * contains a BUY & BUY parent information: id and key value
	 */
	public static final int FEATURERELATION_FEATURE_BUY = 0x0052D0;
	
	/**
	 * Header flag for each ProductInfoBlock written inside a buy block's product list.
	 */
	public static final int FEATURERELATION_FEATURE_BUY_PRODUCTINFO = 0x0052DA;
	
	/**
	 * contains a reference & reference parent information: id and key value
	 */
	public static final int REFERENCE_CARRIER = 0x00A028;
	
	/**************************************************************
	 * trail mode
	 **************************************************************/
	
	/**
	 * trail mode 1 (used)
	 */
	public static final int TRY_MODE_USED = 0x000001;
	
	/**
	 * try info source: remote
	 */
	public static final int TRY_INFO_SOURCE_REMOTE = 0x000002;
	
	/**
	 * try info source: client
	 */
	public static final int TRY_INFO_SOURCE_CLIENT = 0x000004;
	
	/**
	 * try info source: license
	 */
	public static final int TRY_INFO_SOURCE_LICENSE = 0x000008;
	
	/**
	 * try mode 2 (times)
	 */
	public static final int TRY_MODE_TIMES = 0x000010;
	
	/**
	 * try mode 3 (end time)
	 */
	public static final int TRY_MODE_ENDTIME = 0x000020;
	
	/**
	 * try mode 4 (everytime)
	 */
	public static final int TRY_MODE_EVERYTIME = 0x000040;
	
	/**
	 * The BUY_ values are bit masks numbered apart from the TRY_ masks, so one bit can mean
	 * different things in the two kinds of flag. For example, 0x000002 is TRY_INFO_SOURCE_REMOTE
	 * in a trial flag and BUY_STATUS_SUCCEE in a buy flag.
	 */
	public static final int BUY_MODE_USED = 0x000001;
	
	public static final int BUY_STATUS_SUCCEE = 0x000002;
	
	public static final int BUY_IN_PROCESS = 0x000002;
	
	public static final int BUY_RESULT_SUCCESS = 0x000004;
	
	/**
	 * The buy source bits are 0x08, 0x10 and 0x20, while the trial source bits are 0x02, 0x04 and
	 * 0x08.
	 */
	public static final int BUY_INFO_SOURCE_REMOTE = 0x000008;
	
	public static final int BUY_INFO_SOURCE_CLIENT = 0x000010;
	
	public static final int BUY_INFO_SOURCE_LICENSE = 0x000020;
	
	/**
	 * The mode values are distinct bits, so they combine with the others by OR. For example, USED
	 * 0x01 plus LIFETIME 0x40 gives 0x41.
	 */
	public static final int BUY_MODE_LIFETIME = 0x000040;
	
	public static final int BUY_MODE_TIMES = 0x000080;
	
	public static final int BUY_MODE_ENDTIME = 0x000100;
	
	/**
	 * The origin bits 0x200 and 0x400 lie above every mode and source bit. They fit easily in the
	 * int buyFlag.
	 */
	public static final int BUY_ORIG_MIDLET = 0x000200;
	
	public static final int BUY_ORIG_WAP = 0x000400;
	
}
