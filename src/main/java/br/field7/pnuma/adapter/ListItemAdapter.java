/*
 * Generic base for two-line rows: subclasses only tell how to read an item's id, title and detail,
 * and this class binds them into the list_item layout. Rows are recycled through a ViewHolder kept
 * as the view's tag. The list passed in is held by reference, so changes to it appear once the
 * adapter is notified.
 */
package br.field7.pnuma.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.field7.pnuma.R;
import br.field7.pnuma.custom.BaseFragmentActivity;

import java.util.List;

/***
 * Base das listas de duas linhas (titulo e detalhe)
 *
 */
public abstract class ListItemAdapter<T> extends BaseAppAdapter {

	/**
	 * The same list object the caller passed; a null list makes getCount throw.
	 */
	private List<T> data;

	public ListItemAdapter(BaseFragmentActivity act, List<T> dados) {
		super(act);
		this.data = dados;
	}

	protected abstract int getId(T item);
	protected abstract String getTitle(T item);
	protected abstract String getDetail(T item);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) { return data.get(position); }

	/**
	 * The int id from the subclass is widened to long.
	 */
	@Override
	public long getItemId(int pos) { return getId(this.data.get(pos)); }

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{
		// Used only when a new row is inflated; for a recycled row it is replaced by the holder
		// stored in the tag.
		ViewHolder holder = new ViewHolder();

		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.item_title);
			holder.detail = (TextView)convertView.findViewById(R.id.item_detail);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		T item = this.data.get(i);

		// The row view carries the item id, so the id can be read from the view itself.
		convertView.setId(getId(item));

		holder.title.setText(getTitle(item));
		holder.detail.setText(getDetail(item));

		return convertView;
	}

	static class ViewHolder {
		TextView title, detail;
	}
}
