/*
 * Lists establishments with name, image and distance, and narrows the list by name through a
 * Filter. Two lists back it: data is what the rows show, and dataFull is the source every filter
 * pass searches. performFiltering builds a result from dataFull, and publishResults empties data
 * with clear, refills it with add and tells the view to redraw.
 */
package br.field7.pnuma.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import br.field7.Utils;
import br.field7.pnuma.R;
import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.model.Establishment;

import java.util.ArrayList;
import java.util.List;

/***
 * Adapter usado para emprego de listagem de Estabelecimentos
 *  
 */
public class EstablishmentAdapter extends BaseAppAdapter
{
	/**
	 * Starts as the same list as dataFull; only clear gives it a list of its own, and until then
	 * add also grows dataFull.
	 */
	private List<Establishment> data = new ArrayList<Establishment>();
	private List<Establishment> dataFull = new ArrayList<Establishment>();

	public EstablishmentAdapter(BaseFragmentActivity act, List<Establishment> datas) {
		super(act);
		this.data = datas;
		dataFull = datas;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int pos) { return this.data.get(pos).getId(); }

	@Override
	public View getView(int i, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = new ViewHolder();

		if(convertView == null) 
		{
			convertView = inflater.inflate(R.layout.establishment_item, null);
			holder.nome = (TextView)convertView.findViewById(R.id.nome);
			holder.distancia = (TextView)convertView.findViewById(R.id.distancia);
			holder.image = (ImageView) convertView.findViewById(R.id.imagem);
			// The holder is kept as the row's tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		Establishment item = this.data.get(i);

		convertView.setId(item.getId());

		holder.nome.setText(item.getName());
		imageLoader.loader.displayImage(item.getImage(), holder.image, imageLoader.opt);
		// The distance is divided by 1000 and shown with a km suffix.
		holder.distancia.setText(Utils.formatDecimal(item.getDistance() / 1000) + " km");

		return convertView;
	}

	static class ViewHolder
	{
		ImageView image;
		TextView nome, distancia, endereco;
	}

	public void clear() {
		// Replaces the list instead of emptying it, so dataFull, which may be the same list, keeps
		// every item for later searches.
		data = new ArrayList<Establishment>();
	}

	public void add(Establishment item) {
		this.data.add(item);
	}
	

	public Filter getFilter()
	{
		Filter f = new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				// Both sides are lowercased, so matching ignores case; the constraint also goes
				// through Utils.clearString, but the names do not.
				CharSequence filter = Utils.clearString(constraint.toString().toLowerCase());
				FilterResults res = new FilterResults();
				
				if (filter != null && filter.toString().length() > 0)
				{
					List<Establishment> find = new ArrayList<Establishment>();

					for (Establishment item : dataFull)
						if (item.getName().toLowerCase().contains(filter))
							find.add(item);

					res.values = find;
					res.count = find.size();							
				}
				else
				{
					// Null or empty cleaned text hands back dataFull itself, restoring the full
					// list.
					res.values = dataFull;
					res.count = dataFull.size();
				}

				return(res);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				clear();
				for (Establishment item : ((ArrayList<Establishment>) results.values))
					add(item);
				EstablishmentAdapter.this.notifyDataSetChanged();
			}
		};

		return(f);
	}
}
