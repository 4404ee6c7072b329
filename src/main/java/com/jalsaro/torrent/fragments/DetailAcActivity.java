/*
 * Shows the download links for one torrent element passed in through the intent. onCreate sets up
 * the list, the ad and the click handlers, then getData fetches the element's details on a
 * background task. On the UI thread it asks each download location for its magnet. Each answer
 * removes its location from a shared pending list and, when non-null, is appended to the list the
 * adapter shows. Tapping a row opens the magnet with an external viewer, after an interstitial ad
 * when one is loaded.
 */
package com.jalsaro.torrent.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalsaro.torrent.ClientInterface;
import com.jalsaro.torrent.MagnetsRecyclerViewAdapter;
import com.jalsaro.torrent.R;
import com.jalsaro.torrent.TorrentDetails;
import com.jalsaro.torrent.TorrentDownloadLocation;
import com.jalsaro.torrent.TorrentElement;
import com.jalsaro.torrent.TorrentMagnet;

import java.util.LinkedList;
import java.util.List;

public class DetailAcActivity extends AppCompatActivity {

    /**
     * Interstitial shown between a tap on a magnet and opening it; a new ad is requested after
     * each close so the next tap can show one.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Magnet of the last tapped row; set before the ad is shown so onAdClosed knows which link to
     * open.
     */
    TorrentMagnet tappedMagnet;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ClientInterface clientInterface;
    private TorrentElement torrentElement;
    private List<TorrentMagnet> torrentMagnets;
    private Toolbar toolbar;
    /**
     * Set to true only after an ACTION_VIEW intent has started without throwing.
     */
    private boolean startedAnotherActivity;
    private boolean pro, copiedToClipBoard;
    /**
     * Builds a fresh ad request and starts loading it into the interstitial; called at creation
     * and again after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_ac);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next ad is requested first, so it still loads even if opening the magnet
                // below fails.
                requestNewInterstitial();
                try {
                    // Any exception from parsing or starting the intent, such as no installed app
                    // handling the magnet link, ends in a toast rather than a crash.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tappedMagnet.getMagnet()));
                    startActivity(intent);
                    startedAnotherActivity = true;
                }catch (Exception e){
                    Toast.makeText(DetailAcActivity.this, "No app can open this magnet", Toast.LENGTH_SHORT).show();
                }




            }
        });
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Detail List");
            setSupportActionBar(toolbar);
        }
        // enabling action bar app icon and behaving it as toggle button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = findViewById(R.id.listview);
        progressBar = findViewById(R.id.progress_bar);
        clientInterface = new ClientInterface();
        torrentMagnets = new LinkedList<>();
        // The element comes from the launching intent's serializable extra; getData reads it, so
        // it must be set before getData runs.
        torrentElement = (TorrentElement) getIntent().getSerializableExtra("torrent_element");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // addAndNotifyRecycler appends to torrentMagnets and then tells this adapter the data
        // changed.
        MagnetsRecyclerViewAdapter adapter = new MagnetsRecyclerViewAdapter(torrentMagnets);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new MagnetsRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onClick(TorrentMagnet torrentMagnet) {
                tappedMagnet = torrentMagnet;

                // With an ad ready, the magnet opens later from onAdClosed; otherwise it opens
                // right away.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tappedMagnet.getMagnet()));
                        startActivity(intent);

                        startedAnotherActivity = true;
                    }catch (Exception e){
                        Toast.makeText(DetailAcActivity.this, "No app can open this magnet", Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void onClickLink(TorrentMagnet torrentMagnet) {

            }

            @Override
            public void onClickShare(TorrentMagnet torrentMagnet) {

            }

        });
        // The background fetch starts only after the adapter and its listener are in place, so
        // early answers have somewhere to go.
        getData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // The up arrow enabled above closes this screen; every item, handled or not, reports
            // true.
            case android.R.id.home:
                finish();

                break;
        }

        return true;
    }
    /**
     * Fetches the element's details off the UI thread, then sends one magnet request per download
     * location and tracks which are still outstanding.
     */
    private void getData() {
        new AsyncTask<Object, Object, TorrentDetails>() {

            @Override
            protected TorrentDetails doInBackground(Object... params) {
                // Runs on a background thread; a null result is handled in onPostExecute.
                return clientInterface.getTorrentDetails(torrentElement);
            }

            @Override
            protected void onPostExecute(TorrentDetails torrentDetails) {

                List<TorrentDownloadLocation> torrentDownloadLocations = null;

                            if (torrentDetails != null)
                                torrentDownloadLocations = torrentDetails.getLocations();
                // A null details object and a null or empty location list both end here with the
                // spinner hidden; with an empty list the loop below does nothing, and with null it
                // is skipped.
                if (torrentDownloadLocations == null || torrentDownloadLocations.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DetailAcActivity.this, "Try again later data not found", Toast.LENGTH_SHORT).show();
                }

                // Locations still waiting for an answer. It starts as a copy of all locations and
                // shrinks by one in each response or failed request.
                final List<TorrentDownloadLocation> pending = new LinkedList<>();

                if (torrentDownloadLocations != null) {
                    // pending is filled with every location before any request starts, so a fast
                    // answer cannot drive it to zero while later requests are still unsent.
                    pending.addAll(torrentDownloadLocations);
                    for (final TorrentDownloadLocation location : torrentDownloadLocations) {
                        try {
                            clientInterface.getAsyncMagnet(location, new ClientInterface.OnResponseListener() {
                                @Override
                                public void onResponse(String magnet) {
                                    // Responses may arrive off the UI thread, so pending is locked
                                    // and the spinner is hidden through post, which runs it on the
                                    // UI thread.
                                    synchronized (pending) {
                                        pending.remove(location);
                                        // hide the progress bar once every location has answered
                                        if (pending.size() == 0)
                                            progressBar.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                    }
                                    // A null magnet still counts as an answer but adds no row; the
                                    // label is the first space-separated word of the location
                                    // name, e.g. "Alpha Mirror" gives "Alpha".
                                    if (magnet != null)
                                        addAndNotifyRecycler(new TorrentMagnet(location.getName().split(" ")[0], magnet));

                                }
                            });
                        } catch (Exception e) {
                            // Only exceptions thrown while starting a request land here; the location
                            // counts as answered and the loop goes on with the next one.
                            synchronized (pending) {
                                pending.remove(location);
                                // This path runs inside onPostExecute on the UI thread, so the
                                // spinner can be hidden directly.
                                if (pending.size() == 0)
                                    progressBar.setVisibility(View.GONE);
                            }
                            // One toast appears for each location whose request failed to start.
                            Toast.makeText(DetailAcActivity.this, "Try again later server down", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        }.execute();
    }

    /**
     * Synchronized on the activity so concurrent responses append one at a time; the list changes
     * on the calling thread while the adapter is notified on the UI thread.
     */
    private synchronized void addAndNotifyRecycler(final TorrentMagnet magnet) {
        torrentMagnets.add(magnet);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });

    }


}
