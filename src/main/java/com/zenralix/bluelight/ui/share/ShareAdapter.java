/*
 * Shows a list of share targets, each row with the target's icon and label, and reports a tapped
 * row to a registered listener. setItems replaces the whole list and redraws it. onBindViewHolder
 * stores each row's ResolveInfo as that row view's tag. The adapter is the click listener of every
 * row, so onClick reads the tag back and hands it to the listener; with no listener set, taps are
 * ignored.
 */
package com.zenralix.bluelight.ui.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.bluelight.R;

import java.util.ArrayList;
import java.util.List;

public final class ShareAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {
    public interface ShareListener {
        void onTargetSelected(ResolveInfo resolveInfo);
    }

    private Context context;
    private PackageManager packageManager;
    private List<ResolveInfo> items = new ArrayList<>();
    /**
     * Null until setOnShareListener is called; onClick checks for it before calling.
     */
    private ShareListener listener = null;

    public ShareAdapter(Context context, PackageManager pm) {
        this.context = context;
        this.packageManager = pm;
    }

    public final void setOnShareListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the adapter's own list and adds the given elements to it, so later changes to the
     * caller's list are not seen until setItems is called again.
     */
    public final void setItems(List<ResolveInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final void onClick(View v) {
        ResolveInfo resolveInfo = (ResolveInfo) v.getTag();
        if (listener != null) {
            listener.onTargetSelected(resolveInfo);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ResolveInfo resolveInfo = items.get(position);
        // The tag is how onClick learns which target a tapped row stands for. It is set on every
        // bind because a holder is reused for other positions.
        itemHolder.rootView.setTag(resolveInfo);
        itemHolder.rootView.setClickable(true);
        itemHolder.rootView.setOnClickListener(this);
        // If loading the label or icon throws, the row is left blank rather than keeping what the
        // recycled holder showed before.
        try {
            CharSequence label = resolveInfo.loadLabel(packageManager);
            Drawable icon = resolveInfo.loadIcon(packageManager);
            itemHolder.labelView.setText(label);
            itemHolder.iconView.setImageDrawable(icon);
        } catch (Exception e) {
            itemHolder.labelView.setText(null);
            itemHolder.iconView.setImageDrawable(null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without attaching to the parent, since the RecyclerView attaches the row
        // itself.
        View view = layoutInflater.inflate(R.layout.dc_item_share, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Holds one row's views, looked up by id once for each inflated layout so binding does no
     * lookups.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iconView;
        TextView labelView;

        public ItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iconImageView);
            labelView = (TextView) itemView.findViewById(R.id.labelTextView);
        }
    }
}
