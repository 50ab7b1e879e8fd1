/*
 * Lists Appellant names and passes the tapped Appellant to an OnAppellantNameClickListener. It
 * inflates the same appellant_row layout as the counted list but hides the count view. The list is
 * kept by reference and this adapter has no method to swap it, so any change has to go through the
 * held object followed by a notify call on the adapter.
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

public class AppellantNameAdapter extends RecyclerView.Adapter<AppellantNameAdapter.AppellantNameViewHolder>
{
    /**
     * The caller's list object itself; getItemCount and binding both read it directly.
     */
    private List<Appellant> items;
    private OnAppellantNameClickListener listener;

    class AppellantNameViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private TextView countView;
        private LinearLayout rowLayout;

        AppellantNameViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            countView = (TextView) itemView.findViewById(R.id.tvJudgementCount);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.llRow);
        }
    }

    public AppellantNameAdapter(List<Appellant> appellants, Activity activity, OnAppellantNameClickListener listener) {
        items = appellants;
        this.listener = listener;
    }

    @Override
    public AppellantNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appellant_row, parent, false);
        return new AppellantNameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppellantNameViewHolder holder, int position) {
        final Appellant appellant = items.get(position);
        holder.nameView.setText(appellant.getName());

        // The shared row layout contains a count view, so it is hidden here; GONE also removes the
        // space it would take.
        holder.countView.setVisibility(View.GONE);
        // Rebound on each bind so a reused row reports the Appellant now shown in it.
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

    public interface OnAppellantNameClickListener {
        void onAppellantSelected(Appellant appellant);
    }
}
