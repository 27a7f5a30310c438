/*
 * Turns text into spoken audio. playBack cancels any earlier request, then starts a background
 * task that maps the language code and downloads audio bytes over HTTP; back on the UI thread it
 * hands those bytes to playMp3, which writes them to a cache file and plays them with a new
 * MediaPlayer. The static asyncTask field is the shared state that lets each new request cancel
 * the one before it. isGoogleTTSAvailabe accepts exactly the codes that getLanguageCode maps to a
 * non-null value, so callers can check first.
 */
package com.zalnotor.tts;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class TTSUtils {
    /**
     * Holds the most recent playback task so the next playBack call can cancel it; only playBack
     * reads or writes it.
     */
    private static AsyncTask<String, Void, String> asyncTask;

    /**
     * Two %s slots, filled in order with the language code and the URL-encoded text.
     */
    private static final String TTS_SERVER_URL = "http://translate.google.com/translate_tts?tl=%s&q=%s";

    private static final List<String> availbleLanguages;

    static {
        // Codes sent to the server unchanged; Arrays.asList wraps the array in a fixed-size list,
        // so entries cannot be added later.
        String[] avaLangs = new String[]{"af", "ar", "hi", "fr", "it", "es", "de", "nl",
                "da", "ko", "zh", "ja", "th", "vi", "bs", "sq", "sw", "hy", "tr", "ta", "ms",
                "id", "ht", "en"};
        availbleLanguages = Arrays.asList(avaLangs);
    }

    public static boolean isGoogleTTSAvailabe(String languageCode) {
        boolean ret = false;

        // Matching ignores case, so "EN" lowers to "en"; a null code throws NullPointerException
        // here.
        String s = languageCode.toLowerCase();
        if (availbleLanguages.contains(s)) {
            ret = true;
        } else if ("fa".equals(s)) {
            ret = true;
        } else if ("ne".equals(s)) {
            ret = true;
        } else if ("tl".equals(s)) {
            ret = true;
        } else if ("zu".equals(s)) {
            ret = true;
        } else if ("ceb".equals(s)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Returns the code to request: a listed code as-is in lower case, a substitute for fa, ne, tl,
     * zu and ceb, or null for anything else; for example "Fa" gives "ar" and "xx" gives null.
     */
    private static String getLanguageCode(String languageCode) {
        String ret = null;

        String s = languageCode.toLowerCase();
        if (availbleLanguages.contains(s)) {
            ret = s;
        } else if ("fa".equals(s)) {
            ret = "ar";
        } else if ("ne".equals(s)) {
            ret = "hi";
        } else if ("tl".equals(s)) {
            ret = "id";
        } else if ("zu".equals(s)) {
            ret = "af";
        } else if ("ceb".equals(s)) {
            ret = "id";
        }

        return ret;
    }

    /**
     * Static synchronized, so downloads from overlapping tasks run one at a time on the class
     * lock. The whole response is read into memory and returned; network or HTTP failures surface
     * as IOException.
     */
    private final static synchronized byte[] getTTSData(String targetLanguage,
                                                        String text) throws IOException {
        // URLEncoder.encode(String) uses the platform default charset and turns spaces into '+',
        // so "a b" becomes "a+b".
        URL url = new URL(String.format(TTS_SERVER_URL, targetLanguage,
                URLEncoder.encode(text)));

        URLConnection urlConn = url.openConnection();
        urlConn.setRequestProperty(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705; .NET CLR 1.1.4322; .NET CLR 1.2.30703)");
        urlConn.connect();

        InputStream audioSrc = urlConn.getInputStream();
        byte[] bytes = new byte[2048];
        int rd;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            while ((rd = audioSrc.read(bytes)) != -1) {
                baos.write(bytes, 0, rd);
            }
        } finally {
            // Runs even when a read throws, so the connection stream is always closed.
            audioSrc.close();
        }
        baos.close();

        return baos.toByteArray();
    }

    public static void playBack(final String languageCode, final String text,
                                final Context context) {
        try {
            // cancel(true) may interrupt a running download; a cancelled AsyncTask skips
            // onPostExecute, so its audio is never played.
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }
            asyncTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        asyncTask = new AsyncTask<String, Void, String>() {
            // Written on the background thread and read in onPostExecute; it stays null when the
            // code is unsupported or the download fails, and null means nothing is played.
            private byte[] data;

            @Override
            protected String doInBackground(String... params) {
                try {
                    // An unsupported code yields null, which skips the network request entirely.
                    String originalCode = TTSUtils.getLanguageCode(languageCode);
                    if (originalCode != null) {
                        data = TTSUtils.getTTSData(originalCode, text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (data != null) {
                        playMp3(data, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPostExecute(result);
            }
        };
        // execute() must be called on the UI thread; no params are passed because the task uses
        // the captured languageCode, text and context.
        asyncTask.execute();
    }

    /**
     * Writes the bytes to a cache file because MediaPlayer here reads from a file descriptor; the
     * file is only deleted at VM exit. The player is released once it has played.
     */
    private static void playMp3(byte[] data, Context context) throws Exception {
        // Creates a new temp file and new MediaPlayer instance each time.
        File tempMp3 = File.createTempFile("temp", "mp3", context.getCacheDir());
        tempMp3.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(tempMp3);
        fos.write(data);
        fos.close();
        MediaPlayer mediaPlayer = new MediaPlayer();
        FileInputStream fis = new FileInputStream(tempMp3);
        // The player keeps its own use of the descriptor, so closing the stream right after this
        // call does not stop playback.
        mediaPlayer.setDataSource(fis.getFD());
        fis.close();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        // prepare() blocks the calling thread, which here is the UI thread via onPostExecute,
        // until the file is ready to play.
        mediaPlayer.prepare();
        mediaPlayer.start();
    }
}
