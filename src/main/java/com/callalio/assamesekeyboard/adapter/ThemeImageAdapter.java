/*
 * Supplies a grid with six fixed colour tiles. Count, items and ids all come from the colors
 * array: an item is a colour resource id and an id is the position. getView paints one plain View
 * per position with that colour.
 */
package com.callalio.assamesekeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.callalio.assamesekeyboard.R;

/**
 * The settings screen's theme grid: one tile a theme colour, position p showing colour c(p+1),
 * the name that settings looks up when a tile is chosen.
 */
public class ThemeImageAdapter extends BaseAdapter
{
	private final Context context;
	private final int[] colors = {R.color.c1, R.color.c2, R.color.c3, R.color.c4, R.color.c5, R.color.c6};

	public ThemeImageAdapter(Context c)
	{
		context = c;
	}

	@Override
	public int getCount()
	{
		return colors.length;
	}

	@Override
	public Object getItem(int position)
	{
		return colors[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the view the grid recycles when there is one, so scrolling creates no new tiles.
		View tile = convertView != null ? convertView : new View(context);
		// The height of 120 is in raw pixels, whatever the screen density.
		tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
		tile.setBackgroundColor(context.getResources().getColor(colors[position]));
		return tile;
	}
}
