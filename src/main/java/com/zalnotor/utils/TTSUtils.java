/*
 * Downloads speech audio for a language code and text as one byte array, by the same steps as
 * getTTSData in com.zalnotor.tts.TTSUtils. Here the method is public and does no code mapping, so
 * callers must pass a code the server accepts. It is synchronized on the class, so concurrent
 * calls run one at a time, and failures propagate as IOException.
 */
package com.zalnotor.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class TTSUtils {

    public final static synchronized byte[] getTTSData(String targetLanguage, String text) throws IOException {

        URL url = new URL(String.format("http://translate.google.com/translate_tts?tl=%s&q=%s", targetLanguage,
                URLEncoder.encode(text)));

        URLConnection urlConn = url.openConnection();
        urlConn.setRequestProperty(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705; .NET CLR 1.1.4322; .NET CLR 1.2.30703)");

        urlConn.connect();

        // Reads to the end of the stream in 2048-byte chunks; the finally closes the stream even
        // if a read fails.
        InputStream audioSrc = urlConn.getInputStream();
        byte[] bytes = new byte[2048];
        int rd;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            while ((rd = audioSrc.read(bytes)) != -1) {
                baos.write(bytes, 0, rd);
            }
        } finally {
            audioSrc.close();
        }
        baos.close();

        return baos.toByteArray();
    }
}
