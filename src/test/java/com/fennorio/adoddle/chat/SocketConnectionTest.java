/*
 * Tests SocketConnection against a WebSocket server started on a free local port before each test.
 * The server records each handshake's Cookie header and each incoming text, and answers every
 * message with one fixed channel list. The test registers itself on the default EventBus to
 * collect the responses SocketConnection posts. Blocking queues hand values from the server and
 * bus threads to the test thread, each read with a 60 second timeout.
 */
package com.fennorio.adoddle.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.models.ChatSocketRequest;
import com.fennorio.adoddle.models.ChatSocketResponse;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messenger socket: opened with the session, requests out over EventBus, answers back. */
@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    /**
     * Filled from other threads and drained with poll, so a value that never arrives shows up as
     * null after the timeout rather than blocking the test.
     */
    private final BlockingQueue<String> cookies = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<ChatSocketResponse> answers = new LinkedBlockingQueue<>();
    /**
     * Released in onStart, so the test waits until the server is listening before it reads the
     * port.
     */
    private final CountDownLatch serverStarted = new CountDownLatch(1);

    /** The messenger server on this machine: answers any request with the user's channels. */
    private final WebSocketServer messenger = new WebSocketServer(new InetSocketAddress("localhost", 0)) {
        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            cookies.add(handshake.getFieldValue("Cookie"));
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            requests.add(message);
            conn.send("{\"identifier\":\"LIST_CHANNELS\",\"payload\":[{\"channelId\":\"c1\",\"channelName\":\"Site team\"}]}");
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            serverStarted.countDown();
        }
    };

    @Subscribe
    public void onEvent(ChatSocketResponse response) {
        answers.add(response);
    }

    @Before
    public void startMessenger() throws Exception {
        messenger.start();
        assertTrue(serverStarted.await(60, TimeUnit.SECONDS));
        // Points the app's socket URL at this server; the field is static, so the change lasts for
        // the rest of the run.
        IAdoddleURLConstants.WEB_SOCKET_URL = "ws://localhost:" + messenger.getPort();
        // Registered after the server is up so onEvent receives the ChatSocketResponse objects the
        // socket posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopMessenger() throws Exception {
        // Unregistered first so no events reach a finished test; stop then waits up to 1000 ms for
        // the server to close.
        EventBus.getDefault().unregister(this);
        messenger.stop(1000);
    }

    @Test
    public void theSignedInUsersSocketSendsPostedRequestsAndPostsTheChannelsItGetsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Saved login JSON; the cookie asserted below is expected to carry its aSessionId value as
        // ASessionID.
        CommonUtilities.putPrefString(context, "loginVOJson", "{\"usp\":{\"user_id\":\"707$$u7\",\"aSessionId\":\"s-42\"}}");
        SocketConnection socket = new SocketConnection(context);
        socket.openConnection();
        assertEquals("ASessionID=s-42", cookies.poll(60, TimeUnit.SECONDS));
        // Waits for isConnected before posting, so the request is posted to an open socket.
        com.fennorio.adoddle.LoggedInApp.idleUntil(socket::isConnected, 0);

        ChatSocketRequest request = new ChatSocketRequest();
        request.setIdentifier("LIST_CHANNELS");
        // An empty raw HashMap, which is expected to be sent as an empty JSON object in the
        // payload.
        request.setPayload(new HashMap());
        EventBus.getDefault().post(request);

        assertEquals("{\"identifier\":\"LIST_CHANNELS\",\"payload\":{}}", requests.poll(60, TimeUnit.SECONDS));
        ChatSocketResponse answer = answers.poll(60, TimeUnit.SECONDS);
        assertNotNull(answer);
        // The fixed reply from onMessage, parsed into the response's channel list, with its single
        // channel first.
        assertEquals("Site team", answer.getChannelResponseVO().getChannels().get(0).getChannelName());
        socket.closeConnection();
    }
}
