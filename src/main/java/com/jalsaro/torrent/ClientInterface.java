package com.jalsaro.torrent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of the torrent site, over HTTP. The site's address is the system property
 * torrent.site. Each page of the site is text, one item a line, its fields split by tabs.
 */
public class ClientInterface {
    private final String site = System.getProperty("torrent.site", "http://127.0.0.1:8080");

    public enum OrderBy {
        GOOD_DATE
    }

    public interface OnResponseListener {
        void onResponse(String magnet);
    }

    /**
     * One page of the torrents whose name holds every word of the query, or null when the site
     * can't be read.
     */
    public List<TorrentElement> getTorrentElements(String query, int page, OrderBy orderBy)
            throws InterruptedException {
        List<String[]> rows;
        try {
            rows = read("/search?q=" + URLEncoder.encode(query, "UTF-8") + "&page=" + page + "&order=" + orderBy);
        } catch (IOException e) {
            return null;
        }
        List<TorrentElement> elements = new ArrayList<>();
        for (String[] row : rows)
            elements.add(new TorrentElement(row[2], row[1], row[0]));
        return elements;
    }

    /**
     * The download locations of a torrent, or null when the site can't be read or doesn't know it.
     */
    public TorrentDetails getTorrentDetails(TorrentElement torrentElement) {
        List<TorrentDownloadLocation> locations = new ArrayList<>();
        try {
            for (String[] row : read(torrentElement.getLink()))
                locations.add(new TorrentDownloadLocation(row[1], row[0]));
        } catch (IOException e) {
            return null;
        }
        return new TorrentDetails(locations);
    }

    /**
     * Reads the location's page on a background thread and hands its magnet link to the listener
     * there, or null when the page gives none.
     */
    public void getAsyncMagnet(final TorrentDownloadLocation location, final OnResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String magnet = null;
                try {
                    for (String[] row : read(location.getUrl()))
                        if (magnet == null && row[0].startsWith("magnet:"))
                            magnet = row[0];
                } catch (IOException e) {
                }
                listener.onResponse(magnet);
            }
        }).start();
    }

    private List<String[]> read(String path) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(new URL(site + path).openStream(), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine())
                rows.add(line.split("\t"));
        }
        return rows;
    }
}
