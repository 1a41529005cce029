/*
 * Links a Java-WebSocket client to the EventBus. It registers itself on the default bus when
 * built, passes each incoming text frame to its SocketMessageListener and posts a
 * SocketOpenCloseEvent when the socket opens and closes. Each ChatSocketRequest posted on the bus
 * is sent as JSON. On close it unregisters, so a closed instance stops taking requests; a send
 * while not connected posts a WebsocketNotConnectedExceptionEvent instead of throwing.
 */
package com.fennorio.adoddle.chat;

import com.fennorio.adoddle.event.SocketOpenCloseEvent;
import com.fennorio.adoddle.event.WebsocketNotConnectedExceptionEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.models.ChatSocketRequest;
import com.google.gson.Gson;

import java.net.URI;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

public class AndroidWebSocketClient extends WebSocketClient {

    private SocketMessageListener listenerSocketMessage;

    public AndroidWebSocketClient(SocketMessageListener listener, URI serverUri) {
        super(serverUri);
        this.listenerSocketMessage = listener;
        // Registering at construction means requests can arrive before the socket is open; those
        // sends fail and take the retry-event path in onEvent.
        if (!EventBus.getDefault().isRegistered(AndroidWebSocketClient.this)) {
            EventBus.getDefault().register(AndroidWebSocketClient.this);
        }
    }

    public AndroidWebSocketClient(SocketMessageListener listener, URI serverUri, Map<String, String> socketHeaders) {
        // Draft_6455 is the standard RFC 6455 handshake, the given headers go with it, and a
        // timeout of 0 leaves the connect attempt without a time limit.
        super(serverUri, new Draft_6455(), socketHeaders, 0);
        this.listenerSocketMessage = listener;
        if (!EventBus.getDefault().isRegistered(AndroidWebSocketClient.this)) {
            EventBus.getDefault().register(AndroidWebSocketClient.this);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        AdoddleLog.i("AndroidWebSocketClient", "Inside onOpen");
        SocketOpenCloseEvent event = new SocketOpenCloseEvent(true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onMessage(String message) {
        AdoddleLog.i("AndroidWebSocketClient", "Inside onMessage=" + message);
        listenerSocketMessage.onSocketMessageReceived(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        AdoddleLog.i("AndroidWebSocketClient", "Inside onClose:::" + reason);
        SocketOpenCloseEvent event = new SocketOpenCloseEvent(false);
        EventBus.getDefault().post(event);
        // Taking the closed client off the bus keeps it from consuming ChatSocketRequest events it
        // can no longer send.
        if (EventBus.getDefault().isRegistered(AndroidWebSocketClient.this)) {
            EventBus.getDefault().unregister(AndroidWebSocketClient.this);
        }
    }

    @Override
    public void onError(Exception ex) {
        AdoddleLog.i("AndroidWebSocketClient", "Inside onError");
    }

    /**
     * EventBus calls this on the posting thread for every ChatSocketRequest posted while this
     * client is registered.
     */
    @Subscribe
    public void onEvent(ChatSocketRequest request) {
        String requestPayload = new Gson().toJson(request);
        AdoddleLog.e("AndroidWebSocketClient", "Request JSON=" + requestPayload);
        try {
            send(requestPayload);
        } catch (WebsocketNotConnectedException ex) {
            // The failed request is not kept here; a subscriber to this event has to decide
            // whether to send again.
            WebsocketNotConnectedExceptionEvent willRetrySend = new WebsocketNotConnectedExceptionEvent();
            EventBus.getDefault().post(willRetrySend);
            ex.printStackTrace();
        }
    }


    public interface SocketMessageListener {
        void onSocketMessageReceived(String message);
    }
}
