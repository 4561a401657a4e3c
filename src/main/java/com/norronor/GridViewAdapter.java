/*
 * Supplies grid cells that each show one image chosen by matching a specialization name in
 * gridValues against a fixed set of names. The number of cells is the array length, and a cell's
 * position indexes the array. getItem and getItemId give nothing useful, so callers work from the
 * position alone. A recycled view is never reused: getView calls itself with null to inflate a
 * fresh cell.
 */
package com.norronor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class GridViewAdapter extends BaseAdapter 
{

	private Context context;
	/**
	 * Its order decides which name each position shows.
	 */
	private final String[] gridValues;
	private RadioButton mSelectedRB;
	private int mSelectedPosition = -1;
	RadioGroup rgp;


	public GridViewAdapter(Context context, String[] gridValues) 
	{
		this.context = context;
		this.gridValues = gridValues;
		rgp=new RadioGroup(context);
		
		
	}
	@Override
	public int getCount() 
	{
		return gridValues.length;
	}

	@Override
	public Object getItem(int position) 
	{
		// Callers must read gridValues by position to find the clicked name.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		// Every item reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	// inflate a grid cell showing the image of the item's specialization
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View gridView;
		
		if (convertView == null) {
						
			gridView = new View(context);
			
			// get layout from mobile.xml
			gridView = inflater.inflate(R.layout.mobile, null);
			
			// set value into textview
			TextView textView = (TextView) gridView.findViewById(R.id.grid_item_label);
			// The name is set but hidden, so only the image identifies the cell.
			textView.setText(gridValues[position]);
			textView.setVisibility(View.GONE);
			
			// set image based on the item's text
			ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
			imageView.setAdjustViewBounds(true);
			
						
			
			String specialization = gridValues[position];
			
			// Exact, case-sensitive matches; a name that matches none, such as "Operations", keeps
			// whatever image the layout sets.
			if (specialization.equals("Finance")) 
			{
				imageView.setImageResource(R.drawable.finance);
			}
			else if (specialization.equals("Marketing")) 
			{
				imageView.setImageResource(R.drawable.marketing);
				
			}
			
			else if (specialization.equals("HR")) 
			{
				imageView.setImageResource(R.drawable.hr);
				
			}
			
			else if (specialization.equals("IT")) 
			{
				imageView.setImageResource(R.drawable.it);
				
			}
			
			else if (specialization.equals("Telecom")) 
			{
				imageView.setImageResource(R.drawable.telecom);
				
			}
			if(specialization.equals("Operation"))
			{
				imageView.setImageResource(R.drawable.operation);

			}
			
		}
		
		else 
		{
			// A recycled cell shows another position's item, so this one is built afresh.
			gridView = getView(position, null, parent);
		}

		return gridView;
	}

	
}
