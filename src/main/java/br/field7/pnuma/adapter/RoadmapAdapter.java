/*
 * Shows each roadmap as a row with its name and a duration written as an amount plus a label,
 * reusing recycled rows through a ViewHolder kept in the view tag.
 */
package br.field7.pnuma.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.field7.pnuma.R;
import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.model.Roadmap;

import java.util.ArrayList;
import java.util.List;

/***
 * Adapter usado para emprego de listagem de trajetos
 * 
 *
 */
public class RoadmapAdapter extends BaseAppAdapter {

	private List<Roadmap> data = new ArrayList<Roadmap>();

	public RoadmapAdapter(BaseFragmentActivity act, List<Roadmap> dados) {
		super(act);
		this.data = dados;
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
		// A fresh holder is built on every call, but it is only kept when the row is inflated;
		// otherwise the holder from the tag replaces it.
		ViewHolder holder = new ViewHolder();

		if(convertView == null) 
		{
			convertView = inflater.inflate(R.layout.roadmap_item, null);
			holder.nome = (TextView)convertView.findViewById(R.id.nome);
			holder.duracaoLabel = (TextView)convertView.findViewById(R.id.duracao_label);
			holder.duracaoQtde = (TextView)convertView.findViewById(R.id.duracao_qtd);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		Roadmap item = this.data.get(i);

		// The row's view id is the roadmap id, the same value getItemId returns.
		convertView.setId(item.getId());

		holder.nome.setText(item.getName());
		
		// Codes 1 to 4 become 1 day, 1/2 period, the two_more string with days, and 1 night. Any
		// other code sets neither text, so a recycled row keeps the values of the roadmap it
		// showed before.
		switch (item.getDuration())
		{
			case 1:
				holder.duracaoQtde.setText("1");
				holder.duracaoLabel.setText(resources.getString(R.string.day));
				break;
			case 2:
				holder.duracaoQtde.setText("1/2");
				holder.duracaoLabel.setText(resources.getString(R.string.period));
				break;
			case 3:
				holder.duracaoQtde.setText(resources.getString(R.string.two_more));
				holder.duracaoLabel.setText(resources.getString(R.string.days));
				break;
			case 4:
				holder.duracaoQtde.setText("1");
				holder.duracaoLabel.setText(resources.getString(R.string.night));
				break;
		}

		return convertView;
	}

	static class ViewHolder {
		TextView nome, duracaoQtde, duracaoLabel;
	}
}
