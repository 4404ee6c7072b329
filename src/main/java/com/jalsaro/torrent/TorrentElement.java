package com.jalsaro.torrent;

import java.io.Serializable;

/**
 * One torrent as the search page gives it: its name, its date and the link to its details.
 */
public class TorrentElement implements Serializable {
    private final String name;
    private final String date;
    private final String link;

    public TorrentElement(String name, String date, String link) {
        this.name = name;
        this.date = date;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }
}
