package com.zalnotor.tts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Google's online voice, http://translate.google.com/translate_tts?tl=..&q=.., which
 * com.zalnotor.tts.TTSUtils fetches when the device has no voice. Reach it through the JVM's proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089); the request line then holds the
 * absolute URL. GET /translate_tts answers a PCM WAV: a tone whose pitch follows tl, 0.1 s per
 * character of q; no q gives 400. Run: java stubs/tts/com/zalnotor/tts/TranslateTtsServer.java 8089
 */
public class TranslateTtsServer {
    private final HttpServer server;
    public volatile String lastTl, lastQ;

    public TranslateTtsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/translate_tts", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String tl = null, q = null, query = ex.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i);
            String v = i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8);
            if (k.equals("tl")) tl = v;
            if (k.equals("q")) q = v;
        }
        lastTl = tl;
        lastQ = q;
        byte[] body = "GET".equals(ex.getRequestMethod()) && q != null && !q.isEmpty() ? wav(tl, q) : null;
        if (body == null) {
            ex.sendResponseHeaders(400, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    /** 8 kHz, 8-bit mono PCM WAV: 800 samples per character of q, pitch 300-811 Hz from tl. */
    public static byte[] wav(String tl, String q) {
        int n = 800 * q.codePointCount(0, q.length()), hz = 300 + ((tl == null ? 0 : tl.hashCode()) & 511);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes("RIFF".getBytes());
        le(b, 36 + n, 4);
        b.writeBytes("WAVEfmt ".getBytes());
        le(b, 16, 4);
        le(b, 1, 2); // PCM
        le(b, 1, 2); // mono
        le(b, 8000, 4);
        le(b, 8000, 4);
        le(b, 1, 2);
        le(b, 8, 2);
        b.writeBytes("data".getBytes());
        le(b, n, 4);
        for (int i = 0; i < n; i++) {
            b.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / 8000)));
        }
        return b.toByteArray();
    }

    private static void le(ByteArrayOutputStream b, int v, int len) {
        for (int i = 0; i < len; i++) {
            b.write(v >> (8 * i));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new TranslateTtsServer(port);
        System.out.println("translate_tts stand-in on 127.0.0.1:" + port);
    }
}
