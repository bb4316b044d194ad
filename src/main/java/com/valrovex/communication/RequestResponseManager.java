/*
 * Serializes requests to one unit over a single link. Requests are queued, and each send is posted
 * after Utils.SEND_REQUEST_DELAY. At most one request is in flight, tracked by currentRequest and
 * its packet ID. Each request ends in exactly one listener callback: a response on a matching
 * parsed reply, a failure on a bad packet, bad CRC, parse error or failed send, or a timeout after
 * REQUEST_TIMEOUT. After each end the next send is scheduled. cancelAllRequests empties the queue,
 * forgets the request in flight and removes both pending tasks.
 */
package com.valrovex.communication;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.parsers.RequestParser;
import com.valrovex.communication.parsers.ResponseParser;
import com.valrovex.protocol.packet.Packet;
import com.valrovex.protocol.parsers.PacketResponseParser;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Sends queued requests one at a time through its listener, matches each reply to the request in
 * flight, and reports the parsed response, a failure, or a timeout when no reply comes. Work runs on
 * the main thread.
 */
public class RequestResponseManager {

    private static final String TAG = "RequestResponseManager";
    /**
     * Milliseconds to wait for a reply, so each request gets 10 seconds.
     */
    public static final int REQUEST_TIMEOUT = 10000;

    private final RequestResponseManagerListener listener;
    private final LinkedList<BaseRequest> requestsQueue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseRequest currentRequest;
    /**
     * Header ID of the packet in flight, used to tell its reply from a stale reply to an earlier
     * packet.
     */
    private int currentPacketId;

    private final Runnable sendNextRunnable = new Runnable() {
        @Override
        public void run() {
            sendNextRequest();
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // currentRequest is cleared before the listener is told, so a reply that comes after
            // the timeout is dropped as having no request waiting.
            BaseRequest request = currentRequest;
            currentRequest = null;
            Log.i(TAG, "request timeout: " + request);
            listener.requestTimeout(request);
            scheduleNextRequest();
        }
    };

    public RequestResponseManager(RequestResponseManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Enqueueing never sends at once. It restarts the delayed send, so requests added in quick
     * succession start after a single delay.
     */
    public synchronized void enqueueRequest(BaseRequest request) {
        requestsQueue.add(request);
        scheduleNextRequest();
    }

    public synchronized void enqueueRequests(ArrayList<BaseRequest> requests) {
        requestsQueue.addAll(requests);
        scheduleNextRequest();
    }

    /**
     * After this, a late reply to the cancelled request finds no request waiting and is dropped.
     */
    public synchronized void cancelAllRequests() {
        requestsQueue.clear();
        currentRequest = null;
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(sendNextRunnable);
    }

    /**
     * Takes one whole reply packet. A reply that comes when no request waits, or that carries
     * another packet's ID, is dropped.
     */
    public synchronized void receivedResponseString(String packetText) {
        BaseRequest request = currentRequest;
        if (request == null) {
            Log.i(TAG, "dropped reply with no request waiting: " + packetText);
            return;
        }
        PacketResponseParser packetParser = new PacketResponseParser();
        Packet packet = packetParser.parsePacket(packetText);
        // A reply that cannot be parsed at all has no ID to compare. It still ends the current
        // request, which is then reported as failed.
        if (packet != null && packet.getHeader().getPacketId() != currentPacketId) {
            Log.i(TAG, "dropped reply to another packet: " + packetText);
            return;
        }
        // The timeout is removed before anything is reported, so a request is never both answered
        // and timed out.
        handler.removeCallbacks(timeoutRunnable);
        currentRequest = null;
        BaseResponse response = null;
        try {
            // The packet is accepted when it says to ignore the CRC, carries none, or carries one
            // equal to the CRC computed over the whole packet text. In any other case the response
            // stays null and the request is reported as failed.
            if (packet != null && (packet.isIgnoreCRC() || packet.getCrc() == null
                    || packet.getCrc().equals(packetParser.calculateCRC(packetText)))) {
                response = new ResponseParser().parsePacket(packet, request,
                        RequestResponseMapper.responseTypeForRequestType(request.getRequestType()));
            }
        } catch (RuntimeException e) {
            Log.i(TAG, "reply could not be parsed: " + packetText, e);
        }
        if (response != null) {
            listener.responseReceived(response);
        } else {
            listener.requestFailed(request);
        }
        scheduleNextRequest();
    }

    /**
     * Removing any pending send first keeps just one send scheduled, no matter how many callers
     * schedule it.
     */
    private void scheduleNextRequest() {
        handler.removeCallbacks(sendNextRunnable);
        handler.postDelayed(sendNextRunnable, Utils.SEND_REQUEST_DELAY);
    }

    private synchronized void sendNextRequest() {
        // While a request waits for its reply nothing else is sent. The reply or the timeout
        // schedules the next send.
        if (currentRequest != null || requestsQueue.isEmpty()) {
            return;
        }
        BaseRequest request = requestsQueue.poll();
        Packet packet = RequestParser.parseRequest(request);
        // A request that cannot be encoded fails at once and the queue moves on without a timeout.
        if (packet == null) {
            listener.requestFailed(request);
            scheduleNextRequest();
            return;
        }
        currentRequest = request;
        currentPacketId = packet.getHeader().getPacketId();
        // The timeout is armed before sending, so a reply that comes during a slow send still
        // finds it to remove.
        handler.postDelayed(timeoutRunnable, REQUEST_TIMEOUT);
        // The listener returns false when the packet could not be handed to the link. The request
        // then fails at once instead of waiting out the timeout.
        if (!listener.sendData(packet.toString())) {
            handler.removeCallbacks(timeoutRunnable);
            currentRequest = null;
            listener.requestFailed(request);
            scheduleNextRequest();
        }
    }

    public interface RequestResponseManagerListener {
        void requestTimeout(BaseRequest request);

        void responseReceived(BaseResponse response);

        void requestFailed(BaseRequest request);

        boolean sendData(String packetText);
    }
}
