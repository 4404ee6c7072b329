package com.jalsaro.torrent;

import java.util.List;

/**
 * The details page of a torrent: where it can be downloaded from.
 */
public class TorrentDetails {
    private final List<TorrentDownloadLocation> locations;

    public TorrentDetails(List<TorrentDownloadLocation> locations) {
        this.locations = locations;
    }

    public List<TorrentDownloadLocation> getLocations() {
        return locations;
    }
}
