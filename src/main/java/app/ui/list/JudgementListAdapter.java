/*
 * Lists JudgementDetail rows, each with a styled "appellant VS respondent" title, follow-up
 * counts, the first citation, the first coram entry, a date, and landmark and bookmark icons. It
 * also keeps an outside count TextView in step with what is shown. Two lists are kept:
 * allJudgements is the full set the filter searches, and visibleJudgements is what getItemCount
 * and binding read. The filter stores the lower-cased query in filterText, and binding then
 * highlights the first match in each matching field. A bookmark tap records the row in
 * selectedIndex and opens a dialog that is given this adapter as its BookmarkActionListener, and
 * onBookmarkAction applies the result to that row's bookmark data.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.activity.JudgementDetailActivity;

import app.callback.BookmarkActionListener;
import app.callback.LoadListener;
import app.dialog.BookmarkCategoryDialog;
import app.dialog.UnbookmarkCategoryDialog;
import app.model.Appellant;
import app.model.BookmarkItem;
import app.model.JudgementDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JudgementListAdapter extends RecyclerView.Adapter<JudgementListAdapter.JudgementViewHolder>
						   implements Filterable, BookmarkActionListener
{
	/**
	 * Called with onLoaded() only when a whole bookmark category is removed; the other bookmark
	 * actions edit rows in place.
	 */
	private LoadListener callback;
	/**
	 * Total supplied by the caller. At 0 the count text leaves out its "out of" part.
	 */
	private int totalCount;
	/**
	 * Lower-cased current query, written by performFiltering and reset by setJudgements. It starts
	 * empty, so binding before any filter skips highlighting.
	 */
	private String filterText = "";

	/**
	 * What the list shows. After the constructor it is the caller's own list object; after an
	 * empty query or setJudgements it is the same object as allJudgements.
	 */
	private ArrayList<JudgementDetail> visibleJudgements;
	/**
	 * The constructor fills this with a copy, so later changes to the caller's list do not reach
	 * the filter until setJudgements is called.
	 */
	private ArrayList<JudgementDetail> allJudgements;

	/**
	 * Outside label, rewritten on every bind and when a filter leaves no rows; countPrefix is
	 * placed before the number.
	 */
	private TextView countView;
	private String countPrefix;
	/**
	 * Used for resources, the night-mode check, starting the detail screen and as the dialogs'
	 * context.
	 */
	private Activity activity;

	class JudgementViewHolder extends RecyclerView.ViewHolder
	{
		private TextView titleView;
		private TextView dateView;
		private TextView detailsView;
		private TextView citationView;
		private TextView judgeNameView;
		private TextView judgeCountView;
		private ImageView landmarkView;
		private ImageView bookmarkView;
		private LinearLayout rowLayout;

		JudgementViewHolder(View itemView) {
			super(itemView);
			bindViews(itemView);
		}

		private void bindViews(View itemView) {
			titleView = (TextView) itemView.findViewById(R.id.tvTitle);
			dateView = (TextView) itemView.findViewById(R.id.tvDate);
			detailsView = (TextView) itemView.findViewById(R.id.tvDetails);
			citationView = (TextView) itemView.findViewById(R.id.tvCitation);
			judgeNameView = (TextView) itemView.findViewById(R.id.tvJudgeName);
			judgeCountView = (TextView) itemView.findViewById(R.id.tvJudgeCount);
			landmarkView = (ImageView) itemView.findViewById(R.id.ivLandMark);
			bookmarkView = (ImageView) itemView.findViewById(R.id.ivBookmark);
			rowLayout = (LinearLayout) itemView.findViewById(R.id.llJudgement);
		}
	}

	public JudgementListAdapter(
			ArrayList<JudgementDetail> judgementArrayList,
			Activity activity,
			LoadListener callback,
			TextView textView,
			String countText,
			int totalCount) {
		this.activity = activity;
		this.visibleJudgements = judgementArrayList;
		this.allJudgements = new ArrayList<>();
		this.allJudgements.addAll(judgementArrayList);

		this.callback = callback;
		this.countView = textView;
		this.countPrefix = countText;
		this.totalCount = totalCount;
	}

	/**
	 * Makes the first case-insensitive occurrence of filterText bold and light blue. For text
	 * "Smith VS Jones" and filter "jon", indexOf gives 9, endPos is 12, and "Jon" is styled. With
	 * no match or an empty filter the text is set unchanged. The span is laid over a plain String,
	 * so styling the view held before, such as the HTML colours, is replaced.
	 */
	private void highlightMatch(String filterText, String text, TextView textView) {
		if (filterText != null && !filterText.isEmpty()) {
			String lowerCaseText = text.toLowerCase(Locale.US);
			String lowerQuery = filterText.toLowerCase(Locale.US);
			int startPos = lowerCaseText.indexOf(lowerQuery);
			int endPos = startPos + filterText.length();

			if (startPos != -1) {
				Spannable spannable = new SpannableString(text);
				// A state list whose only state set is empty matches every view state, so the
				// colour applies whether or not the row is pressed.
				ColorStateList blueStateList = new ColorStateList(
						new int[][]{new int[0]},
						new int[]{activity.getResources().getColor(R.color.lightBlueColor)}
				);

				// A null family and a null link colour leave those unchanged, and -1 keeps the
				// current text size.
				TextAppearanceSpan highlightSpan = new TextAppearanceSpan(
						null, Typeface.BOLD, -1, blueStateList, null);
				spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(spannable);
			} else {
				textView.setText(text);
			}
		} else {
			textView.setText(text);
		}
	}

	@Override
	public void onBindViewHolder(JudgementViewHolder holder, final int position) {
		// An empty list skips the row fields, but the count text further down still runs.
		if (visibleJudgements.size() > 0) {
			final JudgementDetail judgement = visibleJudgements.get(position);
			String titleHtml;
			String detailsHtml;
			// Keeps only the night bits of uiMode, so the test below is true only when night mode
			// is on; the two branches differ only in their colours.
			int nightModeFlags = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

			if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
				titleHtml = "<font color=#ffffff>" + judgement.getAppellant() +
						"</font><font color=#E6E6E6><small> VS </small></font><font color=#ffffff>" +
						judgement.getRespondent() + "</font>";

				detailsHtml = "<font color=#E6E6E6>Has </font>" +
						"<font color=#ffffff>" + judgement.getFollowUpCount() +
						"</font><font color=#E6E6E6> follow up(s) </font>" +
						"<font color=#ffffff>" + judgement.getFollowInCount() +
						"</font><font color=#E6E6E6> follow in(s)</font> ";
			} else {
				titleHtml = "<font color=#000000>" + judgement.getAppellant() +
						"</font><font color=#808080><small> VS </small></font><font color=#000000>" +
						judgement.getRespondent() + "</font>";

				detailsHtml = "<font color=#9E9E9E>Has </font>" +
						"<font color=#000000>" + judgement.getFollowUpCount() +
						"</font><font color=#9E9E9E> follow up(s) </font>" +
						"<font color=#000000>" + judgement.getFollowInCount() +
						"</font><font color=#9E9E9E> follow in(s)</font> ";
			}

			holder.titleView.setText(Html.fromHtml(titleHtml));
			holder.detailsView.setText(Html.fromHtml(detailsHtml));
			// Only the first citation is shown. Empty text is set explicitly because holders are
			// reused and would otherwise keep an earlier row's text.
			if (judgement.getCitations() != null && judgement.getCitations().size() > 0) {
				holder.citationView.setText(judgement.getCitations().get(0));
			} else {
				holder.citationView.setText("");
			}

			if (judgement.getCoram() != null && judgement.getCoram().size() > 0) {
				// Shows getLocation() of the first coram entry, or blank when the list is null or
				// empty.
				holder.judgeNameView.setText(judgement.getCoram().get(0).getLocation());
			} else {
				holder.judgeNameView.setText("");
			}

			// Shows how many coram judges there are beyond the first. Three judges give
			// "+2", and the badge is hidden at 0 or 1.
			if (judgement.getCoram() != null && judgement.getCoram().size() > 1) {
				holder.judgeCountView.setText("+" + (judgement.getCoram().size() - 1));
				holder.judgeCountView.setVisibility(View.VISIBLE);
			} else {
				holder.judgeCountView.setVisibility(View.GONE);
			}

			// Visibility is set in both cases, so a reused holder never keeps an earlier row's
			// icon.
			if (judgement.isLandmark()) {
				holder.landmarkView.setVisibility(View.VISIBLE);
			} else {
				holder.landmarkView.setVisibility(View.GONE);
			}

			// The bookmark icon follows isBookmarked(), while the landmark icon above follows
			// isLandmark().
			if (!judgement.isBookmarked()) {
				holder.bookmarkView.setImageResource(R.drawable.ic_bookmark);
			} else {
				holder.bookmarkView.setImageResource(R.drawable.ic_bookmarked);
			}

			// The date is plain text, so a match in it can be highlighted without losing any
			// styling.
			holder.dateView.setText(judgement.getDate());

			// Highlighting runs after every field is set, and each field is tested on its plain
			// text. A field changes only if it contains the query, so the title keeps its HTML
			// colours on rows where it does not match.
			if (filterText.length() > 0) {
				if (holder.titleView.getText().toString().toLowerCase().contains(filterText)) {
					highlightMatch(filterText, holder.titleView.getText().toString(), holder.titleView);
				}

				if (holder.dateView.getText().toString().toLowerCase().contains(filterText)) {
					highlightMatch(filterText, holder.dateView.getText().toString(), holder.dateView);
				}

				if (holder.citationView.getText().toString().toLowerCase().contains(filterText)) {
					highlightMatch(filterText, holder.citationView.getText().toString(), holder.citationView);
				}

				if (holder.detailsView.getText().toString().toLowerCase().contains(filterText)) {
					highlightMatch(filterText, holder.detailsView.getText().toString(), holder.detailsView);
				}

				if (holder.judgeNameView.getText().toString().toLowerCase().contains(filterText)) {
					highlightMatch(filterText, holder.judgeNameView.getText().toString(), holder.judgeNameView);
				}
			}

			// Passes the whole JudgementDetail under the key "judgementInfo".
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity, JudgementDetailActivity.class);
					intent.putExtra("judgementInfo", judgement);
					activity.startActivity(intent);
				}
			});

			holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When isBookmarked is true, the current bookmark titles are passed to the
					// unbookmark dialog as Appellant names. Otherwise the add dialog opens.
					if (judgement.isBookmarked()) {
						// This must be set before the dialog opens, because onBookmarkAction
						// indexes visibleJudgements with it; it holds the position captured at
						// bind time.
						selectedIndex = position;
						List<Appellant> categoryList = new ArrayList<>();

						// Each BookmarkItem title becomes one Appellant, in list order, and only
						// the name is set on each.
						for (int i = 0; i < judgement.getBookmarkCategories().size(); i++) {
							Appellant category = new Appellant();
							category.setName(judgement.getBookmarkCategories().get(i).getTitle());
							categoryList.add(category);
						}

						new UnbookmarkCategoryDialog(
								activity,
								judgement.getId(),
								JudgementListAdapter.this,
								categoryList
						).show();
					} else {
						selectedIndex = position;
						new BookmarkCategoryDialog(
								activity,
								judgement.getId(),
								JudgementListAdapter.this
						).show();
					}
				}
			});
		}

		// Recomputed on every bind from the visible size: 3 visible out of 10 gives countPrefix +
		// "3 judgements out of 10", 1 visible gives "1 judgement", and a totalCount of 0 drops "
		// out of ...".
		try {
			if (visibleJudgements.size() > 1) {
				if (totalCount == 0) {
					countView.setText(countPrefix + visibleJudgements.size() + " judgements");
				} else {
					countView.setText(countPrefix + visibleJudgements.size() + " judgements out of " + totalCount);
				}
			} else {
				if (totalCount == 0) {
					countView.setText(countPrefix + visibleJudgements.size() + " judgement");
				} else {
					countView.setText(countPrefix + visibleJudgements.size() + " judgement out of " + totalCount);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public JudgementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.judgement_row, parent, false);
		return new JudgementViewHolder(itemView);
	}

	/**
	 * Points both lists at one object and clears the query, which stops highlighting and drops any
	 * active filter until the filter runs again.
	 */
	public void setJudgements(ArrayList<JudgementDetail> judgementArrayList, int totalCount) {
		this.allJudgements = judgementArrayList;
		this.visibleJudgements = judgementArrayList;
		this.filterText = "";
		this.totalCount = totalCount;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return visibleJudgements.size();
	}

	/**
	 * Each call builds a new Filter, but all of them read and write this adapter's filterText and
	 * list fields.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				String lowerCaseQuery = charSequence.toString().toLowerCase();
				// Stored so that binding highlights the same lower-cased query the matches are
				// chosen by.
				filterText = lowerCaseQuery;
				// The shown list is swapped in publishResults, on the main thread.
				ArrayList<JudgementDetail> matches;

				// An empty query yields allJudgements itself, not a copy, so the visible and full
				// lists become the same object.
				if (lowerCaseQuery.isEmpty()) {
					matches = allJudgements;
				} else {
					ArrayList<JudgementDetail> filteredList = new ArrayList<>();

					for (int i = 0; i < allJudgements.size(); i++) {
						boolean matchesSearch = false;

						// Searches the appellant, respondent and date, plus the first coram judge's
						// name and the first citation when those exist. An item with neither
						// list never matches a non-empty query. Both lists must be non-null here.
						if (allJudgements.get(i).getCoram().size() > 0 &&
								allJudgements.get(i).getCitations().size() > 0) {
							// For the query "smi", a row whose appellant is "Smith" matches on the
							// first test, and || skips the remaining ones.
							matchesSearch = allJudgements.get(i).getAppellant().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getRespondent().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getDate().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getCoram().get(0).getLocation().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getCitations().get(0).toLowerCase().contains(filterText);
						} else if (allJudgements.get(i).getCoram().size() > 0) {
							matchesSearch = allJudgements.get(i).getAppellant().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getRespondent().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getDate().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getCoram().get(0).getLocation().toLowerCase().contains(filterText);
						} else if (allJudgements.get(i).getCitations().size() > 0) {
							matchesSearch = allJudgements.get(i).getAppellant().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getRespondent().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getDate().toLowerCase().contains(filterText) ||
									allJudgements.get(i).getCitations().get(0).toLowerCase().contains(filterText);
						}

						if (matchesSearch) {
							filteredList.add(allJudgements.get(i));
						}
					}

					// A new list that holds matching rows in their original order.
					matches = filteredList;
				}

				FilterResults filterResults = new FilterResults();
				filterResults.values = matches;
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				try {
					// The result is always an ArrayList built in performFiltering, so the
					// unchecked cast holds.
					visibleJudgements = (ArrayList<JudgementDetail>) results.values;

					// With no rows, onBindViewHolder never runs, so the count is set here instead:
					// 0 visible out of 10 gives countPrefix + "0 judgement out of 10".
					if (visibleJudgements.size() == 0) {
						if (totalCount == 0) {
							countView.setText(countPrefix + visibleJudgements.size() + " judgement");
						} else {
							countView.setText(countPrefix + visibleJudgements.size() + " judgement out of " + totalCount);
						}
					}

					notifyDataSetChanged();
				} catch (Exception e) {
					// Handle exceptions silently
				}
			}
		};
	}

	/**
	 * Position in visibleJudgements of the row whose bookmark icon was tapped last;
	 * onBookmarkAction acts on that row.
	 */
	private int selectedIndex;

	@Override
	public void onBookmarkAction(String action, String title) {
		int actionType = -1;

		switch (action) {
			case "removeBookmark":
				actionType = 0;
				break;
			case "removeSelectedBookmarkJudgement":
				actionType = 1;
				break;
			case "removeBookmarkCategory":
				actionType = 2;
				break;
			case "addBookmark":
				actionType = 3;
				break;
		}

		switch (actionType) {
			case 0:
				// bookmarked is cleared before any removal, whatever is left afterwards.
				visibleJudgements.get(selectedIndex).setBookmarked(false);
				List<BookmarkItem> removeBookmarkList = visibleJudgements.get(selectedIndex).getBookmarkCategories();

				// A single category is cleared whatever title is passed. With more than one, the
				// first entry whose title equals title is removed, so [A, B] with "B" leaves [A].
				// If none matches, the list is set back unchanged.
				if (removeBookmarkList.size() == 1) {
					removeBookmarkList.clear();
					visibleJudgements.get(selectedIndex).setBookmarkCategories(removeBookmarkList);
					notifyDataSetChanged();
				} else {
					for (int i = 0; i < removeBookmarkList.size(); i++) {
						if (removeBookmarkList.get(i).getTitle().equals(title)) {
							removeBookmarkList.remove(i);
							visibleJudgements.get(selectedIndex).setBookmarkCategories(removeBookmarkList);
							notifyDataSetChanged();
							// Returning here ends the method after the first removal, so only one
							// entry goes even when titles repeat.
							return;
						}
					}
					visibleJudgements.get(selectedIndex).setBookmarkCategories(removeBookmarkList);
					notifyDataSetChanged();
				}
				break;

			case 1:
				// Same removal as above, except that bookmarked is left unchanged.
				List<BookmarkItem> removeSelectedList = visibleJudgements.get(selectedIndex).getBookmarkCategories();

				if (removeSelectedList.size() == 1) {
					removeSelectedList.clear();
					visibleJudgements.get(selectedIndex).setBookmarkCategories(removeSelectedList);
					notifyDataSetChanged();
				} else {
					for (int i = 0; i < removeSelectedList.size(); i++) {
						if (removeSelectedList.get(i).getTitle().equals(title)) {
							removeSelectedList.remove(i);
							visibleJudgements.get(selectedIndex).setBookmarkCategories(removeSelectedList);
							notifyDataSetChanged();
							return;
						}
					}
					visibleJudgements.get(selectedIndex).setBookmarkCategories(removeSelectedList);
					notifyDataSetChanged();
				}
				break;

			case 2:
				// Removing a whole category is handed to the LoadListener instead of editing rows
				// here.
				callback.onLoaded();
				break;

			case 3:
				// Appends a BookmarkItem holding the judgement's id and the chosen category title.
				// A null category list is replaced by a new one so the first bookmark can be
				// stored.
				visibleJudgements.get(selectedIndex).setBookmarked(true);
				BookmarkItem bookmarkItem = new BookmarkItem();
				bookmarkItem.setId(visibleJudgements.get(selectedIndex).getId());
				bookmarkItem.setTitle(title);

				List<BookmarkItem> bookmarkList;
				if (visibleJudgements.get(selectedIndex).getBookmarkCategories() != null) {
					bookmarkList = visibleJudgements.get(selectedIndex).getBookmarkCategories();
				} else {
					bookmarkList = new ArrayList<>();
				}

				bookmarkList.add(bookmarkItem);
				visibleJudgements.get(selectedIndex).setBookmarkCategories(bookmarkList);
				notifyDataSetChanged();
				break;
		}
	}
}
