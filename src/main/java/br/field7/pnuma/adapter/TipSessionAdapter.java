/*
 * Binds tip sessions to grid_item cells, each showing a drawable found by the session's imageGrid
 * name and the session name. Like the list adapters, it recycles cells through a ViewHolder tag
 * and puts the session id on the cell view. The list passed to the constructor is used directly.
 */
package br.field7.pnuma.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.field7.pnuma.R;
import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.model.TipSession;

import java.util.ArrayList;
import java.util.List;

/***
 * Adapter da grade de sessoes de dicas; cada item mostra a imagem de grade da sessao
 *
 */
public class TipSessionAdapter extends BaseAppAdapter {

	/**
	 * The empty initial list is always replaced by the constructor's argument.
	 */
	private List<TipSession> data = new ArrayList<TipSession>();

	public TipSessionAdapter(BaseFragmentActivity act, List<TipSession> dados) {
		super(act);
		this.data = dados;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) { return data.get(position); }

	/**
	 * The session's int id widened to long.
	 */
	@Override
	public long getItemId(int pos) { return this.data.get(pos).getId(); }

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();

		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.grid_item, null);
			holder.image = (ImageView)convertView.findViewById(R.id.item_image);
			holder.title = (TextView)convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		TipSession item = this.data.get(i);

		// The item view carries the session id, so the id can be read from the view itself.
		convertView.setId(item.getId());

		// getIdentifier resolves the drawable by name at run time, so imageGrid must name a
		// drawable of this package. An unknown name gives 0, and setImageResource(0) leaves the
		// cell with no image, recycled cells included.
		holder.image.setImageResource(resources.getIdentifier(item.getImageGrid(), "drawable", activity.getPackageName()));
		holder.title.setText(item.getName());

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
	}
}
