/*
 * Adapts a list of TorrentMagnet to a RecyclerView, with one plain text row per magnet showing its
 * name. A tap on a row passes that row's magnet to the listener set through setOnClickListener.
 * The adapter holds the caller's list itself, so its count and rows follow that list.
 */
package com.jalsaro.torrent;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the given list of magnets, one row with its name each.
 */
public class MagnetsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TorrentMagnet> torrentMagnets;
    /**
     * This is null until setOnClickListener runs, so a row tapped before then fails, because the
     * tap handler calls it without a check.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(TorrentMagnet torrentMagnet);

        void onClickLink(TorrentMagnet torrentMagnet);

        void onClickShare(TorrentMagnet torrentMagnet);
    }

    public MagnetsRecyclerViewAdapter(List<TorrentMagnet> torrentMagnets) {
        this.torrentMagnets = torrentMagnets;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        // RecyclerView.ViewHolder is abstract, which is why an empty anonymous subclass is used;
        // the root of simple_list_item_1 is a TextView, and onBindViewHolder's cast relies on
        // that.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TorrentMagnet torrentMagnet = torrentMagnets.get(position);
        ((TextView) holder.itemView).setText(torrentMagnet.getName());
        // The handler captures the magnet bound here and is replaced on each rebind, so a recycled
        // row reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(torrentMagnet);
            }
        });
    }

    @Override
    public int getItemCount() {
        return torrentMagnets.size();
    }
}
