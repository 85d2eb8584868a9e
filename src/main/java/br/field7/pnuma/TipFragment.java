package br.field7.pnuma;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import br.field7.Utils;
import br.field7.anim.Animator;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.widget.CustomTextView;
import br.field7.pnuma.custom.widget.DatePickerFragment;
import br.field7.pnuma.custom.widget.TimePickerFragment;
import br.field7.pnuma.dao.TipAlarmDAO;
import br.field7.pnuma.model.Tip;
import br.field7.pnuma.model.TipAlarm;

import java.util.Calendar;

/**
 * Tip Fragment
 * 
 * @category fragment
 */
public class TipFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener {
	
	/**
	 * Set by the newInstance factories, which also keep the tip or the alarm in the arguments;
	 * onCreate takes them back from there when the system recreates the fragment.
	 */
	private View.OnClickListener listener;
	private Resources resources;
	private Tip tip;
	private TipAlarm tipAlarm;
	private boolean scheduled;
	private DatePickerFragment datePicker;
	private TimePickerFragment timePicker;

	/**
	 * Retorna nova instancia deste fragment modo item da lista.
	 */
	public static TipFragment newInstance(View.OnClickListener listener, Resources res, Tip t) {
		TipFragment f = new TipFragment();
		f.listener = listener;
		f.resources = res;
		f.tip = t;
		f.scheduled = false;
		Bundle args = new Bundle();
		args.putSerializable("tip", t);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * Retorna nova instancia deste fragment do modo CheckList.
	 */
	public static TipFragment newInstance(Resources res, TipAlarm ta) {
		TipFragment f = new TipFragment();
		f.listener = null;
		f.resources = res;
		f.tipAlarm = ta;
		f.tip = f.tipAlarm.getTip();
		f.scheduled = true;
		Bundle args = new Bundle();
		args.putSerializable("alarm", ta);
		f.setArguments(args);

		return f;
	}

	public TipFragment() {
		title = R.string.schedule_task;
		animationIn = R.anim.slider_up;
		animationOut = R.anim.slider_down;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system through the empty constructor. In list mode the listener is Tips,
		// which holds the pages; in checklist mode there is no parent fragment.
		if (tip == null) {
			resources = getResources();
			listener = (View.OnClickListener) getParentFragment();
			tipAlarm = (TipAlarm) getArguments().getSerializable("alarm");
			tip = tipAlarm != null ? tipAlarm.getTip() : (Tip) getArguments().getSerializable("tip");
			scheduled = tipAlarm != null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;

		// With no container there is no view, and loadFragment and every toggle method dereference
		// view.
		if (container == null) {
			return null;
		}

		view = this.inflater.inflate(R.layout.tip_item, container, false);

		// A non-null listener selects list mode; null selects checklist mode. loadFragment makes
		// the same test.
		if (this.listener != null) {// modo item normal
			view.findViewById(R.id.tip_done).setOnClickListener(this);
			view.findViewById(R.id.tip_cancel).setOnClickListener(this);

			view.findViewById(R.id.share_facebook)
					.setOnClickListener(this.listener);
			view.findViewById(R.id.share_twitter).setOnClickListener(
					this.listener);

			// informar id para compartilhamento no facebook
			((View) view.findViewById(R.id.share_facebook).getParent())
					.setId(this.tip.getId());
		} else {// modo checkList habilita botoes checkList e agendamento e
				// desabilita facebook
			view.findViewById(R.id.tip_done).setVisibility(View.GONE);
			view.findViewById(R.id.schedule).setVisibility(View.VISIBLE);

			view.findViewById(R.id.schedule).setOnClickListener(this);

			if (this.scheduled) {// atualiza texto de cancelar agendamento
				this.setDataText(R.id.schedule, getString(R.string.schedule_cancel));
			}

			// ao clicar em concluir, a tarefa é salva no sistema
			view.findViewById(R.id.done).setOnClickListener(this);
			// ao clicar em cancelar, retorna para a tela item normal
			view.findViewById(R.id.cancel).setOnClickListener(this);
		}

		// The image name must match a drawable in this package. getIdentifier returns 0 for an
		// unknown name, and getDrawable(0) throws Resources.NotFoundException.
		Utils.setBackground(
				view.findViewById(R.id.tip_img),
				resources.getDrawable(resources.getIdentifier(
						this.tip.getImage(), "drawable",
						this.parent.getPackageName())));

		Utils.setBackground(
				view.findViewById(R.id.img_cover),
				resources.getDrawable(resources.getIdentifier(
						this.tip.getImageCover(), "drawable",
						this.parent.getPackageName())));

		((CustomTextView) view.findViewById(R.id.tip_title)).setText(tip
				.getName());
		((CustomTextView) view.findViewById(R.id.tip_desc)).setText(tip
				.getDescription());

		return view;
	}

	/**
	 * Carrega fragment
	 */
	@Override
	public void loadFragment() {
		// In list mode the pickers stay null, so showDatePickerDialog and showTimePickerDialog
		// must only be reached in checklist mode.
		if (listener == null) {// caso o listener for null (significa que esta
								// no modo checkList), inicializa os componentes
								// cabiveis

			// caso nao tenha tipAlarm, significa que sera criado
			if (tipAlarm == null) {
				tipAlarm = new TipAlarm();
				tipAlarm.setTip(tip);
			}

			// datepicker
			datePicker = new DatePickerFragment();
			datePicker.setCallBack(this);

			view.findViewById(R.id.date).setOnClickListener(this);
			// Opening on focus as well as on click makes the picker appear on the first touch,
			// before the field would otherwise take text input.
			view.findViewById(R.id.date).setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								showDatePickerDialog();
							}
						}
					});

