/*
 * Sends requests through HttpRequester as the screens do and inspects the Messages its handler
 * gets on the main looper. Each reply is copied into replies, and await pumps the main looper
 * until the expected count arrives. body and score parse a reply into its envelope with
 * BaseParseResponse.parseMessage, asserting a zero status first. The tests cover the encrypted
 * login request with three credential cases, the cached request path keyed by user, and a failure
 * report when the server URL in the system property ip.server.url cannot be reached.
 */
package com.ixlavik.intelligenceportal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.BaseParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse;
import com.ixlavik.intelligenceportal.model.my.score.QueryScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests as the screens send them: the envelope, the stand-in's reply, and the cache path. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy because the looper recycles the original once
            // handleMessage returns, which would clear what and obj before the test reads them.
            replies.add(Message.obtain(msg));
        }
    };

    private void await(int count) {
        // Replies arrive asynchronously, so the loop polls up to 200 times with a 20 ms sleep
        // (about 4 seconds), idling the main looper on each pass so posted replies are delivered.
        for (int i = 0; i < 200 && replies.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle delivers anything posted after the loop stopped, so an extra, unexpected
        // reply still shows up in the size checks that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject body(Message msg) {
        ParseResponse resp = BaseParseResponse.parseMessage(msg.what, msg.obj);
        // A nonzero return status fails the test here, so callers only ever handle successful
        // envelopes; the body's type follows the request code passed as what.
        assertEquals(0, resp.getHeader().getRetStatus());
        return (JSONObject) resp.getBody();
    }

    private String score(Message msg) {
        ParseResponse resp = BaseParseResponse.parseMessage(msg.what, msg.obj);
        assertEquals(0, resp.getHeader().getRetStatus());
        return ((QueryScore) resp.getBody()).getTotalScore();
    }

    private void login(String name, String password) {
        // The user id set on the application is the login name sent with the request, and only the
        // password goes into the map.
        IpApplication.getInstance().setUserId(name);
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        // Each call gets a fresh requester, but all of them post to the one handler and its
        // replies list.
        new HttpRequester(AppHost.context(), handler).sendEncryptedRequest(37, map);
    }

    @Test
    public void loginChecksThePassword() {
        new AppHost();
        // The three calls are the known account with its password, the same account with another
        // password, and an unknown account with the first password. Replies may come in any order,
        // so the switch below counts result flags instead of reading replies by position.
        login("13900000000", "e14fcd72fc01736928c70c08a0328de5");
        login("13900000000", "00000000000000000000000000000000");
        login("19900000000", "e14fcd72fc01736928c70c08a0328de5");
        await(3);
        assertEquals(3, replies.size());
        int ok = 0, wrong = 0, unknown = 0;
        for (Message reply : replies) {
            JSONObject body = body(reply);
            // Flag 1 must carry the login name and a nonempty session token, 3 is counted as wrong
            // and 2 as unknown. Any other flag fails with the whole body in the message.
            switch (body.optInt("resultFlag")) {
                case 1:
                    ok++;
                    assertEquals("13900000000", body.optString("loginName"));
                    assertEquals(false, body.optString("sessionToken").isEmpty());
                    break;
                case 3:
                    wrong++;
                    break;
                case 2:
                    unknown++;
                    break;
                default:
                    throw new AssertionError(body.toString());
            }
        }
        assertEquals(1, ok);
        assertEquals(1, wrong);
        assertEquals(1, unknown);
    }

    @Test
    public void cachedRequestAnswersFromCacheThenNetwork() {
        new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        Map<String, Object> params = new HashMap<>();
        // The third argument takes the cached path. Nothing is cached yet, so exactly one reply
        // comes, with total score 115.
        new HttpRequester(AppHost.context(), handler).sendRequest(4114, params, true);
        await(1);
        assertEquals(1, replies.size());
        assertEquals("115", score(replies.get(0)));

        // The reply is now cached under url + user + params: the same request is answered twice.
        replies.clear();
        new HttpRequester(AppHost.context(), handler).sendRequest(4114, params, true);
        // On a cache hit one request gives two replies, first the cached answer and then the
        // network's, and the first one read must hold the same score.
        await(2);
        assertEquals(2, replies.size());
        assertEquals("115", score(replies.get(0)));

        // The key holds the user: another user's request is answered by the network alone, and its
        // failed reply is not cached.
        IpApplication.getInstance().setUserId("0000");
        // Sent twice so that, if the failed answer had been stored, the second pass would get an
        // extra cached reply; each pass expects a single reply with status 2.
        for (int i = 0; i < 2; i++) {
            replies.clear();
            new HttpRequester(AppHost.context(), handler).sendRequest(4114, params, true);
            await(1);
            assertEquals(1, replies.size());
            assertEquals(2, BaseParseResponse.parseMessage(4114, replies.get(0).obj).getHeader()
                    .getRetStatus());
        }
    }

    @Test
    public void unreachableServerReportsFailure() {
        new AppHost();
        String server = System.getProperty("ip.server.url");
        // Points the requester at a loopback address expected to refuse the connection. The
        // finally block puts the previous setting back so later tests reach the usual server.
        System.setProperty("ip.server.url", "http://127.0.0.1:9/");
        try {
            new HttpRequester(AppHost.context(), handler).sendEncryptedRequest(154, new HashMap<>());
            await(1);
        } finally {
            System.setProperty("ip.server.url", server);
        }
        // A failed request is reported with a null obj, and parsing null yields an envelope with
        // status -1.
        assertNull(replies.get(0).obj);
        assertEquals(-1, BaseParseResponse.parseMessage(154, null).getHeader().getRetStatus());
    }
}
