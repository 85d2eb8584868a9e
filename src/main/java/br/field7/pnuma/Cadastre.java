/*
 * Registration screen: it shows the sign-up form, collects name, email, password and the optional
 * gender, birthday and state into a JSON body, and posts it through TaskServiceAccess. The request
 * reports back through accessComplete. On success it stores the session data the server returned
 * in preferences and navigates back; otherwise it shows an email-taken or no-connection message.
 * loadFragment must run before any click or date picker call, because it creates the date picker
 * and wires the listeners. The json field is shared by validate and validateField within one
 * submission, and the terms dialog and date picker are shown as child fragments.
 */
package br.field7.pnuma;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import br.field7.Utils;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.TaskServiceAccess;
import br.field7.pnuma.custom.widget.DatePickerFragment;
import br.field7.pnuma.custom.widget.WebViewDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Cadastre extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	private DatePickerFragment datePicker;
	/**
	 * Request body for the current submission. It is replaced on every validate call and filled by
	 * validateField, so values from an earlier rejected attempt never carry over.
	 */
	private JSONObject json;
	
	/**
	 * Created on first use of the terms dialog and reused afterwards, so its content and title are
	 * set again before every show.
	 */
	public WebViewDialog webViewDialog;

	/**
	 * Sets the title and the enter and exit animations used by the base fragment: the form slides
	 * up to appear and down to leave.
	 */
	public Cadastre() {
		title = R.string.cadastre;

		animationIn = R.anim.slider_up;
		animationOut = R.anim.slider_down;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		this.container = container;

		// The inflater and container are stored first, so the base class holds them even when this
		// early return produces no view.
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.cadastre, container, false);

		return view;
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
		// Status 200 is success and 606 means the email is already registered. Every other status,
		// including other server errors, is treated as a lost connection.
		int status = response.getStatus();
		if (status == 200) {
			saveInfoUser(response.getContent());
		}else if(status == 606){
			parent.showMessage(getString(R.string.email_exist));
		}else {
			showNoConnectionView();
		}
	}
	
	/**
	 * Expects a JSON object with Id, IdDispositivo, IdUsuario, TicketAcesso and NomeParticipante.
	 * Each is written to preferences under its own key, the logged-in flag is set, and only then
	 * are the changes committed and the screen closed. If any key is missing or has the wrong
	 * type, a JSONException is thrown at that step. The remaining setters, the commit and the back
	 * navigation are then skipped, and the user stays on the form with only a stack trace printed.
	 */
	public void saveInfoUser(String content){
		try {
			JSONObject jso = new JSONObject(content);
			parent.setPrefInt("br.field7.pnuma.ID_SESSION_SERVER", jso.getInt("Id"));
			parent.setPrefInt("br.field7.pnuma.ID_DEVICE_SERVER", jso.getInt("IdDispositivo"));
			parent.setPrefInt("br.field7.pnuma.ID_USER_SERVER", jso.getInt("IdUsuario"));
			parent.setPrefString("br.field7.pnuma.TICKET", jso.getString("TicketAcesso"));
			parent.setPrefString("br.field7.pnuma.NAME", jso.getString("NomeParticipante"));
			parent.setPrefBoolean("br.field7.pnuma.LOGGED", true);
			// Committed before leaving, so the stored values are already in place when the
			// previous screen is shown again.
			parent.prefCommit();
			parent.onBackPressed();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * This screen needs no location, so the callback does nothing.
	 */
	@Override
	public void locationComplete(boolean locUpdate) {

	}

	@Override
	public void loadFragment() {
		// The picker is created here, so it exists only after loadFragment; it reports the chosen
		// date back to onDateSet through the callback.
		datePicker = new DatePickerFragment();
		datePicker.setCallBack(this);
		view.findViewById(R.id.btn_cad).setOnClickListener(this);
		view.findViewById(R.id.termos).setOnClickListener(this);
		view.findViewById(R.id.birthday).setOnClickListener(this);
		// Gaining focus also opens the picker, so it appears even when the field is reached
		// without a click event.
		view.findViewById(R.id.birthday).setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showDatePickerDialog();
				}
			}
		});
		// Called last, once every listener is in place.
		showFragment(R.id.v_cadastre);
	}

	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.cadastre_user));
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; any id not listed is ignored.
		switch (v.getId()) {
		case R.id.btn_cad:
			validate();
			break;
		case R.id.birthday:
			showDatePickerDialog();
			break;
		case R.id.termos:
			showWebViewDialog();
			break;
		default:
			break;
		}
	}
	
	public void showWebViewDialog(){
		if (webViewDialog == null) {
			webViewDialog = new WebViewDialog();
		}
		String content = null;
		
		// The boolean resource isPT selects the language: when it resolves to true for the current
		// configuration the Portuguese terms are used, otherwise the English ones. Both versions
		// are HTML paragraphs with bold clause numbers, handed to the dialog as markup.
		if (parent.getResources().getBoolean(R.bool.isPT)) {
			content = "<p><strong>1.</strong> O Aplicativo é uma ferramenta interativa recreativa, voltado para a educação ambiental.</p>"
					+"<p><strong>2.</strong> O Usuário será o responsável por todas as atividades decorrentes e atos praticados pelo seu uso do aplicativo.</p>"
					+"<p><strong>3.</strong> O Usuário isenta e desresponsabiliza o Desenvolvedor e a Divulgadora, bem como seus representantes, agentes e funcionários de "
					+"queixas de terceiros causadas por seu mau uso do aplicativo, incluindo qualquer responsabilidade ou despesa proveniente de queixas, perdas, "
					+"danos (diretos e consequentes), ações judiciais, sentenças, despesas processuais ou honorários de qualquer tipo e natureza, assumindo geral e "
					+"total responsabilidade pelos atos praticados.</p>"
					+"<p><strong>3.1.</strong> Com efeito, o Desenvolvedor e a Divulgadora se isentam de qualquer responsabilidade sobre os atos dos indivíduos "
					+"retratados nas imagens do Aplicativo, bem como sobre o mau uso do Aplicativo pelos Usuários.</p>"
					+"<p><strong>4.</strong> O Desenvolvedor e a Divulgadora também reservam o direito de modificar, suspender ou encerrar o uso do Aplicativo, "
					+"com ou sem aviso prévio, a qualquer momento e sem ter de se responsabilizar por quaisquer consequências.</p>"
					+"<p><strong>5.</strong> O Usuário concorda em se responsabilizar por seu próprio uso do Aplicativo, por quaisquer marcações que fizer e "
					+"por quaisquer consequências delas. O Usuário concorda em utilizar o Aplicativo de acordo com todas as leis, normas e regulamentos locais, "
					+"estaduais, nacionais e internacionais.</p>"
					+"<p><strong>6.</strong> O Usuário concorda em compartilhar as informações existentes em seu perfil nos sites de relacionamentos utilizados pelo "
					+"Aplicativo com o Desenvolvedor e a Divulgadora, ratificando sua declaração de veracidade das mesmas neste ato.</p>"
					+"<p><strong>7.</strong> Este aplicativo possui caráter meramente recreativo, não havendo qualquer submissão do usuário a quaisquer obrigações que "
					+"não as descritas no presente termo e impostas pela legislação em vigor. Também não implica na obrigação da Desenvolvedora e da Divulgadora em "
					+"quaisquer outras obrigações que não as descritas neste termo e impostas por nossa legislação.</p>"
					+"<p><strong>8.</strong> O uso deste Aplicativo é voluntário e gratuito, estando condicionada a aceitação, na íntegra, das disposições deste Termo.</p>"
					+"<p><strong>9.</strong> O Aplicativo opera de forma integrada a sites de relacionamentos e sua utilização também está condicionada à observância "
					+"dos próprios termos de uso definidos pelos sites de relacionamentos.</p>"
					+"<p><strong>9.1.</strong> Do mesmo modo, constitui ilícito civil e penal a criação de perfis falsos, associados ou não a indivíduos reais, "
					+"com a finalidade de utilizar o Aplicativo e associar indevidamente as imagens disponibilizadas a esses perfis falsos.</p>"
					+"<p><strong>10.</strong> Para utilizar o Aplicativo, o Usuário deverá concordar com o Termo de Uso, o que ocorrerá através do clique para aceitar ou concordar com o Termo.</p>"
					+"<p><strong>10.1.</strong> Além disso, o usuário não deverá usar o aplicativo nem aceitar o Termo se não tiver idade legal para celebrar acordos e para assumir a responsabilidade "
					+"pelas eventuais ilicitudes decorrentes de sua consulta.</p>"
					+"<p><strong>10.2.</strong> Para todos os efeitos o usuário declara ser maior de 18 (dezoito) anos na data da aceitação deste Termo.</p>"
					+"<p><strong>11.</strong> O Desenvolvedor e a Divulgadora se reservam ao direito de desfocar ou remover qualquer trecho de imagem que considere "
					+"impróprio aos objetivos recreativos deste Aplicativo. O mesmo vale para quaisquer conteúdos de texto criado pelo usuário.</p>"
					+"<p><strong>12.</strong> Ao utilizar o Aplicativo, o usuário concorda que as imagens exibidas não possam ser consideradas como invasão de "
					+"privacidade, tampouco que implique em necessidade autorização prévia ou na aquisição de direitos decorrentes.</p>"
					+"<p><strong>13.</strong> O Usuário será responsável por qualquer uso inadequado do mecanismo de marcação de locais, menções inadequadas, injúria, "
					+"difamação, incluindo aqueles passíveis de implicações penais, tais como falsidade ideológica (ao associarem imagem de outro individuo ao seu usuário)"
					+" dentre outros.</p>"
					+"<p><strong>14.</strong> A notícia de violação de qualquer item do presente Termo de Uso poderá acarretar na exclusão do Usuário é utilização do Aplicativo.</p>"
					+"<p><strong>15.</strong> O Desenvolvedor e a Divulgadora reservam-se o direito, mas não terão qualquer obrigação, de investigar e fiscalizar "
					+"a utilização do Aplicativo para determinar e identificar tais usos inadequados.</p>"
					+"<p><strong>15.1</strong> Os usuários que não desejarem serem expostos poderão se descadastrar do app enviando mensagem para unsubscribe@mail.example.</p>"
					+"<p><strong>16</strong> Os usuários que não desejarem serem expostos poderão se descadastrar do app enviando mensagem para unsubscribe@mail.example.</p>"
					+"<p><strong>16.1</strong> Os usuários deverão fornecer acesso aos dados do seu perfil em redes sociais para que o Aplicativo registre o perfil do usuário"
					+" nos sites de relacionamento que serão interligados ao Aplicativo.</p>"
					+"<p><strong>16.2</strong> Os dados fornecidos pelos usuários estarão sobre os cuidados da Desenvolvedora e serão usados única e exclusivamente para as "
					+"finalidades do aplicativo, não sendo permitido o desvio para outras fontes.</p>";
		}else{
			content = "<p><strong>1.</strong> The Application is a recreational interactive tool, focused on environmental education.</p>"
					+"<p><strong>2.</strong> Users will be responsible for all activities and acts resulting from the use of the application.</p>"
					+"<p><strong>3.</strong> Users exempts and unburdens the Developer and the Distributor, as well as their representatives, agents, and employees from"
					+" third-party complaints caused by the misuse of this application, including any responsibility or expenses resulting from claims, losses, damages "
					+"(rights and consequences), lawsuits, sentences, procedural expenses or fees of any kind and nature, accepting general and total responsibility by their acts.</p>"
					+"<p><strong>3.1.</strong> In effect, both the Developer and the Distributor are dismissed from any responsibility regarding the acts taken by "
					+"individuals depicted in the Application images, as well as regarding the misuse of the Application by the Users.</p>"
					+"<p><strong>4.</strong> The Developer and the Distributor also have the right to modify, suspend, or end the use of the Application, with or "
					+"without prior notice, whenever they desire and without being held accountable for any consequences.</p>"
					+"<p><strong>5.</strong> Users agree to be responsible for their own use of the Application, for any tagging they make and for any consequences thereafter. "
					+"Users agree to use the Application according to all the local, state, national, and international laws, rules, and regulations.</p>"
					+"<p><strong>6.</strong> Users agree to share the existing information in their profiles in social networking websites used by the Application with the "
					+"Developer and the Distributor, hereby acknowledging the declaration stating such information is true.</p>"
					+"<p><strong>7.</strong> This application is merely recreational, and users are not submitted by any means to any obligations other than those "
					+"described in the present term and enforced by the legislation in force. Likewise, it does not imply the Developer and the Distributor’s duty in any other"
					+" obligations other than those described in this term and enforced by our legislation.</p>"
					+"<p><strong>8.</strong> The use of this Application is voluntary and free, being that this use is conditioned upon the full acceptance of the provisions of this Term.</p>"
					+"<p><strong>9.</strong> The Application operates in integration with social networking websites and its use is also conditioned by the compliance "
					+"with the terms of use as defined by the social networking websites.</p>"
					+"<p><strong>9.1.</strong> Likewise, it is illegal, from the civil and penal standpoints, to create fake profiles, associated or not to real individuals, "
					+"with the aim of using the Application and inappropriately associating those images made available in these fake profiles.</p>"
					+"<p><strong>10.</strong> In order to use the Application, Users must agree with the Term of Use, which will be done through a click to accept or agree with the Term.</p>"
					+"<p><strong>10.1.</strong> Besides, users shall not use the application, nor accept the Term if they are not old enough to legally sign contracts and to take "
					+"responsibility for occasional illegalities resulting from their conduct.</p>"
					+"<p><strong>10.2.</strong> For all intents and purposes, users state they are 18 (eighteen years old) or older on the date they agree with this term.</p>"
					+"<p><strong>11.</strong> Developers and the Distributor keep their right to unfocus or remove any passage that they deem improper considering the"
					+" recreational goals of this Application. The same applies to any text contents created by the users.</p>"
					+"<p><strong>12.</strong> When using the Application, users agree that the images shown cannot be considered as invasion of privacy, nor that they "
					+"imply the need to have a previous authorization or the acquisition of deriving rights.</p>"
					+"<p><strong>13.</strong> Users shall be responsible for any misuse of the mechanism that tags places, improper mentions, insult, slander, including those "
					+"liable to penal implications, such as, criminal misrepresentation (when they associate another individual’s image to their user), among others.</p>"
					+"<p><strong>14.</strong> The notice of breach regarding any item of the present Term of Use may lead to the exclusion of the user and consequent ban from using the Application.</p>"
					+"<p><strong>15.</strong> The Developer and the Distributor reserve the right, but shall have no obligation, to investigate and inspect the use of the Application in order to determine and identify such improper uses.</p>"
					+"<p><strong>15.1</strong> Users may report such improper uses, so that the Developer and the Distributor may take measures they deem plausible upon due investigation.</p>"
					+"<p><strong>16</strong> Users who do not want to be exposed may unregister from the app by sending a message to unsubscribe@mail.example.</p>"
					+"<p><strong>16.1</strong> Users must provide access to their profile’s data in social networks, so that the Application registers the user’s profile in the "
					+"social networking websites that will be interconnected with the Application.</p>"
					+"<p><strong>16.2</strong> Data provided by the users will be under the care of the Developer and they shall be solely used for the purposes of this "
					+"application, and the deviation to other sources is not allowed.</p>";
		}
		
		
		
		// Content and title are set on every call because the same dialog instance is shown again
		// each time.
		webViewDialog.setContent(content);
		webViewDialog.setTitle(getString(R.string.terms_use));
		webViewDialog.show(getChildFragmentManager(), "webViewDialog");
	}

	/**
	 * Builds the request in a fresh json and sends it only when the three required fields pass.
	 * Optional fields are added only when they have a value.
	 */
	public void validate() {
		json = new JSONObject();
		try {
			// The && chain stops at the first empty field, so only one message appears and later
			// fields are neither checked nor stored. Example: with name "Ana" and a blank email,
			// NomeCompleto is put, Email fails, Senha is never read and no request is made.
			boolean valid = validateField("NomeCompleto",
					((EditText) view.findViewById(R.id.cad_nome)).getText()
							.toString())
					&& validateField("Email",
							((EditText) view.findViewById(R.id.cad_email))
									.getText().toString())
					&& validateField("Senha",
							((EditText) view.findViewById(R.id.cad_senha))
									.getText().toString());
			if (valid) {
				int id = ((RadioGroup) view.findViewById(R.id.gender))
						.getCheckedRadioButtonId();
				// -1 means no button is checked; in that case IdGenero is left out of the request
				// entirely.
				if (id != -1){
					// server gender codes: 2 for male, 1 otherwise
					if (id == R.id.radioMale) {
						id = 2;
					}else{
						id = 1;
					}
					json.put("IdGenero", id);
				}
				
				String data = ((EditText) view.findViewById(R.id.birthday))
						.getText().toString();
				// A blank birthday is omitted. Otherwise the text, normally written by onDateSet
				// as day/month/year, is converted by Utils.dateToWCF before it is sent.
				if (data.trim().length() > 0) {
					json.put("DataNascimento", Utils.dateToWCF(data));
				}

				// The notification token and the language both come from Utils using the
				// application context.
				json.put("TokenNotificacao",
						Utils.notificationID(parent.getApplicationContext()));

				// IdSisop is sent as the string "1", not as a number.
				json.put("IdSisop", "1");
				
				json.put("Idioma",
						Utils.getIdioma(parent.getApplicationContext()));

				// A stored state id of 0 is treated as no state chosen, so IdEstado is omitted.
				int estado = parent.getPrefInt("br.field7.pnuma.ID_ESTADO_USER");
				if (estado != 0) {
					json.put("IdEstado", estado);
				}

				// The task is kept in the base-class field and runs asynchronously. Its response
				// arrives later in accessComplete, which chooses between saving the session and
				// showing a message.
				task = new TaskServiceAccess(this,
						"http://203.0.113.10/ws/app/CadastroParticipante", json);
				task.execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the emptiness check uses the trimmed text: "  Ana " passes and is stored with its
	 * spaces, while "   " fails. On failure the same required-field message is shown whichever
	 * field failed, and nothing is put into json.
	 */
	public boolean validateField(String name, String value)
			throws JSONException {
		if (value.trim().length() > 0) {
			json.put(name, value);
			return true;
		}
		parent.showMessage(getString(R.string.field_required_account));
		return false;
	}

	/**
	 * Depends on loadFragment having already created datePicker.
	 */
	public void showDatePickerDialog() {
		datePicker.show(getChildFragmentManager(), "datePicker");
	}

	/**
	 * DatePicker months count from 0, hence month + 1. Day and month are padded to two characters
	 * by Utils.padLeft and joined as day/month/year. Example: day 5, month 2, year 1990 gives the
	 * parts "5" and "3", each padded, followed by an unpadded 1990.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		((EditText) this.view.findViewById(R.id.birthday)).setText(Utils
				.padLeft(day + "", 2)
				+ "/"
				+ Utils.padLeft((month + 1) + "", 2)
				+ "/"
				+ year);
	}
}
