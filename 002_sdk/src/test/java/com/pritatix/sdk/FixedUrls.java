/*
 * Routes every https URL in the test JVM to an in-memory connection. install() clears the recorded
 * posts and the queued answers on each call, but registers the stream handler factory only once,
 * since the JDK accepts a single factory per JVM. Each connection buffers the body written to it.
 * On the first response-code query, the connection takes the next queued answer and records its
 * url and body. getInputStream goes through that same query, so the reply is fixed for each
 * connection.
 */
package com.pritatix.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The report addresses LogMonitor and ExceptionReportUtil fix as constants (https) do not answer
 * here. In the tests their requests are recorded as {url, body} and answered with the queued
 * answers, then with {"status":"success"}. A queued NO_ANSWER fails the request.
 */
public class FixedUrls {
    public static final String NO_ANSWER = "no answer";
    public static final List<String[]> posts = new CopyOnWriteArrayList<>();
    public static final Queue<String> answers = new ConcurrentLinkedQueue<>();
    private static boolean installed;

    static void install() {
        posts.clear();
        answers.clear();
        if (!installed) {
            installed = true;
            // Returning null for other protocols leaves them on the JDK's default handlers.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    return new Connection(u);
                }
            } : null);
        }
    }

    /** The bodies posted to addresses ending with the path, in order. */
    public static List<String> postsTo(String path) {
        // Builds a new list on each call, matching the recorded URLs by suffix, so any host that
        // ends with the path counts.
        List<String> bodies = new CopyOnWriteArrayList<>();
        for (String[] post : posts) {
            if (post[0].endsWith(path)) {
                bodies.add(post[1]);
            }
        }
        return bodies;
    }

    private static class Connection extends HttpURLConnection {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private String reply;

        Connection(URL url) {
            super(url);
        }

        @Override
        public OutputStream getOutputStream() {
            return body;
        }

        @Override
        public int getResponseCode() throws java.io.IOException {
            // The reply is chosen and the post recorded only once per connection, so repeated
            // calls neither consume more answers nor log the post twice. The body is copied at
            // that moment, and bytes written later are not recorded.
            if (reply == null) {
                String queued = answers.poll();
                reply = queued == null ? "{\"status\":\"success\"}" : queued;
                posts.add(new String[]{url.toString(), new String(body.toByteArray(), StandardCharsets.UTF_8)});
            }
            // A NO_ANSWER reply throws ConnectException on every query, so getInputStream never
            // returns for it.
            if (NO_ANSWER.equals(reply)) {
                throw new java.net.ConnectException(NO_ANSWER);
            }
            // Any other reply, queued or default, comes back as status 200.
            return HTTP_OK;
        }

        @Override
        public InputStream getInputStream() throws java.io.IOException {
            getResponseCode();
            return new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
