package com.valrovex.communication;

public class Utils {

    public static final int SEND_CHUNK_DELAY = 200;
    public static final int SEND_REQUEST_DELAY = 100;

    /**
     * Converts the characters of a string into the character codes used for the given language.
     *
     * @param str  text to convert
     * @param lang language code
     * @return the converted text in upper case, or "WIZ" if the conversion fails
     */
    public static String convertToUTF8(String str, String lang) {
        // Collects four hex digits per input char.
        StringBuilder unicodeHexSB = new StringBuilder();
        int num;
        try {
            char[] chars = str.toCharArray();
            for (char aChar : chars) {
                num = aChar; // code of the char

                // Codes above 1487 are moved down by 1391, and for language "5" codes from 65 up
                // are moved up by 1391. For example 1500 becomes 109.
                if (num > 1487)
                    num -= 1391;
                else if (num >= 65 && lang.equals("5"))
                    num += 1391;

                // Code points stay within four digits here, so every char adds exactly four
                // digits, and the second loop relies on that.
                String hexString = String.format("%04X", num); // writes hexadecimal chars uppercase
                // replace the high byte with the language prefix
                hexString = hexString.replace(hexString.substring(0, 2), LangUniCode.toUniCode(lang));

                unicodeHexSB.append(hexString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null str or lang, returns the fixed text "WIZ" and never
            // throws.
            return "WIZ";
        }

        StringBuilder langSB = new StringBuilder();
        try {
            // Turn every group of four hex digits back into a char
            String unicodeHexSTR = unicodeHexSB.toString();
            for (int i = 0; i < unicodeHexSTR.length(); i += 4) {
                String unicodeHex = unicodeHexSTR.substring(i, i + 4);
                // Language "5" also checks each group for low codes before parsing.
                if (lang.equals("5"))
                    unicodeHex = fixSpecialCharacter(unicodeHex);
                langSB.append((char) Integer.parseInt(unicodeHex, 16));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "WIZ";
        }
        // The upper-casing runs on the rebuilt chars, after the prefix swap.
        return langSB.toString().toUpperCase();
    }

    /**
     * Replaces the prefix of the hex string with the prefix of language "0" when the
     * remaining two digits are below 65.
     *
     * @param hexString incoming hexString
     * @return properly formatted hexString
     */
    private static String fixSpecialCharacter(String hexString) {

        // Only the low two digits are checked. For example the group "xx3F" has 63, below 65, so
        // it gets language "0"'s prefix.
        if (Integer.parseInt(hexString.substring(2), 16) < 65) {
            hexString = LangUniCode.toUniCode("0") + hexString.substring(2);
        }

        return hexString;
    }

}
