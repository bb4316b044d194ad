package com.valrovex.communication;

/**
 * The Unicode high byte of each device-name language code: "0" Latin, "5" Hebrew.
 */
public enum LangUniCode {
    /**
     * Language code, then the two hex digits of its high byte.
     */
    LATIN("0", "00"),
    HEBREW("5", "05");

    private String langCode;
    private String highByte;

    LangUniCode(String langCode, String highByte) {
        this.langCode = langCode;
        this.highByte = highByte;
    }

    /**
     * Throws IllegalArgumentException for a code no language has.
     */
    public static String toUniCode(String langCode) {
        // Compares with equals, so a null code also ends in the exception.
        for (LangUniCode lang : values()) {
            if (lang.langCode.equals(langCode)) {
                return lang.highByte;
            }
        }
        throw new IllegalArgumentException("Unknown language code: " + langCode);
    }
}
