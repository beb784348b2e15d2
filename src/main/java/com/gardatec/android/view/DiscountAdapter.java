/*
 * Supplies rows for a discount list read from a TenpayInputLable2. There is one row per entry in
 * its items array. Each row shows the item text, an optional notice taken from the choices array
 * at the same index, and a radio button that is checked only at selectedIndex. Rows are recycled
 * through a DiscountViewHolder stored as the view's tag.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardatec.android.R;

final class DiscountAdapter extends BaseAdapter
{
	final TenpayInputLable2 lable;
	private LayoutInflater inflater;
	
	public DiscountAdapter(TenpayInputLable2 lable, Context context)
	{	
		this.lable = lable;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() 
	{
		// A null items array gives an empty list instead of an error.
		if (lable.items != null)
		{
			return lable.items.length;
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) 
	{
		// Returns the position itself, so callers receive the index and not the item text.
		return position;
	}

	@Override
	public final long getItemId(int position) 
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		DiscountViewHolder holder;
		
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from the tag.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.discount_list_item, null);
			
			holder = new DiscountViewHolder(this);
			holder.numText = (TextView)convertView.findViewById(R.id.discount_num);
			holder.noticeText = (TextView)convertView.findViewById(R.id.discount_notice);
			
			holder.chooseBox = (RadioButton)convertView.findViewById(R.id.discount_choose);
			convertView.setTag(holder);
		}
		else
		{
			holder = (DiscountViewHolder)convertView.getTag();
		}
		
		if (lable.items != null)
		{
			holder.numText.setText(lable.items[position]);
			// When choices is non-null it must be at least as long as items. An empty entry hides
			// the notice with GONE, so it takes no space.
			if (lable.choices != null && lable.choices[position].length() != 0)
			{
				holder.noticeText.setVisibility(View.VISIBLE);
				holder.noticeText.setText(lable.choices[position]);
			}
			else
			{
				holder.noticeText.setVisibility(View.GONE);
			}
			// Both checked states are set explicitly because a recycled row may still carry the
			// previous row's state.
			if (position == lable.selectedIndex)
			{
				holder.chooseBox.setChecked(true);
			}
			else
			{
				holder.chooseBox.setChecked(false);
			}
		}
		
		return convertView;
	}
}
