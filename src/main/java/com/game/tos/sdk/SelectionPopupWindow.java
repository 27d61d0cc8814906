/*
 * A focusable popup that lists options in a ListView. A click records the index, marks it in the
 * adapter and dismisses the popup, and every dismiss reports the recorded index to the listener.
 */
package com.game.tos.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.game.tos.R;

public class SelectionPopupWindow extends PopupWindow  implements AdapterView.OnItemClickListener{
    private final Context context;
    private ListView listView;
    private SelectionAdapter.SelectionListener selectionListener;
    private SelectionAdapter adapter;
    /**
     * Starts at 0, so a dismiss without any click reports 0, or else the previous selection.
     */
    private int selectedIndex;

    public SelectionPopupWindow(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.kdqcxzzb, null);
        setContentView(view);
        setFocusable(true);

        listView = view.findViewById(R.id.idgtbqif);
        listView.setOnItemClickListener(this);
    }

    /**
     * Highlighting happens only once an adapter is set; the index is recorded either way.
     */
    private void selectItem(int position){
        selectedIndex = position;
        if(adapter != null) {
            adapter.setSelectedIndex(position);
        }
    }

    public void setSelectionListener(SelectionAdapter.SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setAdapter(SelectionAdapter adapter) {
        this.adapter = adapter;
        this.listView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (selectionListener != null) {
            selectionListener.onSelected(selectedIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
        dismiss();
    }
}
