/*
 * Adapter for a Spinner over a fixed String array. The closed spinner shows plain text. Dropdown
 * rows add a check icon on selectedPosition, which the owner updates through setSelectedPosition.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.music.mp3downloader2.R;

public class StringSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    public String[] items;
    public Activity activity;
    /**
     * Starts at 0, so the first item shows the check until the owner reports a selection.
     */
    public int selectedPosition = 0;

    public StringSpinnerAdapter(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Notifying makes the dropdown rebind its rows so the check icon moves.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Object getItem(int position) {
        return this.items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions.
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, which the ViewHolder
        // lint warning is suppressed for.
        View view = LayoutInflater.from(activity).inflate(R.layout.simple_spinner_item, null);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText(this.items[position]);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.simple_spinner_dropdown_item, null);
        TextView textView = view.findViewById(R.id.checkedtext1);
        ImageView imageView = view.findViewById(R.id.img_checked);
        textView.setText(this.items[position]);
        if (this.selectedPosition == position) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so checked and unchecked rows lay out the same
            // way.
            imageView.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
