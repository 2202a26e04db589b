// Stands in for the app's web backend: the /syvonex/*.php paths the code
// posts to and the tchat/ and images/ files it loads, on 127.0.0.1:80 (http) and :443 (https,
// certificate stubs/server/keystore.jks, or the path in -Dbackend.keystore). Keeps everything in
// memory, images as files in a temp directory. Comments come only from a seed file
// (-Dbackend.seed or the first argument of main), lines "idcom|idpoisson".
package syvonex.backend;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;

/**
 * Serves the app's requests from memory: startOnce builds the one instance on a daemon thread and
 * binds an HTTP and an HTTPS server that share it as handler, skipping a port already in use. The
 * synchronized handle runs requests one at a time and drops them while down is set. serve either
 * streams a stored image file or dispatches on the script name, updating the shared lists and maps
 * and answering with JSON from json, or "[]" when a case yields nothing.
 */
public class BackendStandIn implements HttpHandler {

    static BackendStandIn inst;
    static int bound;
    final Path dir;
    final List<Map<String, String>> poissons = new ArrayList<>(), tchat = new ArrayList<>(), pv = new ArrayList<>();
    final Map<String, Map<String, String>> users = new HashMap<>(), stats = new LinkedHashMap<>();
    final Map<Integer, Integer> coms = new HashMap<>();
    final Set<String> bloques = new HashSet<>();

