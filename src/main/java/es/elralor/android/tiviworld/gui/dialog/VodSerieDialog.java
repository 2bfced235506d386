/*
 * Shows one series in a dialog: its cover, its title, a spinner of seasons and a list of chapter
 * titles. newInstance stores an id in the arguments, and onCreateView negates it to get the series
 * id. onCreateView then loads the series and builds one chapter list per season from database
 * cursors, in the same order as the spinner's season names. Picking a season sets mCurrentSeason
 * and swaps the chapter titles in the shared list adapter. Tapping a row looks up the chapter at
 * that row in the current season and opens a VodBuyDialog for its VOD id.
 */
package es.elralor.android.tiviworld.gui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.VodDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodSerieDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodSeriesChapterDbjo;
import es.elralor.android.tiviworld.database.table.VodSeriesTable;

import java.util.ArrayList;
import java.util.List;

/**
 * This Dialog is the same for tablet and phone. It shows the Serie Information
 * (Cover, Title) and all the available chapters and seasons.
 */
public class VodSerieDialog extends DialogFragment {

	private static final String TAG = VodSerieDialog.class.getSimpleName();
	/**
	 * The argument key is derived from the class's simple name, so it is unique to this dialog.
	 */
	private static final String ARG_SERIE_ID =
			VodSerieDialog.TAG + ".contentId";

	private ImageView mImageCover;
	private TextView mTextTitle;
	private ListView mListChapter;
	private Spinner mSpinnerSeason;
	/**
	 * Holds one inner list per season, in the order returned by getSeasonList. Index i here
	 * matches seasonsNames[i] and spinner position i, and both listeners rely on that alignment.
	 */
	private List<List<VodSeriesChapterDbjo>> mChaptersList;
	/**
	 * Holds the spinner position of the season whose chapters are on screen. showChapterDialog
	 * reads it to map a list row back to a chapter.
	 */
	private int mCurrentSeason;

	private String[] seasonsNames;
	private ListAdapter mAdapterChapters;

	/**
	 * The id is stored as-is and negated later, so only ids at or below zero lead to a series. For
	 * example, -42 opens series 42. Because of the unboxing into putLong, a null id throws a
	 * NullPointerException.
	 */
	public static VodSerieDialog newInstance(Long id) {
		final VodSerieDialog res = new VodSerieDialog();
		final Bundle args = new Bundle();
		args.putLong(VodSerieDialog.ARG_SERIE_ID, id);
		res.setArguments(args);
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Holo_Dialog_MinWidth);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View res =
				inflater.inflate(R.layout.dialog_vod_serie_selector, container,
						false);

		final Context ctx = inflater.getContext();

