package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own servers (messages, dictionary list and files, suggestions,
 * statistics): a small local HTTP server on 127.0.0.1. The app's requests arrive with their
 * original path and query (the base-URL setting replaces only scheme, host and port); each area's
 * handler answers from the data in the data directory (stubs/server-data).
 */
public class StubServer {

    private final File mDataDir;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public StubServer(File dataDir) {
        mDataDir = dataDir;
    }

    public int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubHandler[] handlers = {
                new MessageHandler(mDataDir),
                new DictionaryHandler(mDataDir),
                new SugHandler(mDataDir),
                new RankingHandler(mDataDir),
                new GifHandler(mDataDir),
        };
        for (StubHandler handler : handlers) {
            for (String path : handler.paths()) {
                mServer.createContext(path, handler);
            }
        }
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/server-data");
        int port = new StubServer(dataDir).start(args.length > 1 ? Integer.parseInt(args[1]) : 8123);
        System.out.println("http://127.0.0.1:" + port);
    }
}
