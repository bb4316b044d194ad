/*
 * Tests RequestResponseManager by acting as its listener. sendData records each outgoing packet
 * text, and the callbacks record responses, timeouts and failures in events, in order. Time is
 * advanced by idling Robolectric's main looper past Utils.SEND_REQUEST_DELAY, and past
 * REQUEST_TIMEOUT for the timeout case. Replies are fed in with receivedResponseString. The tests
 * cover one-at-a-time sending, reply parsing, timeout, replies with another packet id, junk input
 * and a bad CRC.
 */
package com.valrovex.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrovex.communication.Requests.AuthenticationCommandRequest;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.GetUnitHashSignatureRequest;
import com.valrovex.communication.Responses.AuthenticationCommandResponse;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.GetUnitHashSignatureResponse;
import com.valrovex.protocol.ProtocolEnums;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestResponseManagerTest implements RequestResponseManager.RequestResponseManagerListener {

    private final List<String> sent = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private RequestResponseManager manager;

    @Before
    public void setUp() {
        manager = new RequestResponseManager(this);
    }

    /**
     * Runs the main-looper tasks that fall due within one send delay, which is the wait before a
     * queued request reaches sendData.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.SEND_REQUEST_DELAY));
    }

    /**
     * A packet starts "$Q<id>;", so the id is the text from index 2 up to the first ';'. For
     * example, "$Q7;<S>!..." gives "7".
     */
    private String idOf(String packet) {
        return packet.substring(2, packet.indexOf(';'));
    }

    @Test
    public void queuedRequestsGoOutOneAtATimeAndRepliesAreParsed() {
        manager.enqueueRequests(new ArrayList<BaseRequest>(Arrays.asList(
                new AuthenticationCommandRequest("1234"), new GetUnitHashSignatureRequest())));
        idle();
        // Only the first request is out, and the second waits for the first's reply.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).matches("\\$Q\\d+;<C-2,1234>![0-9A-F]{4}~"));

        // The reply reuses the request's id after "$S". A '*' in place of the CRC is still
        // accepted and parsed.
        manager.receivedResponseString("$S" + idOf(sent.get(0)) + ";<C-0>!*~");
        idle();
        assertEquals(ProtocolEnums.ErrorCode.ErrorCodeNoError, ((AuthenticationCommandResponse) events.get(0)).getErrorCode());
        // Answering the first request lets the second go out after another send delay.
        assertEquals(2, sent.size());
        assertTrue(sent.get(1).contains(";<R-1.99>!"));

        manager.receivedResponseString("$S" + idOf(sent.get(1)) + ";<R-1.99=123456789012>!*~");
        // 123456789012 is beyond the int range and is read as a long.
        assertEquals(123456789012L, ((GetUnitHashSignatureResponse) events.get(1)).getHashKeySignature());
    }

    @Test
    public void replyThatNeverComesEndsInTimeout() {
        BaseRequest request = new GetUnitHashSignatureRequest();
        manager.enqueueRequest(request);
        // With no reply within the send delay plus the whole timeout, the only event is this
        // request's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.SEND_REQUEST_DELAY + RequestResponseManager.REQUEST_TIMEOUT));
        assertEquals(Arrays.asList((Object) ("timeout " + request)), events);
    }

    @Test
    public void replyToAnotherPacketIsDroppedAndJunkFailsTheRequest() {
        BaseRequest request = new GetUnitHashSignatureRequest();
        manager.enqueueRequest(request);
        idle();
        int id = Integer.parseInt(idOf(sent.get(0)));
        // (id + 1) % 100 always differs from id (99 gives 0), so this reply matches no pending
        // packet and is dropped with no callback.
        manager.receivedResponseString("$S" + ((id + 1) % 100) + ";<R-1.99=5>!*~");
        assertTrue(events.isEmpty());
        // A string that is not a packet fails the pending request. The reply with the right id
        // that follows then produces no response event.
        manager.receivedResponseString("ErrorCodeFailedToExecuteCommand");
        manager.receivedResponseString("$S" + id + ";<R-1.99=5>!*~");
        assertEquals(Arrays.asList((Object) ("failed " + request)), events);
    }

    @Test
    public void replyWithWrongCrcFailsTheRequest() {
        BaseRequest request = new GetUnitHashSignatureRequest();
        manager.enqueueRequest(request);
        idle();
        // 0000 does not match the CRC of the text, so the request fails instead of giving a
        // response.
        manager.receivedResponseString("$S" + idOf(sent.get(0)) + ";<R-1.99=5>!0000~");
        assertEquals(Arrays.asList((Object) ("failed " + request)), events);
    }

    @Override
    public void requestTimeout(BaseRequest request) {
        events.add("timeout " + request);
    }

    @Override
    public void responseReceived(BaseResponse response) {
        events.add(response);
    }

    @Override
    public void requestFailed(BaseRequest request) {
        events.add("failed " + request);
    }

    @Override
    public boolean sendData(String packetText) {
        sent.add(packetText);
        return true;
    }
}
