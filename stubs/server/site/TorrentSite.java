/*
 * Stand-in for the torrent site, which can't be had here. It serves torrents.tsv (date, verified
 * yes or no, name, locations; a dead one starts with '!') on 127.0.0.1, a line an item, tab-separated:
 *   /search?q=WORDS&page=N: verified torrents whose name holds every word, newest first, five a
 *     page: link (/torrent/ID, ID the name's SHA-1), date, name
 *   /torrent/ID: its locations: address of the location's page, name
 *   /torrent/ID/K: the magnet link of location K; 404 when it is dead
 * Run from the project root: java stubs/server/site/TorrentSite.java PORT
 */
package site;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TorrentSite {

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws Exception {
        Map<String, String[]> torrents = new LinkedHashMap<>();
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/site/torrents.tsv"));
        lines.sort((a, b) -> b.compareTo(a));
        for (String line : lines) {
            String[] torrent = line.split("\t");
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(torrent[2].getBytes(StandardCharsets.UTF_8));
            torrents.put(String.format("%040x", new BigInteger(1, sha1)), torrent);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = answer(torrents, exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String answer(Map<String, String[]> torrents, String path, String query) {
        StringBuilder body = new StringBuilder();
        if (path.equals("/search")) {
            Map<String, String> params = new LinkedHashMap<>();
            for (String param : String.valueOf(query).split("&")) {
                String[] pair = param.split("=", 2);
                params.put(pair[0], URLDecoder.decode(pair.length < 2 ? "" : pair[1], StandardCharsets.UTF_8));
            }
            int first = 5 * Integer.parseInt(params.getOrDefault("page", "0")), found = 0;
            for (Map.Entry<String, String[]> torrent : torrents.entrySet()) {
                String[] fields = torrent.getValue();
                boolean matches = fields[1].equals("yes");
                for (String word : params.getOrDefault("q", "").trim().split("\\s+"))
                    matches &= fields[2].toLowerCase().contains(word.toLowerCase());
                if (matches && found++ >= first && found <= first + 5)
                    body.append("/torrent/" + torrent.getKey() + "\t" + fields[0] + "\t" + fields[2] + "\n");
            }
            return body.toString();
        }
        String[] parts = path.split("/");
        String[] torrent = parts.length > 2 && parts[1].equals("torrent") ? torrents.get(parts[2]) : null;
        if (torrent == null || parts.length > 4)
            return null;
        String[] locations = torrent[3].split(",");
        if (parts.length == 3) {
            for (int k = 0; k < locations.length; k++)
                body.append(path + "/" + k + "\t" + locations[k].replace("!", "") + "\n");
            return body.toString();
        }
        int k = Integer.parseInt(parts[3]);
        if (k >= locations.length || locations[k].startsWith("!"))
            return null;
        return "magnet:?xt=urn:btih:" + parts[2] + "&dn=" + URLEncoder.encode(torrent[2], StandardCharsets.UTF_8) + "\n";
    }
}
