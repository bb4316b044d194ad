/*
 * Runs BLEAdapter against ControllerStandIn devices through Robolectric's Bluetooth shadows. The
 * test class is both the discovery listener and the request callback: it collects discovered
 * details in found, and responses, timeouts and failures in responses. setUp builds the adapter
 * with AdapterFactory and registers a local broadcast receiver that does the service's work. That
 * receiver turns on TX notifications once services are discovered, and joins data chunks into one
 * reply string. Each test either scans through DiscoveryService or connects, sends requests and
 * idles until the replies arrive.
 */
package com.valrovex.communication.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.communication.DiscoveryService;
import com.valrovex.communication.Requests.AuthenticationCommandRequest;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.GetSettingsRequest;
import com.valrovex.communication.Responses.AuthenticationCommandResponse;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.GetSettingsResponse;
import com.valrovex.protocol.ProtocolEnums;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ControllerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BLEAdapterTest implements CommunicationAdapter.CommunicationAdapterDiscoveryListener, CommunicationAdapter.CommunicationAdapterCallback {

    private final List<ConnectionDetails> found = new ArrayList<>();
    private final List<Object> responses = new ArrayList<>();
    /**
     * Put in range in every setUp, so each test starts with this controller advertising.
     */
    private final ControllerStandIn garden = new ControllerStandIn("00:11:22:33:44:55", "0GARDEN");
    private boolean discoveryFinished;
    private BLEAdapter adapter;
    /**
     * Collects reply chunks until a '~' arrives, and is cleared after each complete reply.
     */
    private final StringBuilder incoming = new StringBuilder();

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        garden.putInRange();
        // The factory picks the adapter from the ConnectionDetailsBLE it is given, hence the cast
        // to BLEAdapter.
        adapter = (BLEAdapter) AdapterFactory.buildAdapter(this, null, new ConnectionDetailsBLE(), context);
        adapter.setCommunicationAdapterCallback(this);
        // what IrrigationUnitService does with the adapter's broadcasts
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (BLEAdapter.ACTION_GATT_SERVICES_DISCOVERED.equals(intent.getAction())) {
                    // Turns on notifications so the controller's replies come back as data
                    // broadcasts.
                    adapter.enableTXNotification();
                } else {
                    // The filter admits only two actions, so this branch is ACTION_DATA_AVAILABLE,
                    // whose EXTRA_DATA holds one chunk of a reply.
                    incoming.append(new String(intent.getByteArrayExtra(BLEAdapter.EXTRA_DATA)));
                    // Only a complete reply, ending in '~', goes to the adapter. For example, the
                    // chunks "$S3;<C-0>!*" and "~" make one string.
                    if (incoming.indexOf("~") >= 0) {
                        adapter.receivedResponseString(incoming.toString());
                        incoming.setLength(0);
                    }
                }
            }
        }, filter(BLEAdapter.ACTION_GATT_SERVICES_DISCOVERED, BLEAdapter.ACTION_DATA_AVAILABLE));
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void scanFindsTheAdvertisingControllers() {
        ControllerStandIn patio = new ControllerStandIn("00:11:22:33:44:66", "0PATIO");
        patio.battery = 30;
        patio.momentary = ControllerStandIn.FROZEN;
        patio.putInRange();

        new DiscoveryService(RuntimeEnvironment.getApplication(), adapter).startDiscovery(CommunicationEnums.DiscoveryMode.DiscoveryModeBLE);
        // Idling for one whole scan period lets the scan end, so onDiscoveryFinished has run and
        // found is complete.
        idle(DiscoveryService.SCAN_PERIOD);

        assertTrue(discoveryFinished);
        // Two devices are found: garden, put in range by setUp, and patio, added by this test.
        assertEquals(2, found.size());
        for (ConnectionDetails details : found) {
            ConnectionDetailsBLE ble = (ConnectionDetailsBLE) details;
            boolean isPatio = ble.getDeviceSerial().equals(patio.address);
            assertEquals(isPatio ? "PATIO" : "GARDEN", ble.getDeviceName());
            assertEquals(isPatio ? 3 : 8, ble.getBatteryLevel());
            assertEquals(isPatio ? CommunicationEnums.StatusDescriptor.StatusDescriptorFrozen
                    : CommunicationEnums.StatusDescriptor.StatusDescriptorNormal, ble.getStatusDescriptor());
        }
    }

    private void connectAndSend(BaseRequest... requests) {
        assertTrue(adapter.connect(garden.address));
        // Gives the connection steps queued on the main looper time to run before any request is
        // sent.
        idle(100);
        for (BaseRequest request : requests) {
            adapter.sendRequest(request);
        }
        // 5000 ms of looper time is enough for the request spacing and the chunked replies of
        // every request sent here.
        idle(5000);
    }

    @Test
    public void rightPasswordIsAcceptedAndSettingsAreRead() {
        garden.put("1.5", "4", "1.16", "70");
        connectAndSend(new AuthenticationCommandRequest("1234"), new GetSettingsRequest());

        assertEquals(ProtocolEnums.ErrorCode.ErrorCodeNoError, ((AuthenticationCommandResponse) responses.get(0)).getErrorCode());
        GetSettingsResponse settings = (GetSettingsResponse) responses.get(1);
        // The name read through settings keeps its leading '0', unlike the scanned name.
        assertEquals("0GARDEN", settings.getDeviceName());
        assertEquals(4, settings.getNumberOfValves());
        assertEquals(70, settings.getWaterBudget());
    }

    @Test
    public void wrongPasswordIsRefused() {
        connectAndSend(new AuthenticationCommandRequest("9999"));
        assertEquals(ProtocolEnums.ErrorCode.ErrorCodeAccessDenied, ((AuthenticationCommandResponse) responses.get(0)).getErrorCode());
    }

    /**
     * Only the batch callback is recorded, and single discoveries are ignored here.
     */
    @Override
    public void onNewDeviceDiscovered(ConnectionDetails connectionDetails) {
    }

    @Override
    public void onNewDevicesDiscovered(ArrayList<ConnectionDetails> connectionDetailsList) {
        found.addAll(connectionDetailsList);
    }

    @Override
    public void onDiscoveryFinished() {
        discoveryFinished = true;
    }

    @Override
    public void receivedResponse(BaseResponse response) {
        responses.add(response);
    }

    /**
     * Stored as plain strings, so an assertion that expects a response at that position fails on
     * its cast.
     */
    @Override
    public void requestTimeout(BaseRequest request) {
        responses.add("timeout");
    }

    @Override
    public void requestFailed(BaseRequest request) {
        responses.add("failed");
    }
}
