package com.jalsaro.torrent;

/**
 * A download location of a torrent: its name as the site gives it and the address of its page.
 */
public class TorrentDownloadLocation {
    private final String name;
    private final String url;

    public TorrentDownloadLocation(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
