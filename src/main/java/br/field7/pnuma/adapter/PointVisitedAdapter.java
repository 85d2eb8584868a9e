package br.field7.pnuma.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.field7.pnuma.R;
import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.model.Point;

import java.util.ArrayList;
import java.util.List;

/***
 * Adapter da lista de pontos visitados
 *
 */
public class PointVisitedAdapter extends BaseAppAdapter {

	private List<Point> data = new ArrayList<Point>();

	public PointVisitedAdapter(BaseFragmentActivity act, List<Point> dados) {
		super(act);
		this.data = dados;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) { return data.get(position); }

	@Override
	public long getItemId(int pos) { return this.data.get(pos).getId(); }

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{
		PointVisitedAdapter.ViewHolder holder = new PointVisitedAdapter.ViewHolder();

		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.item_title);
			holder.detail = (TextView)convertView.findViewById(R.id.item_detail);
			convertView.setTag(holder);
		}
		else
			holder = (PointVisitedAdapter.ViewHolder)convertView.getTag();

		Point item = this.data.get(i);

		// The row view carries the item id, so the id can be read from the view itself.
		convertView.setId(item.getId());

		holder.title.setText(item.getNome());
		holder.detail.setText(item.getData());

		return convertView;
	}

	static class ViewHolder {
		TextView title, detail;
	}
}
