package com.ibm.aem.polling.util;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.bladecenter.ManagementModule;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * This class provides the utility routines that are used by various other AEM
 * polling classes
 */
@Copyright( "\n\nLicensed Materials - Property of Example Vendor\n\n"
		+ "(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Example Vendor\n\n\n" )
public final class Util {

    /** logger */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

    /**
     * Constructor
     */
    private Util() {
	}

    /** classname */
    private static final String CLASSNAME = Util.class.getName();


    /** local class variable which stores the max histogram size */
    private static final int MAX_HIST_BYTES = 1024;

    /**
	 * Get the system time in milliseconds.
	 * 
	 * @return milliseconds
	 */
	public static long getCurrentTime() {
        final Date date = new Date();
        return date.getTime();
    }

    /**
     * Convert a byte value to a hex string. 
     *
     * @param byteVal a byte value.
     *
     * @return A hex string.
     */
    public static String byteToHexString(final byte byteVal) {
        // Create a StringBuffer with an initial length.
        final StringBuilder s = new StringBuilder(10);

        // Get an int representation of the value.
        final int n = 0xFF & byteVal;

        // If the int value is less than 16, then
        // prepend a zero to the returned string.
        if (n < 16) {
            s.append('0');
        }

        // Append hex value to the StringBuffer.
        s.append(Integer.toHexString(n).toUpperCase());

        return s.toString();
    }

    /**
     * Convert a byte array to a string. 
     *
     * @param byteArray A byte array.
     *
     * @return A String of the byte array.
     */
    public static String byteArrayToString(final byte[] byteArray) {
        // Create a StringBuffer with an initial length.
        final StringBuilder s = new StringBuilder(100);

        for (int i = 0; i < byteArray.length; i++) {
            // If this is not the first index, add a space
            if (i > 0) {
                s.append(' ');
            }

            // Append the index:value pair to the StringBuffer.
            s.append(i).append(':')
             .append(byteToHexString(byteArray[i]));
        }

        return s.toString();
    }

    /**
     * Convert an int array to a string. 
     *
     * @param intArray A int array.
     *
     * @return A String of the int array.
     */
    public static String convertIntArrayToString(final int[] intArray) {
        // Create a StringBuffer with an initial length.
        final StringBuilder s = new StringBuilder(100);

        boolean flag = false;

        for (int i = 0; i < intArray.length; i++) {
            if (flag) {
                s.append(' ');
            }

            flag = true;

            // Append the index:value pair to the StringBuffer.
            s.append(i).append(':')
             .append(intArray[i]);
        }

        return s.toString();
    }

    /**
     * Convert a long array to a string.  Do not output any <i>index:value</i>
     * pair for a value that is zero.
     *
     * @param longArray A long array.
     *
     * @return A String of the byte array.
     */
    public static String convertLongArrayToString(final long[] longArray) {
        // Create a StringBuffer with an initial length.
        final StringBuilder s = new StringBuilder(100);

        boolean flag = false;

        for (int i = 0; i < longArray.length; i++) {
            // Zero entries are left out, but their index numbers still count. For example,
            // {0,5,0,7} gives "1:5 3:7".
            if (longArray[i] != 0) {
                if (flag) {
                    s.append(' ');
                }

                flag = true;

                // Append the index:value pair to the StringBuffer.
                s.append(i).append(':')
                 .append(longArray[i]);
            }
        }

        return s.toString();
    }

    /**
     * Convert a subset of a byte array to an int, beginning at a specified
     * offset.
     *
     * @param bytes byte array to be converted
     * @param offset index position in the byte array from which to extract the
     *        value
     *
     * @return integer extracted from the byte array
     */
    public static int convertByteArrayToInt(final byte[] bytes,
		    final int offset) {
        int val = 0;

        for (int i = 0; i < 4; i++) {
            final int shift = (4 - 1 - i) * 8;
            // The bytes are big-endian, with the first byte most significant. The & 0xFF stops
            // sign extension. Example: {0x00,0x00,0x01,0x02} gives 258. The caller must ensure
            // offset + 4 <= length.
            val += (bytes[i + offset] & 0x000000FF) << shift;
        }

        return val;
    }

    /**
     * Convert a byte array to an int array.
     *
     * @param bytes byte array to be converted
     *
     * @return integer array extracted from the byte array
     */
    public static int[] convertByteArrayToIntArray(final byte[] bytes) {
        // The length of the byte array should be divisible by four.
        if (bytes.length % 4 != 0) {
            // A length that is not a multiple of four yields an empty array, not a partial
            // conversion.
            return new int[0];
        }

        // Create an integer array. Each array element represents four bytes in
		// the byte array.
        final int[] ints = new int[bytes.length / 4];

        // For each int element in the array, convert the corresponding four
		// bytes in the byte array into an int, and save it into the int array.
        for (int i = 0; i < ints.length; i++) {
            ints[i] = convertByteArrayToInt(bytes, i * 4);
        }

        return ints;
    }
    
    /**
     * Convert an int array to a byte array.
     *
     * @param ints integer array to be converted
     *
     * @return byte array representability of the integer array
     */
    public static byte[] convertIntArrayToBytes(final int[] ints) {
        // The length of the byte array is equal to four times the length of the
		// int array since each int uses four bytes.
        final byte[] bytes = new byte[ints.length * 4];

        // For each byte in the array, convert the corresponding int in the
		// int array into 4 separate bytes.
        for (int i = 0; i < ints.length; i++) {
            final int value = ints[i];
            for (int j = 0; j < 4; j++) {
                // Writes big-endian, the inverse of convertByteArrayToInt. Example: 258 becomes 00
                // 00 01 02.
                bytes[i * 4 + j] = (byte) ((value >> ((4 - 1 - j) * 8)) & 0xFF);
            }
        }

        return bytes;
    }
    
