/*
 * Names the configuration object, whose locators start with object ID 1, and lists its property
 * numbers; with the inherited builders, ConfigurationPropertyDeviceName locates as "1.4".
 */
package com.valrovex.protocol.objects;

public class Configuration extends ProtocolObject {

    @Override
    public int getObjectId() {
        return 1;
    }

    /**
     * The numbers jump from 16 to 21, 25, 26 and 99, so callers must use getValue and not
     * ordinal(). For example, ConfigurationPropertyNumberOfEventsLog has ordinal 16 but value 21.
     */
    public enum ConfigurationProperty{

        ConfigurationPropertyUniqueDeviceID(1),
        ConfigurationPropertyDeviceIsACPowered(2),
        ConfigurationPropertyDeviceVersion(3),
        ConfigurationPropertyDeviceName(4),
        ConfigurationPropertyNumberOfValves(5),
        ConfigurationPropertyIrrigationMode(6),
        ConfigurationPropertyDosageMode(7),
        ConfigurationPropertyDaysMode(8),
        ConfigurationPropertyMainValveIsAvailable(9),
        ConfigurationPropertyMainValveOperatingMode(10),
        ConfigurationPropertyMainValveDelay(11),
        ConfigurationPropertyBuzzerIsAvailable(12),
        ConfigurationPropertyRainSensorIsAvailable(13),
        ConfigurationPropertyFlowSwitchIsAvailable(14),
        ConfigurationPropertyDaysOfWeek(15),
        ConfigurationPropertyWaterBudget(16),
        ConfigurationPropertyNumberOfEventsLog(21),
        ConfigurationPropertyLeakageDelay(25),
        ConfigurationPropertyNumberOfIrrigatingOutputs(26),
        ConfigurationPropertyHashKeySignature(99);

        private int value;
        private ConfigurationProperty(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }


}