		mImageCover =
				(ImageView) res.findViewById(R.id.dialog_vod_serie_cover);
		mTextTitle = (TextView) res.findViewById(R.id.dialog_vod_serie_title);
		mListChapter =
				(ListView) res.findViewById(R.id.dialog_vod_serie_chapters_list);
		mSpinnerSeason =
				(Spinner) res.findViewById(R.id.dialog_vod_serie_season_spinner);
		// Without arguments, -1 stays in place, fails the check below and logs "No serie ID
		// provided".
		long serieId = -1;
		final Bundle args = getArguments();
		if (args != null) {
			// If the key is missing, the default of 1 becomes -1 after negation and takes the same
			// no-id branch. A stored 0 becomes series 0, which passes the check.
			serieId = args.getLong(VodSerieDialog.ARG_SERIE_ID, 1);
			// we invert the VOD ID to get a SERIE ID
			serieId *= -1;
		}
		if (serieId >= 0) {
			Log.d(VodSerieDialog.TAG, "Creating dialog for serie with ID "
					+ serieId + " for "
					+ (mImageCover != null ? "tablet" : "phone"));
			final VodSerieDbjo serie =
					DbManager.getVodSeriesTable(ctx).queryFullVodSerie(serieId);
			if (serie != null) {
				// The cover view exists only in some layouts, and the log below labels the null
				// case as phone.
				if (mImageCover != null) {
					ClicBlueApp.fromContext(ctx).getImageManager()
							.setOrLoadAsyncImage(serie.getLogoFilePath(),
									mImageCover, true);
				}
				Log.e(VodSerieDialog.TAG, "El titulo es " + serie.getTitle());
				mTextTitle.setText(serie.getTitle());

				final VodSeriesTable seriesTable =
						DbManager.getVodSeriesTable(getActivity());

				// Season numbers feed the label_season format string, so season 3 becomes that
				// label formatted with 3.
				final List<Integer> seasons = seriesTable.getSeasonList(serieId);
				Log.e(VodSerieDialog.TAG, "Adapter Seasons tiene un tamano "
						+ seasons.size());

				seasonsNames = new String[seasons.size()];
				mChaptersList = new ArrayList<List<VodSeriesChapterDbjo>>();
				for (int i = 0; i < seasons.size(); i++) {
					final List<VodSeriesChapterDbjo> chapters =
							new ArrayList<VodSeriesChapterDbjo>();
					final String str =
							String.format(getActivity().getResources().getString(
									R.string.label_season), seasons.get(i));

					seasonsNames[i] = str;

					// The inner list is added even when the cursor is null or empty. This keeps
					// every later season at the right index. The finally block closes the cursor
					// even if reading a row throws.
					final Cursor c =
							seriesTable.queryChaptersForSerieAndSeason(serieId,
									seasons.get(i));
					if (c != null) {
						Log.e(VodSerieDialog.TAG, "Query Chapters devuelve "
								+ c.getCount());

						try {
							if (c.moveToFirst()) {
								do {
									final VodSeriesChapterDbjo tmp =
											seriesTable.getChapterFromCursor(c);
									// A new chapter object receives a copy of each row's values
									// before it is stored.
									chapters.add(new VodSeriesChapterDbjo().copy(tmp));
								} while (c.moveToNext());
							}
						} finally {
							c.close();
						}
					}

					Log.e(VodSerieDialog.TAG, "Se guarda la key: " + str
							+ " con un total de episodios: " + chapters.size()
							+ ", el primero es "
							+ (chapters.isEmpty() ? "-" : String.valueOf(chapters.get(0).getVodId()))
							+ " y el valor que se da es " + seasons.get(i));
					mChaptersList.add(chapters);
				}

				mAdapterChapters = new ListAdapter(seasonsNames);
				final ArrayAdapter<String> adapterSeason =
						new ArrayAdapter<String>(getActivity(),
								R.layout.dialog_vod_serie_season_item,
								seasonsNames);
				adapterSeason
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				mSpinnerSeason.setAdapter(adapterSeason);
				mSpinnerSeason
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								final String itemValue =
										(String) mSpinnerSeason
												.getItemAtPosition(position);

								Log.e(VodSerieDialog.TAG,
										"Seleccionada la temporada "
												+ position);
								mCurrentSeason = position;
								Log.e(VodSerieDialog.TAG, "ItemValue: "
										+ itemValue);
								final List<VodSeriesChapterDbjo> chaptersToAdapter =
										mChaptersList.get(position);
								Log.e(VodSerieDialog.TAG,
										"Se le pasan a getChaptersNames "
												+ chaptersToAdapter.size()
												+ " capitulos");

								// setItems swaps the array and calls notifyDataSetChanged, so the
								// list redraws with the new season's titles.
								mAdapterChapters.setItems(getChaptersNames(chaptersToAdapter));
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								// do nothing
							}
						});

				// The list starts on season 0. An empty season list makes mChaptersList.get(0)
				// throw IndexOutOfBoundsException.
				mCurrentSeason = 0;
				final List<VodSeriesChapterDbjo> chaptersToAdapter =
						mChaptersList.get(0);
				Log.e(VodSerieDialog.TAG,
						"Se le pasan a getChaptersNames "
								+ chaptersToAdapter.size() + " capitulos");
				mAdapterChapters =
						new ListAdapter(getChaptersNames(chaptersToAdapter));

				mListChapter.setAdapter(mAdapterChapters);
				mListChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showChapterDialog(position);
					}
				});

				// The series object is closed only after all its values have been read.
				serie.close();
			} else {
				Log.e(VodSerieDialog.TAG, "No serie found with ID " + serieId);
			}
		} else {
			Log.e(VodSerieDialog.TAG, "No serie ID provided");
		}
		return res;
	}

	/**
	 * Looks up each chapter's VOD id in the VOD table and stores that VOD's title at the chapter's
	 * index. A missing VOD leaves null at that slot, and an empty chapter list returns null rather
	 * than an empty array.
	 */
	public String[] getChaptersNames(List<VodSeriesChapterDbjo> chapters) {
		String[] chaptersNames = null;

		Log.e(VodSerieDialog.TAG, "En getChaptersNames se reciben "
				+ chapters.size() + " capitulos");
		if (chapters.size() > 0) {
			chaptersNames = new String[chapters.size()];
			for (int ch = 0; ch < chapters.size(); ch++) {
				final VodSeriesChapterDbjo chapter = chapters.get(ch);
				final VodDbjo vod =
						DbManager.getVodTable(getActivity()).queryFullVod(chapter
								.getVodId());
				if (vod != null) {
					final String nameList = vod.getTitle();
					Log.e(VodSerieDialog.TAG, "Se anade a la lista " + nameList);
					chaptersNames[ch] = nameList;
					vod.close();
				}

			}
		}
		return chaptersNames;
	}

	/**
	 * The row position is an index into the current season's list, which is the same list whose
	 * titles fill the rows.
	 */
	private void showChapterDialog(int position) {
		final List<VodSeriesChapterDbjo> chapters =
				mChaptersList.get(mCurrentSeason);
		final long id = chapters.get(position).getVodId();

		// The buy dialog is shown through a fresh transaction with no tag.
		VodBuyDialog.newInstance(id).show(getFragmentManager().beginTransaction(),
				null);
	}

	/**
	 * A list adapter over a plain string array. Every row reports id -1, and rows are found only
	 * by position.
	 */
	class ListAdapter extends BaseAdapter {

		String[] items = null;

		public ListAdapter(String[] items) {
			this.items = items;
			Log.e(VodSerieDialog.TAG, "Adapter Se crea el ListAdapter con "
					+ items.length + " elementos");
		}

		public void setItems(String[] items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public String getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView. The season item layout is
			// reused here, and its root is cast to TextView.
			final TextView view =
					(TextView) ((LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.dialog_vod_serie_season_item,
									parent, false);

			view.setText(getItem(position));

			return view;
		}

	}
}
