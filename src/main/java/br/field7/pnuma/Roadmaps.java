package br.field7.pnuma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.RoadmapAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.TaskServiceAccess;
import br.field7.pnuma.dao.JsonDAO;
import br.field7.pnuma.model.Roadmap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lista de roteiros dos estados.
 * 
 */
public class Roadmaps extends BaseFragment {

	/**
	 * Dados dos roteiros.
	 */
	private List<Roadmap> data = null;

	/**
	 * Adapter da lista de roteiros.
	 */
	private RoadmapAdapter adapter;

	/**
	 * Lista de roteiros.
	 */
	private ListView list;

	/**
	 * State id used in the request URL, in the local cache lookup and in the detail screen; it
	 * stays 0 unless set through newRoadmaps.
	 */
	private int id = 0;

	/**
	 * Static, so every instance shares it. It holds the Id of the last opened roadmap.
	 */
	public static int idRoadmap = 0;

	/**
	 * Construtor.
	 */
	public Roadmaps() {
		super();

		title = R.string.roadmaps;

		animationIn = R.anim.slider_left;
		animationOut = R.anim.slider_right;

	}

	/**
	 * Cria a instancia de roadmaps.
	 * 
	 */
	public static Roadmaps newRoadmaps(int id) {
		// The id is written straight to the field after construction, so title and animations come
		// from the constructor as usual.
		Roadmaps r = new Roadmaps();
		r.id = id;

		return r;
	}

	/**
	 * Monta a view do fragmento.
	 * 
	 * @param inflater
	 *            Objeto para montar view.
	 * @param container
	 *            Conter da view
	 * @param savedInstanceState
	 *            Dados do estado.
	 * @return View do fragmento.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.inflater = inflater;
		this.container = container;

		if (this.container != null) {

			view = this.inflater.inflate(R.layout.base_view_list, this.container, false);

			list = (ListView) view.findViewById(R.id.list);

			return view;
		}

		return null;
	}

	/**
	 * Carrega o conteudo do fragmento.
	 */
	@Override
	public void loadFragment() {
		// Carrega a lista de roteiros do estado...
		task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/RoteirosDoEstado/" + id);
		task.execute();
	}

	/**
	 * Carrega os dados na lista de roadmap.
	 * 
	 * @param jso
	 *            Dados em string encapsulados na formatação JSON.
	 */
	public void loadDataFragment(String jso) {
		// Starts empty so unparsable text still reaches the overload below and ends up as an empty
		// list rather than a null.
		JSONArray jsa = new JSONArray();
		try {
			jsa = new JSONArray(jso);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		loadDataFragment(jsa);
	}

	/**
	 * Carrega os dados na lista de roteiros.
	 * 
	 * @param jsa
	 *            Dados em JSON.
	 */
	public void loadDataFragment(JSONArray jsa) {
		// Rebuilt on every load. If one item fails to parse, the loop stops, but the items read
		// before it are still shown.
		data = new ArrayList<Roadmap>();
		JSONObject jso;
		Roadmap roadmap;

		try {
			int len = jsa.length();
			for (int i = 0; i < len; i++) {
				jso = jsa.getJSONObject(i);

				// Instancia objeto de roteiro.
				roadmap = new Roadmap();

				// Id do roteiro.
				roadmap.setId(jso.getInt("Id"));

				// Nome do roteiro.
				roadmap.setName(jso.getString("Nome"));

				// Duracao do roteiro (padrao 1).
				if (jso.isNull("IdDuracao"))
					roadmap.setDuration(1);
				else
					roadmap.setDuration(jso.getInt("IdDuracao"));

				data.add(roadmap);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Adapter dos itens da lista.
		adapter = new RoadmapAdapter(parent, data);

		// Atribui o adapter na lista.
		list.setAdapter(adapter);

		// Cria o escutador na lista para cada toque no item da lista.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// pos indexes data directly because the adapter was built on that same list.
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {

				// Abre o detalhe do roteiro tocado.
				openDetail(pos);
			}

		});

		showFragment(R.id.v_list);
	}

	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.roadmaps));
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {

		// Only status 200 counts as success. Any other status falls back to the cached roadmaps
		// for the same state id, and an empty cache shows the no-connection view.
		if (response.getStatus() == 200)
			// Carrega a lista de roteiros recebidos da internet.
			loadDataFragment(response.getContent());
		else {
			// Procura banco local.
			JsonDAO dao = new JsonDAO(parent.getApplicationContext());
			JSONArray jsa = dao.getRoadmaps(id);

			// Verifica se tem cache.
			if (jsa.length() > 0) {

				// Carega lista com conteudo do banco.
				loadDataFragment(jsa);

			} else {
				// Mensagem sem conexao.
				showNoConnectionView();
			}
		}

	}

	@Override
	public void locationComplete(boolean locUpdate) {
	}

	/**
	 * Abre tela de detalhe do roteiro.
	 * 
	 * @param pos
	 *            Posicao do roteiro na lista de roteiros.
	 */
	public void openDetail(int pos) {
		// Fragmento de detalhe do roteiro.
		RoadmapDetail frag = new RoadmapDetail();
		// Stores the tapped roadmap's id, which the detail loads when it is recreated without it.
		idRoadmap = data.get(pos).getId();

		// Atribui o roteiro e o estado no detalhe do roteiro.
		frag.setRoadmap(data.get(pos));
		frag.setIdEstado(id);

		// Carrega detalhe do roteiro.
		 ((Init) parent).loadContent(frag);
	}
}
