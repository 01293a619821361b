package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.BitSet;

/* Stand-in for the platform's resource collection model: a set of numbered flags. */
public class BitMask implements Serializable {
    private static final long serialVersionUID = 1L;

    private final BitSet bits = new BitSet();

    public void turnOnBit(int bit) { bits.set(bit); }

    public void turnOffBit(int bit) { bits.clear(bit); }

    public boolean getBit(int bit) { return bits.get(bit); }

    public void mergeBitMasks(BitMask other) { bits.or(other.bits); }

    public boolean equals(Object other) { return other instanceof BitMask && bits.equals(((BitMask) other).bits); }

    public int hashCode() { return bits.hashCode(); }

    public String toString() { return bits.toString(); }
}
