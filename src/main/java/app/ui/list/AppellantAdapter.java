/*
 * Shows Appellant rows, each with a name and a judgement count, and hands the tapped Appellant to
 * an OnAppellantClickListener. The list given to the constructor is kept by reference.
 * replaceItems swaps in a new list and redraws every row, because notifyDataSetChanged gives
 * RecyclerView no finer detail about what changed.
 */
package app.ui.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetro.spotlaw.R;

import app.model.Appellant;

import java.util.List;

public class AppellantAdapter extends RecyclerView.Adapter<AppellantAdapter.AppellantViewHolder>
{
    /**
     * Held, not copied, so the caller's list object is what gets bound and sized until
     * replaceItems swaps it.
     */
    private List<Appellant> items;
    private OnAppellantClickListener listener;

    public AppellantAdapter(List<Appellant> appellants, Activity activity, OnAppellantClickListener listener) {
        this.items = appellants;
        this.listener = listener;
    }

    class AppellantViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private TextView countView;
        private LinearLayout rowLayout;

        AppellantViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            countView = (TextView) itemView.findViewById(R.id.tvJudgementCount);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.llRow);
        }
    }

    @Override
    public AppellantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appellant_row, parent, false);
        return new AppellantViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppellantViewHolder holder, int position) {
        final Appellant appellant = items.get(position);
        holder.nameView.setText(appellant.getName());

        // Counts above 1 get "judgement(s)" and 1 or less gets "judgement", so 3 shows "3
        // judgement(s)" and 0 shows "0 judgement".
        if (appellant.getJudgementCount() > 1) {
            holder.countView.setText("" + appellant.getJudgementCount() + " judgement(s)");
        } else {
            holder.countView.setText("" + appellant.getJudgementCount() + " judgement");
        }

        // A fresh listener is set on every bind, so a recycled row reports the Appellant it shows
        // now, not the one it showed before.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAppellantSelected(appellant);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only the list reference changes; every visible row is then rebound from the new list.
     */
    public void replaceItems(List<Appellant> appellants, String query) {
        this.items = appellants;
        notifyDataSetChanged();
    }

    /**
     * Receives the same Appellant object that is held in the list.
     */
    public interface OnAppellantClickListener {
        void onAppellantSelected(Appellant appellant);
    }
}
