/*
 * Backs a list of plain texts with one black-text TextView row per item. The row at selectedIndex
 * gets a light grey background and every other row is white. setSelectedIndex stores the index and
 * calls notifyDataSetChanged so the list redraws the highlight. The start value -1 matches no row,
 * so nothing is highlighted until an index is set.
 */
package com.game.tos.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List of texts for SelectionPopupWindow; the selected row is highlighted.
 */
public class SelectionAdapter extends BaseAdapter {

    public interface SelectionListener {
        void onSelected(int index);
    }

    private final Context context;
    private final List<String> items;
    private int selectedIndex = -1;

    public SelectionAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise a new TextView is made for
        // this position.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The padding is 12 dp converted to pixels, so on a screen density of 2.0 it comes to 24
        // px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(items.get(position));
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(position == selectedIndex ? Color.LTGRAY : Color.WHITE);
        return view;
    }
}
