package com.ibm.aem.common.util;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Helpers for building hash codes step by step: each step multiplies the
 * current hash code by the prime 31 and adds the value's contribution.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class HashcodeBuilder { 
	
	/**
	 * Prime 31 is both the seed and the multiplier: seed 31, then int 5 gives 31*31+5 = 966.
	 */
	private static final String CLASSNAME = "HashcodeBuilder";

	/**
	 * Prime multiplier used for each step, also the initial value.
	 */
	private static final int HASHCODE_CALC_SMALLISH_PRIME = 31;
	
	/**
	 * See class javadoc.
	 * @return the initial value to start calculating hashcodes with
	 */
	public static int hashCodeInitialValue(){
		return HASHCODE_CALC_SMALLISH_PRIME;
	}
	
	/**
	 * Allows for a null val, which leaves the hashcode unchanged.
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the long type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static long advanceHashCodeIfNotNullLong(Object val,long curHashCode){
		if (val != null){
			// Because null adds nothing, a null value and a skipped value give the same hash.
			curHashCode = (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val.hashCode();
		}
		return curHashCode;
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the long type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static long advanceHashCodeIfNotNullEnumLong(Enum val,long curHashCode){
		if (val != null){
			// The ordinal is used instead of hashCode, so the result is stable across JVM runs but
			// changes if the constants are reordered.
			curHashCode = (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val.ordinal();
		}
		return curHashCode;
	}	
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the long type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static long advanceHashCodeLong(boolean val,long curHashCode){
		// true adds 1 and false adds 0, unlike Boolean.hashCode.
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + (val ? 1 : 0);
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the long type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static long advanceHashCodeLong(byte val,long curHashCode){
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val;
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the long type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static long advanceHashCodeLong(short val,long curHashCode){
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val;
	}

	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the long type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static long advanceHashCodeLong(int val,long curHashCode){
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val;
	}

	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the long type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static long advanceHashCodeLong(long val,long curHashCode){
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val;
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the long type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static long advanceHashCodeLong(float val,long curHashCode){
		// floatToIntBits makes 0.0f and -0.0f hash differently, and maps every NaN to the same
		// value.
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + Float.floatToIntBits(val);
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the long type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static long advanceHashCodeLong(double val,long curHashCode){
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + Double.doubleToLongBits(val);
	}
	
	/**
	 * Allows for a null val, which leaves the hashcode unchanged.
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the int type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static int advanceHashCodeIfNotNull(Object val,int curHashCode){
		if (val != null){
			curHashCode = (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val.hashCode();
		}
		return curHashCode;
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the int type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static int advanceHashCodeIfNotNullEnum(Enum val,int curHashCode){
		if (val != null){
			curHashCode = (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val.ordinal();
		}
		return curHashCode;
	}	
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the int type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static int advanceHashCode(boolean val,int curHashCode){
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + (val ? 1 : 0);
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the int type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static int advanceHashCode(byte val,int curHashCode){
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val;
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the int type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static int advanceHashCode(short val,int curHashCode){
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val;
	}

	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the int type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static int advanceHashCode(int val,int curHashCode){
		// Overflow wraps silently in int arithmetic, which is acceptable for a hash.
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val;
	}

	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the int type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static int advanceHashCode(long val,int curHashCode){
		// The long value is added before the cast to int, so only its low 32 bits affect the
		// result.
		return (int) ((HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + val);
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the int type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static int advanceHashCode(float val,int curHashCode){
		return (HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + Float.floatToIntBits(val);
	}
	
	/**
	 * See class javadoc.
	 * @param val value for the hashcode
	 * @param curHashCode current hashcode value
	 * @return the int type hashcode advanced by one iteration given curHashCode as input and a value of 'val'
	 */
	public static int advanceHashCode(double val,int curHashCode){
		// Only the low 32 bits of the double's bit pattern survive the cast, so values that differ
		// only in the high word collide.
		return (int) ((HASHCODE_CALC_SMALLISH_PRIME * curHashCode) + Double.doubleToLongBits(val));
	}
}