    /**
     * Extracts a sizeValue-byte value from an array of data beginning at an
     * offset. Limits value size on entry to 1..8 (but not the offset). In case
     * of invalid parameters, this method returns -1.
     *
     * @param dataBytes array of bytes containing the value to be extracted
     * @param sizeValue size of the value, in bytes
     * @param offset index within the dataBytes array from which the value is to
     *        be extracted
     *
     * @return value extracted from dataBytes beginning at offset
     */
    public static long extractValueFromBytes(final byte[] dataBytes,
		    final int sizeValue, final int offset) {
        // Rejects a size outside 1 to 8 or a range past the end. A negative offset is not checked
        // here.
        if (dataBytes == null ||
            dataBytes.length < 1 ||
            offset + sizeValue > dataBytes.length ||
            sizeValue < 1 ||
            sizeValue > 8) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO,
                            "Invalid data was specified.  Value " +
                            "could not be extracted."
                            );
            }

            // -1 also equals a valid 8-byte value of all 0xFF bytes, so callers cannot tell the
            // two apart.
            return -1;
        }
        long value = 0;
        for (int i = 0, leftShift = (sizeValue - 1) * 8; i < sizeValue;
             i++, leftShift -= 8) {
            // The mask keeps only this byte's 8 bits after the sign-extending cast. Example:
            // {0x01,0xFF} with size 2 gives 0x01FF = 511.
            value |=
                ((long) dataBytes[offset + i] << leftShift) & 0xffL << leftShift;
        }

        return value;
    }

    /**
     * Reformat a UUID byte array into a human readable string.
     *
     * @param uuidBytes UUID byte array
     *
     * @return UUID string
     */
    public static String formatUUID(final byte[] uuidBytes) {
        String ret_val = null;

        if (uuidBytes == null) {
            return null;
        }

        // Any length other than 16 returns null, just like a null input.
        if (uuidBytes.length != 16) {
            return null;
        }

        final StringBuilder s = new StringBuilder(30);
        // Produces 32 uppercase hex digits grouped 8-4-4-4-12.
        s.append(byteToHexString(uuidBytes[0]))
         .append(byteToHexString(uuidBytes[1]))
         .append(byteToHexString(uuidBytes[2]))
         .append(byteToHexString(uuidBytes[3]))
         .append('-')
         .append(byteToHexString(uuidBytes[4]))
         .append(byteToHexString(uuidBytes[5]))
         .append('-')
         .append(byteToHexString(uuidBytes[6]))
         .append(byteToHexString(uuidBytes[7]))
         .append('-')
         .append(byteToHexString(uuidBytes[8]))
         .append(byteToHexString(uuidBytes[9]))
         .append('-')
         .append(byteToHexString(uuidBytes[10]))
         .append(byteToHexString(uuidBytes[11]))
         .append(byteToHexString(uuidBytes[12]))
         .append(byteToHexString(uuidBytes[13]))
         .append(byteToHexString(uuidBytes[14]))
         .append(byteToHexString(uuidBytes[15]));

        ret_val = s.toString();

        return ret_val;
    }

    /**
     * Checks to see if two UUIDs are equal.
     *
     * @param uuid0 a UUID
     * @param uuid1 a UUID
     *
     * @return <code>true</code> if the UUIDs are equal; <code>false</code>
     *         otherwise
     */
    public static boolean areUuidsEqual(final byte[] uuid0,
		    final byte[] uuid1) {
        // Handle empty UUIDs
        if (uuid0.length == 0 && uuid1.length == 0) {
            return true;
        }

        if (uuid0.length == 0) {
            return false;
        }

        if (uuid1.length == 0) {
            return false;
        }

        // Check lengths
        if (uuid0.length != uuid1.length) {
            return false;
        }

        // Perform array comparison
        for (int i = 0; i < uuid0.length; i++) {
            if (uuid0[i] != uuid1[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reverses the order of the entries in an array.
     * 
     * @param array array to reverse
     */
    public static void reverseArray(final Object array[]) {
        // Swaps in place from both ends. An empty or single-element array is left unchanged.
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            final Object obj = array[i];
            array[i] = array[j];
            array[j] = obj;
        }
    }

    /**
     * Compare two byte arrays.
     * 
     * @param array0 byte array
     * @param array1 byte array
     * 
     * @return <code>true</code> if the two arrays contain identical data;
     *         <code>false</code> otherwise
     */
    public static boolean areByteArraysEqual(final byte[] array0,
		    final byte[] array1) {
        // First check for null arrays.
        if (array0 == null && array1 == null) {
            return true;
        } else if (array0 == null && array1 != null) {
            return false;
        } else if (array0 != null && array1 == null) {
            return false;
        }

        // Check lengths
        if (array0.length != array1.length) {
            return false;
        }

        // Perform array comparison
        for (int i = 0; i < array0.length; i++) {
            if (array0[i] != array1[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compare two long arrays.
     * 
     * @param array0 long array
     * @param array1 long array
     * 
     * @return <code>true</code> if the two arrays contain identical data;
     *         <code>false</code> otherwise
     */
    public static boolean areLongArraysEqual(final long[] array0,
		    final long[] array1) {
        // First check for null arrays.
        if (array0 == null && array1 == null) {
            return true;
        } else if (array0 == null && array1 != null) {
            return false;
        } else if (array0 != null && array1 == null) {
            return false;
        }

        // Check lengths
        if (array0.length != array1.length) {
            return false;
        }

        // Perform array comparison
        for (int i = 0; i < array0.length; i++) {
            if (array0[i] != array1[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Extracts a leading integer substring from the given string.
     * 
     * @param fullString full string
     * 
     * @return string containing a leading substring of digits extracted from
     *         the given string
     */
    public static String getIntegerSubstring(final String fullString) {
        final StringBuilder sb = new StringBuilder();
        final StringCharacterIterator charIter =
            new StringCharacterIterator(fullString);
        for (char c = charIter.first(); c != CharacterIterator.DONE;
             c = charIter.next()) {
            // Leading non-digits are skipped, and the scan stops at the first non-digit after a
            // digit. For example, "ab12c3" gives "12".
            if (Character.isDigit(c)) {
                sb.append(c);
            } else if (sb.length() > 0) {
                break;
            }
        }

        return sb.toString();
    }

    /**
     * Extracts a leading decimal substring from the given string.
     * 
     * @param fullString full string
     * 
     * @return string containing a leading substring of digits and '.' extracted
     *         from the given string
     */
    public static String getDecimalSubstring(final String fullString) {
        final StringBuilder sb = new StringBuilder();
        final StringCharacterIterator charIter =
            new StringCharacterIterator(fullString);
        boolean foundDecimal = false;
        for (char c = charIter.first(); c != CharacterIterator.DONE;
             c = charIter.next()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            } else if (c == '.' && sb.length() > 0 && !foundDecimal) {
                sb.append(c);
                foundDecimal = true;
            } else if (sb.length() > 0) {
                break;
            }
        }

        return sb.toString();
    }

    /**
     * Get image icon
     * 
     * @param fileName image file name
     * @param objClass class object
     * 
     * @return an empty ImageIcon if the image file could not be found,
     *         otherwise an image icon built from the indicated file
     */
    public static ImageIcon getImageIcon(final String fileName,
				    final Class objClass) {
        if (_logger.isLoggable(Level.INFO)) {
            final String METHOD = "getImageIcon()";
            _logger.exiting(CLASSNAME, METHOD);
        }
        // The path is resolved relative to the given class's package, under an "images" subfolder.
        final URL url = objClass.getResource("images/" + fileName);

        if (url != null) {
            if (_logger.isLoggable(Level.INFO)) {
                final String METHOD = "getImageIcon()";
                _logger.exiting(CLASSNAME, METHOD);
            }
            return new ImageIcon(url);
        } else {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "image file not found: " + fileName);
            }
        }

        if (_logger.isLoggable(Level.INFO)) {
            final String METHOD = "getImageIcon()";
            _logger.exiting(CLASSNAME, METHOD);
        }

        // A missing file yields an empty icon rather than null, so callers need no null check.
        return new ImageIcon();
    }

    /**
     * Generate an HTML anchort the indicated URI, and using the indicated link
     * text.
     * 
     * @param href URI
     * @param text link text
     * 
     * @return HTML anchor
     */
    public static String generateHyperlink(final String href,
					    final String text) {
        return "<html>" +
               "<a href=\"" +
               href +
               "\">" +
               text +
               "</a>" +
               "</html>";
    }

    /**
     * Compresses a histogram value array (hx) into a byte array (hz) using
     * Fibonacci encoding. <P>
     * 
     * The reverse of this method is {@link #expandHistogram} <P>
     *
     * The bits packed into the byte array are, in sequence:
     * <ul>
     * <li>the Fibonacci encoded number of bins, bin range + 1 and start
     * value + 1;
     * <li>one bit per block of bins, recursively halving the bin range, telling
     * whether the block contains any non-zero value;
     * <li>the Fibonacci encoded non-zero bin values.
     * </ul>
     * An empty array is returned if the input is invalid or the result would
     * need more than MAX_HIST_BYTES (1024) bytes.
     * 
     * @param hx long array of histogram values
     *
     * @return byte array containing the compressed histogram
     */
    public static byte[] compressHistogram(final long[] hx) {
        // Each of these early returns hands back an empty array, the same result as an oversized
        // encoding, so callers cannot tell the failure causes apart.
        if (hx == null) {
            return new byte[0];
        }
        if (hx.length == 0) {
            return new byte[0];
        }
        if (hx.length < 3) {
            return new byte[0];
        }
        // Layout rule: hx[0] holds the bin count and hx[1], hx[2] the bin range and start value,
        // so a valid array is exactly hx[0] + 3 long. For example, 4 bins need a length of 7.
        if (hx.length != (hx[0] + 3)) {
            return new byte[0];
        }

        try {
            final Vector<Integer> bitVector = new Vector<Integer>();
            // fibonacciEncode writes nothing for values of zero or less, so this count is stored
            // as it is and only a positive count yields bits.
            fibonacciEncode(hx[0], bitVector);
            // The range and start value are stored plus one so that a value of zero still yields a
            // code word. expandHistogram subtracts the one again.
            fibonacciEncode(hx[1] + 1, bitVector);
            fibonacciEncode(hx[2] + 1, bitVector);

            // Recurse down the powers of two histogram buckets to compress runs
            // of zeros
            compressHistogramRecursive(bitVector, hx, 3, hx.length);

            // Fibonacci encode the non-zero histogram bucket values
            for (int i = 3; i < hx.length; i++) {
                // Zero bins get no code word, because their tree bit already marks them as empty.
                // Values are written in ascending bin order, and expandHistogram reads them back
                // in the same order.
                if (hx[i] != 0) {
                    fibonacciEncode(hx[i], bitVector);
                }
            }

            // Convert fibonacci encoded bits to bytes of compressed infor not
            // to exceed MAX_HIST_BYTES
            final int m = bitVector.size(); // num bits

            // Rounds the bit count up to whole bytes. For example, 19 bits need 3 bytes, and the
            // last 5 bits are zero padding.
            final int n = (m + 7) / 8; // num bytes
            // The size cap is applied to the encoded output, not to the input. A long input that
            // compresses well still passes.
            if (n > MAX_HIST_BYTES) {
                return new byte[0];
            }

            final byte[] hz = new byte[n];
            for (int i = 0; i < n; i++) {
                hz[i] = 0;
            }

            for (int i = 0; i < m; i++) {
                if (bitVector.get(i) != 0) {
                    final int j = i / 8; // ith byte
                    final int k = i % 8; // ith bit
                    // Bits are packed least significant bit first. Bit 9 goes to byte 1, mask
                    // 0x02. expandHistogram unpacks in the same order.
                    hz[j] |= (1 << k); // set bit
                }
            }
            return hz;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Performs a Fibonacci encoding of a long integer value.
     *
     * @param val long integer value intended to be Fibonacci encoded
     * @param bitVector vector representing the Fibonacci expansion of val
     */
    @SuppressWarnings( "unchecked" )
    private static void fibonacciEncode(long val,
				    final Vector<Integer> bitVector) {
        // Only values of 1 or more have a code. Zero and negative values append no bits at all.
        if (val <= 0L) {
            return;
        }

        long fib0 = 1;
        long fib1 = 1;
        long fib2 = fib0 + fib1;

        // Collect the Fibonacci numbers that are <= val
        int n = 0;
        // Marks where this value's bits begin. The reversal below touches only the bits added for
        // this value and leaves the bits of earlier values alone.
        int i = bitVector.size(); // index of first useful vector item
        final Vector<Long> fibVector = new Vector<Long>();
        fibVector.add(fib0);
        ++n;
        fibVector.add(fib1);
        ++n;
        // Collects the Fibonacci terms up to and including val. Both leading 1s are always
        // present, and the first one (index 0) is never used as a digit, because the loop below
        // stops before index 0.
        while (val >= fib2) {
            fibVector.add(fib2);
            ++n;
            fib0 = fib1;
            fib1 = fib2;
            fib2 = fib0 + fib1;
        }

        long fibN; // pre-selected Fibonacci value
        // Generate Fibonacci encoded sequence, except for terminating digit
        while (--n > 0) {
            fibN = fibVector.get(n);
            if (val < fibN) {
                bitVector.add(0);
            } else {
                bitVector.add(1);
                val -= fibN;
            }
        }

        // Reverse the order of the resulting bit sequence
        for (int j = bitVector.size() - 1; i < j; ++i, --j) {
            final Integer obj = bitVector.get(i);
            bitVector.set(i, bitVector.get(j));
            bitVector.set(j, obj);
        }

        // add terminating digit
        bitVector.add(1);
    }

    /**
     * Recursively compresses a histogram by adding one bit per block of bins,
     * '0' if the block contains only zero values, '1' otherwise, and halving
     * each non-zero block further.
     *
     * @param bitVector vector of compressed histogram bits to append to
     * @param hx histogram value array
     * @param m lower-end of histogram index over which to compress
     * @param n upper-end of histogram index over which to compress
     */
    @SuppressWarnings( "unchecked" )
    private static void compressHistogramRecursive(final Vector bitVector,
                    final long[] hx, final int m, final int n) {
        // Scans for any non-zero bin in [m, n). An empty block costs a single 0 bit, however many
        // bins it covers.
        boolean isAllZero = true;
        for (int i = m; i < n; i++) {
            if (hx[i] != 0) {
                isAllZero = false;
                break;
            }
        }

        if (isAllZero) {
            bitVector.add(Integer.valueOf(0));
        } else {
            bitVector.add(Integer.valueOf(1));

            // halve the range
            final int k = (n - m) / 2;
            // When k is 0 the block is a single non-zero bin. Its 1 bit is the last tree bit for
            // that bin.
            if (k > 0) {
                compressHistogramRecursive(bitVector, hx, m, m + k);
                compressHistogramRecursive(bitVector, hx, m + k, n);
            }
        }
    }

    /**
     * Fibonacci decodes the next value from a compressed bit vector.
     * 
     * @param bitVector vector of compressed histogram bits; the consumed bits
     *        are removed
     *
     * @return long integer value extracted from the bitVector
     */
    private static long fibonacciDecode(final Vector bitVector) {
        int currBit; // current bit being deocded
        int nextBit;
        long val = 0L; // decoded value

        // Decode the fibonacci sequence, adding terms
        long fib0 = 1; // Fibonacci values (1, 1, 2, 3, 5, 8, ...)
        long fib1 = 1;
        boolean flag = true;

        // The bits read here are removed from the vector, so successive calls read successive code
        // words. A truncated vector ends with an exception from remove, which the callers catch.
        currBit = ((Integer) bitVector.remove(0)).intValue();
        do {
            nextBit = ((Integer) bitVector.remove(0)).intValue();

            // Look for terminating '11'
            flag = ((currBit == 0) || (nextBit == 0));

            // Add fibbonaci number term if current bit is set
            if (currBit != 0) {
                // Worked example for the code 1,0,1,1: the terms added are 1 and 3, giving 4. This
                // matches the fibonacciEncode example.
                val += fib1;
            }

            // Advance to next Fibonacci term
            final long fib2 = fib0 + fib1;
            fib0 = fib1;
            fib1 = fib2;

            currBit = nextBit;
        } while (flag);

        return val;
    }

    /**
     * Recursively expands a compressed histogram.
     *
     * @param bitVector vector of compressed histogram bits; will be scanned
     *        and reduced during recursion
     * @param hx expanded histogram value array
     * @param m lower-end of histogram index over which to expand
     * @param n upper-end of histogram index over which to expand
     */
    private static void expandHistogramRecursive(final Vector bitVector,
                    final long[] hx, final int m, final int n) {
        final int k;
        // Reads exactly one tree bit for each block, in the same preorder that
        // compressHistogramRecursive used to write them.
        if (((Integer) bitVector.remove(0)).intValue() == 0) {
            return;
        }

        // halve the range
        k = (n - m) / 2;
        if (k == 0) { // terminal condition
            // A value of 1 here only marks the bin as non-zero. expandHistogram later overwrites
            // it with the decoded count.
            hx[m] = 1;
            return;
        }
        expandHistogramRecursive(bitVector, hx, m, m + k);
        expandHistogramRecursive(bitVector, hx, m + k, n);
    }

    /**
     * Expands a compressed histogram by converting the variable-length contents
     * of hz to a long array (hx), which contains the exact sequence of longs.
     * <P>
     *
     * The reverse of this method is {@link #compressHistogram}. <P>
     *
     * @param hz byte array of compressed histogram data
     *
     * @return expanded histogram value array, or an empty array if hz is
     *         invalid
     */
    public static long[] expandHistogram(final byte[] hz) {
        if (hz == null) {
            return new long[0];
        }
        if (hz.length == 0) {
            return new long[0];
        }

        // Convert histogram byte array to bit vector (java.uti.Vector contains
		// Integer objects)
        try {
            final Vector<Integer> bitVector = new Vector<Integer>();
            for (int i = 0; i < hz.length; i++) {
                for (int j = 0; j < 8; j++) {
                    // Unpacks the bits least significant first, mirroring the packing in
                    // compressHistogram. Padding bits at the end are never read once all codes are
                    // decoded.
                    if ((hz[i] & (1 << j)) == 0) {
                        bitVector.add(0);
                    } else {
                        bitVector.add(1);
                    }
                }
            }

            // Decode the NUM_HIST_BUCKETS value
            final int n = (int) fibonacciDecode(bitVector);

            // Decompress count values and terminate full bit vector
            final long[] hx = new long[n + 3];
            for (int i = 0; i < (n + 3); i++) {
                hx[i] = 0;
            }
            hx[0] = n; // NUM_HIST_BUCKETS
            // These two lines undo the plus-one that compressHistogram applied to the range and
            // start value.
            hx[1] = (fibonacciDecode(bitVector) - 1); // HIST_BIN_RANGE
            hx[2] = (fibonacciDecode(bitVector) - 1); // HIST_START_VALUE

            // Recurse down the powers of two histogram buckets to expand runs
			// of zeros
            expandHistogramRecursive(bitVector, hx, 3, n + 3);

            // Decode the fibonacci terms corresponding to non-zero counts
            // identified in
            // compressed histogram
            for (int i = 3; i < n + 3; i++) {
                if (hx[i] != 0) {
                    hx[i] = fibonacciDecode(bitVector);
                }
            }
            return hx;
        } catch (final Exception e) {
            return new long[0];
        }
    }

    /**
     * Computes the difference of two histograms as hxdiff = hxcurr - hxprev,
     * returning the result in a long array. The three histogram parameters are
     * preamble fields. The caller must ensure that hxCurr.length ==
     * hxPrev.length == hxCurr[0] + 3.
     *
     * @param hxCurr current histogram value array
     * @param hxPrev previous histogram value array
     * @param bytesPerBin number of bytes per histogram bin
     *
     * @return difference of the two histograms (hx diff = hx curr - hxprev)
     */
    public static long[] computeHistogramDiff(final long[] hxCurr,
                    final long[] hxPrev, final int bytesPerBin) {
        final String METHOD = "computeHistogramDiff";
        _logger.entering(CLASSNAME, METHOD);

        // Both arrays must have the same length. hxPrev's own preamble is never checked, so only
        // its bins at index 3 and up are used.
        if (hxCurr.length != hxPrev.length) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "hxCurr.length != hxPrev.length");
            }
            _logger.exiting(CLASSNAME, METHOD);
            return new long[0];
        }
        if (hxCurr.length == 0) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "hxCurr.length == 0");
            }
            _logger.exiting(CLASSNAME, METHOD);
            return new long[0];
        }
        if (hxCurr.length != (hxCurr[0] + 3)) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "hxCurr.length NUM_HIST_BUCKETS + 3");
            }
            _logger.exiting(CLASSNAME, METHOD);
            return new long[0];
        }

        final long[] hxDiff = new long[hxCurr.length];
        // The preamble fields are copied from the current histogram unchanged. Only the bins are
        // subtracted.
        hxDiff[0] = hxCurr[0];
        hxDiff[1] = hxCurr[1];
        hxDiff[2] = hxCurr[2];
        for (int i = 3; i < (hxCurr[0] + 3); i++) {
            hxDiff[i] = (hxCurr[i] - hxPrev[i]);

            // Mask to the bin width to handle counter rollover
            hxDiff[i] &= (long) (Math.pow(2.0, bytesPerBin * 8) - 1.0);
        }

        _logger.exiting(CLASSNAME, METHOD);

        return hxDiff;
    }

    /**
     * Calculates the power quantity indicating the ceiling of all calculated
     * values inside of a histogram array, ignoring up to hist.pct percent of
     * the largest outlying values.
     *
     * @param hx histogram output array associated with this sensor
     * @param percent percent of samples that must be included within the range
     *        of power values returned
     *
     * @return maximum power
     */
    public static int computeMaximumPower(final long[] hx, final int percent) {
        final String METHOD = "computeMaximumPower";
        _logger.entering(CLASSNAME, METHOD);

        if (hx == null) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "hx == null");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));
            return -1;
        }

        if (hx.length < 3) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "hx.length < 3");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));
            return -1;
        }

        // Extract fields from histogram preamble
        final int hxNumBins = (int) hx[0];
        final int hxBinRange = (int) hx[1];
        final int hxStartValue = (int) hx[2];

        // Validity check hx
        if (hx.length != (hxNumBins + 3)) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "hx.length != hxNumBins + 3");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));
            return -1;
        }

        // The last bin must not contain any hits
        if (hx[hxNumBins + 2] != 0) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "hx[hxNumBins + 2] != 0");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));
            return -1;
        }

        int numHits = 0;
        int numHitsTotal = 0;

        // Count total samples in histogram
        for (int n = hxNumBins - 2; n >= 0; n--) {
            // The total uses int arithmetic, and each long bin value is narrowed by the compound
            // assignment.
            numHitsTotal += hx[n + 3];
        }

        if (numHitsTotal == 0) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "numHitsTotal == 0");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));
            return -1;
        }

        // Counts down from the highest bin until the top hits make up at least (100 - percent)% of
        // all hits. Example: start 100, range 10, bins hx[3..7] = 0,2,5,3,0, percent 90. Bin n=3
        // alone holds 3 of 10 hits, 0.3 >= 0.1, so the result is 100 + 3*10 = 130.
        for (int n = hxNumBins - 2; n >= 0; n--) {
            numHits += hx[n + 3];

            if (numHits > 0) {
                if ((double) numHits / numHitsTotal >=
                    ((100 - percent) / 100.0)) {
                    // Returns the lower edge of the qualifying bin, computed as start + n * range.
                    final int ret = hxStartValue + n * hxBinRange;
                    _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(ret));
                    return ret;
                }
            }
        }

        if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING,
                        "This shouldn't happen: hx = [ " +
                        convertLongArrayToString(hx) +
                        " ] sz = " +
                        hx.length
                        );
        }
        _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));

        return -1;
    }

    /**
     * Calculates the power quantity indicating the floor of all calculated
     * values inside of a histogram array, ignoring up to hist.pct percent of
     * the smallest outlying values. <P>
     * 
     * To determine the minimum, the algorithm starts at the second index of the
     * histogram entries (hx[4]), ignoring the 'below start' bin, summing up all
     * of the counts from the bottom up until the given lower percentage of
     * power samples are accounted for. The algorithm subtracts one from the
     * index of the histogram counts at which the percent criteria is
     * satisfied. The minimum is then computed as
     * minvalue = hx[2] + index * hx[1], where hx[2] is the start sensor value,
     * and hx[1] is the power range covered by each bin in the sequence.
     *
     * @param hx histogram output array associated with this sensor
     * @param percent percent of the smallest samples to account for
     *
     * @return minimum power
     */
    public static int computeMinimumPower(final long[] hx, final int percent) {
        final String METHOD = "computeMinimumPower";
        _logger.entering(CLASSNAME, METHOD);

        if (hx == null) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "hx == null");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));
            return -1;
        }

        if (hx.length < 3) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "hx.length < 3");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));
            return -1;
        }

        // Extract fields from histogram preamble
        final int hxNumBins = (int) hx[0];
        final int hxBinRange = (int) hx[1];
        final int hxStartValue = (int) hx[2];

        // Validity check hx
        if (hx.length != (hxNumBins + 3)) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "hx.length != hxNumBins + 3");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));
            return -1;
        }

        // hx[3] contains the hit counts below the start value for the first
        // bin
        if (hx[3] != 0) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "hx[3] != 0");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(0));
            return 0;
        }

        int numHits = 0;
        int numHitsTotal = 0;

        // Count total samples in histogram
        for (int n = 1; n < hxNumBins; n++) {
            numHitsTotal += hx[n + 3];
        }

        if (numHitsTotal == 0) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "numHitsTotal == 0");
            }
            _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));
            return -1;
        }

        // Counts upward until at least percent% of the hits are covered. Example: start 100, range
        // 10, hx[4..7] = 2,5,3,0, percent 10. Bin n=1 holds 2 of 10 hits, 0.2 >= 0.1, so the
        // result is 100 + 0*10 = 100.
        for (int n = 1; n < hxNumBins; n++) {
            numHits += hx[n + 3];
            if (numHits > 0) {
                if ((double) numHits / numHitsTotal >= (percent / 100.0)) {
                    // Uses n - 1, so the result is the lower edge measured one bin below the
                    // qualifying bin index.
                    final int ret = hxStartValue + (n - 1) * hxBinRange;
                    _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(ret));
                    return ret;
                }
            }
        }

        if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING,
                        "This shouldn't happen: hx = [ " +
                        convertLongArrayToString(hx) +
                        " ] sz = " +
                        hx.length
                        );
        }

        _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(-1));

        return -1;
    }

    /**
     * Checks that the time gap between the starting and ending times in a
     * polling request is not too big.
     *
     * @param startTime starting time in the polling request
     * @param endTime ending time in the polling request
     *
     * @return <code>true</code> if the time values do not make sense or the
     *         gap is 18 hours or more; <code>false</code> otherwise
     */
    public static boolean detectTimeGapTooBig(final long startTime,
		    final long endTime) {
        final String METHOD = "detectTimeGapTooBig";
        _logger.entering(CLASSNAME, METHOD);

        // Non-positive times and a start after the end all count as "too big", so callers treat an
        // implausible interval like an oversized one.
        if (startTime <= 0) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Invalid start time");
            }
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
            return true;
        }

        if (endTime <= 0) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Invalid end time");
            }
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
            return true;
        }

        if (startTime > endTime) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Start time > end time");
            }
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
            return true;
        }

        // 18 h = 64,800,000 ms, which fits in an int. The comparison is done in long.
        final int maxTime = 18 * 60 * 60 * 1000; // 18 hours in milliseconds

        // A gap of exactly 18 hours already counts as too big.
        final boolean ret = ((endTime - startTime) >= maxTime) ? true : false;

        _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(ret));

        return ret;
    }

    /**
     * Computes the current power in the scoring interval based on the given
     * accumulated power values
     * <p>
     * 
     * The power is computed with the following steps: "<i>the accumulated power
     * reading from the current sensor reading is subtracted from the accumulate
     * power reading of the previous reading; the result is then divided by the
     * number of intervals and the length of the intervals (same as the average
     * power).</i>"
     *
     * @param accEnergyCurr the current accumulated power.
     * @param accEnergyPrev the previous accumulated power.
     * @param numIntervals number of scoring intervals
     * @param lengthInterval length in seconds of a scoring interval
     * 
     * @return current power average in watts
     */
    public static float computeCurrentPower(final long accEnergyCurr,
				    final long accEnergyPrev,
				    final int numIntervals,
				    final int lengthInterval) {
        float currentPower;
        // There is no zero check. With numIntervals or lengthInterval at 0, the float division
        // below gives Infinity or NaN rather than throwing. Example: a difference of 600000 over 1
        // interval of 60 s gives 600000 / 1000 / 60 = 10 W.
        currentPower = accEnergyCurr - accEnergyPrev;
        // Convert milliWatt/scale to Watt.
        currentPower /= 1000;
        // Calculate current average power in Watt.
        currentPower /= numIntervals;
        currentPower /= lengthInterval;
        return currentPower;
    }

   /**
    * Compute the clock speed in percent of nominal speed.
    *
    * The percent is computed with the following steps: "the accumulated clock
    * speed from the current reading is subtracted from the accumulate clock
    *  speed reading of the previous reading; the result is then divided by the
    * number of intervals and the length of the intervals (same as the average
    * clock speed).
    *
    * @param accClockCurr the current accumulated clock speed.
    * @param accClockPrev the previous accumulated clock speed.
    * @param numIntervals number of scoring intervals.
    * @param lengthInterval length in seconds of a scoring interval.
    * @param nominalCPUSpeed the nominal CPU speed in MHz.
    *
    * @return current clock speed average in percent of nominal speed.
    */
    public static int computeCurrentClockThrottle(final long accClockCurr,
                    final long accClockPrev,
                    final int numIntervals,
                    final int lengthInterval,
                    final int nominalCPUSpeed) {
        // All three divisors must be positive, otherwise -1 is returned.
        if (numIntervals > 0 && lengthInterval > 0 && nominalCPUSpeed > 0) {
            final double avgClockSpeed =
                computeCurrentClockSpeed(accClockCurr, accClockPrev,
                                         numIntervals, lengthInterval);
            // The value is scaled by 1000 and rounded half up by adding 0.5 before truncation.
            // Example: an average of 1500 with a nominal speed of 3000 gives 500.
            final int clockThrottleAvg =
                (int) ((avgClockSpeed * 1000.0) / nominalCPUSpeed + 0.5);
            return clockThrottleAvg;
        } else {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Invalid parameter:");
                _logger.log(Level.INFO, "numIntervals <= 0");
                _logger.log(Level.INFO, "lengthInterval <= 0");
                _logger.log(Level.INFO, "nominalCPUSpeed <= 0");
            }

            return -1;
        }
    }

    /**
     * Compute the clock speed in MHz.
     *
     * The clocks speed is computed with the following steps: "the accumulated
     * clock speed from the current reading is subtracted from the accumulate
     * clock speed reading of the previous reading; the result is then divided
     * by the number of intervals and the length of the intervals.
     *
     * @param accClockCurr the current accumulated clock speed.
     * @param accClockPrev the previous accumulated clock speed.
     * @param numIntervals number of scoring intervals.
     * @param lengthInterval length in seconds of a scoring interval.
     *
     * @return current cpu clock speed average in MHz.
     */
    public static double computeCurrentClockSpeed(final long accClockCurr,
                    final long accClockPrev, final int numIntervals,
                    final int lengthInterval) {
        if (numIntervals > 0 && lengthInterval > 0) {
            // Calculate the avg clock speed (MHz = MHz-sec/sec) by subtracting
            // the current accumulated value from the previous, mask to 32-bits
            // (accumulated values are expected to roll over and diff will > 0),
            // and dividing by the numIntervals*intervalLength.
            long accClockDiff = accClockCurr - accClockPrev;
            // Treats the counters as 32-bit, so a wrapped reading still gives the forward
            // difference. Example: current 5 minus previous 0xFFFFFFFE gives 7.
            accClockDiff &= 0xffffffffL;
            final double avgClockSpeed =
                (double) accClockDiff / (numIntervals * lengthInterval);
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO,
                            "Average Effective Clock Speed = " + avgClockSpeed
                            );
            }
            return avgClockSpeed;
        } else {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Invalid parameter:");
                _logger.log(Level.INFO, "numIntervals <= 0");
                _logger.log(Level.INFO, "lengthInterval <= 0");
            }

            // -1 marks invalid input. A real average can never be negative after the mask.
            return -1;
        }
    }

    /**
     * Parses the power mode register from the BMC to determine the intended
     * state of the system's power management capability and features
     * (PowerCap, static and dynamic PowerSaver). Any unknown power management
     * setting is assumed to be disabled.
     *
     * @param powerRegister BMC's PMSet register's contents
     * @param pCapSettings power capping settings to be output
     * @param pSaverSettings power saver settings to be output
     */
    public static void convertPwrRegToSettings(final short powerRegister,
                    final PowerCapSettings pCapSettings,
                    final PowerSaverSettings pSaverSettings) {
        final String METHOD = "convertPwrRegToSettings";
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.entering(CLASSNAME,
                             METHOD,
                             new Object[] {
                                     Short.valueOf(powerRegister),
                                     pCapSettings,
                                     pSaverSettings
                             }
                             );
        }

        // Bits 0 to 2 hold a combined code: 3 is added when static power saver is on, and the
        // remaining value 2 means power cap enabled. Bit 3 is dynamic power saver on its own.
        short encode = (short) (powerRegister & ((1 << 3) - 1));
        final boolean dpoEnabled = ((powerRegister & (1 << 3)) == (1 << 3));

        // Example: register 0x0D gives code 5, so static saver is on. Subtracting 3 leaves 2, so
        // the cap is enabled, and bit 3 is set, so dynamic saver is on as well. Codes 0 and 1 both
        // read as cap disabled.
        if (encode >= 3) {
            encode -= 3;
            pSaverSettings.setStaticPowerSaverEnabled(true);
        } else {
            pSaverSettings.setStaticPowerSaverEnabled(false);
        }

        if (encode == 2) {
            pCapSettings.setPCapState(PowerCapSettings.PowerCapState.ENABLED);
        } else {
            pCapSettings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
        }

        pSaverSettings.setDynamicPowerSaverEnabled(dpoEnabled);

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST,
                        "Output pcapSettings = " +
                        pCapSettings.toString() +
                        "\n pSaverSettings = " +
                        pSaverSettings.toString()
                        );
            _logger.exiting(CLASSNAME, METHOD);
        }

    }

    /**
     * Converts the power management settings into a warrantied BMC power
     * management register value. Unknown power management modes are disabled.
     *
     * @param pCapSettings power capping settings for this MEL
     * @param pSaverSettings power saver settings for this MEL
     *
     * @return a warrantied value for the power mode register
     */
    public static short convertSettingsToPwrReg(
				    final PowerCapSettings pCapSettings,
				    final PowerSaverSettings pSaverSettings) {
        final String METHOD = "convertSettingsToPwrReg";
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.entering(CLASSNAME,
                             METHOD,
                             new Object[] { pCapSettings, pSaverSettings }
                             );
        }

        short value = 0;

        // The base code is 1 (cap off) or 2 (cap on), plus 3 for static saver. Only 1, 2, 4 and 5
        // are ever written, and all fit in the three-bit field.
        short encode = 1;
        if (pCapSettings.isEnabled()) {
            encode = 2;
        }
        if (pSaverSettings.isStaticPowerSaverEnabled()) {
            encode = (short) (encode + 3);
        }

        value |= (encode & (1 << 3) - 1);

        if (pSaverSettings.isDynamicPowerSaverEnabled()) {
            // Dynamic power saver is bit 3, independent of the code in bits 0 to 2. With
            // everything enabled the result is 0x0D.
            value |= (1 << 3);
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.exiting(CLASSNAME, METHOD, Short.valueOf(value));
        }

        return value;
    }

    /**
     * Converts the power management settings into a warrantied BMC power mode
     * value. Unknown power saver modes are disabled/normal.
     *
     * @param pSaverSettings power saver settings for this MEL
     *
     * @return the BMC power mode value
     */
    public static int convertSettingsToPUMode(
                    final PowerSaverSettings pSaverSettings) {
        int powerUtilizationMode = 2;

        // Dynamic power saver takes precedence. Static saver only matters when dynamic saver is
        // off, and performance boost only matters when dynamic saver is on.
        if (pSaverSettings.isDynamicPowerSaverEnabled()) {
            if (pSaverSettings.isPerformanceBoostEnabled()) {
                powerUtilizationMode = 0x8000;
            } else {
                powerUtilizationMode = 3;
            }
        } else if (pSaverSettings.isStaticPowerSaverEnabled()) {
            powerUtilizationMode = 4;
        }

        return powerUtilizationMode;
    }

    /**
     * Converts a blade power measurement technology level into a BMC power
     * measurement capability register value.
     *
     * @param pmtCapability PMT capability level
     *
     * @return BMC power measurement capability value
     */
    public static short convertPmtToCapabilityReg(
                    final ManagementModule.PmtCapability pmtCapability) {
        // Bit layout produced here: bit 0 measurement, bit 1 capping, bit 2 the DBS variants, bit
        // 3 power saver, bit 4 the DPO variants. Every capping level also sets the measurement
        // bit.
        short capability = 0;

        // Handle base capability enablements
        switch (pmtCapability) {
        case DYNAMIC_POWER_MEASUREMENT_CAPPING:
        case DYNAMIC_POWER_MEASUREMENT_CAPPING_DBS:
        case DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO:
        case DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE:
        case DYNAMIC_POWER_MEASUREMENT_CAPPING_PSAVE:
            capability |= 1;
            capability |= 2;
            break;
        case DYNAMIC_POWER_MEASUREMENT_1:
        case DYNAMIC_POWER_MEASUREMENT_2:
        case DYNAMIC_POWER_MEASUREMENT_DBS:
        case DYNAMIC_POWER_MEASUREMENT_DPO:
        case DYNAMIC_POWER_MEASUREMENT_PSAVE:
        case DYNAMIC_POWER_MEASUREMENT_STORAGE:
            capability |= 1;
            break;
        case DYNAMIC_POWER_DPO:
        case DYNAMIC_POWER_MANAGEMENT:
        case FIXED_POWER_MANAGEMENT:
        case STATIC_POWER_MANAGEMENT:
        case NONE_POWER_MANAGEMENT:
        case DYNAMIC_POWER_EXECUTIVE_2:
        case DYNAMIC_POWER_PSAVE:
            break;
        // An unlisted level gets no base bits. The later switches can still add their feature
        // bits, as they do for DYNAMIC_POWER_PSAVE_DPO.
        default:
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING,
                            "Unsupported PMT capability level: " +
                                    "pmtCapability = " +
                                    pmtCapability
                            );
            }
            break;
        }

        // Handle dynamic power savings enablements
        switch (pmtCapability) {
        case DYNAMIC_POWER_MEASUREMENT_CAPPING_DBS:
        case DYNAMIC_POWER_MEASUREMENT_DBS:
            capability |= (1 << 2);
            break;
        default:
            break;
        }

        // Handle static power savings enablements
        switch (pmtCapability) {
        case DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE:
        case DYNAMIC_POWER_MEASUREMENT_CAPPING_PSAVE:
        case DYNAMIC_POWER_MEASUREMENT_PSAVE:
        case DYNAMIC_POWER_PSAVE:
        case DYNAMIC_POWER_PSAVE_DPO:
            capability |= (1 << 3);
            break;
        default:
            break;
        }

        // Handle performance boost enablements
        switch (pmtCapability) {
        case DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO:
        case DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE:
        case DYNAMIC_POWER_MEASUREMENT_DPO:
        case DYNAMIC_POWER_DPO:
        case DYNAMIC_POWER_PSAVE_DPO:
            capability |= (1 << 4);
            break;
        default:
            break;
        }

        return capability;
    }

    /**
     * Adds the contents of pCapSettings and pSaverSettings as a new power mode
     * register value. This produces a power mode register value that conforms
     * to the current user requested settings. Only the setting properties
     * present in pCapSettings and pSaverSettings are taken over; for all other
     * settings the value from powerRegister is maintained.
     *
     * @param powerRegister BMC PMSet register value
     * @param pCapSettings power mode settings to enable
     * @param pSaverSettings power mode settings to enable
     *
     * @return a warrantied modified value for the power mode register
     */
    public static short addEnablementsToPwrReg(final short powerRegister,
                    final PowerCapSettings pCapSettings,
                    final PowerSaverSettings pSaverSettings) {
        final String METHOD = "addEnablementsToPwrReg";
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.entering(CLASSNAME,
                             METHOD,
                             new Object[] {
                                     Short.valueOf(powerRegister),
                                     pCapSettings,
                                     pSaverSettings
                             }
                             );
        }

        final PowerCapSettings.PowerCapState powerCapState =
            pCapSettings.getPCapState();
        final boolean enablePowerSaver =
            pSaverSettings.isStaticPowerSaverEnabled();
        final boolean enableDynamicPowerSaver =
            pSaverSettings.isDynamicPowerSaverEnabled();

        // Setup enablement structures
        final PowerCapSettings settingsPCap =
            new PowerCapSettings(pCapSettings.getMoid());
        // Both new settings objects take the moid from pCapSettings.
        final PowerSaverSettings settingsPSav =
            new PowerSaverSettings(pCapSettings.getMoid());

        // Populate structures with the current register values
        convertPwrRegToSettings(powerRegister, settingsPCap, settingsPSav);

        // Set only the values corresponding to the user requested setting
        // changes
        if (pCapSettings.getProperties()
                        .contains(new ResourceProperty(
                                        ResourceData.PropertyType.POWER_CAP_STATE
                                        ))) {
            settingsPCap.setPCapState(powerCapState);
        }
        if (pSaverSettings.getProperties()
                          .contains(new ResourceProperty(
                                          ResourceData.PropertyType.POWER_SAVER_ENABLED
                                          ))) {
            settingsPSav.setStaticPowerSaverEnabled(enablePowerSaver);
        }
        if (pSaverSettings.getProperties()
                          .contains(new ResourceProperty(
                                          ResourceData.PropertyType.POWER_SAVINGS_ENABLED
                                          ))) {
            settingsPSav.setDynamicPowerSaverEnabled(enableDynamicPowerSaver);
        }

        // Convert the structures back into a single power mode register value
        final short ret = convertSettingsToPwrReg(settingsPCap, settingsPSav);

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST,
                        "Input settingsPCap = " +
                        settingsPCap.toString() +
                        "\n settingsPSav = " +
                        settingsPSav.toString()
                        );
            _logger.exiting(CLASSNAME, METHOD, Short.valueOf(ret));
        }

        return ret;
    }

    /**
	 * Given a list of SNMPOid objects, processes each list item and builds a
	 * hashtable of OID strings and values, stored as objects.
	 *
	 * @param list list of SNMPOid objects each containing one or more oids.
	 * 
	 * @return a hashtable of OIDs and values in a common set of objects.
	 */
    @SuppressWarnings( "unchecked" )
    public static Hashtable<String, Object> hashListOfSNMPOIDs(
                    final List<SNMPOid> list) {
        final String METHOD = "hashListOfSNMPOIDs";
        _logger.entering(CLASSNAME, METHOD);
        final Hashtable<String, Object> hashedOIDTable =
            new Hashtable<String, Object>();

        if (list != null) {
            // Null entries are skipped. The lists are merged in order, so a later response
            // overwrites an earlier one with the same OID.
            for (int i = 0; i < list.size(); i++) {

                final SNMPOid snmpOid = list.get(i);

                if (snmpOid != null) {
                    // An error result is only logged. Whatever bindings the response still carries
                    // are kept.
                    if (snmpOid.getResultCode() == -1) {
                        if (_logger.isLoggable(Level.INFO)) {
                            final String logMsg =
                                "SNMPOid returned with error; " +
                                        "this could mean SNMP request " +
                                        "failed to return some or all SNMP OIDs.";
                            _logger.logp(Level.INFO,
                                         CLASSNAME,
                                         "hashListOfSNMPOIDs",
                                         logMsg
                                         );
                        }
                    }

                    final SNMPPDU response = snmpOid.getResponse();

                    if (response != null && response.GetVblCount() >= 1) {
                        hashedOIDTable.putAll(hashSNMPOIDs(response));
                    } else {
                        if (_logger.isLoggable(Level.INFO)) {
                            final String logMsg =
                                "SNMPOid returned with no SNMP OIDs.";
                            _logger.logp(Level.INFO,
                                         CLASSNAME,
                                         "hashListOfSNMPOIDs",
                                         logMsg
                                         );
                        }

                    }
                }
            }
        }

        _logger.exiting(CLASSNAME, METHOD, hashedOIDTable);

        return hashedOIDTable;
    }

    /**
	 * Given a SNMP response (PDU) which is expected to have one or more
	 * VariableBindings, processes each VariableBinding and builds a hashtable
	 * of OID strings and values, stored as objects.
	 *
	 * @param rsp response object that should contain one or more
	 *            VariableBindings
	 * 
	 * @return a hashtable of OID strings and values in a common set of objects.
	 */
    @SuppressWarnings( "unchecked" )
    public static Hashtable<String, Object> hashSNMPOIDs(final SNMPPDU rsp) {
        final String METHOD = "hashSNMPOIDs";
        _logger.entering(CLASSNAME, METHOD);

        final Hashtable<String, Object> rc = new Hashtable<String, Object>();

        if (_logger.isLoggable(Level.FINEST)) {
            final String logMsg =
                "Preparing to store returned SNMP OIDs in Hashtable; " +
                        "there are: " +
                        rsp.GetVblCount() +
                        "OIDs.";
            _logger.logp(Level.FINEST, CLASSNAME, "hashSNMPOIDs", logMsg);
        }

        // note - variableBinding indexing starts at 1 - not 0
        for (int i = 1; i <= rsp.GetVblCount(); i++) {
            final String retrievedOID = rsp.GetVblItemName(i);
            if (_logger.isLoggable(Level.FINEST)) {
                final String logMsg =
                    "Parsing returned SNMP OID: " +
                            retrievedOID +
                            " with type: " +
                            rsp.GetVblItemType(i) +
                            ".";
                _logger.logp(Level.FINEST, CLASSNAME, "hashSNMPOIDs", logMsg);
            }

            Object retrievedOIDValue = null;

            // Type codes 2 and 66 are read as int and long. Any other type is tried as a string
            // first and then as an int.
            if (rsp.GetVblItemType(i) == 2) {
                try {
                    final int oidValueInt = rsp.GetVblInt(i);
                    retrievedOIDValue = new Integer(oidValueInt);
                } catch (final Exception ex) {
                    if (_logger.isLoggable(Level.FINE)) {
                        final String logMsg =
                            "Error parsing SNMP OID: " +
                                    retrievedOID +
                                    "; OID type was: " +
                                    2 +
                                    " but GetVblInt(...) method threw exception: " +
                                    ex.getMessage();
                        _logger.logp(Level.FINE,
                                     CLASSNAME,
                                     "hashSNMPOIDs",
                                     logMsg,
                                     ex
                                     );
                    }
                }
            } else if (rsp.GetVblItemType(i) == 66) {
                try {
                    final long oidValueLong = rsp.GetVblInt64(i);
                    retrievedOIDValue = Long.valueOf(oidValueLong);
                } catch (final Exception ex) {
                    if (_logger.isLoggable(Level.FINE)) {
                        final String logMsg =
                            "Error parsing SNMP OID: " +
                                    retrievedOID +
                                    "; OID type was: " +
                                    66 +
                                    " but GetVblInt64(...) method threw exception: " +
                                    ex.getMessage();
                        _logger.logp(Level.FINE,
                                     CLASSNAME,
                                     "hashSNMPOIDs",
                                     logMsg,
                                     ex
                                     );
                    }
                }
            } else {
                // try assuming it's a string
                try {
                    retrievedOIDValue = rsp.GetVblString(i);
                } catch (final Exception ex) {
                    if (_logger.isLoggable(Level.FINE)) {
                        final String logMsg =
                            "Error parsing SNMP OID: " +
                                    retrievedOID +
                                    "; OID type was assumed to be String but GetVblString(...) method threw exception: " +
                                    ex.getMessage();
                        _logger.logp(Level.FINE,
                                     CLASSNAME,
                                     "hashSNMPOIDs",
                                     logMsg,
                                     ex
                                     );
                    }
                }

                if (retrievedOIDValue == null) {
                    // the string attempt failed, so try int
                    try {
                        // try to treat the type as an int if it failed as a
                        // string
                        final int oidValueInt = rsp.GetVblInt(i);
                        retrievedOIDValue = new Integer(oidValueInt);
                        if (_logger.isLoggable(Level.FINE)) {
                            final String logMsg =
                                "Returned SNMP OID: " +
                                        retrievedOID +
                                        " with type: " +
                                        rsp.GetVblItemType(i) +
                                        " was not a supported type, but was parsed anyhow as an integer.";
                            _logger.logp(Level.FINE,
                                         CLASSNAME,
                                         "hashSNMPOIDs",
                                         logMsg
                                         );
                        }
                    } catch (final Exception ex) {
                        if (_logger.isLoggable(Level.FINE)) {
                            final String logMsg =
                                "Error parsing SNMP OID: " +
                                        retrievedOID +
                                        "; OID type was: " +
                                        rsp.GetVblItemType(i) +
                                        " but GetVblInt(...) method threw exception: " +
                                        ex.getMessage();
                            _logger.logp(Level.FINE,
                                         CLASSNAME,
                                         "hashSNMPOIDs",
                                         logMsg,
                                         ex
                                         );
                        }
                    }

                }
            }

            // A binding that could not be read is left out entirely, because Hashtable rejects
            // null values. Callers must therefore allow for missing keys.
            if (retrievedOIDValue != null) {
                if (_logger.isLoggable(Level.FINEST)) {
                    final String logMsg =
                        "Adding returned SNMP OID: " +
                                retrievedOID +
                                " to Hashtable.";
                    _logger.logp(Level.FINEST, CLASSNAME, "hashSNMPOIDs",
                                    logMsg);
                }

                rc.put(retrievedOID, retrievedOIDValue);
            } else {
                if (_logger.isLoggable(Level.INFO)) {
                    final String logMsg =
                        "Failed to add returned SNMP OID: " +
                                retrievedOID +
                                " with type: " +
                                rsp.GetVblItemType(i) +
                                " to Hashtable; some AEM discovery or polling information cannot be obtained.";
                    _logger.logp(Level.INFO, CLASSNAME, "hashSNMPOIDs",
                                    logMsg);
                }
            }
        }

        _logger.exiting(CLASSNAME, METHOD, rc);

        return rc;
    }

    /**
	 * Convert a long array to a string according to length of the array.
	 * 
	 * @param longArray long array of values
	 * 
	 * @return string
	 */
    public static String convertLongArrayToStringAutoLength(
                    final long[] longArray) {
        // Create a StringBuffer with an initial length.
        final StringBuilder s = new StringBuilder(longArray.length);

        boolean flag = false;

        for (int i = 0; i < longArray.length; i++) {
            if (longArray[i] != 0) {
                if (flag) {
                    s.append(' ');
                }

                flag = true;

                // Append the index:value pair to the StringBuffer.
                s.append(i).append(':')
                 .append(longArray[i]);
            }
        }

        return s.toString();
    }


    /**
     * Computes the current CPU utilization in the scoring interval based on the
     * given accumulated utilization values: the difference of the two readings
     * divided by 10 times the number of intervals times the interval length.
     *
     * @param cpuCurr current reading
     * @param cpuPrev previous reading
     * @param numIntervals number of scoring intervals
     * @param lengthInterval length in seconds of a scoring interval
     *
     * @return current utilization average in percent
     */
    public static float computeCurrentUtilization(final long cpuCurr,
                    final long cpuPrev,
                    final int numIntervals,
                    final int lengthInterval) {
        float currentUtilization;
        final float accDiff = cpuCurr - cpuPrev;
        // The divisor 10 * numIntervals * lengthInterval is an int product. A zero divisor gives
        // Infinity or NaN, not an exception. Example: a difference of 6000 over 1 interval of 60 s
        // gives 10.
        currentUtilization = accDiff / (10 * numIntervals * lengthInterval);
        return currentUtilization;
    }

    /**
     * Uses the InetAddress object to determine whether a specific IP address is
     * a valid IPv4 address.
     * 
     * @param address IP address
     * 
     * @return <code>true</code> if the IP address is a valid IPv4 address;
     *         <code>false</code> otherwise
     */
    public static boolean isIpv4Address(final String address) {
        try {
            // For a host name this call may perform a name lookup. It returns true whenever the
            // name resolves to an IPv4 address.
            final InetAddress ipaddress = InetAddress.getByName(address);

            if (!(ipaddress instanceof Inet4Address)) {
                return false;
            } else {
                return true;
            }
        } catch (final UnknownHostException uhe) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Unknown host = " + address);
            }
            return false;
        }
    }

   /** Given a URL, answer the hostname portion. */
    public static String getIpAddress(final String accessinfo) {
        String host = null;
        try {
            // Returns null when the string is not a valid URL.
            final URL thisURL = new URL(accessinfo);
            host = thisURL.getHost();
        } catch (final MalformedURLException mue) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Improper access info = " + accessinfo);
            }
        }
        return host;
    }

    /**
	 * Static utility method which will go to the MEP to verify if the MEP is
	 * currently unlocked. If it is locked, or its state cannot be determined,
	 * false is returned.
	 * 
	 * @param emr EnergyManagedResource
	 * 
	 * @return boolean will return true if the mep is unlocked.
	 */
    @SuppressWarnings( "unchecked" )
    public static boolean isUnlockedMEP(final EnergyManagedResource emr) {
        // This local name shadows the class field for this method's log records.
        final String CLASSNAME = "Util";
        final String METHOD = "isUnlockedMEP";
        if (emr == null) {
            return false;
        }
        _logger.entering(CLASSNAME, METHOD, Long.valueOf(emr.getMoid()));

        final long moid = emr.getMoid();

        // need to check if the system is locked or now, return if locked
		// (do not continue polling)
        final IManageableElementService manageableElementService =
            Activator.getManageableElementService(true);
        if (null == manageableElementService) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.warning("Couldn't get the mel Service. moid:" + moid);
            }
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
            return false;
        }

        final List<Long> oidsList = new ArrayList<Long>();
        oidsList.add(Long.valueOf(emr.getMEPMoid()));

        final List<IManageableElement> manageableElementList =
            manageableElementService.getByID(oidsList);

        // The MEP counts only when the lookup returns exactly one element.
        if ((!manageableElementList.isEmpty()) &&
            (manageableElementList.size() <= 1)) {
            final IManageableElement mel = manageableElementList.get(0);
            if (!(mel instanceof IManageableEndpoint)) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("Couldn't get the mep for moid's MEPMoid: " +
                                    emr.getMEPMoid());
                }
                _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
                return false;
            }
            final IManageableEndpoint mep = (IManageableEndpoint) mel;

            final Property accessState =
                mep.getProperty("AccessState", Locale.getDefault());

            // When there is no AccessState property, the older Locked property is used. A missing
            // Locked property is treated as locked.
            if (null == accessState) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("Couldn't get the accessState property for moid: " +
                                        emr.getMEPMoid());
                }
                final Property locked =
                    mep.getProperty("Locked", Locale.getDefault());
                if (null == locked) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("Couldn't get the locked property for moid's MEPMoid: " +
                                        emr.getMEPMoid());
                    }

                    _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
                    return false;
                } else {
                    final boolean returnVal =
                        !Boolean.parseBoolean(locked.getValue());
                    _logger.exiting(CLASSNAME,
                                    METHOD,
                                    Boolean.valueOf(returnVal)
                                    );
                    return returnVal;
                }
            }

            // Only the exact value "Locked" blocks polling. Any other AccessState value counts as
            // unlocked.
            if ("Locked".equals(accessState.getValue())) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.finest("System locked, skipping poll for moid: " +
                                   emr.getMEPMoid());
                }
                return false;
            }

            return true;
        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.warning("Couldn't get single mel for moid's MEPMoid: " +
                                emr.getMEPMoid() +
                                "\n" + emr.toString());
            }
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
            return false;
        }
    }

    /** Triggers a query of the MEP that owns the given resource. */
    public static void pingMEP(final EnergyManagedResource emr) {
        final String METHOD = "pingMEP";
        _logger.entering(CLASSNAME, METHOD);
        final IManageableElementService manageableElementService =
            Activator.getManageableElementService(true);
        if (null == manageableElementService) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.logp(Level.WARNING,
                             CLASSNAME,
                             METHOD,
                             "Couldn't get the Manageable Element Service."
                             );
            }
            return;
        }

        final List<Long> oidsList = new ArrayList<Long>();
        oidsList.add(Long.valueOf(emr.getMEPMoid()));

        final List<IManageableElement> manageableElementList =
            manageableElementService.getByID(oidsList);

        if ((!manageableElementList.isEmpty()) &&
            (manageableElementList.size() <= 1)) {
            final IManageableElement mel = manageableElementList.get(0);
            if (!(mel instanceof IManageableEndpoint)) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.logp(Level.WARNING,
                                 CLASSNAME,
                                 METHOD,
                                 "Couldn't get the mep for moid's MEPMoid: " +
                                         emr.getMEPMoid()
                                 );
                }
                return;
            }
            final IManageableEndpoint mep = (IManageableEndpoint) mel;

            try {
                // The query runs asynchronously. The listener only logs, so this method never
                // waits for or reports the query's outcome.
                mep.query(1,
                          String.valueOf(emr.getMEPMoid()),
                          new IExtendedDiscoveryStatusListener() {

                                public void discoveryComplete(
                                                final String assetId,
                                                final ResourceCollectionStatus status) {
                                    if (_logger.isLoggable(Level.INFO)) {
                                        _logger.logp(Level.INFO,
                                                     CLASSNAME,
                                                     "discoveryComplete",
                                                     "MEP Query complete id: " +
                                                     assetId +
                                                     " status: " +
                                                     status
                                                     );
                                    }
                                }

                                public void discoveryProgressUpdate(
                                                final String assetId,
                                                final ResourceCollectionStatus status) {
                                    if (_logger.isLoggable(Level.INFO)) {
                                        _logger.logp(Level.INFO,
                                                     CLASSNAME,
                                                     "discoveryProgressUpdate",
                                                     "MEP Query update id: " +
                                                     assetId +
                                                     " status: " +
                                                     status
                                                     );
                                    }
                                }
                            });
            } catch (final Exception e) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.logp(Level.WARNING,
                                 CLASSNAME,
                                 METHOD,
                                 "Query MEPMoid: " + emr.getMEPMoid(),
                                 e
                                 );
                }
            }
            _logger.exiting(CLASSNAME, METHOD);

        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.logp(Level.WARNING,
                             CLASSNAME,
                             METHOD,
                             "Couldn't get single mel for moid's MEPMoid: " +
                                     emr.getMEPMoid() +
                                     " moid: " +
                                     emr.getMoid() +
                                     " resource type: " +
                                     emr.getType() +
                                     " list size: " +
                                     manageableElementList.size()
                             );
            }
        }
    }
}
