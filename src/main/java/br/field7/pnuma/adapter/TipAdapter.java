/*
 * Lists tips as two-line rows, the tip's name above the name of its session, with the tip id as
 * row and view id.
 */
package br.field7.pnuma.adapter;

import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.model.Tip;

import java.util.List;

/***
 * Adapter da lista de dicas de uma sessao
 *
 */
public class TipAdapter extends ListItemAdapter<Tip> {

	public TipAdapter(BaseFragmentActivity act, List<Tip> dados) {
		super(act, dados);
	}

	@Override
	protected int getId(Tip item) { return item.getId(); }

	@Override
	protected String getTitle(Tip item) { return item.getName(); }

	@Override
	protected String getDetail(Tip item) { return item.getNameSession(); }
}
