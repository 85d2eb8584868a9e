/*
 * Shows visited points as two-line rows: the point's nome as title and its data text as detail,
 * with the point id as row id.
 */
package br.field7.pnuma.adapter;

import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.model.Point;

import java.util.List;

/***
 * Adapter da lista de pontos visitados
 *
 */
public class PointVisitedAdapter extends ListItemAdapter<Point> {

	public PointVisitedAdapter(BaseFragmentActivity act, List<Point> dados) {
		super(act, dados);
	}

	@Override
	protected int getId(Point item) { return item.getId(); }

	@Override
	protected String getTitle(Point item) { return item.getNome(); }

	@Override
	protected String getDetail(Point item) { return item.getData(); }
}
