/*
 * Binds a list of ContData rows as single-choice rows, each showing the item's cont_name and a
 * checkbox. A row click goes through one shared listener that reads the row's position from the
 * view tag and passes it, with this adapter, to the registered OnClickListener. The click itself
 * changes nothing; the checked row moves only when setClickedItem is called, which stores the
 * position and rebinds.
 */
package com.ixnevex.jzb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.jzb.R;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.ContData;

public class ContarctAdapter extends ListDataBaseAdapter<ContData> {
    /**
     * Position of the one checked row; getView compares each bound position against it.
     */
    private int clickedItemIndex = -1;
    private OnClickListener mListener;
    /**
     * Shared by every row. The tag it reads is the Integer set on the row layout in getView, and
     * clicks are ignored while no listener is set.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                int tag = (int) view.getTag();
                mListener.onSelectClick(ContarctAdapter.this, view, tag);
            }
        }
    };

    public ContarctAdapter(Context context) {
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
        // Set on every bind, not only at inflation, so a recycled row reports its current position
        // when clicked.
        holder.person_lv_ill.setTag(Integer.valueOf(position));
        holder.person_lv_iname.setText(listData.get(position).getCont_name());
        holder.person_lv_ill.setOnClickListener(mOnClickListener);
        // Only the clicked position shows checked, so a recycled view takes its new row's state.
        holder.person_lv_icb.setChecked(clickedItemIndex == position);
        return convertView;
    }

    /**
     * The initial -1 matches no row. notifyDataSetChanged rebinds the visible rows so their checks
     * follow.
     */
    public void setClickedItem(int position) {
        this.clickedItemIndex = position;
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
