package standins;

import java.io.File;
import java.nio.file.Files;

/**
 * Stand-in: the file server the download helpers (SimpleFileDownloaderUtil, DownloadFileAsyncTask)
 * fetch from, http://files.example/ (127.0.0.8, port 80). GET /NAME answers the bytes of the file
 * NAME in the served directory (system property stubs.files, default target/stubs/files), as they
 * are (plain or AES files alike), or 404 when there is none.
 */
public class FilesStandin {

    public static File directory() {
        return new File(System.getProperty("stubs.files", "target/stubs/files"));
    }

    public static StubServer start() throws Exception {
        final File directory = directory();
        directory.mkdirs();
        return new StubServer("127.0.0.8", 80, false).route("/", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws java.io.IOException {
                File file = new File(directory, request.path.substring(1));
                if (!"GET".equals(request.method) || !file.isFile()) {
                    return new StubServer.Response(404, null, null);
                }
                return StubServer.Response.bytes(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
        });
    }
}
