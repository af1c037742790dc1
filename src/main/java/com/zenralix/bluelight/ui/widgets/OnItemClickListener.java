/*
 * Callback that receives the adapter and position of a clicked list item.
 */
package com.zenralix.bluelight.ui.widgets;

import android.support.v7.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(RecyclerView.Adapter adapter, int position);
}
