/*
 * Defines the transport contract that each adapter subclass implements: start and stop the link,
 * send one request or a batch, cancel the queue, or write raw text. The running operation
 * registers a CommunicationAdapterCallback to receive each parsed response, timeout or failure.
 * That callback is a single replaceable field, so setting a new one sends every later reply to the
 * new holder. Listeners for discovery and for an operation's progress and outcome are declared
 * here for callers that scan for units or run operations.
 */
package com.valrovex.communication.adapter;

import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Responses.BaseResponse;

import java.util.ArrayList;

/**
 * A transport to a unit: it queues requests, sends their packets and hands each parsed reply to the
 * callback of the operation that is running.
 */
public abstract class CommunicationAdapter {

    /**
     * Java leaves this null until setCommunicationAdapterCallback runs, so
     * getCommunicationAdapterCallback returns null before then.
     */
    private CommunicationAdapterCallback mCommunicationAdapterCallback;

    public abstract void start();

    public abstract void stop();

    public abstract void sendRequest(BaseRequest request);

    public abstract void sendRequests(ArrayList<BaseRequest> requests);

    public abstract void cancelAllRequests();

    /**
     * Returns a boolean for the write of raw text, in contrast to the request methods, which
     * return nothing.
     */
    public abstract boolean sendData(String data);

    public CommunicationAdapterCallback getCommunicationAdapterCallback() {
        return mCommunicationAdapterCallback;
    }

    public void setCommunicationAdapterCallback(CommunicationAdapterCallback communicationAdapterCallback) {
        this.mCommunicationAdapterCallback = communicationAdapterCallback;
    }

    /**
     * The running operation's side of an exchange.
     */
    public interface CommunicationAdapterCallback {
        void receivedResponse(BaseResponse response);

        void requestTimeout(BaseRequest request);

        void requestFailed(BaseRequest request);
    }

    public interface CommunicationAdapterDiscoveryListener {
        void onNewDeviceDiscovered(ConnectionDetails connectionDetails);

        void onNewDevicesDiscovered(ArrayList<ConnectionDetails> connectionDetailsList);

        void onDiscoveryFinished();
    }

    public interface OperationExecuteListener {
        void OperationSuccess();

        void OperationEventsFullyLoaded();

        void OperationUpdateDialog(String message);

        void OperationFailure(FailureReason reason);
    }
}
