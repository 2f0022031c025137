/*
 * Binds a list of comma-separated person strings as multi-choice rows, each showing the record's
 * second field and a checkbox. Clicks go through one shared listener that reads the row position
 * from its tag and reports it, with this adapter, to the registered OnClickListener.
 * setClickedItem toggles that position in checkedItems and rebinds, and getView reads each row's
 * checkbox state from there.
 */
package com.ixnevex.jzb.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.jzb.R;
import com.ixnevex.jzb.base.ListDataBaseAdapter;

public class PersonAdapter extends ListDataBaseAdapter<String> {
    private OnClickListener mListener;
    private int clickedItemIndex = -1;
    /**
     * Keyed by row position, not by item. SparseBooleanArray.get returns false for an unset key,
     * so every row starts unchecked.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    /**
     * The tag it reads is the Integer set in getView; clicks are ignored while no listener is set.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                int tag = (int) view.getTag();
                mListener.onSelectClick(PersonAdapter.this, view, tag);
            }
        }
    };

    public PersonAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.person_list_item, null);
            holder = new ViewHolder();
            holder.person_lv_ill = (LinearLayout) convertView.findViewById(R.id.person_lv_ill);
            holder.person_lv_iname = (TextView) convertView.findViewById(R.id.person_lv_iname);
            holder.person_lv_icb = (CheckBox) convertView.findViewById(R.id.person_lv_icb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind so a recycled row reports its current position.
        holder.person_lv_ill.setTag(Integer.valueOf(position));
        String person = listData.get(position);
        // Needs at least two fields, so "7,Name" shows "Name"; a null entry skips setText.
        if(person != null)
            holder.person_lv_iname.setText(person.split(",")[1]);
        holder.person_lv_ill.setOnClickListener(mOnClickListener);
        // The check state is kept per position, so a rebind or a recycled view shows it unchanged.
        holder.person_lv_icb.setChecked(checkedItems.get(position));
        return convertView;
    }

    /**
     * The initial -1 matches no row. Each click flips its position's check, and the rebind shows it.
     */
    public void setClickedItem(int position) {
        this.clickedItemIndex = position;
        // Toggles the state: the first call for position 3 stores true, and a second call stores
        // false.
        checkedItems.put(position, !checkedItems.get(position));
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onSelectClick(BaseAdapter adapter, View v, int position);
    }

    private class ViewHolder {
        LinearLayout person_lv_ill;
        TextView person_lv_iname;
        CheckBox person_lv_icb;

    }
}
