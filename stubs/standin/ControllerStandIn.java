package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.valrovex.communication.adapter.BLEAdapter;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the irrigation controller, a device that is not rebuilt here. Under Robolectric it
 * advertises through the Bluetooth shadows, accepts the app's GATT connection on the UART service,
 * reads the request packets the app writes, and answers each from its own state: reads return it,
 * writes and commands change it, a wrong password is refused with 99 and an unknown command gets 4.
 * Values are kept by locator ("3:2.1:0" is valve 3's first start time) as the text sent on the wire.
 * Status bits follow the app's model fields in declaration order, bit 0 first.
 */
public class ControllerStandIn {

    // momentary status bits
    public static final int FROZEN = 1 << 5, SUSPENDED_VALVES = 1 << 6, SUSPENDED_PROGRAMS = 1 << 10, BY_PROGRAM = 1 << 11;
    // valve status bits (program bits: SUSPENDED 0, IRRIGATES 1)
    public static final int VALVE_SHORTED = 1, VALVE_DISCONNECTED = 2, VALVE_NO_FLOW = 4, VALVE_SUSPENDED = 8, VALVE_IRRIGATES = 16;

    public final String address;
    public String password = "1234";
    public int battery = 80;
    public int rssi = -60;
    public int momentary;
    public int latched;
    public final int[] valveFlags = new int[6];
    public final int[] programFlags = new int[3];
    public final int[] workingValve = new int[3];
    public final Map<String, String> values = new LinkedHashMap<>();
    /** Event log, newest first: descriptor, unix seconds, parameters. */
    public final List<long[]> events = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();
    public long hash = 1;

    private ScanResult advertisement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder incoming = new StringBuilder();

    public ControllerStandIn(String address, String name) {
        this.address = address;
        reset();
        values.put("1.4", "\"" + name + "\"");
        values.put("1.1", "\"" + address.replace(":", "") + "\"");
    }

    /** Factory settings: everything but the name, the identity and the password. */
    public void reset() {
        put("1.3", "\"1.0.3\"", "1.5", "6", "1.6", "0", "1.7", "0", "1.8", "0", "1.9", "1", "1.10", "0", "1.11", "0",
                "1.12", "1", "1.14", "0", "1.16", "100", "1.25", "5", "1.26", "6",
                "2.9", "2024", "2.10", "3", "2.11", "15", "2.12", "6", "2.13", "14", "2.14", "35", "2.15", "7");
        for (int v = 0; v < 6; v++) {
            for (int s = 0; s < 4; s++) {
                put("3:" + v + ".1:" + s, "0", "3:" + v + ".2:" + s, "0");
            }
            put("3:" + v + ".3", "0", "3:" + v + ".4", "0", "3:" + v + ".5", "127", "3:" + v + ".6", "1", "3:" + v + ".7", "0");
        }
        for (int p = 0; p < 3; p++) {
            for (int s = 0; s < 6; s++) {
                put("4:" + p + ".2:" + s, "0");
                if (s < 4) {
                    put("4:" + p + ".1:" + s, "0");
                }
            }
            put("4:" + p + ".3", "0", "4:" + p + ".4", "127", "4:" + p + ".5", "1", "4:" + p + ".6", "0", "4:" + p + ".7", "0", "4:" + p + ".8", "0");
        }
        momentary = latched = 0;
        Arrays.fill(valveFlags, 0);
        Arrays.fill(programFlags, 0);
        Arrays.fill(workingValve, 0);
        hash++;
    }

    public void put(String... locatorsAndValues) {
        for (int i = 0; i < locatorsAndValues.length; i += 2) {
            values.put(locatorsAndValues[i], locatorsAndValues[i + 1]);
        }
    }

    public int intValue(String locator) {
        return Integer.parseInt(values.get(locator));
    }

    public String name() {
        return values.get("1.4").replace("\"", "");
    }

    public void addEvent(long... descriptorTimeAndParameters) {
        events.add(0, descriptorTimeAndParameters);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Advertises "<name>&<status><battery>" and takes the GATT connections made to this address. */
    public void putInRange() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(bluetoothAdapter)).setEnabled(true);
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(this::accept);
        String status = (momentary & FROZEN) != 0 ? "F" : latched != 0 ? "P" : "N";
        byte[] advertised = (name() + "&" + status + Integer.toHexString(Math.min(10, battery / 10)).toUpperCase()).getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[advertised.length + 2];
        record[0] = (byte) (advertised.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(advertised, 0, record, 2, advertised.length);
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0);
        ((ShadowBluetoothLeScanner) Shadow.extract(bluetoothAdapter.getBluetoothLeScanner())).addScanResult(advertisement);
    }

    /** Stops advertising: later scans no longer find it. Tells whether it was in range. */
    public boolean leaveRange() {
        Object scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        return ReflectionHelpers.<Set<ScanResult>>getField(scanner, "scanResults").remove(advertisement);
    }

    private void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(BLEAdapter.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BLEAdapter.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BLEAdapter.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(BLEAdapter.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(tx);
        shadowGatt.setRssi(rssi);
        final BluetoothGattCallback app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
                app.onReadRemoteRssi(g, value, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                incoming.append(new String(characteristic.getValue(), StandardCharsets.UTF_8));
                app.onCharacteristicWrite(g, characteristic, status);
                int end = incoming.indexOf("~");
                if (end >= 0) {
                    String request = incoming.substring(0, end + 1);
                    incoming.setLength(0);
                    byte[] reply = answer(request).getBytes(StandardCharsets.UTF_8);
                    for (int i = 0; i < reply.length; i += 20) {
                        final byte[] chunk = Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20));
                        handler.post(() -> {
                            tx.setValue(chunk);
                            app.onCharacteristicChanged(gatt, tx);
                        });
                    }
                }
            }
        });
        handler.post(() -> shadowGatt.notifyConnection(address));
    }

    /** One reply packet for one request packet: "$Q<id>;<tags>!<crc>~" gives "$S<id>;<tags>!*~". */
    public String answer(String request) {
        requests.add(request);
        int headerEnd = request.indexOf(';');
        int tagsEnd = request.indexOf('!') >= 0 ? request.indexOf('!') : request.indexOf('~');
        StringBuilder reply = new StringBuilder("$S").append(request, request.indexOf('$') + 2, headerEnd).append(';');
        Matcher tag = Pattern.compile("<(\\w)(?:-([^>]*))?>").matcher(request.substring(headerEnd + 1, tagsEnd));
        while (tag.find()) {
            reply.append(answerTag(tag.group(1).charAt(0), tag.group(2)));
        }
        return reply.append("!*~").toString();
    }

    private String answerTag(char type, String payload) {
        values.put("1.21", String.valueOf(events.size()));
        values.put("1.99", String.valueOf(hash));
        switch (type) {
            case 'R': {
                StringBuilder pairs = new StringBuilder();
                for (String locator : payload.split(",")) {
                    if (!values.containsKey(locator)) {
                        return "<R-2>";
                    }
                    pairs.append(pairs.length() == 0 ? "" : ",").append(locator).append('=').append(values.get(locator));
                }
                return "<R-" + pairs + ">";
            }
            case 'W': {
                String[] pairs = payload.split(",");
                for (String pair : pairs) {
                    if (!values.containsKey(pair.split("=")[0])) {
                        return "<W-2>";
                    }
                }
                for (String pair : pairs) {
                    values.put(pair.split("=")[0], pair.split("=")[1]);
                }
                hash++;
                // advertises what it now holds, a new name among it, on the next scan
                if (leaveRange()) {
                    putInRange();
                }
                return "<W-0>";
            }
            case 'S':
                return "<S-" + status() + ">";
            case 'C':
                return "<C-" + command(payload.split(",")) + ">";
            case 'E': {
                int serial = Integer.parseInt(payload);
                if (serial >= events.size()) {
                    return "<E-2>";
                }
                long[] event = events.get(serial);
                StringBuilder text = new StringBuilder("<E-0,").append(serial);
                for (long value : event) {
                    text.append(',').append(value);
                }
                return text.append('>').toString();
            }
            default:
                return "<" + type + "-5>";
        }
    }

    private String status() {
        int valves = intValue("1.5");
        int momentaryWord = momentary | (intValue("1.6") == 1 ? BY_PROGRAM : 0);
        StringBuilder text = new StringBuilder();
        for (int v = 0; v < valves; v++) {
            int word = valveFlags[v];
            word |= intValue("3:" + v + ".5") != 0 ? 32 : 0;
            for (int s = 0; s < 4; s++) {
                word |= intValue("3:" + v + ".1:" + s) != 0 ? 64 : 0;
                word |= intValue("3:" + v + ".2:" + s) != 0 || intValue("3:" + v + ".3") != 0 ? 128 : 0;
            }
            momentaryWord |= (word & VALVE_SUSPENDED) != 0 ? SUSPENDED_VALVES : 0;
            text.append(',').append(11 + v).append('=').append(word);
        }
        StringBuilder programs = new StringBuilder();
        for (int p = 0; p < 3; p++) {
            int word = programFlags[p];
            for (int s = 0; s < 6; s++) {
                word |= intValue("4:" + p + ".2:" + s) != 0 ? 4 : 0;
                word |= s < 4 && intValue("4:" + p + ".1:" + s) != 0 ? 8 : 0;
            }
            word |= intValue("4:" + p + ".4") != 0 ? 16 : 0;
            momentaryWord |= (word & 1) != 0 ? SUSPENDED_PROGRAMS : 0;
            programs.append(',').append(5 + p).append('=').append(word).append(',').append(8 + p).append('=').append(workingValve[p]);
        }
        return "1=" + momentaryWord + ",2=" + latched + ",3=" + battery + ",4=" + events.size() + programs + text;
    }

    private int command(String[] parameters) {
        int id = Integer.parseInt(parameters[0]);
        int first = parameters.length > 1 ? Integer.parseInt(parameters[1]) : 0;
        int v = first - 1;
        switch (id) {
            case 2:
                return parameters.length > 1 && parameters[1].equals(password) ? 0 : 99;
            case 3:
                password = parameters[1];
                return 0;
            case 24:
                latched = 0;
                for (int i = 0; i < valveFlags.length; i++) {
                    valveFlags[i] &= ~(VALVE_SHORTED | VALVE_DISCONNECTED | VALVE_NO_FLOW);
                }
                return 0;
            case 40:
                valveFlags[v] = (valveFlags[v] | VALVE_IRRIGATES) & ~VALVE_SUSPENDED;
                return 0;
            case 41:
                valveFlags[v] &= ~VALVE_IRRIGATES;
                return 0;
            case 42:
                valveFlags[v] = (valveFlags[v] | VALVE_SUSPENDED) & ~VALVE_IRRIGATES;
                return 0;
            case 43:
                valveFlags[v] &= ~VALVE_SUSPENDED;
                addEvent(21, now(), first);
                return 0;
            case 44:
                valveFlags[v] &= ~(VALVE_SHORTED | VALVE_DISCONNECTED | VALVE_NO_FLOW);
                return 0;
            case 50:
                programFlags[v] = 2;
                workingValve[v] = Math.max(1, Integer.parseInt(parameters[2]));
                return 0;
            case 51:
                programFlags[v] &= ~2;
                workingValve[v] = 0;
                return 0;
            case 52:
                programFlags[v] = 1;
                workingValve[v] = 0;
                return 0;
            case 53:
                programFlags[v] &= ~1;
                addEvent(22, now(), first);
                return 0;
            case 54:
                return 0;
            case 55:
                workingValve[v] = workingValve[v] >= intValue("1.5") ? 0 : workingValve[v] + 1;
                programFlags[v] = workingValve[v] == 0 ? programFlags[v] & ~2 : programFlags[v];
                return 0;
            case 60:
                momentary |= FROZEN;
                addEvent(19, now());
                return 0;
            case 61:
                momentary &= ~FROZEN;
                addEvent(20, now());
                return 0;
            case 91:
                reset();
                return 0;
            case 92:
                events.clear();
                return 0;
            default:
                return 4;
        }
    }
}
