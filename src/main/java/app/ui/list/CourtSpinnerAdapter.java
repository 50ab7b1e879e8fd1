/*
 * Supplies Court objects to a spinner-style AdapterView, showing each court's name in an inflated
 * spinner_row layout. setCourts swaps the list and refreshes the attached view.
 */
package app.ui.list;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Court;

import com.fenmetro.spotlaw.R;

import java.util.ArrayList;

public class CourtSpinnerAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<Court> courts;

    public CourtSpinnerAdapter(Activity activity, ArrayList<Court> courts) {
        this.activity = activity;
        this.courts = courts;
    }

    /**
     * Keeps the given list itself and notifies observers so the spinner redraws with the new
     * courts.
     */
    public void setCourts(ArrayList<Court> courts) {
        this.courts = courts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courts.size();
    }

    @Override
    public Object getItem(int i) {
        return courts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers identify a selection by position or getItem rather
        // than by id.
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row view is reused, and only a null view triggers inflation; the text is
        // reset on every call, so stale names never remain.
        if (view == null) {
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.spinner_row, viewGroup, false);
        }
        TextView textView = view.findViewById(R.id.tvSpinner);
        Court court = courts.get(i);
        textView.setText(court.getName());
        return view;
    }
}