			// timepicker
			timePicker = new TimePickerFragment();
			timePicker.setCallBack(this);

			view.findViewById(R.id.time).setOnClickListener(this);
			view.findViewById(R.id.time).setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								showTimePickerDialog();
							}
						}
					});
		}
	}

	@Override
	public void sendView() {
		// neste fragment nao faz nada
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
	}

	@Override
	public void locationComplete(boolean newLocation) {
	}

	/**
	 * Apresenta a view show ocultando a view hide
	 */
	public void toggleView(View show, View hide) {
		Animator.fadeOut(hide);
		Animator.fadeIn(show);
	}

	/**
	 * Botoes de agendamento
	 * 
	 * <p>
	 * Botoes de Concluir e Cancelar
	 * </p>
	 */
	public void toggleSchedule(int visibility) {
		if (visibility == View.VISIBLE) {
			view.findViewById(R.id.schedule).setVisibility(View.GONE);

			view.findViewById(R.id.date).setEnabled(true);
			view.findViewById(R.id.time).setEnabled(true);
		} else {
			view.findViewById(R.id.schedule).setVisibility(View.VISIBLE);

			view.findViewById(R.id.date).setEnabled(false);
			view.findViewById(R.id.time).setEnabled(false);
		}

		view.findViewById(R.id.cancel).setVisibility(visibility);
		view.findViewById(R.id.done).setVisibility(visibility);
	}

	/**
	 * Botoes de compartilhar
	 * 
	 * <p>
	 * Botoes de compartilhar Facebook e Twitter
	 * </p>
	 */
	public void toggleShare(int visibility) {
		if (visibility == View.VISIBLE) {
			view.findViewById(R.id.tip_done).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.tip_done).setVisibility(View.VISIBLE);
		}

		view.findViewById(R.id.tip_cancel).setVisibility(visibility);
		view.findViewById(R.id.share_facebook).setVisibility(visibility);
		view.findViewById(R.id.share_twitter).setVisibility(visibility);
	}

	/**
	 * Abre janela, dialog, para escolher a data
	 */
	public void showDatePickerDialog() {
		datePicker.show(getChildFragmentManager(), "datePicker");
	}

	/**
	 * Abre janela, dialog, para escolher a horario
	 */
	public void showTimePickerDialog() {
		timePicker.show(getChildFragmentManager(), "timePicker");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date:// atualiza calendario
			showDatePickerDialog();
			break;
		case R.id.time:// atualiza horario
			showTimePickerDialog();
			break;
		// modo checklist
		case R.id.cancel: // fecha lista de checklist
			toggleView(view.findViewById(R.id.w_desc), view.findViewById(R.id.schedule_task));
			toggleSchedule(View.GONE);
			break;
		case R.id.done: // guarda checklist
			saveTaskAlarm();
			break;
		// modo item da lista
		case R.id.tip_done: // abre compartilhamento
			toggleShare(View.VISIBLE);
			toggleView(view.findViewById(R.id.w_share), view.findViewById(R.id.w_desc));
			break;
		case R.id.schedule: // abre agendamento ou cancela o existente
			// The same button opens the schedule form when nothing is scheduled and cancels the
			// stored alarm otherwise.
			if (!scheduled) {
				toggleSchedule(View.VISIBLE);
				toggleView(view.findViewById(R.id.schedule_task), view.findViewById(R.id.w_desc));
			} else {
				cancelAlarm();
			}
			break;
		case R.id.tip_cancel: // fecha compartilhamento
			toggleView(view.findViewById(R.id.w_desc), view.findViewById(R.id.w_share));
			toggleShare(View.GONE);
			break;
		default:
			break;
		}

	}

	private void cancelAlarm() {
		// To match the PendingIntent built in saveTaskAlarm, this must use the same receiver class
		// and the same request code (the alarm id). Extras do not take part in that match.
		Intent intent = new Intent(parent.getApplicationContext(), AlarmTaskReceiver.class);
		PendingIntent service = PendingIntent.getBroadcast(parent.getApplicationContext(), tipAlarm.getId(), intent, 0);

		AlarmManager alarm = (AlarmManager) parent.getSystemService(Context.ALARM_SERVICE); 
		alarm.cancel(service);
		
		// The row is deleted only after the system alarm is cancelled, while tipAlarm still holds
		// the id used as the request code.
		TipAlarmDAO dao = new TipAlarmDAO(parent.getApplicationContext());
		dao.delete(tipAlarm);

		this.scheduled = false;
		this.setDataText(R.id.schedule, getString(R.string.schedule_task));
		
		parent.onBackPressed();
	}

	/**
	 * Salva informacoes do agendamento da tarefa
	 */
	@SuppressLint("NewApi")
	private void saveTaskAlarm() {
		EditText time = (EditText) view.findViewById(R.id.time);
		EditText date = (EditText) view.findViewById(R.id.date);

		// Both fields are required, because the date and time only reach tipAlarm through the
		// picker callbacks.
		if ((date.getText().toString().trim().length() == 0 || time.getText().toString().trim().length() == 0)) {
			parent.showMessage(getString(R.string.field_required));
		} else {
			// salva no banco
			TipAlarmDAO dao = new TipAlarmDAO(parent.getApplicationContext());
			// The returned id is both the row key and the PendingIntent request code, so each
			// stored alarm gets its own system alarm.
			tipAlarm.setId(dao.insert(tipAlarm));
			
			// An id of zero or less is treated as a failed insert, and no alarm is set.
			if(tipAlarm.getId() > 0){
				// configura alarme no sistema
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DATE, tipAlarm.getDay());
				// The month is 0-based, as DatePicker delivers it, so it goes straight into
				// Calendar.MONTH.
				calendar.set(Calendar.MONTH, tipAlarm.getMonth());
				calendar.set(Calendar.YEAR, tipAlarm.getYear());
				// AM_PM antes de HOUR_OF_DAY para que a hora escolhida prevaleca
				calendar.set(Calendar.AM_PM, tipAlarm.getAmPm());
				calendar.set(Calendar.HOUR_OF_DAY, tipAlarm.getHour());
				calendar.set(Calendar.MINUTE, tipAlarm.getMinute());
				calendar.set(Calendar.SECOND, 0);

				Intent intent = new Intent(parent.getApplicationContext(), AlarmTaskReceiver.class);
				// passa dados para serem manipulados pelo receiver no momento
				// do alarme
				intent.putExtra("IdAlarm", tipAlarm.getId());
				intent.putExtra("Title", tipAlarm.getTip().getName());
				// These extras travel with the broadcast to AlarmTaskReceiver when the alarm
				// fires.
				intent.putExtra("DataHora", tipAlarm.getDataHora());

				PendingIntent service = PendingIntent.getBroadcast(parent.getApplicationContext(), tipAlarm.getId(), intent, 0);

				AlarmManager alarm = (AlarmManager) parent.getSystemService(Context.ALARM_SERVICE);

				// From API 19, AlarmManager.set may be deferred or batched, so setExact is needed
				// for the chosen minute. RTC does not wake the device. If the time has already
				// passed, the alarm fires at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					alarm.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), service);
				} else {
					alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), service);
				}

				parent.showMessage(getString(R.string.schedule_success));
				
				this.setDataText(R.id.schedule, getString(R.string.schedule_cancel));
				this.scheduled = true;
				this.toggleSchedule(View.GONE);
				toggleView(view.findViewById(R.id.w_desc), view.findViewById(R.id.schedule_task));
			}else{
				parent.showMessage(getString(R.string.schedule_error));
			}
		}
		
	}

	/**
	 * Listener para dialog de nova data
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		tipAlarm.setDay(dayOfMonth);
		tipAlarm.setMonth(monthOfYear);
		tipAlarm.setYear(year);

		((EditText) this.view.findViewById(R.id.date))
				.setText(Utils.padLeft("" + dayOfMonth, 2) + "/"
				+ Utils.padLeft("" + (monthOfYear + 1), 2) + "/" + year);
	}

	/**
	 * Listener para dialog de novo horario
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		tipAlarm.setHour(hourOfDay);
		tipAlarm.setMinute(minute);
		// hourOfDay is 0 to 23. Hours 12 to 23 map to PM and 0 to 11 to AM, so 14 gives PM and 11
		// gives AM. The 24-hour value is what HOUR_OF_DAY uses later.
		tipAlarm.setAmPm(hourOfDay > 11 ? Calendar.PM : Calendar.AM);

		((EditText) this.view.findViewById(R.id.time))
				.setText(Utils.padLeft("" + hourOfDay, 2) + ":"
				+ Utils.padLeft("" + minute, 2));
	}

}
