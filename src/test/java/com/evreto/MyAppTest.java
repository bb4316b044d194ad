/*
 * Checks the shared MyApp's validation of unit names and passwords, and that a Hebrew name sent to
 * the unit comes back unchanged from the advertising data.
 */
package com.evreto;

import static org.junit.Assert.assertEquals;

import com.valrovex.communication.Utils;
import com.valrovex.communication.adapter.ConnectionDetailsBLE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    private final MyApp app = MyApp.getSharedInstance();

    @Test
    public void unitNameGivesItsLanguageOrTheReasonItIsRefused() {
        assertEquals(0, app.validateDeviceNameInput("Lawn 2"));
        assertEquals(5, app.validateDeviceNameInput("גינה 2"));
        assertEquals(R.string.Name_mixes_languages, app.validateDeviceNameInput("Lawn גינה"));
        assertEquals(R.string.Name_has_invalid_characters, app.validateDeviceNameInput("Lawn&2"));
        assertEquals(R.string.Name_is_too_long, app.validateDeviceNameInput("A very long name"));
    }

    @Test
    public void passwordMustBeFourToEightDigits() {
        assertEquals(-1, app.validateDevicePasswordInput("1234"));
        assertEquals(-1, app.validateDevicePasswordInput("12345678"));
        assertEquals(R.string.Password_must_be_4_to_8_digits, app.validateDevicePasswordInput("123"));
        assertEquals(R.string.Password_must_be_4_to_8_digits, app.validateDevicePasswordInput("123456789"));
        assertEquals(R.string.Password_must_be_4_to_8_digits, app.validateDevicePasswordInput("12a4"));
    }

    @Test
    public void hebrewNameTravelsToTheUnitAndBackAsTheUserWroteIt() {
        String name = "גינה 2";
        // as the app sends a new name, and as the unit then advertises it
        String sent = app.validateDeviceNameInput(name) + Utils.convertToUTF8(name, "0");
        ConnectionDetailsBLE advertised = new ConnectionDetailsBLE();
        advertised.setDeviceAdvertisingData(sent + "&N7");

        assertEquals(name, advertised.getDeviceName());
    }
}
