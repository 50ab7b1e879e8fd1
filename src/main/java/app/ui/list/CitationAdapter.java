/*
 * Lists JudgementInfo entries as citation rows and passes the tapped entry to an
 * OnCitationClickListener. Each row shows the citation as plain text, an "appellant VS respondent"
 * line and a labelled date. Both styled lines are built as HTML strings and turned into styled
 * text by Html.fromHtml. replaceItems swaps the held list and redraws every row.
 */
package app.ui.list;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetro.spotlaw.R;

import app.model.JudgementInfo;

import java.util.List;

public class CitationAdapter extends RecyclerView.Adapter<CitationAdapter.CitationViewHolder>
{
    /**
     * Kept by reference; getItemCount and binding read it directly.
     */
    private List<JudgementInfo> items;
    private OnCitationClickListener listener;

    class CitationViewHolder extends RecyclerView.ViewHolder
    {
        private TextView citationView;
        private TextView appellantView;
        private TextView dateView;
        private LinearLayout rowLayout;

        CitationViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Finds the four child views once per holder, so binding does no lookups.
         */
        private void bindViews(View itemView) {
            citationView = (TextView) itemView.findViewById(R.id.tvCitation);
            appellantView = (TextView) itemView.findViewById(R.id.rvAppellant);
            dateView = (TextView) itemView.findViewById(R.id.rvDate);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.llRow);
        }
    }

    public CitationAdapter(List<JudgementInfo> judgementList, Activity activity, OnCitationClickListener listener) {
        this.items = judgementList;
        this.listener = listener;
    }

    @Override
    public CitationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.citation_row, parent, false);
        return new CitationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CitationViewHolder holder, int position) {
        final JudgementInfo citation = items.get(position);
        // The citation is set as plain text, unlike the two HTML-styled lines below it.
        holder.citationView.setText(citation.getCitation());

        // Builds "appellant VS respondent", with a small grey "VS" between the two values. The colours
        // are fixed, so this row looks the same in night mode.
        holder.appellantView.setText(Html.fromHtml(
                "<font color=#000000>" + citation.getAppellant() +
                        "</font><font color=#808080><small> VS </small></font><font color=#000000>" + citation.getRespondent() +
                        "</font>"
        ));

        // This row shows getDate() after a grey "Date" label. The two parts are joined with
        // no separator.
        holder.dateView.setText(Html.fromHtml(
                "<font color=#808080>Date</font><font color=#000000>" + citation.getDate() +
                        "</font>"
        ));

        // A new listener per bind keeps a reused row tied to the citation it now shows.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCitationSelected(citation);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps the reference and calls notifyDataSetChanged, so every row is rebound from the new
     * list.
     */
    public void replaceItems(List<JudgementInfo> judgementList) {
        this.items = judgementList;
        notifyDataSetChanged();
    }

    public interface OnCitationClickListener {
        void onCitationSelected(JudgementInfo citation);
    }
}
