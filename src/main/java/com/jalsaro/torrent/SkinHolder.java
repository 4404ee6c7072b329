/*
 * Fills a two-line list row for one search result, with the torrent's name in text1 and its date
 * in text2, inside the layout that the annotation names.
 */
package com.jalsaro.torrent;

import android.view.View;
import android.widget.TextView;

import uk.co.ribot.easyadapter.EasyAdapter;

/**
 * The row of a search result: its name and its date.
 */
@EasyAdapter.LayoutId(android.R.layout.simple_list_item_2)
public class SkinHolder extends EasyAdapter.ItemViewHolder<TorrentElement> {

    public SkinHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(TorrentElement torrentElement) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(torrentElement.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(torrentElement.getDate());
    }
}
