/*
 * Converts between an int and a list of its bits, least significant bit first, so status words can
 * be read bit by bit.
 */
package com.valrovex.communication;

import java.util.ArrayList;

/**
 * The 32 bits of an int as a list of 0/1, bit 0 first.
 */
public class BitArray {
    private ArrayList<Integer> bitsArray = new ArrayList<>();

    public BitArray(int value) {
        for (int i = 0; i < Integer.SIZE; i++) {
            // The unsigned shift makes bit 31 the sign bit. For example, -1 gives 32 ones and 5
            // gives 1, 0, 1 followed by zeros.
            bitsArray.add((value >>> i) & 1);
        }
    }

    public BitArray(ArrayList<Integer> bits) {
        bitsArray.addAll(bits);
    }

    public ArrayList<Integer> getBitsArray() {
        return bitsArray;
    }

    /**
     * Sets bit i for each non-zero entry i, the inverse of the int constructor. For example, [1,
     * 0, 1] gives 5.
     */
    public int convertToInt() {
        int value = 0;
        for (int i = 0; i < bitsArray.size(); i++) {
            if (bitsArray.get(i) != 0) {
                value |= 1 << i;
            }
        }
        return value;
    }
}
