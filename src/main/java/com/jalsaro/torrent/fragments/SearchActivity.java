/*
 * Runs a keyword search and lists the matching torrent elements one page at a time. The go button
 * restarts at page 0 and the next button asks for the following page, both using the current text.
 * Each SearchPageTask fetches its page in the background under a lock on the shared client, then
 * replaces temData and the list adapter with the result. Tapping a row opens DetailAcActivity for
 * that element, after an interstitial ad when one is loaded.
 */
package com.jalsaro.torrent.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalsaro.torrent.ClientInterface;
import com.jalsaro.torrent.R;
import com.jalsaro.torrent.SkinHolder;
import com.jalsaro.torrent.TorrentElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import uk.co.ribot.easyadapter.EasyAdapter;

public class SearchActivity extends AppCompatActivity {
	private static final String VISION="vis";
	/**
	 * Static, so one client is shared through this field; onCreate replaces it each time the
	 * activity is created.
	 */
	public static ClientInterface clientInterface;
	private ListView listView;
	private Handler handler;
	private String suggestionQuery;
	private int lastRecyclerPosition;
	EasyAdapter<TorrentElement> easyAdapter;
	private ClientInterface.OrderBy orderBy;
	private boolean suggestionsLock;
	boolean started;
	private EditText edtSearch;
	int preLast;
	private boolean onLoadActive;
	boolean pro;
	private List<TorrentElement> torrentElements;
	private TextView txtEnter;
	/**
	 * Page number of the last requested search; reset to 0 by the go button and increased by the
	 * next button.
	 */
	int page = 0;
	/**
	 * Element of the last tapped row, kept so onAdClosed can open its details.
	 */
	TorrentElement torrentElement;
	Runnable getSuggestions;
	int need_more_progress = 1;
	int f = 0;
	String tag;
	TextView next;
	View row;
	InterstitialAd mInterstitialAd;
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("")
				.build();
		mInterstitialAd.loadAd(adRequest);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				// Opening details waits until the ad is closed, with a new ad already loading.
				Intent intent = new Intent(SearchActivity.this, DetailAcActivity.class);
				intent.putExtra("torrent_element", torrentElement);
				startActivity(intent);

			}
		});

		temData = new ArrayList<TorrentElement>();
		listView = findViewById(R.id.listview);
		edtSearch = findViewById(R.id.editText);
		txtEnter = findViewById(R.id.searchgo);
		next = findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(
					View view) {

			// Advances from the current page, e.g. from 0 to 1, and searches the text as typed,
			// without the empty check the go button makes.
			page=page+1;
				query =edtSearch.getText().toString();

				new SearchPageTask(page).execute();
			}
		});

		txtEnter.setOnClickListener ( new View.OnClickListener () {
			@Override
			public void onClick(
					View v) {
				if (isEmpty(edtSearch)) {
					Toast.makeText(SearchActivity.this, "Enter Search Keyword", Toast.LENGTH_SHORT).show();

				} else {
					// A new search starts back at page 0 and re-enables next.
					page=0;
					next.setEnabled(true);
					query =edtSearch.getText().toString();

					new SearchPageTask(page).execute();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				// position indexes temData, the same list the current adapter was built from.
				torrentElement = temData.get(position);
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					Intent intent = new Intent(SearchActivity.this, DetailAcActivity.class);
					intent.putExtra("torrent_element", torrentElement);
					startActivity(intent);
				}
			}
		});

		// Every page request passes this order to the client.
		orderBy = ClientInterface.OrderBy.GOOD_DATE;
		handler = new Handler();
		pro=false;
		torrentElements = new LinkedList<>();
		clientInterface = new ClientInterface();
		suggestionsLock =true;
		started = false;
		onLoadActive=false;


	}



	/**
	 * Each task keeps the page it was created with, so later changes to the activity's page do not
	 * affect a request already running.
	 */
	class SearchPageTask extends AsyncTask<Object, Object, List<TorrentElement>> {
		final int page;

		SearchPageTask(int page) {
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SearchActivity.this);
			pd.setMessage("loading...");

			pd.show();
			super.onPreExecute();
		}

		@Override
		protected List<TorrentElement> doInBackground(Object... arg0) {
			List<TorrentElement> torrentElements = null;
			// Locked on the shared client so overlapping tasks query it one at a time; an
			// interruption leaves the result null.
			synchronized (clientInterface) {
				try {
					torrentElements = clientInterface.getTorrentElements(query, page, orderBy);
				} catch (InterruptedException ex) {
				}
			}
			return torrentElements;
		}

		@Override
		protected void onPostExecute(List<TorrentElement> result) {
			pd.dismiss();
			try {
				// temData is null after an earlier null result: clear the old list only when there is one.
				if (temData != null)
					temData.clear();
				// temData now points to the list the new adapter shows, so row taps index into the
				// right elements.
				temData = result;
			}catch (Exception e){}

			try {
				// Any exception while building or setting the adapter ends in a toast.
				easyAdapter = new EasyAdapter<TorrentElement>
						(
								SearchActivity.this, SkinHolder.class,
								result
						);


				listView.setAdapter(easyAdapter);
			}catch (Exception e){ Toast.makeText(SearchActivity.this, "Try again later data not found", Toast.LENGTH_LONG).show();}

		}

	}
	/**
	 * True when the field is empty or whitespace only, e.g. "  " trims to length 0.
	 */
	private boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() > 0)
			return false;
		else
			return true;
	}


	ProgressDialog pd;
	/**
	 * Search text sent to the client; each search overwrites it from the text field first.
	 */
	private String query = "deadpool";
	List<TorrentElement> temData;
}
