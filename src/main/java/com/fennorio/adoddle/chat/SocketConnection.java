/*
 * Owns the chat WebSocket for the signed-in user. openConnection builds an AndroidWebSocketClient
 * that carries the session cookie and has this object as its message listener, then connects it.
 * Each incoming message is parsed into a ChatSocketResponse, given a typed payload list for
 * channel and user identifiers, and posted on the EventBus. openConnection returns early while the
 * socket is open and otherwise replaces any old client, so it can be called again after a drop; a
 * handler runnable can make that call five seconds after being scheduled.
 */
package com.fennorio.adoddle.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.fennorio.adoddle.constants.EnumChatSocketIdentifier;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ChatSocketResponse;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.discussion.Channel;
import com.fennorio.adoddle.models.discussion.ChannelResponseVO;
import com.fennorio.adoddle.models.discussion.ChatUserVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketConnection implements AndroidWebSocketClient.SocketMessageListener, NativeChangeListener {
    public Gson gson = new Gson();
    private Context context;
    private AndroidWebSocketClient clientWebSocket;
    private Handler socketConnectionHandler;
    /**
     * Reopens only when a client and its connection exist and the connection is not open; with a
     * null client or connection nothing happens.
     */
    private Runnable checkConnectionRunnable = new Runnable() {
        @Override
        public void run() {
            if (clientWebSocket != null && clientWebSocket.getConnection() != null && !clientWebSocket.getConnection().isOpen()) {
                openConnection();
            }
        }
    };

    public SocketConnection(Context context) {
        this.context = context;
        socketConnectionHandler = new Handler();
    }

    private void startCheckConnection() {
        // Runs the check once, 5000 ms later, on the looper of the thread that built this object;
        // the runnable does not schedule itself again.
        socketConnectionHandler.postDelayed(checkConnectionRunnable, 5 * 1000);
    }

    private void stopCheckConnection() {
        socketConnectionHandler.removeCallbacks(checkConnectionRunnable);
    }

    public void openConnection() {
        UserSessionProfile userSessionProfile = CommonUtilities.getUsp(context);
        // Without a session profile there is no session id for the cookie, so no connection is
        // tried.
        if (!isAuthenticatedUser(userSessionProfile)) {
            Log.i("Websocket", "Error: User is not authorize");
            return;
        }

        if (isConnected()) {
            return;
        }

        // A client that exists but is not open is dropped: it is taken off the bus first so it
        // stops consuming requests, then closed. A new client is built because a Java-WebSocket
        // client cannot be connected twice.
        if (clientWebSocket != null) {
            if (EventBus.getDefault().isRegistered(clientWebSocket)) {
                EventBus.getDefault().unregister(clientWebSocket);
            }
            clientWebSocket.close();
            clientWebSocket = null;
        }

        try {
            Map<String, String> headers = new HashMap<>();
            // The server identifies the user by the ASessionID cookie taken from the session
            // profile.
            headers.put("Cookie", "ASessionID=" + userSessionProfile.getaSessionId());
            if (clientWebSocket == null)
                clientWebSocket = new AndroidWebSocketClient(SocketConnection.this, new URI(IAdoddleURLConstants.WEB_SOCKET_URL), headers);

            // connect() returns at once and opens the socket on a background thread; the client's
            // onOpen or onClose reports the outcome.
            clientWebSocket.connect();

        } catch (Exception ex) {
            // If building the URI or the client fails, the field may hold null or a client that
            // never connected; unregistering keeps such a client from consuming requests.
            if (EventBus.getDefault().isRegistered(clientWebSocket)) {
                EventBus.getDefault().unregister(clientWebSocket);
            }
            ex.printStackTrace();
        }
    }

    public void closeConnection() {
        if (clientWebSocket != null) {
            clientWebSocket.close();
            clientWebSocket = null;
        }
    }

    @Override
    public void onSocketMessageReceived(String message) {
        try {
            ChatSocketResponse response = gson.fromJson(message, ChatSocketResponse.class);
            response.setResponseJson(message);
            // The payload is read again as raw JSON so it can be deserialized into the list type
            // chosen by the identifier.
            Object payload = new JSONObject(message).get("payload");
            Map<String, String> headers = new HashMap<>();
            headers.put("identifier", response.getIdentifier());
            headers.put("payload", payload.toString());
            // valueOf throws for a null identifier or one missing from EnumChatSocketIdentifier;
            // the generic catch swallows that, so such a message is never posted. Known
            // identifiers with no case here are posted with only their base fields and raw JSON.
            switch (EnumChatSocketIdentifier.valueOf(response.getIdentifier())) {

                case LIST_CHANNELS: {
                    ChannelResponseVO channelResponseVO = new ChannelResponseVO();
                    channelResponseVO.setChannels(gson.fromJson(payload.toString(), new TypeToken<ArrayList<Channel>>() {
                    }.getType()));
                    response.setChannelResponseVO(channelResponseVO);
                    break;
                }
                case LIST_RECENT_USERS: {
                    response.setListUser(gson.fromJson(payload.toString(), new TypeToken<ArrayList<ChatUserVO>>() {
                    }.getType()));
                    break;
                }
                case LIST_USER_CONTACTS: {
                    response.setListUser(gson.fromJson(payload.toString(), new TypeToken<ArrayList<ChatUserVO>>() {
                    }.getType()));
                    break;
                }
            }
            // Subscribers get the response with the original message text attached, whatever the
            // identifier.
            EventBus.getDefault().post(response);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only when a client and its connection exist and the connection is open; openConnection
     * relies on this to avoid replacing a working socket.
     */
    public boolean isConnected() {
        return clientWebSocket != null && clientWebSocket.getConnection() != null && clientWebSocket.getConnection().isOpen();
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    @Override
    public void updateChange(String result, ResponseVO responseVO) {

    }

    /**
     * Any non-null profile passes; its session id is not checked, so a null id still ends up in
     * the cookie.
     */
    private boolean isAuthenticatedUser(UserSessionProfile userSessionProfile) {
        if (userSessionProfile == null) {
            return false;
        } else {
            return true;
        }
    }
}
