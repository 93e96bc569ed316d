/*
 * Checks that the static bridge classes in this package pass each call through to the Android or
 * JDK method they wrap, for files, network, WebView, threads, activity starts and video. Before
 * each test a Robolectric Activity is built to serve as the context, and a local HttpServer is
 * started that answers 201 with "got " plus the request body, so the network bridges can be
 * checked end to end. Results are read back from the real files and streams or from Robolectric
 * shadows.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PartialBridgesTest {
    private HttpServer server;
    /**
     * Built fresh for every test through buildActivity(...).setup(); it gives its own files
     * directory and a shadow that records started intents.
     */
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 picks any free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Echoing the body lets a test confirm that the bytes written through a bridge's
            // output stream arrived.
            byte[] reply = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private URL url() throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/track");
    }

    @Test
    public void filesBridgesWriteAndReadBack() throws IOException {
        // A nested path under the files directory, so fileMkdirs has to create more than one
        // level.
        File dir = new File(activity.getFilesDir(), "cache/gifs");
        assertTrue(KIDOZSDKFilesBridge.fileMkdirs(dir));
        File file = new File(dir, "a.bin");
        FileOutputStream out = KIDOZSDKFilesBridge.fileOutputStreamCtor(file);
        KIDOZSDKFilesBridge.fileOutputStreamWrite(out, new byte[] {1, 2});
        // Offset 1 and length 2 take bytes 3 and 4 out of {9, 3, 4, 9}, so the file holds 1, 2, 3,
        // 4 and is 4 bytes long.
        KIDOZSDKFilesBridge.fileOutputStreamWrite(out, new byte[] {9, 3, 4, 9}, 1, 2);
        out.close();
        assertTrue(KIDOZSDKFilesBridge.fileExists(file));
        assertEquals(4, KIDOZSDKFilesBridge.fileLength(file));
        assertEquals(file.getPath(), KIDOZSDKFilesBridge.fileGetPath(file));
        // The directory holds only a.bin, so the listing is that single file.
        assertArrayEquals(new File[] {file}, KIDOZSDKFilesBridge.fileListFiles(dir));
        try (FileInputStream in = KIDOZSDKFilesBridge.fileInputStreamCtor(file)) {
            assertArrayEquals(new byte[] {1, 2, 3, 4}, in.readAllBytes());
        }
        assertTrue(KIDOZSDKFilesBridge.fileDelete(file));
        // A file deleted through one bridge class is reported missing by the other, since both act
        // on the same file system.
        assertFalse(SuperAwesomeFilesBridge.fileExists(file));

        // Writing and then reading under the same name reaches the same file in the activity's
        // private files directory.
        try (FileOutputStream o = KIDOZSDKFilesBridge.contextOpenFileOutput(activity, "k.txt", Context.MODE_PRIVATE)) {
            o.write('k');
        }
        try (FileInputStream in = KIDOZSDKFilesBridge.contextOpenFileInput(activity, "k.txt")) {
            assertEquals('k', in.read());
        }
        SuperAwesomeFilesBridge.contextOpenFileOutput(activity, "s.txt", Context.MODE_PRIVATE).close();
        // Context.openFileOutput puts the file under getFilesDir(), so that is where it is looked
        // for.
        File saved = new File(activity.getFilesDir(), "s.txt");
        assertTrue(SuperAwesomeFilesBridge.fileExists(saved));
        assertTrue(SuperAwesomeFilesBridge.fileDelete(saved));
        assertFalse(saved.exists());
    }

    @Test
    public void kidozNetworkBridgeTalksToTheServer() throws IOException {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // The shadowed ConnectivityManager has an active network, so the lookup through the bridge
        // is not null.
        assertNotNull(KIDOZSDKNetworkBridge.connectivityManagerGetActiveNetworkInfo(cm));
        HttpURLConnection c = (HttpURLConnection) KIDOZSDKNetworkBridge.urlOpenConnection(url());
        // Output has to be enabled before connecting, or HttpURLConnection refuses to hand out an
        // output stream.
        c.setDoOutput(true);
        KIDOZSDKNetworkBridge.urlConnectionConnect(c);
        // Closing the stream ends the request body; the response code is read only after that.
        try (OutputStream out = KIDOZSDKNetworkBridge.urlConnectionGetOutputStream(c)) {
            out.write("kidoz".getBytes(StandardCharsets.UTF_8));
        }
        // The 201 and "got kidoz" can only come from the local server, so the request really went
        // out through the bridge.
        assertEquals(201, KIDOZSDKNetworkBridge.httpUrlConnectionGetResponseCode(c));
        try (InputStream in = KIDOZSDKNetworkBridge.urlConnectionGetInputStream(c)) {
            assertEquals("got kidoz", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        KIDOZSDKNetworkBridge.httpUrlConnectionDisconnect(c);
    }

    @Test
    public void superAwesomeNetworkBridgeTalksToTheServer() throws IOException {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // networkInfoIsConnected is checked on the very info this bridge returned.
        assertTrue(SuperAwesomeNetworkBridge.networkInfoIsConnected(
                SuperAwesomeNetworkBridge.connectivityManagerGetActiveNetworkInfo(cm)));
        HttpURLConnection c = (HttpURLConnection) SuperAwesomeNetworkBridge.urlOpenConnection(url());
        c.setDoOutput(true);
        SuperAwesomeNetworkBridge.urlConnectionConnect(c);
        try (OutputStream out = SuperAwesomeNetworkBridge.urlConnectionGetOutputStream(c)) {
            out.write("sa".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, SuperAwesomeNetworkBridge.httpUrlConnectionGetResponseCode(c));
        try (InputStream in = SuperAwesomeNetworkBridge.urlConnectionGetInputStream(c)) {
            assertEquals("got sa", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        SuperAwesomeNetworkBridge.httpUrlConnectionDisconnect(c);
    }

    @Test
    public void webViewLoadsGoThrough() {
        WebView view = new WebView(activity);
        KIDOZSDKNetworkBridge.webviewLoadUrl(view, "https://a.test/1");
        // Each WebView call is checked against the shadow's last recorded load of that kind.
        assertEquals("https://a.test/1", shadowOf(view).getLastLoadedUrl());
        KIDOZSDKNetworkBridge.webviewLoadUrl(view, "https://a.test/2", Collections.singletonMap("X-A", "b"));
        // The extra header map passes through and is read back by its key.
        assertEquals("b", shadowOf(view).getLastAdditionalHttpHeaders().get("X-A"));
        KIDOZSDKNetworkBridge.webviewLoadData(view, "<p>k</p>", "text/html", "utf-8");
        assertEquals("<p>k</p>", shadowOf(view).getLastLoadData().data);
        // The history URL is null; only the data is compared here.
        KIDOZSDKNetworkBridge.webviewLoadDataWithBaseURL(view, "https://k.test/", "<p>kb</p>", "text/html", "utf-8", null);
        assertEquals("<p>kb</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        SuperAwesomeNetworkBridge.webviewLoadUrl(view, "https://s.test/1");
        assertEquals("https://s.test/1", shadowOf(view).getLastLoadedUrl());
        SuperAwesomeNetworkBridge.webviewLoadDataWithBaseURL(view, "https://s.test/", "<p>s</p>", "text/html", "utf-8", null);
        // This time the base URL is checked instead of the data.
        assertEquals("https://s.test/", shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void threadBridgeRunsThreadsAndTasks() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        Thread thread = new Thread(() -> ran.set(true));
        KIDOZSDKThreadBridge.threadStart(thread);
        // join waits at most five seconds; ran then shows whether the thread's body ran.
        thread.join(5000);
        assertTrue(ran.get());

        AsyncTask<Object, Object, Object> background = KIDOZSDKThreadBridge.asyncTaskExecute(new Echo(), "bg");
        // get waits up to five seconds for the result, "bg" with "!" added.
        assertEquals("bg!", background.get(5, TimeUnit.SECONDS));
        // Runnable::run as the executor runs the task on the calling thread, so "now!" is ready at
        // once.
        AsyncTask<Object, Object, Object> direct = KIDOZSDKThreadBridge.asyncTaskExecuteOnExecutor(new Echo(), Runnable::run, "now");
        assertEquals("now!", direct.get(5, TimeUnit.SECONDS));

        AtomicBoolean executed = new AtomicBoolean();
        // The same direct executor sets the flag before the call returns, so no waiting is needed.
        KIDOZSDKThreadBridge.executorExecute(Runnable::run, () -> executed.set(true));
        assertTrue(executed.get());
    }

    /**
     * Returns its first parameter with "!" appended, so each result shows which argument the task
     * got.
     */
    private static class Echo extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return params[0] + "!";
        }
    }

    @Test
    public void cameraBridgesStartPlainAndCameraIntents() {
        // One VIEW intent is reused for both bridge classes; getNextStartedActivity takes each
        // start off the shadow's queue in turn.
        Intent view = new Intent(Intent.ACTION_VIEW);
        KIDOZSDKCameraBridge.activityStartActivity(activity, view);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Camera capture intents go through the same bridge method as plain ones and are started
        // unchanged.
        KIDOZSDKCameraBridge.activityStartActivity(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        SuperAwesomeCameraBridge.activityStartActivity(activity, view);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        SuperAwesomeCameraBridge.activityStartActivity(activity, new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void videoBridgeStartsPlayback() throws IOException {
        VideoView video = new VideoView(activity);
        // Playing through the bridge puts the shadowed VideoView into its START state.
        SuperAwesomeVideoBridge.VideoViewPlay(video);
        assertEquals(ShadowVideoView.START, ((ShadowVideoView) Shadow.extract(video)).getCurrentVideoState());

        // Robolectric's MediaPlayer shadow needs media info for a data source, here 1000 ms long
        // with no preparation delay, before prepare succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///ad.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("file:///ad.mp4");
        player.prepare();
        SuperAwesomeVideoBridge.MediaPlayerStart(player);
        assertTrue(player.isPlaying());
        // Releases the player once playback is confirmed.
        player.release();
    }
}
