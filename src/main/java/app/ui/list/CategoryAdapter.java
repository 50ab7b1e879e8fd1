/*
 * Shows bookmark categories, each held as an Appellant, as rows with a name, a judgement count and
 * a delete icon. Taps on the row and taps on the icon both go to one OnCategoryActionListener,
 * which tells them apart by the action string "selectCategory" or "deleteCategory". replaceItems
 * swaps the held list and redraws every row.
 */
package app.ui.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetro.spotlaw.R;

import app.model.Appellant;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
{
    /**
     * Category list kept by reference; getItemCount reads its size.
     */
    private List<Appellant> items;
    private OnCategoryActionListener listener;

    public CategoryAdapter(List<Appellant> categories, Activity activity, OnCategoryActionListener listener) {
        this.items = categories;
        this.listener = listener;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private TextView countView;
        private ImageView deleteIcon;
        private LinearLayout rowLayout;

        CategoryViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            countView = (TextView) itemView.findViewById(R.id.tvJudgementCount);
            deleteIcon = (ImageView) itemView.findViewById(R.id.ivDelete);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.llRow);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Appellant category = items.get(position);
        holder.nameView.setText(category.getName());

        // Above 1 the text is "judgement(s)", otherwise "judgement": 5 gives "5 judgement(s)", 1
        // gives "1 judgement".
        if (category.getJudgementCount() > 1) {
            holder.countView.setText("" + category.getJudgementCount() + " judgement(s)");
        } else {
            holder.countView.setText("" + category.getJudgementCount() + " judgement");
        }

        // Both listeners are set again on every bind, so a recycled row acts on the category it
        // now shows.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCategoryAction(category, "selectCategory");
            }
        });

        // The delete icon has its own listener with its own action string, so the receiver can
        // tell a delete from a select.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCategoryAction(category, "deleteCategory");
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the reference and redraws all rows from the new list.
     */
    public void replaceItems(List<Appellant> categories, String query) {
        this.items = categories;
        notifyDataSetChanged();
    }

    /**
     * Implementers must compare action against the two literal strings used above, so any change
     * to those strings has to be made on both sides.
     */
    public interface OnCategoryActionListener {
        void onCategoryAction(Appellant category, String action);
    }
}
