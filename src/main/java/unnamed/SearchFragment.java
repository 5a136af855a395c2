/*
 * Shows a track search screen that searches either a local track store or an online service,
 * chosen by a Local/Online spinner, and lists the results in a RecyclerView. In online mode typing
 * starts a thread that fetches suggestions and hands them back through handler to the dropdown,
 * and choosing one runs performSearch. In local mode each keystroke searches at once through
 * searchFor. searchFor and loadMore run their work on BackgroundTask and share tracks, nextPage
 * and loading: parseTracks sets nextPage, and the scroll listener uses it to call loadMore near
 * the list end. A broadcast receiver, registered in onCreateView and unregistered in onDestroy,
 * refreshes rows on playback and save events.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.TrackObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the clear and search icons and as the interstitial listener; the
 * focus callback does nothing.
 */
public class SearchFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener, InterstitialListener {

	/**
	 * Current search text, set by the text watcher and by a suggestion click, cleared by the clear
	 * button, and read by performSearch.
	 */
	public String query = "";
	public ArrayList<TrackObject> tracks;
	public TrackAdapter trackAdapter;
	/**
	 * True while a page load runs; the scroll listener starts no further load while it is set.
	 */
	public boolean loading;
	public ProgressBar progressBar;
	/**
	 * Refreshed on every scroll event; with threshold 5 and 20 items, a load starts once the last
	 * visible position reaches 15, since 20 <= 15 + 5.
	 */
	public int totalItemCount, lastVisibleItem;
	public int threshold = 5;// User is scrolling to end of list + threshold ->
								// load more data.
	public RecyclerView recyclerView;
	public AppPreferences prefs;
	public Spinner modeSpinner;
	/**
	 * False selects the local store and true the network; only the spinner sets it, with position
	 * 0 meaning Local.
	 */
	public boolean onlineMode = false;
	public TrackStore trackStore;
	public View emptyView;
	public TextView emptyText;
	public AutoCompleteTextView searchText;
	/**
	 * Written by the suggestion thread and read on the main thread by showSuggestions and the
	 * suggestion click; it is null when fetchSuggestions failed before building its list.
	 */
	public List<String> suggestions;
	public SuggestionTask suggestionTask;
	public InputMethodManager inputMethodManager;
	public ImageView clearButton;
	public AlertDialog loadingDialog;
	public final String configToken = "YOUR_APP_KEY";
	/**
	 * URL of the next result page as given in the response headers; an empty value means there is
	 * no further page, which stops loadMore.
	 */
	public String nextPage = "";
	public Activity hostActivity;
	public BackgroundTask backgroundTask;

	/**
	 * Fetches suggestions off the main thread; the cancelled flag only stops the result from being
	 * published, and the network request still runs to the end.
	 */
	public class SuggestionTask implements Runnable {
		public String query;
		public boolean cancelled = false;

		public SuggestionTask(String query) {
			this.query = query;
		}

		public void run() {
			List<String> s = fetchSuggestions(query);
			// The check after the slow fetch drops results for text that was already typed over,
			// because the text watcher cancels the previous task before starting a new one.
			if (!cancelled) {
				suggestions = s;
				postResult(0);
			}
		}

		public void cancel(boolean c) {
			cancelled = c;
		}
	}

	public Thread searchThread;

	/**
	 * Renders each suggestion in the popup row layout, reusing rows through a ViewHolder kept in
	 * the view tag.
	 */
	public class SuggestionAdapter extends ArrayAdapter<String> {

		public Context context;
		public int layoutRes;
		public List<String> items;

		public SuggestionAdapter(Context context, int layoutRes,
				List<String> items) {
			super(context, layoutRes, items);
			this.context = context;
			this.layoutRes = layoutRes;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View rowView = convertView;
			// A row is inflated only when no recycled view is passed in; otherwise the holder
			// stored with setTag is reused, which skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.item_popup_windows, null);
				holder.label = rowView.findViewById(R.id.tv_suggestion);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items.get(position));
			return rowView;
		}

