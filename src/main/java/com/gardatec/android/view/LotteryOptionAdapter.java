/*
 * Lists the options of a LotteryInputLable, with a radio button checked only at its selectedIndex.
 * Rows are recycled through a LotteryOptionHolder kept as the view's tag. InputItemClickListener
 * updates selectedIndex, so each row reads the current choice when it is drawn.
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

final class LotteryOptionAdapter extends BaseAdapter
{
	final LotteryInputLable inputLable;
	
	private LayoutInflater inflater;
	
	public LotteryOptionAdapter(LotteryInputLable inputLable, Context context)
	{
		this.inputLable = inputLable;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() 
	{
		// A null options array gives an empty list.
		if(inputLable.options != null)
		{
			return inputLable.options.length;
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) 
	{
		// Returns the position, not the option text.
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
		LotteryOptionHolder holder;
		
		// Child views are looked up only on first inflation; recycled rows reuse the tagged
		// holder.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.lottery_dialog_list_item, null);
			
			holder = new LotteryOptionHolder(this);
			holder.nameText = (TextView)convertView.findViewById(R.id.name);
			holder.chooseBox = (RadioButton)convertView.findViewById(R.id.choose_btn);
			convertView.setTag(holder);
		}
		else
		{
			holder = (LotteryOptionHolder)convertView.getTag();
		}
		
		if(inputLable.options != null)
		{
			holder.nameText.setText(inputLable.options[position]);
			// Both checked states are set because a recycled row keeps whatever state its previous
			// position left.
			if(position == inputLable.selectedIndex)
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