    BackendStandIn() throws IOException {
        dir = Files.createTempDirectory("backend");
        Files.createDirectories(dir.resolve("tchat"));
        Files.createDirectories(dir.resolve("images"));
        String seed = System.getProperty("backend.seed");
        if (seed != null) for (String l : Files.readAllLines(Paths.get(seed))) {
            String[] c = l.split("\\|");
            if (c.length > 1 && !l.startsWith("#")) coms.put(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()));
        }
    }

    /** Starts the stand-in once per JVM; a port already bound is taken as served by another instance. */
    public static synchronized void startOnce() {
        if (inst != null) return;
        Exception[] err = {null};
        Thread t = new Thread(() -> { // a daemon thread, so the servers' threads are daemons too
            try {
                inst = new BackendStandIn();
                bind(false);
                bind(true);
            } catch (Exception e) {
                err[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { err[0] = e; }
        if (err[0] != null) throw new IllegalStateException("backend stand-in did not start", err[0]);
    }

    static void bind(boolean tls) throws Exception {
        InetSocketAddress a = new InetSocketAddress("127.0.0.1", tls ? 443 : 80);
        HttpServer s;
        try {
            s = tls ? HttpsServer.create(a, 0) : HttpServer.create(a, 0);
        } catch (BindException e) {
            return;
        }
        if (tls) {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/server/keystore.jks"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(ssl));
        }
        s.createContext("/", inst);
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        s.start();
        bound++;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("backend.seed", args[0]);
        startOnce();
        if (bound < 2) { System.err.println("port 80 or 443 already in use"); System.exit(1); }
        System.err.println("backend stand-in on 127.0.0.1:80 and :443, files in " + inst.dir);
        Thread.currentThread().join();
    }

    /** A test's server out of reach: while set, every connection drops unanswered. */
    public static volatile boolean down;

    public synchronized void handle(HttpExchange x) throws IOException {
        if (down) {
            x.close();
            return;
        }
        try {
            serve(x);
        } catch (RuntimeException e) {
            e.printStackTrace();
            x.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
        } finally {
            x.close();
        }
    }

    void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), out = null;
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = form(new String(x.getRequestBody().readAllBytes(), "ISO-8859-1"),
                ct != null && ct.contains("charset=") ? ct.substring(ct.indexOf("charset=") + 8).trim() : "UTF-8");
        String[] s = path.split("/");
        if (s.length == 4 && s[1].equals("syvonex") && (s[2].equals("tchat") || s[2].equals("images"))) {
            Path f = dir.resolve(s[2]).resolve(s[3]);
            if (s[3].startsWith(".") || !Files.isRegularFile(f)) {
                x.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            } else {
                x.getResponseHeaders().set("Content-Type", "image/jpeg");
                x.sendResponseHeaders(HttpURLConnection.HTTP_OK, Files.size(f));
                try (OutputStream o = x.getResponseBody()) { Files.copy(f, o); }
            }
            return;
        }
        String me = p.getOrDefault("idandroid", p.getOrDefault("idfacebook", "")), peer = p.getOrDefault("idfacebook2", "");
        List<Map<String, String>> rows = new ArrayList<>();
        switch (s.length == 3 && s[1].equals("syvonex") ? s[2] : "") {
            case "envoitchat.php":
                user(me).put("pseudotchat", p.get("pseudotchat"));
                user(me).put("local", p.get("local"));
                break;
            case "envoitchat2.php":
                user(me).put("apropos", p.get("apropos"));
                user(me).put("local", p.get("local"));
                break;
            case "envoiphototchat.php":
                save(p.get("image"), "tchat/" + me + ".jpg");
                break;
            case "newtchat3.php":
                tchat.add(row("id", "" + (tchat.size() + 1), "idandroid", me, "textemesssage", p.get("textemessage"),
                        "local", p.get("locale"), "date", p.get("date")));
                break;
            case "newtchat.php":
            case "newtchat2.php":
                for (Map<String, String> c : tchat) {
                    if (num(c.get("id")) <= num(p.get("idmess"))) continue;
                    Map<String, String> r = new HashMap<>(c);
                    r.put("pseudo", user(c.get("idandroid")).get("pseudotchat"));
                    r.put("photo", c.get("idandroid") + ".jpg");
                    rows.add(r);
                }
                out = json(rows, "#id idandroid pseudo photo textemesssage local date");
                break;
            case "friendmessage66.php":
                pv.add(row("id", "" + (pv.size() + 1), "idfacebook", me, "idfacebookdestinataire", peer,
                        "message", p.get("message"), "date", p.get("date"), "vu", "0", "voiremeteur", "1",
                        "voirdestinataire", bloques.contains(peer + "|" + me) ? "0" : "1"));
                break;
            case "newtchat266.php":
                for (Map<String, String> c : pv) {
                    if (!visible(c, me) || !(peer.equals(c.get("idfacebook")) || peer.equals(c.get("idfacebookdestinataire")))) continue;
                    Map<String, String> r = new HashMap<>(c);
                    r.put("photoprincipal", "0");
                    r.put("bloque", bloques.contains(me + "|" + peer) || bloques.contains(peer + "|" + me) ? "1" : "0");
                    r.put("pseudo", user(c.get("idfacebook")).get("pseudotchat"));
                    r.put("local", user(c.get("idfacebook")).get("local"));
                    rows.add(r);
                }
                out = json(rows, "#id idfacebook message idfacebookdestinataire vu date voiremeteur voirdestinataire #photoprincipal #bloque pseudo local");
                break;
            case "messagerie2.php":
                Map<String, Map<String, String>> last = new LinkedHashMap<>();
                for (int i = pv.size() - 1; i >= 0; i--) {
                    Map<String, String> c = pv.get(i);
                    String o = me.equals(c.get("idfacebook")) ? c.get("idfacebookdestinataire") : c.get("idfacebook");
                    if (!visible(c, me) || last.containsKey(o)) continue;
                    Map<String, String> r = new HashMap<>(c);
                    r.put("idandroid", o);
                    r.put("pseudotchat", user(o).get("pseudotchat"));
                    last.put(o, r);
                }
                out = json(new ArrayList<>(last.values()), "idandroid pseudotchat message date vu idfacebookdestinataire");
                break;
            case "updatevu.php":
                for (Map<String, String> c : pv)
                    if (peer.equals(c.get("idfacebook")) && me.equals(c.get("idfacebookdestinataire"))) c.put("vu", "1");
                break;
            case "supprimemessage.php":
                for (Map<String, String> c : pv) {
                    if (me.equals(c.get("idfacebook")) && peer.equals(c.get("idfacebookdestinataire"))) c.put("voiremeteur", "0");
                    if (peer.equals(c.get("idfacebook")) && me.equals(c.get("idfacebookdestinataire"))) c.put("voirdestinataire", "0");
                }
                break;
            case "bloque.php":
                bloques.add(me + "|" + peer);
                break;
            case "envoiphotopoisson2.php":
                Map<String, String> c = new HashMap<>(p);
                String id = "" + (poissons.size() + 1);
                c.put("id", id);
                c.put("photo", save(p.get("image"), "images/" + id + ".jpg") ? id + ".jpg" : "0");
                c.put("photosupl", !"0".equals(p.get("image2")) && save(p.get("image2"), "images/" + id + "-2.jpg") ? id + "-2.jpg" : "0");
                poissons.add(c);
                break;
            case "reception2.php":
            case "reception3.php":
                for (int i = poissons.size() - 1; i >= 0; i--)
                    if (s[2].equals("reception3.php") || "1".equals(poissons.get(i).get("valide"))) rows.add(catchRow(poissons.get(i)));
                out = json(rows, CATCH);
                break;
            case "reception2com.php":
                Map<String, String> pc = poisson(coms.get(num(p.get("idcom"))));
                if (pc != null) rows.add(catchRow(pc));
                out = rows.isEmpty() ? "" : json(rows, CATCH); // the screen takes unparsable text as "no publication"
                break;
            case "check2.php":
                Map<String, String> st = new HashMap<>(p);
                st.put("id", stats.containsKey(me) ? stats.get(me).get("id") : "" + (stats.size() + 1));
                stats.put(me, st);
                int com = 0, pvv = 0;
                for (Map.Entry<Integer, Integer> e : coms.entrySet())
                    if (poisson(e.getValue()) != null && me.equals(poisson(e.getValue()).get("idandroid"))) com = Math.max(com, e.getKey());
                for (Map<String, String> m : pv)
                    if (me.equals(m.get("idfacebookdestinataire")) && visible(m, me)) pvv = Integer.parseInt(m.get("id"));
                out = "[{\"idpoisson\":" + poissons.size() + ",\"idcom\":" + com + ",\"idtchat\":" + tchat.size() + ",\"idpv\":" + pvv + "}]";
                break;
            case "getclassement.php":
                for (Map<String, String> m : stats.values()) {
                    Map<String, String> r = new HashMap<>(m);
                    r.put("pseudotchat", user(m.get("idandroid")).get("pseudotchat"));
                    r.put("photo", m.get("idandroid") + ".jpg");
                    rows.add(r);
                }
                rows.sort(Comparator.comparingInt(r -> -num(r.get("total"))));
                out = json(rows, "id idandroid poissonnormal poissonrapide total poissons date locale pseudotchat photo");
                break;
            default:
                x.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                return;
        }
        byte[] b = (out == null ? "[]" : out).getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(HttpURLConnection.HTTP_OK, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    static final String CATCH = "id nom longueur poids date heure local methode valide lat lng pseudotchat idandroid commentaire unitlongueur unitpoids photo photosupl";

    Map<String, String> catchRow(Map<String, String> c) {
        Map<String, String> r = new HashMap<>(c);
        r.put("pseudotchat", user(c.get("idandroid")).get("pseudotchat"));
        return r;
    }

    Map<String, String> poisson(Integer id) {
        return id != null && id > 0 && id <= poissons.size() ? poissons.get(id - 1) : null;
    }

    Map<String, String> user(String id) {
        return users.computeIfAbsent(id, k -> new HashMap<>());
    }

    static boolean visible(Map<String, String> c, String me) {
        return me.equals(c.get("idfacebook")) && "1".equals(c.get("voiremeteur"))
                || me.equals(c.get("idfacebookdestinataire")) && "1".equals(c.get("voirdestinataire"));
    }

    boolean save(String b64, String name) throws IOException {
        if (b64 == null || b64.isEmpty()) return false;
        Files.write(dir.resolve(name), Base64.getMimeDecoder().decode(b64));
        return true;
    }

    static int num(String v) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return 0; }
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> r = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, String> form(String body, String cs) throws UnsupportedEncodingException {
        Map<String, String> r = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.put(URLDecoder.decode(kv.substring(0, i), cs), URLDecoder.decode(kv.substring(i + 1), cs));
        }
        return r;
    }

    /** Rows as a JSON array with the given keys; a key starting with # is written as a number. */
    static String json(List<Map<String, String>> rows, String keys) {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, String> r : rows) {
            b.append(b.length() > 1 ? ",{" : "{");
            for (String k : keys.split(" ")) {
                boolean n = k.startsWith("#");
                String key = n ? k.substring(1) : k, v = r.getOrDefault(key, "");
                b.append('"').append(key).append("\":");
                if (n) b.append(num(v)); else quote(b, v == null ? "" : v);
                b.append(',');
            }
            b.setCharAt(b.length() - 1, '}');
        }
        return b.append(']').toString();
    }

    static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