		public class ViewHolder {
			public TextView label;
		}

	}

	/**
	 * Each call starts a new thread; the caller has to cancel the earlier task first, as the text
	 * watcher does, or both may publish.
	 */
	public final void startSuggestionTask(String query) {
		suggestionTask = new SuggestionTask(query);
		searchThread = new Thread(suggestionTask);
		searchThread.start();
	}

	/** Dismiss loading dialog **/
	public final void dismissLoadingDialog() {
		// Does nothing when the dialog was never created or is not showing.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/** Create loading dialog **/
	public final void createLoadingDialog() {
		LayoutInflater inflater = LayoutInflater.from(hostActivity);
		View loadingView = inflater.inflate(R.layout.view_dialog_loading, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setCancelable(false);
		builder.setView(loadingView);
		loadingDialog = builder.create();
		// A transparent window background leaves only the inflated loading view visible; since the
		// dialog is not cancelable, only dismissLoadingDialog closes it.
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Called on the main thread by handler or the text watcher; each call sets a new adapter over
	 * the current suggestions list, and any exception is printed and ignored.
	 */
	public void showSuggestions() {
		try {
			searchText.setAdapter(new SuggestionAdapter(getActivity(),
					R.layout.item_popup_windows, suggestions));
			searchText.showDropDown();
			searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int listPosition, long id) {
					inputMethodManager.hideSoftInputFromWindow(
							searchText.getWindowToken(), 0);
					// The chosen text becomes the query before the search, so performSearch uses
					// it instead of what was typed.
					query = suggestions.get(listPosition);
					performSearch();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Запрашиваем предложения
	 * 
	 * @param query
	 * @return suggestions
	 */
	public static List<String> fetchSuggestions(String query) {
		List<String> suggestions = null;
		// If anything throws before the list is created, null is returned; a later failure returns
		// the entries parsed up to that point.
		try {
			// %s receives the UTF-8 URL-encoded query; the reply is read as a JSON array whose
			// second element lists the entries, each an array whose first element is the
			// suggestion text.
			String sUrl = "http://suggestqueries.google.com/complete/search?hl=en&ds=yt&client=youtube&hjson=t&cp=1&q=%s&format=5&alt=json";
			String response = HttpHelper.getContent(String.format(sUrl,
					URLEncoder.encode(query, "UTF-8")));
			suggestions = new ArrayList<String>();
			JSONArray json = new JSONArray(response);
			JSONArray suggestionsList = json.getJSONArray(1);
			for (int i = 0; i < suggestionsList.length(); i++) {
				// Html.fromHtml turns HTML entities in the text into plain characters.
				suggestions.add(Html.fromHtml(
						suggestionsList.getJSONArray(i).getString(0))
						.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suggestions;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Wires up the search box, list, empty view and mode spinner; prefs, trackStore and
	 * hostActivity must already be set, which onCreateView does before calling it.
	 */
	public final void setupViews(View v) {

		createLoadingDialog();
		clearButton = v.findViewById(R.id.img_clear_text_search);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		searchText = v.findViewById(R.id.auto_text);

		// The dropdown may open after one character.
		searchText.setThreshold(1);
		searchText.setDropDownVerticalOffset(2);
		searchText.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		searchText.setHint("Enter keyword to search");
		searchText.setOnFocusChangeListener(this);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charsequence, int i, int j,
					int k) {

				// Text changes made while the box has no focus are ignored.
				if (searchText.hasFocus()) {
					query = charsequence.toString();
					// Online mode only fetches suggestions here, and the search runs on submit or
					// selection; local mode searches on every change.
					if (onlineMode) {
						if (suggestionTask != null) {
							suggestionTask.cancel(true);
							suggestionTask = null;
						}
						if (!TextUtils.isEmpty(query)) {
							clearButton.setVisibility(View.VISIBLE);
							startSuggestionTask(query);
						} else {
							clearButton.setVisibility(View.GONE);
						}
					} else {
						// An empty list is shown so that any earlier online suggestions leave the
						// dropdown.
						suggestions = new ArrayList<String>();
						showSuggestions();
						if (!TextUtils.isEmpty(query)) {
							clearButton.setVisibility(View.VISIBLE);
						} else {
							clearButton.setVisibility(View.GONE);
						}
						searchFor(query);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence charsequence, int i,
					int j, int k) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent event) {

				// Any editor action, not only the search key, hides the keyboard and searches; an
				// empty query only shows a toast. Returning true consumes the event.
				inputMethodManager.hideSoftInputFromWindow(
						searchText.getWindowToken(), 0);
				if (!TextUtils.isEmpty(query))
					performSearch();
				else
					Toast.makeText(hostActivity,
							"Please enter a name to search!", Toast.LENGTH_SHORT)
							.show();
				return true;
			}

		});

		recyclerView = v.findViewById(R.id.recycle_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);

		final LinearLayoutManager layoutManager = new LinearLayoutManager(
				hostActivity);
		recyclerView.setLayoutManager(layoutManager);
		trackAdapter = new TrackAdapter(hostActivity);
		recyclerView.setAdapter(trackAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// The counts are refreshed on every scroll even in local mode, but only online
				// results are paged.
				totalItemCount = layoutManager.getItemCount();
				lastVisibleItem = layoutManager
						.findLastVisibleItemPosition();

				if (!onlineMode)
					return;
				if (!loading
						&& totalItemCount <= (lastVisibleItem + threshold)) {
					if (TextUtils.isEmpty(nextPage))
						return;
					
					loading = true;
					// Do on loadmore here
					loadMore();
				}
			}
		});

		trackAdapter.setItemClickListener(new TrackAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Playback starts at the tapped position within the adapter's current list.
				AppUtils.playTracks(hostActivity, position,
						trackAdapter.getTracks());

				inputMethodManager.hideSoftInputFromWindow(
						searchText.getWindowToken(), 0);

			}
		});

		progressBar = v.findViewById(R.id.progressbar);

		emptyView = v.findViewById(R.id.view_empty);
		emptyText = v.findViewById(R.id.txt_empty);
		emptyText.setText("No Track");

		modeSpinner = v.findViewById(R.id.spinner_mode);

		// Porter-Duff color filtering on the spinner background.
		Drawable background = modeSpinner.getBackground()
				.getConstantState().newDrawable();
		background.setColorFilter(
				getResources().getColor(R.color.white),
				PorterDuff.Mode.SRC_ATOP);
		modeSpinner.setBackground(background);
		v.findViewById(R.id.img_search).setOnClickListener(this);

		setupModeSpinner();

		View spinnerView = v.findViewById(R.id.view_spinner);
		View oval = v.findViewById(R.id.view_oval_corner);

		// A setting of 0 shows the mode spinner and makes room for it by padding the text and
		// moving the rounded corner by the spinner width; any other value hides it and uses the
		// if_gone dimensions.
		if (prefs.getShowOptionSearch() == 0) {
			spinnerView.setVisibility(View.VISIBLE);
			int paddingLeft = getResources().getDimensionPixelOffset(
					R.dimen.searchview_autotext_padding_left);
			int paddingRight = getResources().getDimensionPixelOffset(
					R.dimen.searchview_autotext_padding_right);
			searchText.setPadding(paddingLeft, 0, paddingRight, 0);
			searchText.requestLayout();

			int viewcornerMarginLeft = getResources().getDimensionPixelOffset(
					R.dimen.searchview_spinner_width);
			RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) oval
					.getLayoutParams();
			lParam.leftMargin = viewcornerMarginLeft;
			oval.requestLayout();

		} else {
			spinnerView.setVisibility(View.GONE);
			int paddingLeft = getResources()
					.getDimensionPixelOffset(
							R.dimen.searchview_autotext_padding_left_if_gone);
			int paddingRight = getResources().getDimensionPixelOffset(
					R.dimen.searchview_autotext_padding_right);
			searchText.setPadding(paddingLeft, 0, paddingRight, 0);
			searchText.requestLayout();

			int viewcornerMarginLeft = getResources().getDimensionPixelOffset(
					R.dimen.view_corner_margin_if_gone);
			RelativeLayout.LayoutParams lParam2 = (RelativeLayout.LayoutParams) oval
					.getLayoutParams();
			
			ValueAnimator.ofInt(lParam2.leftMargin, viewcornerMarginLeft);

			lParam2.leftMargin = viewcornerMarginLeft;
			oval.requestLayout();
		}

		// A search for empty text at startup clears the list and shows the empty view without any
		// request.
		searchFor("");
	}

	/**
	 * Runs on the background thread and blocks on the HTTP call; an empty body gives an empty
	 * list. It also sets nextPage, which loadMore and the scroll listener read.
	 */
	public final ArrayList<TrackObject> parseTracks(String url) {
		ArrayList<TrackObject> items = new ArrayList<TrackObject>();
		String json = HttpHelper.getContent(url);

		if (!TextUtils.isEmpty(json))
			try {
				JSONObject jobject = new JSONObject(json);

				JSONObject joHeaders = jobject.getJSONObject("headers");

				// This is a substring test over the whole serialized headers object, not a key
				// lookup. When no next page is reported, this was the last page and paging ends.
				if (joHeaders.toString().contains("next"))
					nextPage = joHeaders.getString("next");
				else
					nextPage = "";

				JSONArray jsonArr = jobject.getJSONArray("results");

				if (jsonArr.length() > 0) {
					for (int i = 0; i < jsonArr.length(); i++) {
						// A missing field in any entry throws, which ends parsing and keeps only
						// the entries read before it.
						JSONObject jsonObj = jsonArr.getJSONObject(i);

						String trackName = jsonObj.getString("name");
						String iconUrl = jsonObj.getString("image");
						String artistName = jsonObj.getString("artist_name");
						int id = jsonObj.getInt("id");
						String audioUrl = jsonObj.getString("audio");
						int albumId = jsonObj.getInt("album_id");
						int artistId = jsonObj.getInt("artist_id");

						TrackObject data = new TrackObject();
						data.setName(trackName);
						data.setImage(iconUrl);
						data.setAuthor(artistName);
						data.setId(id);
						data.setUrlMp3(audioUrl);
						data.setAlbumId(albumId);
						data.setArtistId(artistId);
						items.add(data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return items;
	}

	/**
	 * Playback and save-status events redraw the list, progress events pass the percent extra (0
	 * when absent) to the adapter, and a save success resets it to 0; the history action is
	 * accepted but does nothing here.
	 */
	public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("action.ACTION_REFRESH_HISTORY")) {

			} else if (action.equals("action.intent.track.current.play")) {
				if (trackAdapter != null)
					trackAdapter.notifyDataSetChanged();

			} else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
				if (trackAdapter != null)
					trackAdapter.notifyDataSetChanged();
			} else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
				if (trackAdapter != null) {
					int percent = intent.getIntExtra("percent", 0);

					trackAdapter.setPercent(percent);
				}
			} else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
				if (trackAdapter != null) {
					trackAdapter.setPercent(0);
					trackAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Register the BroadcastReceiver
	 */
	public final void registerRefreshReceiver() {
		// These action strings must match the ones compared in refreshReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.ACTION_REFRESH_HISTORY");
		intentFilter.addAction("action.intent.track.current.play");
		intentFilter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
		intentFilter.addAction("action.INTENT_PERCENT_UPDATE");
		intentFilter.addAction("action.INTENT_SAVE_SUCCESSED");
		// Registered on the activity, so onDestroy has to unregister it there.
		hostActivity.registerReceiver(refreshReceiver, intentFilter);
	}

	/**
	 * Each call cancels and replaces backgroundTask and replaces tracks. Results are shown only in
	 * onPostExecute, and the empty view appears when the result list is empty.
	 */
	public final void searchFor(final String q) {

		Log.e(" search modeOnline =", "" + onlineMode);
		// A search or page load still running is cancelled, so its late result cannot reach the
		// new list. A cancelled page load never clears loading, so that is done here.
		if (backgroundTask != null) {
			backgroundTask.cancel();
			backgroundTask = null;
		}
		loading = false;
		// Resetting nextPage stops a new search from paging with the previous query's cursor.
		// parseTracks leaves it untouched when the response is empty or not JSON.
		nextPage = "";
		tracks = new ArrayList<TrackObject>();
		emptyView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		// An empty query starts no task and shows an empty list with the empty view.
		if (!TextUtils.isEmpty(q)) {
			backgroundTask = new BackgroundTask(hostActivity) {
				// Each task keeps its own result, so an older search cannot replace a newer one
				// in tracks.
				ArrayList<TrackObject> found;

				@Override
				public void doInBackground() {
					if (onlineMode)
						found = parseTracks(String.format(
								AppUtils.decode(EncodedConstants.encodedValue),
								AppUtils.encodeQuery(q), prefs.getApiKey()));
					else {
						found = trackStore.searchTracksByName(q);
					}
				}

				@Override
				public void onPostExecute() {
					super.onPostExecute();
					tracks = found;

					progressBar.setVisibility(View.GONE);
					trackAdapter.setTracks(tracks);
					if (tracks.size() > 0)
						emptyView.setVisibility(View.GONE);
					else
						emptyView.setVisibility(View.VISIBLE);
				}
			};
			backgroundTask.start();
		} else {
			trackAdapter.setTracks(tracks);
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * In online mode any pending suggestion result is dropped and the dropdown closed first, so a
	 * late suggestion list does not reopen over the results.
	 */
	public final void performSearch() {
		if (onlineMode) {
			if (suggestionTask != null) {
				suggestionTask.cancel(true);
				suggestionTask = null;
			}

			searchText.dismissDropDown();
			searchText.clearFocus();
		}

		searchFor(query);
	}

	// Добавляем загрузку
	public final void loadMore() {
		if (TextUtils.isEmpty(nextPage))
			return;

		tracks.add(null);
		// The placeholder's index is size minus one, e.g. 20 after it is appended to 20 tracks.
		trackAdapter.notifyItemInserted(tracks.size() - 1);

		backgroundTask = new BackgroundTask(hostActivity) {
			public ArrayList<TrackObject> loaded = new ArrayList<TrackObject>();

			@Override
			public void doInBackground() {
				// In local mode nothing is fetched and loaded stays empty, so only the placeholder
				// is removed.
				if (onlineMode)
					loaded = parseTracks(nextPage);
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();

				// Cleared here, or by a new search that cancels this load, so the scroll listener
				// cannot start a second page load while one is running.
				loading = false;
				// roll back the loading
				tracks.remove(tracks.size() - 1);
				// After the removal the placeholder's old index equals the new size, e.g. index 20
				// with the size back at 20.
				trackAdapter.notifyItemRemoved(tracks.size());

				trackAdapter.addTracks(loaded);
			}
		};

		backgroundTask.start();
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_fragment, container,
				false);

		// hostActivity is stored here because setupViews, the receiver registration and the tasks
		// all use it.
		hostActivity = getActivity();

		trackStore = new TrackStore(hostActivity);
		prefs = new AppPreferences(hostActivity);

		setupViews(rootView);

		registerRefreshReceiver();
		return rootView;
	}

	@Override
	public void onDestroy() {
		try {
			// Wrapped because unregisterReceiver throws when the receiver is not registered.
			hostActivity.unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// Selection
	public final void setupModeSpinner() {
		// Position 0 is Local and 1 is Online, matching the check in onItemSelected.
		String[] items = { "Local", "Online" };
		modeAdapter = new ModeAdapter(hostActivity, items);
		modeSpinner.setAdapter(modeAdapter);
		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position == 0)
					onlineMode = false;
				else
					onlineMode = true;

				modeAdapter.setSelectedPosition(position);

				// Each selection reruns the current query in the chosen mode.
				performSearch();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	public ModeAdapter modeAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_clear_text_search:
			if (suggestionTask != null) {
				suggestionTask.cancel(true);
				suggestionTask = null;
			}
			// The query and text are cleared before performSearch, so the search ends in the
			// empty-query state with the empty view.
			searchText.setText("");
			searchText.dismissDropDown();
			searchText.clearFocus();
			query = "";
			clearButton.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(
					searchText.getWindowToken(), 0);
			performSearch();
			break;
		case R.id.img_search:
			inputMethodManager.hideSoftInputFromWindow(
					searchText.getWindowToken(), 0);
			performSearch();
			break;
		}
	}

	/**
	 * Used by the suggestion thread to pass work to the main thread; the int travels in the
	 * bundle, and 0 means suggestions are ready.
	 */
	public void postResult(int k) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("message1", k);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Built with the Callback constructor, so it uses the looper of the creating thread, the main
	 * thread for a fragment, and handleMessage may touch views. Returning false lets the Handler's
	 * own handleMessage run, which does nothing here.
	 */
	public final Handler handler = new Handler(new android.os.Handler.Callback() {
		public boolean handleMessage(Message msg) {
			int type = msg.getData().getInt("message1");

			if (type == 0) {

				if (onlineMode) {
					showSuggestions();
				}
			}

			return false;
		}
	});

	@Override
	public void onInterstitialAdReady() {
		Log.e("SearchFrangment", "onInterstitialAdReady showInterstitial 444");
		dismissLoadingDialog();
		if (IronSource.isInterstitialReady()) {
			Log.e("SearchFrangment", "onInterstitialAdReady showInterstitial 222");
			IronSource.showInterstitial();
		}
		
		Log.e("SearchFrangment", "ready search= "+IronSource.isInterstitialReady());
	}

	@Override
	public void onInterstitialAdLoadFailed(IronSourceError arg0) {
		Log.e("SearchFrangment", "onInterstitialAdLoadFailed 222");
		dismissLoadingDialog();
	}

	@Override
	public void onInterstitialAdOpened() {
		Log.e("SearchFrangment", "onInterstitialAdOpened 222");
	}

	@Override
	public void onInterstitialAdClosed() {
		Log.e("SearchFrangment", "onInterstitialAdClosed 222");
		dismissLoadingDialog();
	}

	@Override
	public void onInterstitialAdShowSucceeded() {
		Log.e("SearchFrangment", "onInterstitialAdShowSucceeded 222");

	}

	@Override
	public void onInterstitialAdClicked() {
		Log.e("SearchFrangment", "onInterstitialAdClicked 222");

	}

	@Override
	public void onInterstitialAdShowFailed(IronSourceError arg0) {
		Log.e("SearchFrangment", "onInterstitialAdShowFailed 222");
		dismissLoadingDialog();

	}
}
