/*
 * Tests Handler as an HTTP server over three files, two of them named same.txt in the same folder.
 * A fresh handler on a free port is started before each test and stopped after it. Requests go
 * through HttpURLConnection, and the get helper can add the cpmaebs header. The listener's
 * callbacks are recorded in order in calls, so tests can check which requests count as transfers.
 */
package com.telmenia.superbeam.pc.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.telmenia.superbeam.pc.MainWindowTest;
import com.telmenia.superbeam.pc.b.a.TransferListener;

public class HandlerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The list is copy-on-write, so the test can read it while callbacks add to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private Handler handler;
    private String url;
    private byte[] one;
    private byte[] two;
    private byte[] three;

    private FileItem file(File file, String folder) {
        FileItem item = new FileItem();
        item.file = file;
        item.name = file.getName();
        item.folder = folder;
        item.size = file.length();
        return item;
    }

    /**
     * Writes "first" (5 bytes), 300000 seeded random bytes in "docs/big file.bin" and "third" (5
     * bytes) in other/same.txt.
     */
    @Before
    public void start() throws Exception {
        one = "first".getBytes(StandardCharsets.UTF_8);
        two = new byte[300000];
        new java.util.Random(1).nextBytes(two);
        three = "third".getBytes(StandardCharsets.UTF_8);
        File first = temp.newFile("same.txt");
        Files.write(first.toPath(), one);
        File second = new File(temp.newFolder("docs"), "big file.bin");
        Files.write(second.toPath(), two);
        File third = new File(temp.newFolder("other"), "same.txt");
        Files.write(third.toPath(), three);
        ArrayList<FileItem> files = new ArrayList<FileItem>();
        files.add(file(first, "/"));
        files.add(file(second, "docs/"));
        // The third file is listed in "/" with the same name as the first, which makes the zip
        // rename it.
        files.add(file(third, "/"));
        int port = MainWindowTest.freePort();
        handler = new Handler(0x7f000001, port, () -> calls.add("ready"), new TransferListener() {
            public void onStart(Handler h) { calls.add("start"); }
            public void onProgress(Handler h, long currentByte, long totalBytes) { }
            public void onError(Handler h) { calls.add("error"); }
            public void onComplete(Handler h) { calls.add("complete"); }
        });
        // The total is 5 + 300000 + 5 = 300010 bytes.
        handler.setFiles(files, one.length + two.length + three.length);
        url = "http://127.0.0.1:" + port;
    }

    @After
    public void stop() {
        handler.stop();
    }

    /**
     * When trusted is true, sets the cpmaebs header to "1". Without it, the superlist and
     * superfiles paths answer 403.
     */
    private HttpURLConnection get(String path, boolean trusted) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        if (trusted)
            connection.setRequestProperty("cpmaebs", "1");
        return connection;
    }

    private byte[] body(String path, boolean trusted) throws IOException {
        try (InputStream in = get(path, trusted).getInputStream()) {
            return in.readAllBytes();
        }
    }

    private String text(String path, boolean trusted) throws IOException {
        return new String(body(path, trusted), StandardCharsets.UTF_8);
    }

    @Test
    public void pagesListEveryFile() throws Exception {
        for (String page : new String[] {"/", "/light"}) {
            String html = text(page, false);
            // Download links carry the file's index in the list followed by its name.
            assertTrue(html, html.contains("href=\"/get/0/same.txt\""));
            // The title attribute shows the file's folder.
            assertTrue(html, html.contains("href=\"/get/1/big file.bin\" title=\"docs/\""));
            // 300000 / 1024 = 292.97, which is shown rounded to one decimal as 293.0 KB.
            assertTrue(html, html.contains("293.0 KB"));
            assertTrue(html, html.contains("href=\"/zip\""));
        }
        assertEquals(200, get("/logo.png", false).getResponseCode());
        assertEquals(404, get("/nothing", false).getResponseCode());
        // Serving pages, the logo and a 404 records no start, so only the ready callback has
        // fired.
        assertEquals(List.of("ready"), calls);
    }

    @Test
    public void downloadsOneFileOrAZipAndTellsTheListener() throws Exception {
        // The %20 in the path must decode to the space in "big file.bin".
        assertArrayEquals(two, body("/get/1/big%20file.bin", false));
        // There are three files, at indexes 0 to 2, so index 3 is out of range, and a non-numeric
        // index is also a 404.
        assertEquals(404, get("/get/3/none", false).getResponseCode());
        assertEquals(404, get("/get/x/none", false).getResponseCode());

        HttpURLConnection zip = get("/zip", false);
        assertEquals("attachment; filename=\"files.zip\"", zip.getHeaderField("Content-Disposition"));
        List<String> entries = new ArrayList<String>();
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(zip.getInputStream())) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries.add(entry.getName());
                in.transferTo(contents);
            }
        }
        // Root files get no prefix and docs/ is kept. The second same.txt in "/" becomes
        // same_1.txt.
        assertEquals(List.of("same.txt", "docs/big file.bin", "same_1.txt"), entries);
        assertEquals(one.length + two.length + three.length, contents.size());
        // Callbacks can arrive after the body is read, so this waits up to 50 × 100 ms for five
        // calls.
        for (int i = 0; i < 50 && calls.size() < 5; i++)
            Thread.sleep(100);
        // The single-file download and the zip each give one start and one complete. The 404
        // requests add nothing.
        assertEquals(List.of("ready", "start", "complete", "start", "complete"), calls);
    }

    @Test
    public void onlyAnotherCopyGetsTheListAndTheStream() throws Exception {
        assertEquals(403, get("/superlist", false).getResponseCode());
        assertEquals(403, get("/superfiles", false).getResponseCode());
        // One line per file, as name||size||folder in list order, each ending in a newline.
        assertEquals("same.txt||5||/\nbig file.bin||300000||docs/\nsame.txt||5||/\n", text("/superlist", true));
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(one);
        all.write(two);
        all.write(three);
        // The stream is every file's bytes joined in list order, with no separators.
        assertArrayEquals(all.toByteArray(), body("/superfiles", true));
    }
}
