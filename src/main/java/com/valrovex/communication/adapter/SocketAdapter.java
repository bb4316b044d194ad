/*
 * Carries protocol requests to a TCP server and hands the replies back, as the socket transport of
 * a CommunicationAdapter. Requests are queued in a RequestResponseManager, and the manager's
 * timeout, response and failure callbacks are forwarded to the adapter callback. Each sendData
 * starts a SocketClientTask. On a background thread that task splits the text into 20-character
 * chunks, writes them over one shared socket and reads until the packet suffix arrives, then gives
 * the reply string to the manager on the main thread. start runs the same task with empty data,
 * which only connects and then reports the device as discovered. The socket, its streams and the
 * chunks queue are shared by every task and guarded by the adapter's monitor.
 */
package com.valrovex.communication.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.valrovex.communication.RequestResponseManager;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.protocol.ProtocolEnums;
import com.valrovex.protocol.parsers.PacketParserHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class SocketAdapter extends CommunicationAdapter implements RequestResponseManager.RequestResponseManagerListener {

    /**
     * Bytes read per call in receiveDataFromServer; a longer reply arrives over several reads.
     */
    private static final int BUFFER_SIZE = 256;
    private String host;
    private CommunicationAdapterDiscoveryListener mDiscoveryListener;
    private OperationExecuteListener mOperationExecuteListener;
    private SocketClientTask mSocketAsyncTask;
    /**
     * Rebuilt by buildDataAsChunksQueue for each send and drained by doInBackground while it holds
     * the adapter's lock.
     */
    private Queue<String> chunks;
    private String mainResponse;
    private int port;
    private DataOutputStream mOutputStream;
    private DataInputStream mInputStream;
    /**
     * Opened lazily by connectWithServer and reused across sends; a closed socket is replaced on
     * the next connect.
     */
    private Socket mSocket;
    private RequestResponseManager requestResponseManager;
    private ConnectionDetailsIP mConnectionDetailsIP;

    public SocketAdapter(CommunicationAdapterDiscoveryListener discoveryListener, OperationExecuteListener operationExecuteListener, ConnectionDetails connectionDetails) {
        this.mDiscoveryListener = discoveryListener;
        this.mOperationExecuteListener = operationExecuteListener;
        requestResponseManager = new RequestResponseManager(this);
        // The cast throws ClassCastException unless the given details are ConnectionDetailsIP.
        setConnectionDetailsIP((ConnectionDetailsIP) connectionDetails);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSocketDetails(String host, int port) {
        setHost(host);
        setPort(port);
    }

    @Override
    public void sendRequest(BaseRequest request) {
        requestResponseManager.enqueueRequest(request);
    }

    @Override
    public void start() {
        // Empty data makes the task only connect; its empty result then triggers the delayed
        // discovery callback in onPostExecute.
        SocketClientTask socketGetTask = new SocketClientTask(host, port);
        socketGetTask.execute("");
    }

    @Override
    public void stop() {
        disconnectFromServer();
    }

    @Override
    public synchronized boolean sendData(String sendString) {
        SocketClientTask socketGetTask = new SocketClientTask(host, port);
        // The thread pool keeps sends from queuing behind each other at the executor, while the
        // adapter lock inside doInBackground still lets only one exchange run at a time. It
        // returns true at once, before anything is written; the outcome arrives through
        // onPostExecute.
        socketGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendString);
        return true;
    }

    @Override
    public void requestTimeout(BaseRequest request) {
        Log.i(SocketClientTask.class.getSimpleName(), "requestTimeout: " + request);
        getCommunicationAdapterCallback().requestTimeout(request);
    }

    @Override
    public void responseReceived(BaseResponse response) {
        Log.i(SocketClientTask.class.getSimpleName(), "responseReceived: " + response);
        getCommunicationAdapterCallback().receivedResponse(response);
    }

    @Override
    public void requestFailed(BaseRequest request) {
        getCommunicationAdapterCallback().requestFailed(request);
    }


    private void connectWithServer() {
        try {
            // A live socket is reused, so all chunks of one send share one connection. A connect
            // that throws leaves mSocket as it was and only prints the trace, so the connect-probe
            // path in doInBackground checks mSocket afterwards.
            if (mSocket == null || mSocket.isClosed()) {
                mSocket = new Socket(host, port);
                mOutputStream = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
                mInputStream = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void disconnectFromServer() {
        // mSocket keeps the closed instance, and connectWithServer replaces it because isClosed is
        // then true.
        if (mSocket != null && mSocket.isConnected()) {
            try {
                mInputStream.close();
                mOutputStream.close();
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on the adapter, so it nests inside the lock doInBackground already holds. It
     * connects if needed before each write and flushes so each chunk leaves the buffer at once;
     * empty messages are skipped.
     */
    public synchronized void sendDataWithString(String message) {
        if (message.length() > 0) {
            try {
                connectWithServer();
                mOutputStream.write(message.getBytes());
                mOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cuts data into ordered pieces of at most 20 characters: 45 characters give 20, 20 and 5. The
     * do-while always adds at least one chunk, so empty data would yield one empty chunk, which
     * sendDataWithString skips.
     */
    private void buildDataAsChunksQueue(String data) {
        chunks = new LinkedList<>();
        int length = data.length();
        int index = 0;
        do {
            int chunkSize = length - index;
            if (chunkSize > 20) {
                chunkSize = 20;
            }
            String chunk = "";
            // A short last piece is taken with substring(index), which runs to the end of the
            // data.
            if (chunkSize < 20) {
                chunk = data.substring(index);
            } else {
                chunk = data.substring(index, index + chunkSize);
            }
            chunks.add(chunk);
            index += chunkSize;
        } while (index < length);
    }

    /**
     * Blocks until the accumulated text contains the packet suffix or read returns -1 at stream
     * end. An IOException returns an error text instead of throwing, and doInBackground rejects it
     * unless that text contains the suffix.
     */
    public String receiveDataFromServer() {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            StringBuilder message = new StringBuilder();
            // Read until the packet suffix arrives or the stream ends
            while (true) {
                read = mInputStream.read(buffer);
                if (read > 0) {
                    message.append(new String(buffer, 0, read));
                    // Checks everything read so far, since the suffix can be split across two
                    // reads.
                    if (message.toString().contains(PacketParserHelper.packetSuffix())) {
                        break;
                    }
                } else {
                    break;
                }
            }
            mainResponse = message.toString();
            return mainResponse;
        } catch (IOException e) {
            return "Error receiving response:  " + e.getMessage();
        }
    }

    @Override
    public void sendRequests(ArrayList<BaseRequest> requests) {
        requestResponseManager.enqueueRequests(requests);
    }

    @Override
    public void cancelAllRequests() {
        requestResponseManager.cancelAllRequests();
    }

    /**
     * Each task carries one payload: a non-empty string is a request exchange and the empty string
     * is a connect probe.
     */
    public class SocketClientTask extends AsyncTask<String, Void, String> {

        String dstAddress;
        int dstPort;
        String response = "";
        String socketResponse = "";

        SocketClientTask(String addr, int port) {
            dstAddress = addr;
            dstPort = port;
        }

        /**
         * Sends all chunks before reading, so the reply is read only once the whole request is
         * written. One task at a time uses the shared chunks queue and socket streams, so
         * overlapping sends neither mix their chunks nor take each other's reply.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                Log.i(SocketClientTask.class.getSimpleName(), "doInBackground data: " + params[0]);
                String dataToSend = params[0];
                if (!dataToSend.isEmpty()) {
                    synchronized (SocketAdapter.this) {
                        buildDataAsChunksQueue(dataToSend);
                        Log.i(SocketClientTask.class.getSimpleName(), "doInBackground chunks: " + chunks);
                        while (chunks.peek() != null) {
                            sendDataWithString(chunks.poll());
                        }
                        socketResponse = receiveDataFromServer();
                    }
                    // A reply without the suffix means the server closed the connection or the
                    // read failed: the dead socket is dropped below.
                    if (!socketResponse.contains(PacketParserHelper.packetSuffix()))
                        throw new IOException("No reply: " + socketResponse);
                } else {
                    connectWithServer();
                    // A failed connect reports an error instead of a discovered device.
                    if (mSocket == null || mSocket.isClosed())
                        throw new IOException("Cannot connect to " + dstAddress);
                }
            } catch (Exception e) {
                // Any failure makes the result the name of ErrorCodeFailedToExecuteCommand and
                // closes the socket, so the next send reconnects.
                socketResponse = ProtocolEnums.ErrorCode.ErrorCodeFailedToExecuteCommand.toString();
                disconnectFromServer();
                e.printStackTrace();
            }
            return socketResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(SocketClientTask.class.getSimpleName(), "Socket message: " + result);
            // onPostExecute runs on the main thread; a non-empty result, either a reply or the
            // error code name, goes to the manager for parsing.
            if (!result.isEmpty()) {
                requestResponseManager.receivedResponseString(result);
            } else {
                // An empty result comes from a successful connect probe, and the discovery
                // listener gets this adapter's IP details 2000 ms later. The Handler binds to the
                // main looper because onPostExecute runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDiscoveryListener.onNewDeviceDiscovered(mConnectionDetailsIP);
                    }
                }, 2000);
            }
            super.onPostExecute(result);
        }

    }

    public ConnectionDetailsIP getConnectionDetailsIP() {
        return mConnectionDetailsIP;
    }

    public void setConnectionDetailsIP(ConnectionDetailsIP connectionDetailsIP) {
        this.mConnectionDetailsIP = connectionDetailsIP;
    }
}
