/*
 * Adapts a list of ItemMenu entries to side-menu rows, each a single label whose view id, text and
 * colour come from the entry at that position.
 */
package br.field7.pnuma.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.field7.pnuma.R;
import br.field7.pnuma.custom.BaseFragmentMenu;
import br.field7.pnuma.model.ItemMenu;

import java.util.ArrayList;

/***
 * Adapter Menu Local
 * 
 *
 */
public class SideMenuAdapter extends BaseAdapter {

	private ArrayList<ItemMenu> itens;

	/**
	 * Static: each new adapter replaces the inflater used by every instance.
	 */
	protected static LayoutInflater inflater = null;

	public class ViewHolder 
	{
		public TextView text;
	}

	public SideMenuAdapter(Context mCont, ArrayList<ItemMenu> data){
		itens = data;
		inflater = (LayoutInflater)mCont.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() { return itens.size(); }

	/**
	 * Returns the entry itself; an out-of-range position throws from the list.
	 */
	@Override
	public ItemMenu getItem(int pos) { return itens.get(pos); }

	@Override
	public long getItemId(int pos) { return itens.get(pos).getId(); }

	@Override
	public View getView(int position, View convert, ViewGroup parent) 
	{
		ViewHolder holder;

		if (convert == null) 
		{
			holder = new ViewHolder();
			convert = inflater.inflate(R.layout.side_menu_item, null);
			holder.text = (TextView)convert.findViewById(R.id.label_item);

			convert.setTag(holder);
		} 
		else
			holder = (ViewHolder)convert.getTag();

		// The row's view id mirrors the item id, so code holding only the view can recover which
		// entry it shows.
		convert.setId(itens.get(position).getId());

		// Set on every bind, reused rows included.
		holder.text.setBackgroundResource(R.drawable.selector_item_menu);
		
		// Item id ID_UNDEFINED is drawn in a lighter grey and every other item in the darker one.
		if(itens.get(position).getId() == BaseFragmentMenu.ID_UNDEFINED)
			holder.text.setTextColor(Color.parseColor("#BBBBBB"));
		else
			holder.text.setTextColor(Color.parseColor("#595959"));
		
		holder.text.setText(itens.get(position).getLabel());

		return convert;
	}
}
