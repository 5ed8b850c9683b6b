// Stand-in for the two sticker servers, which can't be had here: the sticker CDN
// (http://cdn.example/stickers/...) and the catalog (https://stickers-src.example/stickers/stickers.json).
// Loopback only. It answers as a proxy, so the app's own URLs reach it through the JVM's proxy
// settings: http.proxyHost/https.proxyHost = 127.0.0.1, http.proxyPort/https.proxyPort = its port.
// Plain requests (proxy form) are served at once; CONNECT (https) is tunnelled to its own TLS
// server, whose certificate (CN and SAN stickers-src.example, made with the JDK's keytool) the
// client must trust: trustStore() for -Djavax.net.ssl.trustStore, or clientContext().
package com.norvenia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves the files under root, laid out as root/&lt;host&gt;/&lt;path&gt; (e.g.
 * root/cdn.example/stickers/animals/1000/cat.png), with Last-Modified, ETag (the file's md5, as
 * StickerGroupLoader compares it) and If-Modified-Since (304 when the file is not newer).
 */
public class StickerServer implements HttpHandler {

    private static final String PASSWORD = "stand-in";
    private static final String TLS_HOST = "stickers-src.example";

    private final File root;
    private final File keyDir;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket proxy;

    public StickerServer(File root) throws IOException {
        this.root = root;
        this.keyDir = Files.createTempDirectory("sticker-server").toFile();
    }

    /** Starts on the given port (0: any free one) and returns the proxy port. */
    public int start(int port) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        https.createContext("/", this);
        https.start();
        proxy = new ServerSocket(port, 50, loopback);
        Thread acceptor = new Thread(this::acceptLoop, "sticker-server-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        if (proxy != null) {
            proxy.close();
            http.stop(0);
            https.stop(0);
        }
    }

    /** A PKCS12 trust store (password "stand-in") holding the TLS server's certificate. */
    public File trustStore() {
        return new File(keyDir, "trust.p12");
    }

    /** A client TLS context that trusts the TLS server. */
    public SSLContext clientContext() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load(trustStore()));
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    private SSLContext serverContext() throws Exception {
        File keys = new File(keyDir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST, "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = load(keys);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("server", keyStore.getCertificate("server"));
        try (OutputStream out = new FileOutputStream(trustStore())) {
            trust.store(out, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        return keyStore;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getRequestURI().getHost();
        }
        host = host.replaceFirst(":\\d+$", "");
        File file = new File(new File(root, host), exchange.getRequestURI().getPath());
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long modifiedSeconds = file.lastModified() / 1000;
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        // An If-Modified-Since value that is not an RFC 1123 date makes parse throw, so that
        // request gets no answer, while HTTP has servers ignore such a header.
        if (since != null && modifiedSeconds <= ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond()) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                .format(Instant.ofEpochSecond(modifiedSeconds).atZone(ZoneOffset.UTC)));
        exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json" : "image/png");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : data.length);
        if (!head) {
            exchange.getResponseBody().write(data);
        }
        exchange.close();
    }

    private static String md5(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void acceptLoop() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread thread = new Thread(() -> relay(client), "sticker-server-relay");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * CONNECT to stickers-src.example:443 is tunnelled to the TLS server; any other request is
     * handed, head and all, to the plain server.
     */
    private void relay(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
            }
            String requestLine = head.toString("ISO-8859-1").split("\r\n", 2)[0];
            Socket server;
            if (requestLine.startsWith("CONNECT ")) {
                // Every other CONNECT target is refused with 403, where a general proxy would
                // tunnel to the host named.
                if (!requestLine.startsWith("CONNECT " + TLS_HOST + ":443 ")) {
                    client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\n\r\n".getBytes("ISO-8859-1"));
                    client.close();
                    return;
                }
                server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            } else {
                // Plain requests never leave the machine: whatever host they name, the local
                // server answers, from root/<host>, or with 404 when there is no such file.
                server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
                server.getOutputStream().write(head.toByteArray());
            }
            Thread back = new Thread(() -> pipe(server, client), "sticker-server-pipe");
            back.setDaemon(true);
            back.start();
            pipe(client, server);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Runs the stand-in: StickerServer ROOT [PORT]; prints the JVM flags that point a run at it. */
    public static void main(String[] args) throws Exception {
        StickerServer server = new StickerServer(new File(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port
                + " -Djavax.net.ssl.trustStore=" + server.trustStore()
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
    }
}
