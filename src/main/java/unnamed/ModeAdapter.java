/*
 * Backs a spinner with a fixed String array. The closed spinner shows the item at its position in
 * white text. Each drop-down row shows its text and a check image that is visible only on
 * selectedPosition. setSelectedPosition stores the index and notifies observers, so shown rows
 * redraw with the mark moved.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.music.mp3downloader2.R;

public class ModeAdapter extends BaseAdapter implements SpinnerAdapter{
    public Activity context;
    public int selectedPosition = 0;
    public String[] listItems;

    public ModeAdapter(Activity context, String[] items) {
        this.context = context;
        this.listItems = items;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listItems.length;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Each call inflates a new row and does not reuse convertView.
        View dropdownView = LayoutInflater.from(context).inflate(
                R.layout.simple_spinner_dropdown_item, null);
        TextView tvText = dropdownView.findViewById(R.id.checkedtext1);
        ImageView imgChecked = dropdownView.findViewById(R.id.img_checked);
        tvText.setText(listItems[position]);
        if (selectedPosition == position) {
            imgChecked.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the text lines up on checked
            // and unchecked rows.
            imgChecked.setVisibility(View.INVISIBLE);
        }
        return (dropdownView);
    }

    @Override
    public Object getItem(int position) {
        return (listItems[position]);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no ids of their own.
        return (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.simple_spinner_item, null);
        TextView tvText = view.findViewById(R.id.textView1);
        tvText.setTextColor(Color.WHITE);
        tvText.setText(listItems[position]);
        return (view);
    }
}
