/*
 * Lists scheduled tip alarms, with the name of each alarm's tip as title and getDataHora's date
 * and time text as detail.
 */
package br.field7.pnuma.adapter;

import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.model.TipAlarm;

import java.util.List;

/***
 * Adapter da lista de dicas agendadas
 *
 */
public class TipAlarmAdapter extends ListItemAdapter<TipAlarm> {

	public TipAlarmAdapter(BaseFragmentActivity act, List<TipAlarm> dados) {
		super(act, dados);
	}

	@Override
	protected int getId(TipAlarm item) { return item.getId(); }

	/**
	 * An alarm with no tip makes this throw, so every listed alarm must carry one.
	 */
	@Override
	protected String getTitle(TipAlarm item) { return item.getTip().getName(); }

	@Override
	protected String getDetail(TipAlarm item) { return item.getDataHora(); }
}
