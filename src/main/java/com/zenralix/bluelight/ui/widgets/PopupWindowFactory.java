package com.zenralix.bluelight.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenralix.bluelight.App;
import com.zenralix.bluelight.R;
import com.zenralix.bluelight.model.TextWindow;
import com.zenralix.bluelight.utility.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a focusable popup window that shows a vertical list of TextWindow items, each with an
 * optional icon and a title. createPopup inflates the popup layout and gives its RecyclerView a
 * linear layout manager, a divider decoration and a PopupAdapter. It then wraps the view in a
 * PopupWindow sized to its content. The adapter keeps its own copy of the items. Each
 * ItemViewHolder it creates captures the adapter's listener and style at creation time and reports
 * clicks through OnItemClickListener with the adapter and the clicked position. The caller still
 * has to show the returned window.
 */
public final class PopupWindowFactory {

    /**
     * style is expected to be ItemStyle.WITH_ICON or NO_ICON; any other value leaves each row with
     * the plain layout from XML.
     */
    public static PopupWindow createPopup(Context context, List<TextWindow> items, OnItemClickListener listener, int style) {

        // With a null parent the root's layout_* attributes are not applied; the PopupWindow sizes
        // the view with WRAP_CONTENT instead.
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_ak_menu_popup, null);

        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        int dimenPixels = DeviceInfo.getConfiguredDimenPixels(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A plain ColorDrawable reports -1 as its intrinsic size, so these overrides report the
        // current bounds, which DividerItemDecoration reads as the divider size.
        ColorDrawable itemDivider = new ColorDrawable(context.getResources().getColor(R.color.line_bg_color)) {

            @Override
            public int getIntrinsicHeight() {
                return getBounds().height();
            }

            @Override
            public int getIntrinsicWidth() {
                return getBounds().width();
            }
        };
        // Height dimenPixels is the divider thickness, and the longer screen side as width spans
        // the list in either rotation. DividerItemDecoration always sets bounds with height equal
        // to size, so the intrinsic height stays dimenPixels across draws: with dimenPixels 2,
        // every row after the first gets a 2 px gap.
        itemDivider.setBounds(0, 0, Math.max(dm.widthPixels, dm.heightPixels), dimenPixels);
        DividerItemDecoration decoration = new DividerItemDecoration(itemDivider);
        recyclerView.addItemDecoration(decoration);

        PopupAdapter adapter = new PopupAdapter(context);
        // style and the listener must be set before setAdapter, because onCreateViewHolder copies
        // both into each holder when it creates it.
        adapter.style = style;
        adapter.setOnItemClickListener(listener);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setOnDismissListener(null);

        return popupWindow;
    }

    public static final class ItemStyle {
        public static final int WITH_ICON = 0x1;
        public static final int NO_ICON = 0x2;

        protected ItemStyle() {

        }
    }

    private static final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView title;
        private OnItemClickListener listener;
        private RecyclerView.Adapter adapter;

        public ItemViewHolder(View itemView, RecyclerView.Adapter adapter, OnItemClickListener listener, int style) {
            super(itemView);

            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.listener = listener;
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            // WITH_ICON only sets a 180dp minimum width. NO_ICON pads the row 16dp horizontally
            // and 14dp vertically and hides the icon, so the text alone sizes the row. Both
            // convert dp through App.getInstance, not the row's own context.
            if (style == ItemStyle.WITH_ICON) {
                itemView.setMinimumWidth(DeviceInfo.dpToPx(App.getInstance(), 180));
            } else if (style == ItemStyle.NO_ICON) {
                itemView.setPadding(DeviceInfo.dpToPx(App.getInstance(), 16), DeviceInfo.dpToPx(App.getInstance(), 14), DeviceInfo.dpToPx(App.getInstance(), 16), DeviceInfo.dpToPx(App.getInstance(), 14));
                icon.setVisibility(View.GONE);
            }

        }

        @Override
        public final void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while adapter updates
                // are pending, and the listener receives that value unchanged.
                listener.onItemClick(adapter, getAdapterPosition());
            }
        }
    }

    public static final class PopupAdapter extends RecyclerView.Adapter {

        private Context context;
        private LayoutInflater inflater;
        private List<TextWindow> items;
        private OnItemClickListener listener;
        /**
         * Set directly by createPopup and read only when a holder is created.
         */
        private int style;

        public PopupAdapter(final Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<>();
        }

        /**
         * Copies the items, so later changes to the caller's list show only after another setItems
         * call.
         */
        public final void setItems(final List<TextWindow> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public final void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public final TextWindow getItem(int position) {
            return items.get(position);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            TextWindow popupItem = getItem(position);
            // getIndex() is used as a drawable resource id.
            viewHolder.icon.setImageResource(popupItem.getIndex());
            viewHolder.title.setText(popupItem.text);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.list_item_ak_menu_popup, parent, false);
            return new ItemViewHolder(itemView, this, listener, style);
        }
    }
}
