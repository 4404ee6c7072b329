package com.jalsaro.torrent;

/**
 * A magnet link and the name of the location that gave it.
 */
public class TorrentMagnet {
    private final String name;
    private final String magnet;

    public TorrentMagnet(String name, String magnet) {
        this.name = name;
        this.magnet = magnet;
    }

    public String getName() {
        return name;
    }

    public String getMagnet() {
        return magnet;
    }
}
