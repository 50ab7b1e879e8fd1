/*
 * Feeds a list of plain strings to a spinner-style AdapterView, rendering each one in the
 * spinner_row layout's text view. getView inflates a row only when no recycled view is passed in,
 * and it always resets the text from getItem.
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

import com.fenmetro.spotlaw.R;

import java.util.List;

public class StringSpinnerAdapter extends BaseAdapter {

    private Activity activity;
    private List<String> items;

    public StringSpinnerAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Returns String through a covariant override of the Object method, so callers need no cast.
     */
    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Every id is 0, so selections must be read by position.
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.spinner_row, viewGroup, false);
        }
        TextView textView = view.findViewById(R.id.tvSpinner);
        // Goes through getItem so the displayed text is exactly what the spinner reports as the
        // selected item.
        String item = getItem(i);
        textView.setText(item);
        return view;
    }
}
