/*
 * Shows filter modes in a RecyclerView as equal-width cells and keeps at most one of them marked
 * as selected. setItems copies the list and works out the cell width, onCreateViewHolder applies
 * that width, and onBindViewHolder fills each cell and sets its click handler. A click, or a call
 * to selectById, goes through select, which flips the enabled flags on the shared FilterMode
 * objects, tells the listener and rebinds every cell.
 */
package com.zenralix.bluelight.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.ui.animation.FilterMode;
import com.zenralix.bluelight.ui.animation.PanelAnimations;
import com.zenralix.bluelight.utility.Callback;
import com.zenralix.bluelight.utility.UiUtils;

import java.util.ArrayList;
import java.util.List;

public final class BlueLightModeAdapter extends RecyclerView.Adapter
{

	List<FilterMode> items = new ArrayList<FilterMode>();
	private Context context;
	private Callback<FilterMode> selectionListener;
	private FilterMode selectedItem;

	/**
	 * Pixel width for each cell, computed in setItems and applied only to views that
	 * onCreateViewHolder creates after that.
	 */
	private int itemWidth;

	public BlueLightModeAdapter(HomeActivity context)
	{
		this.context = context;
	}

	public void setItems(List<FilterMode> items)
	{
		// A null list is ignored and the current items stay.
		if (items != null)
		{
			if (items.size() != this.items.size())
			{
				Resources resources = context.getResources();
				DisplayMetrics metrics = resources.getDisplayMetrics();
				int screenWidth = metrics.widthPixels;
				int sideMargin = resources.getDimensionPixelSize(R.dimen.sixteen_dip);
				// Recomputed only when the item count changes. With a 1080-pixel screen, a
				// 48-pixel margin and 5 items, the width is (1080 - 48) / 5 = 206 after integer
				// division; Math.max keeps an empty list from dividing by zero.
				itemWidth = (screenWidth - sideMargin) / Math.max(1, items.size());
			}
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void setSelectionListener(Callback<FilterMode> selectionListener)
	{
		this.selectionListener = selectionListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.blue_light_menu_item, viewGroup, false);
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.
				LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The FILL_PARENT width above is replaced by the computed cell width.
		layoutParams.width = itemWidth;
		view.setLayoutParams(layoutParams);
		return new ModeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		if (viewHolder instanceof ModeViewHolder)
		{
			// A position outside the list yields null, and the cell is left unbound.
			final FilterMode item = position >= 0 && position < getItemCount() ? items.get(position) : null;
			if (item != null)
			{
				final ModeViewHolder holder = (ModeViewHolder) viewHolder;
				holder.title.setText(item.getTitle());
				holder.icon.setImageResource(item.getIconResId());
				holder.icon.setSelected(item.getEnabled());
				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						PanelAnimations.playTogether(
								PanelAnimations.createFadeAnimator(holder.icon, 200, new AccelerateInterpolator(), new float[]{1.0f, 0.6f, 1}),
								PanelAnimations.createScaleXYAnimator(holder.icon, 200, new AccelerateInterpolator(), 1.0f, 0.9f, 1.0f)
						).start();
						AnalyticsEvents.trackHomeLightType(UiUtils.getModeName(item.getId()));
						select(item);
					}
				});
				// Records the enabled item being bound, so the next select can clear its flag;
				// until a bind or a select happens, selectedItem may be null.
				if (item.getEnabled())
				{
					selectedItem = item;
				}
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * A negative id, or one that matches no item, passes null to select, which then does nothing;
	 * with duplicate ids the first match wins.
	 */
	public void selectById(int id)
	{
		FilterMode item = null;
		if (id >= 0)
		{
			for (FilterMode filterMode : items)
			{
				if (filterMode.getId() == id)
				{
					item = filterMode;
					break;
				}
			}
		}
		select(item);
	}

	private void select(FilterMode item)
	{
		if (item != null)
		{
			// Clearing the old flag first keeps a single enabled item. Selecting the current item
			// again clears and sets its flag and still calls the listener.
			if (selectedItem != null)
			{
				selectedItem.setEnabled(false);
			}
			selectedItem = item;
			selectedItem.setEnabled(true);
			if (selectionListener != null)
			{
				selectionListener.onResult(item);
			}
			notifyDataSetChanged();
		}
	}


	public static final class ModeViewHolder extends RecyclerView.ViewHolder
	{

		ImageView icon;
		TextView title;

		public ModeViewHolder(View itemView)
		{
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			title = (TextView) itemView.findViewById(R.id.title);
		}
	}
}
