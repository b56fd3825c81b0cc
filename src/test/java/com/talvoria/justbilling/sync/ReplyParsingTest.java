/*
 * Starts a JDK HttpServer on a loopback port before each test and points the backend URL property
 * at it; afterwards it restores the old value and stops the server. Each test queues status and
 * body pairs with reply, then calls WebServiceHelper, UMXService or SALService. The handler counts
 * requests and serves the queue in order, answering 404 with an empty body once the queue is
 * empty. The tests pin down: which replies count as none, how msg and Message are chosen, the
 * token resend, named-array reads, and the reply shapes the Retrofit calls accept.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.SAL_EntityDownload;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;
import com.talvoria.justbilling.service_layer.modules.SALService;
import com.talvoria.justbilling.service_layer.modules.UMXService;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.EncryptionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

/** The reply rules of the app's HTTP readers, against a server that sends crafted replies. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {
    /**
     * These are the three keys a reply carries besides ReturnValue; tests splice them into bodies
     * and leave keys out to break a reply.
     */
    private static final String OK = "\"IsSuccess\":true,\"msg\":\"\",\"ReturnType\":\"String\"";

    private HttpServer http;
    /**
     * Replies are queued per test and served first in, first out; each entry is an Integer status
     * and a String body.
     */
    private final Deque<Object[]> replies = new ArrayDeque<>();
    /**
     * Incremented on the server's thread, hence atomic; it lets a test see how many requests a
     * call really made.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private Context app;
    private URL url;
    private String backend;

    @Before
    public void setUp() throws Exception {
        Cloud.server();
        String touch = ServiceUrlHelper.UploadCustomerB2B; // the service URLs stay on the shared stand-in
        app = RegisteredInstall.seed();
        // Port 0 asks the system for a free port, read back below, and a backlog of 0 takes the
        // system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            requests.incrementAndGet();
            // The request body is read in full before answering, so the client's upload completes
            // even though its content is ignored.
            ex.getRequestBody().readAllBytes();
            // Once the queue is empty, every request gets 404 with no body, so an extra request
            // made by a call shows up as a failed reply.
            Object[] r = replies.isEmpty() ? new Object[]{404, ""} : replies.poll();
            byte[] out = ((String) r[1]).getBytes(StandardCharsets.UTF_8);
            // For sendResponseHeaders, -1 means no body and 0 would mean chunked, so an empty body
            // is announced as -1.
            ex.sendResponseHeaders((Integer) r[0], out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        url = new URL(base + "api/X/Y/");
        backend = System.getProperty(CustomizationHelper.BACKEND_URL_PROPERTY);
        // The old value is kept first so tearDown can put it back; requests built from the backend
        // URL now reach this server.
        System.setProperty(CustomizationHelper.BACKEND_URL_PROPERTY, base);
    }

    @After
    public void tearDown() {
        System.setProperty(CustomizationHelper.BACKEND_URL_PROPERTY, backend);
        http.stop(0);
    }

    private void reply(int status, String body) {
        replies.add(new Object[]{status, body});
    }

    @Test
    public void aReplyWithoutItsMandatoryKeysOrWithAnotherStatusIsNoReply() {
        reply(200, "{\"IsSuccess\":true,\"msg\":\"\",\"ReturnValue\":\"1\"}");
        reply(500, "{" + OK + ",\"ReturnValue\":\"1\"}");
        reply(200, "{" + OK + "}");
        reply(200, "");
        // The four replies lack ReturnType, carry status 500, lack ReturnValue, and are empty;
        // each must make postData return null.
        for (int i = 0; i < 4; i++) assertNull("reply " + i, WebServiceHelper.postData(app, url, "{}", false));
    }

    @Test
    public void msgWinsOverMessageAndMessageIsTheFallback() {
        reply(200, "{\"IsSuccess\":false,\"Message\":\"old\",\"msg\":\"new\",\"ReturnType\":\"String\",\"ReturnValue\":\"\"}");
        reply(200, "{\"IsSuccess\":false,\"Message\":\"old\",\"ReturnType\":\"String\",\"ReturnValue\":\"\"}");
        // A failure reply still gives an object with isSuccess false; msg is used when both keys
        // are present, and Message when msg is absent.
        PostMethodReturn first = WebServiceHelper.postData(app, url, "{}", false);
        assertFalse(first.isSuccess());
        assertEquals("new", first.getMessage());
        assertEquals("old", WebServiceHelper.postData(app, url, "{}", false).getMessage());
    }

    @Test
    public void aNewTokenIsStoredAndTheSameRequestSentAgain() {
        // The token is encrypted with the app's static token before it goes into the reply, and
        // DYNAMIC_TOKEN must then hold the plain T-2.
        String token = EncryptionHelper.doEncryptForServiceCall("T-2", BL_APP_Management.getStaticToken(app, null));
        reply(200, "{" + OK + ",\"ReturnValue\":\"first\",\"token\":\"" + token + "\"}");
        reply(200, "{" + OK + ",\"ReturnValue\":\"second\",\"token\":\"\"}");
        // The first reply carries the token and is not returned; the same request is sent again,
        // and the second reply, with an empty token, is the result, for exactly two requests.
        assertEquals("second", WebServiceHelper.postData(app, url, "{}", false).getReturnValue());
        assertEquals(2, requests.get());
        assertEquals("T-2", DBOperations.getExecuteScalar(app,
                "SELECT ParameterValue FROM SYS_ApplicationPreferences WHERE ParameterCode = 'DYNAMIC_TOKEN'", null));
    }

    @Test
    public void aTableListIsReadFromItsNamedArrayAndAnUnknownTopLevelKeyEndsTheRead() {
        // Other holds an object nested in an array ahead of the wanted INV_ProductBrands array, so
        // the reader has to pass over it by name.
        String value = "\"ReturnValue\":{\"Other\":[{\"A\":{\"b\":1}}],\"INV_ProductBrands\":[{\"BrandID\":\"7\",\"Brand\":\"Lotus\"}]}";
        reply(200, "{" + OK + "," + value + "}");
        reply(200, "{" + OK + ",\"Extra\":\"x\"," + value + "}");
        // With only the expected keys before ReturnValue, the named array gives one brand with id
        // 7 and name Lotus; the second reply adds the top-level key Extra and must give an empty
        // list.
        ArrayList<INV_ProductBrand> read = WebServiceHelper.postData(app, url, INV_ProductBrand.class, "{}", "INV_ProductBrands");
        assertEquals(1, read.size());
        assertEquals("7", read.get(0).getBrandID());
        assertEquals("Lotus", read.get(0).getBrand());
        assertTrue(WebServiceHelper.postData(app, url, INV_ProductBrand.class, "{}", "INV_ProductBrands").isEmpty());
    }

    @Test
    public void retrofitRepliesWantReturnValueAsTextAndPostDataAsAnArray() {
        reply(200, "{" + OK + ",\"ReturnValue\":{\"a\":1}}");
        reply(200, "{" + OK + ",\"ReturnValue\":\"\"}");
        // A ReturnValue that is an object fails the access check, while an empty string passes it.
        assertFalse(UMXService.checkIfServerAccessible(app));
        assertTrue(UMXService.checkIfServerAccessible(app));

        reply(200, "{" + OK + ",\"ReturnValue\":[{\"PrimaryKey\":5},{\"PrimaryKey\":9}]}");
        // Here ReturnValue must be an array; each element becomes one SAL_EntityDownload in order,
        // so the second carries PrimaryKey 9.
        ArrayList<SAL_EntityDownload> keys = SALService.DownloadSalesTransaction(app, "SAL_SalesOrders");
        assertEquals(2, keys.size());
        assertEquals(9, keys.get(1).getPrimaryKey());
    }
}
