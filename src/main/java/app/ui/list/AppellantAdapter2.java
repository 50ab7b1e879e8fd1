/*
 * Shows a list of Document rows (a name plus a judgement count) in a RecyclerView, narrows it by a
 * case-insensitive name search and passes a tapped row's Document to a listener. The adapter keeps
 * two lists: allAppellants, the full set that the filter searches, and appellants, the list
 * currently shown. The filter builds a match list in performFiltering, and publishResults swaps it
 * in as appellants and refreshes the view. filterText is shared between the filter and binding, so
 * rows bound after a search bold and color the matched part of their text. Each bind also rewrites
 * the external result-count view with the size of the shown list.
 */
package app.ui.list;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Document;

import com.fenmetro.spotlaw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppellantAdapter2 extends RecyclerView.Adapter<AppellantAdapter2.AppellantViewHolder> implements Filterable {
    private OnJudgeSelectedListener listener;
    private Activity activity;
    /**
     * The list currently displayed; bound positions index into it, and it is replaced whenever a
     * filter result is published.
     */
    private List<Document> appellants;
    /**
     * The lowercased last query, set during filtering and read while binding to decide what to
     * highlight; empty means no highlight.
     */
    private String filterText = "";
    /**
     * The full source list that every filter pass searches; the constructor copies the given list
     * into a new ArrayList so filtering never shrinks it.
     */
    private List<Document> allAppellants;
    private TextView resultCountView;
    private String resultSuffix;

    public AppellantAdapter2(List<Document> appellants, Activity activity, OnJudgeSelectedListener listener, TextView resultFound, String resultText) {
        this.activity = activity;
        this.appellants = appellants;
        this.allAppellants = new ArrayList<>();
        this.allAppellants.addAll(appellants);
        this.listener = listener;
        this.resultCountView = resultFound;
        this.resultSuffix = resultText;
    }

    /**
     * Styles the first case-insensitive occurrence of searchText in actualText bold and light
     * blue; e.g. searchText "ram" in "Ramesh" gives start 0 and end 3, so "Ram" is styled. With no
     * query or no match, the plain text is set.
     */
    private void highlightText(String searchText, String actualText, TextView textView) {
        if (searchText == null || searchText.isEmpty()) {
            textView.setText(actualText);
            return;
        }
        int start = actualText.toLowerCase(Locale.US).indexOf(searchText.toLowerCase(Locale.US));
        int end = start + searchText.length();
        if (start != -1) {
            Spannable spannable = new SpannableString(actualText);
            // A single empty state set matches every view state, so the color applies whether or
            // not the view is pressed or focused.
            ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}},
                    new int[]{
                            activity.getResources().getColor(R.color.lightBlueColor)
                    });
            spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            textView.setText(actualText);
        }
    }

    @Override
    public void onBindViewHolder(AppellantViewHolder holder, int i) {
        Document appellant = appellants.get(i);

        // The count line is written only when a suffix was supplied, and it is rewritten on every
        // bind; e.g. 4 shown rows with suffix "appellants" gives "Found 4 appellants".
        if (!resultSuffix.isEmpty()) {
            resultCountView.setText("Found " + appellants.size() + " " + resultSuffix);
        }

        holder.nameView.setText(appellant.getName());

        // Counts above one take "judgement(s)"; zero and one take "judgement".
        if (appellant.getJudgementCount() > 1) {
            holder.countView.setText("" + appellant.getJudgementCount() + " judgement(s)");
        } else {
            holder.countView.setText("" + appellant.getJudgementCount() + " judgement");
        }

        // Highlighting happens only after a search, and both checks use the text just set on the
        // views, so the count line is styled only if the query occurs in it, e.g. query "2"
        // against "2 judgement(s)".
        if (filterText.length() > 0) {

            if (holder.nameView.getText().toString().toLowerCase().contains(filterText)) {
                highlightText(filterText, holder.nameView.getText().toString(), holder.nameView);
            }

            if (holder.countView.getText().toString().toLowerCase().contains(filterText)) {
                highlightText(filterText, holder.countView.getText().toString(), holder.countView);
            }

        }
        // The listener captures this bind's Document, so a recycled holder reports the row it was
        // last bound to.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJudgeSelected(appellant);
            }
        });
    }

    @Override
    public AppellantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appellant_row, parent, false);
        return new AppellantViewHolder(view);
    }

    /**
     * Both lists become the given list object itself, not a copy, and the query is cleared so the
     * next bind drops highlighting; later searches filter this new list.
     */
    public void setAppellants(List<Document> appellants) {
        this.appellants = appellants;
        this.allAppellants = appellants;
        this.filterText = "";
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return appellants.size();
    }

    class AppellantViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, countView;
        private LinearLayout rowView;

        AppellantViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameView = itemView.findViewById(R.id.tvName);
            countView = itemView.findViewById(R.id.tvJudgementCount);
            rowView = itemView.findViewById(R.id.llRow);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lowercased and stored before matching so that binding can compare
                // it against lowercased row text.
                String charString = charSequence.toString().toLowerCase();
                filterText = charString;
                List<Document> matches;
                //If search query is empty, display all;
                if (charString.isEmpty()) {
                    // An empty query restores the full list object directly.
                    matches = allAppellants;
                } else {
                    List<Document> filteredList = new ArrayList<>();
                    for (int i = 0; i < allAppellants.size(); i++) {
                        // Only names are matched, by substring; e.g. "sh" keeps "Ramesh" and
                        // "Shah".
                        if (allAppellants.get(i).getName().toLowerCase().contains(filterText)) {
                            filteredList.add(allAppellants.get(i));
                        }
                    }
                    matches = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    // This runs on the main thread; swapping the displayed list and notifying
                    // makes the RecyclerView rebind every row with the new query.
                    appellants = (List<Document>) filterResults.values;
                    notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        };
    }

    /**
     * Callback that receives the Document of a tapped row.
     */
    public interface OnJudgeSelectedListener {
        void onJudgeSelected(Document judge);
    }
}
