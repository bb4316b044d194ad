package com.evreto.operations;

import com.valrovex.communication.BitArray;

import java.util.ArrayList;

/**
 * Converts between the unit's 7-bit day mask and a boolean array with one entry per day, index 0
 * being bit 0.
 */
public class IrrigationUnitOperationsUtils
{
	/**
	 * Build the boolean array of the irrigation days of week that the unit
	 * holds according to the int value. it considers only the first 7 bits of
	 * the int.
	 * 
	 * @param daysOfWeek
	 *            The int value the unit *holds*.
	 * @return
	 */
	public static boolean[] buildIrrigatingDaysOfWeek(int daysOfWeek)
	{
		boolean[] result = new boolean[7];
		BitArray bitArray = new BitArray(daysOfWeek);
		ArrayList<Integer> bitsOfInt = bitArray.getBitsArray();
		// Bits above the seventh are dropped; getBitsArray() must return at least 7 entries or
		// subList throws.
		ArrayList<Integer> bitsOfDaysOfWeek = new ArrayList<Integer>(bitsOfInt.subList(0, 7));
		for (int i = 0; i < 7; i++)
		{
			result[i] = bitsOfDaysOfWeek.get(i) == 1;
		}
		return result;
	}

	/**
	 * Builds the irrigation days array to be the int value that the unit needs
	 * to hold
	 * 
	 * @param daysOfWeek
	 * @return
	 */
	public static int buildIrrigatingDaysOfWeek(boolean[] daysOfWeek)
	{
		ArrayList<Integer> bitsArray = new ArrayList<Integer>();
		// daysOfWeek must hold at least 7 entries; any entries past the seventh are ignored.
		for (int i = 0; i < 7; i++)
		{
			bitsArray.add(daysOfWeek[i] ? 1 : 0);
		}
		return new BitArray(bitsArray).convertToInt();
	}
}
