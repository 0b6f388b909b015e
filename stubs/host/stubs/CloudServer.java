package stubs;

import com.gardenix.dallero.model.ScriptData;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * A small working replacement for the cloud server: an HTTP server on 127.0.0.1 (a free port) that
 * answers every CloudService call under "/cloud/" from an in-memory store, with the JSON of
 * ResponseBody (status 1 on success, size, bcs). start() returns the base URL that Config.BASE_URL
 * is set to before CloudApi is first created.
 * <p>
 * Listings hold completed programs (image and program both uploaded) of the asked carMode:
 * BlockCodeAll newest first, BlockCodeHot most downloaded first (ties newest first), BlockCodeMe
 * those whose devId is userId, newest first; inverse=1 reverses the order before from/take.
 * Recommendation rule: BlockCodeRecommend gives the six most downloaded programs of the mode
 * (ties newest first).
 */
public class CloudServer implements HttpHandler {

    private static final String PATH = "/cloud/";
    private static String sBaseUrl;

    private final Gson mGson = new Gson();
    private final Random mRandom = new Random();
    private final List<Program> mPrograms = new ArrayList<Program>();
    private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();

    private static class Program {
        ScriptData data = new ScriptData();
        String carMode;
        String devId;
    }

    public static synchronized String start() throws IOException {
        if (sBaseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext(PATH, new CloudServer());
            server.start();
            sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
        }
        return sBaseUrl;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestURI().getPath().substring(PATH.length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (op.startsWith("bcimgRender/")) {
            byte[] img = mImages.get(op.substring("bcimgRender/".length()));
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            send(exchange, img == null ? 404 : 200, img == null ? new byte[0] : img);
            return;
        }
        Map<String, String> p = parse(op.equals("blocklynode") ? new String(body, StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        List<Program> found = new ArrayList<Program>();
        int size = 0;
        if (op.equals("blocklyimg")) {
            Program program = new Program();
            program.data.setBcId(mPrograms.size() + 1);
            program.data.setImg(program.data.getBcId() + ".jpg");
            mImages.put(program.data.getImg(), photo(exchange, body));
            mPrograms.add(program);
            found.add(program);
        } else if (op.equals("blocklynode")) {
            Program program = byId(p.get("bcId"));
            if (program != null) {
                program.data.setName(p.get("name"));
                program.data.setDes(p.get("des"));
                program.data.setBcContent(p.get("bcContent"));
                program.devId = p.get("devId");
                program.carMode = p.get("carMode");
                program.data.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                String shareId;
                do {
                    shareId = String.valueOf(100000 + mRandom.nextInt(900000));
                } while (byShareId(shareId) != null);
                program.data.setShareId(shareId);
                found.add(program);
            }
        } else if (op.equals("blocklyShare")) {
            Program program = byShareId(p.get("shareId"));
            if (program != null && program.carMode.equals(p.get("carMode"))) found.add(program);
        } else if (op.equals("BlockDownLoad")) {
            Program program = byId(p.get("scriptId"));
            if (program != null) {
                program.data.setDownloadTimes(program.data.getDownloadTimes() + 1);
                found.add(program);
            }
        } else {
            // Newest first, for BlockCodeAll and BlockCodeMe and as the tie order of the others.
            for (int i = mPrograms.size() - 1; i >= 0; i--) {
                Program program = mPrograms.get(i);
                if (program.data.getShareId() != null && program.carMode.equals(p.get("carMode"))
                        && (!op.equals("BlockCodeMe") || Objects.equals(program.devId, p.get("userId")))) {
                    found.add(program);
                }
            }
            if (op.equals("BlockCodeHot") || op.equals("BlockCodeRecommend")) {
                Collections.sort(found, new Comparator<Program>() {
                    @Override
                    public int compare(Program a, Program b) {
                        return b.data.getDownloadTimes() - a.data.getDownloadTimes();
                    }
                });
            }
            if (op.equals("BlockCodeRecommend")) {
                found = found.subList(0, Math.min(6, found.size()));
                size = found.size();
            } else {
                if ("1".equals(p.get("inverse"))) Collections.reverse(found);
                size = found.size();
                int from = Math.min(Integer.parseInt(p.get("from")), size);
                found = found.subList(from, Math.min(from + Integer.parseInt(p.get("take")), size));
            }
        }
        List<ScriptData> bcs = new ArrayList<ScriptData>();
        for (Program program : found) bcs.add(program.data);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        boolean listing = op.startsWith("BlockCode");
        reply.put("status", listing || !bcs.isEmpty() ? 1 : 0);
        reply.put("size", listing ? size : bcs.size());
        reply.put("bcs", bcs);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Program byId(String bcId) {
        for (Program program : mPrograms) {
            if (String.valueOf(program.data.getBcId()).equals(bcId)) return program;
        }
        return null;
    }

    private Program byShareId(String shareId) {
        for (Program program : mPrograms) {
            if (shareId != null && shareId.equals(program.data.getShareId())) return program;
        }
        return null;
    }

    /** The bytes of the multipart part named photo. */
    private static byte[] photo(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("name=\"photo\"")) + 4;
        return Arrays.copyOfRange(body, start, text.indexOf(boundary, start));
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
