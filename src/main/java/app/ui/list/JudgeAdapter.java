/*
 * Shows Attachment rows (a name plus a judgement count) in a RecyclerView, filters them by name
 * and opens a judgement screen for a tapped row. It holds the full list allJudges, which the
 * filter searches, and the shown list judges, which publishResults replaces. filterText carries
 * the lowercased query from filtering into binding, so matched name text is bolded and colored.
 * Every bind rewrites the external result-count view with the number of shown rows, and a tap
 * sends the row's Attachment as an intent extra to JudgementActivity.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Intent;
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

import app.model.Attachment;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.activity.JudgementActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class JudgeAdapter extends RecyclerView.Adapter<JudgeAdapter.JudgeViewHolder> implements Filterable {
    private Activity activity;
    /**
     * judges is the displayed list; allJudges is the full list each search scans, copied in the
     * constructor so that filtering never removes entries from it.
     */
    private ArrayList<Attachment> judges, allJudges;
    /**
     * The lowercased last query; empty means rows are shown without highlighting.
     */
    private String filterText = "";
    private TextView resultCountView;

    public JudgeAdapter(ArrayList<Attachment> judgeArrayList, Activity activity, TextView resultsFound) {
        this.activity = activity;
        this.judges = judgeArrayList;
        this.allJudges = new ArrayList<>();
        this.allJudges.addAll(judgeArrayList);
        this.resultCountView = resultsFound;
    }

    /**
     * Styles only the first case-insensitive occurrence; e.g. "ali" in "Khalid Ali" is found at
     * index 2 inside "Khalid", so characters 2 to 4 are bolded and colored, not the surname.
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
            // An empty state set matches every state, so the color always applies.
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
    public void onBindViewHolder(JudgeViewHolder holder, int i) {
        // The plural applies only above one: 3 rows give "Found 3 judges", while 1 or 0 rows give
        // "Found 1 judge" or "Found 0 judge".
        if (judges.size() > 1)
            resultCountView.setText("Found " + judges.size() + " judges");
        else resultCountView.setText("Found " + judges.size() + " judge");
        holder.nameView.setText(judges.get(i).getName());

        // The same plural rule applies to the judgement count.
        if (judges.get(i).getJudgementCount() > 1)
            holder.countView.setText("" + judges.get(i).getJudgementCount() + " judgement(s)");
        else holder.countView.setText("" + judges.get(i).getJudgementCount() + " judgement");
        // Only the name is highlighted here; the count line always stays plain.
        if (filterText.length() > 0) {
            if (holder.nameView.getText().toString().toLowerCase().contains(filterText)) {
                highlightText(filterText, holder.nameView.getText().toString(), holder.nameView);
            }
        }
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Attachment is passed through a cast to Serializable, so it must implement
                // Serializable for the "judgeInfo" extra to be stored.
                Intent intent = new Intent(activity, JudgementActivity.class);
                intent.putExtra("judgeInfo", (Serializable) judges.get(i));
                activity.startActivity(intent);
                // This must follow startActivity to replace the default transition with the
                // left_in and right_out animations.
                activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }

    @Override
    public JudgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the appellant row layout, so the holder looks up the same tvName,
        // tvJudgementCount and llRow ids.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appellant_row, parent, false);
        return new JudgeViewHolder(view);
    }

    /**
     * Installs the given list object as both the shown and the full list, clears the query and
     * rebinds everything.
     */
    public void setJudges(ArrayList<Attachment> judges) {
        this.judges = judges;
        this.allJudges = judges;
        this.filterText = "";
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return judges.size();
    }

    class JudgeViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, countView;
        private LinearLayout rowView;
    
        JudgeViewHolder(View itemView) {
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
                // The query is lowercased and stored before matching so binding can compare it
                // with lowercased names.
                String charString = charSequence.toString().toLowerCase();
                filterText = charString;
                ArrayList<Attachment> matches;
                //If search query is empty, display all;
                if (charString.isEmpty()) {
                    // An empty query shows the full list again.
                    matches = allJudges;
                } else {
                    ArrayList<Attachment> filteredList = new ArrayList<>();
                    for (int i = 0; i < allJudges.size(); i++) {
                        // Only the name is matched, by substring; e.g. query "ali" keeps "Khalid
                        // Ali" and "Alice".
                        if (allJudges.get(i).getName().toLowerCase().contains(filterText)) {
                            filteredList.add(allJudges.get(i));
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
                    // This runs on the main thread; replacing the shown list and notifying rebinds
                    // all rows with the new query.
                    judges = (ArrayList<Attachment>) filterResults.values;
                    notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        };
    }
}
