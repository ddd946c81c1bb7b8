/*
 * Stand-in for the app's config server, which can't be had here: HTTPS on 127.0.0.1 with the
 * self-signed certificate for api.example in stubs/api.example.p12. A request whose ENCRYPT header
 * and body "data" decrypt with the protocol key gets {"code":0,"msg":"ok","data":…}, the data file
 * for its path from the folder it is given, encrypted; any other request gets a non-zero code.
 * Run alone: see README.
 */
package configserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hmobi.common.BaseHelper;
import com.hmobi.common.HeaderKey;
import com.hmobi.common.encrypt.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConfigServer {
    public static final String KEYSTORE = "stubs/api.example.p12";
    public static final char[] PASSWORD = "changeit".toCharArray();
    public static final int CODE_NOT_DECRYPTED = 4001;
    public static final int CODE_NO_DATA = 4004;

    public final File dataDir;
    public final HttpsServer server;

    public ConfigServer(File dataDir, int port) throws IOException, GeneralSecurityException {
        this.dataDir = dataDir;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String header = exchange.getRequestHeaders().getFirst(HeaderKey.ENCRYPT);
        File file = new File(dataDir, exchange.getRequestURI().getPath());
        if (header == null || EncryptUtils.decrypt(BaseHelper.PROTOCOL_KEY, header) == null
                || EncryptUtils.decrypt(BaseHelper.PROTOCOL_KEY, dataOf(body)) == null) {
            answer.addProperty("code", CODE_NOT_DECRYPTED);
            answer.addProperty("msg", "request does not decrypt");
        } else if (!file.isFile()) {
            answer.addProperty("code", CODE_NO_DATA);
            answer.addProperty("msg", "no data for " + exchange.getRequestURI().getPath());
        } else {
            String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.addProperty("data", EncryptUtils.encrypt(BaseHelper.PROTOCOL_KEY, data));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** The body's "data" field, or an empty text when the body is no JSON object. */
    private static String dataOf(String body) {
        try {
            JsonElement data = com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("data");
            return data == null || data.isJsonNull() ? "" : data.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        new ConfigServer(new File(args[0]), port).start();
        System.out.println("Config server on https://127.0.0.1:" + port + " serving " + args[0]);
    }
}
