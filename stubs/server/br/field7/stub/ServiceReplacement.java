// Replacement for the servers the app calls and that can't be had here: the app's web service
// (http://203.0.113.10/ws/app/...), the weather service (api.openweathermap.org) and the file hosts
// (files.example, images.example, static.panoramio.com). One local HTTP server on the proxy port
// (http.proxyHost/http.proxyPort) sees the Host header and the path of every plain-http call.
// Records come from a data file; what the app posts (participants, passwords, check-ins) is kept in
// memory. The files it serves lie beside the data file, under files/<host>/<path>. Any other host
// or path: 404.
package br.field7.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ServiceReplacement implements HttpHandler {

	/** An answer with an error body {"ErrorCode": code, "ErrorMessage": message}. */
	static class Fail extends Exception {
		final int http, code;

		Fail(int http, int code, String message) {
			super(message);
			this.http = http;
			this.code = code;
		}
	}

	private final JSONObject data;
	private final Path files;
	private final Map<String, JSONObject> byEmail = new HashMap<>();
	private final Map<String, JSONObject> byFacebook = new HashMap<>();
	private final Map<String, JSONObject> byTicket = new HashMap<>();
	private int nextId = 1;
	private HttpServer server;

	public ServiceReplacement(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		files = Paths.get(dataFile).toAbsolutePath().getParent().resolve("files");
	}

	/** Starts on the port and with the data file that the run's settings name. */
	public static ServiceReplacement startFromSettings() throws IOException, JSONException {
		ServiceReplacement s = new ServiceReplacement(System.getProperty("service.data", "stubs/server/service-data.json"));
		s.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		return s;
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String body = read(ex.getRequestBody());
			if (host.equals("203.0.113.10") && path.startsWith("/ws/app/")) {
				Object answer = app(ex.getRequestMethod(), path.substring("/ws/app/".length()), ex.getRequestHeaders().getFirst("Ticket"), body);
				out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
			} else if (host.equals("api.openweathermap.org") && path.startsWith("/data/2.5/weather")) {
				out = weather(query(ex.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				Path file = files.resolve(host + path).normalize();
				if (!file.startsWith(files) || !Files.isRegularFile(file))
					throw new Fail(404, 404, "Not found");
				out = Files.readAllBytes(file);
				type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
				if (type == null)
					type = URLConnection.guessContentTypeFromName(file.toString());
			}
		} catch (Fail f) {
			status = f.http;
			out = error(f.code, f.getMessage());
		} catch (JSONException e) {
			status = 400;
			out = error(400, e.getMessage());
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Object app(String method, String path, String ticket, String body) throws Fail, JSONException {
		String[] p = path.split("/");
		String op = p[0];
		int id = p.length > 1 ? Integer.parseInt(p[1]) : 0;
		JSONObject in = body.trim().length() > 0 ? new JSONObject(body) : new JSONObject();

		if (op.equals("Estado"))
			return pick(data.getJSONArray("Estados"), null, 0, "Id", "Nome");
		if (op.equals("CidadesDoEstado"))
			return pick(data.getJSONArray("Cidades"), "IdEstado", id, "Id", "Nome");
		if (op.equals("Estabelecimentos"))
			return establishments(in);
		if (op.equals("Estabelecimento")) {
			JSONObject e = copy(find("Estabelecimentos", id), "Nome", "Descricao", "Endereco", "HorarioAtendimento", "Telefone",
					"Imagem", "ArquivoPlanoTrabalho", "ArquivoPledge", "Latitude", "Longitude");
			return e.put("NomeCidade", find("Cidades", find("Estabelecimentos", id).getInt("IdCidade")).getString("Nome"));
		}
		if (op.equals("RoteirosDoEstado"))
			return pick(data.getJSONArray("Roteiros"), "IdEstado", id, "Id", "Nome", "IdDuracao");
		if (op.equals("Roteiro"))
			return roadmap(id);
		if (op.equals("Atrativo"))
			return find("Atrativos", id);
		if (op.equals("AtrativosDoRoteiro")) {
			JSONArray ids = find("Roteiros", id).getJSONArray("Atrativos"), list = new JSONArray();
			for (int i = 0; i < ids.length(); i++)
				list.put(find("Atrativos", ids.getInt(i)));
			return list;
		}
		if (op.equals("CadastroParticipante")) {
			if (byEmail.containsKey(in.getString("Email")))
				throw new Fail(400, 606, "E-mail already registered");
			JSONObject user = newParticipant(in.getString("NomeCompleto"));
			user.put("Email", in.getString("Email")).put("Senha", in.getString("Senha"));
			byEmail.put(in.getString("Email"), user);
			return logon(user);
		}
		if (op.equals("LogonParticipante")) {
			JSONObject user = byEmail.get(in.optString("Email"));
			if (user == null || !user.getString("Senha").equals(in.optString("Senha")))
				throw new Fail(400, 601, "Wrong e-mail or password");
			return logon(user);
		}
		if (op.equals("LogonFacebookParticipante")) {
			JSONObject user = byFacebook.get(in.getString("UidFacebook"));
			if (user == null) {
				user = newParticipant(in.getString("NomeCompleto"));
				byFacebook.put(in.getString("UidFacebook"), user);
			}
			return logon(user);
		}

		// The rest act for the user whose ticket came with the call.
		JSONObject user = ticket == null ? null : byTicket.get(ticket);
		if (user == null)
			throw new Fail(400, 6, "Unknown ticket");
		if (op.equals("AlterarSenha") && method.equals("PUT")) {
			if (!user.optString("Senha").equals(in.getString("SenhaAtual")))
				throw new Fail(400, 603, "Wrong current password");
			user.put("Senha", in.getString("NovaSenha"));
			return null;
		}
		if (op.equals("CheckinAtrativo")) {
			user.getJSONArray("Checkins").put(new JSONObject().put("Id", id).put("Nome", find("Atrativos", id).getString("Nome"))
					.put("Timestamp", "/Date(" + System.currentTimeMillis() + "-0300)/"));
			return null;
		}
		if (op.equals("CheckinAtrativos"))
			return user.getJSONArray("Checkins");
		throw new Fail(404, 404, "Not found");
	}

	private JSONArray establishments(JSONObject filter) throws JSONException {
		JSONArray all = data.getJSONArray("Estabelecimentos"), list = new JSONArray();
		JSONArray ramos = filter.optJSONArray("IdRamosAtividade");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (filter.has("IdEstado") && filter.getInt("IdEstado") != e.getInt("IdEstado"))
				continue;
			if (filter.has("IdCidade") && filter.getInt("IdCidade") != e.getInt("IdCidade"))
				continue;
			if (ramos != null && !contains(ramos, e.getInt("IdRamoAtividade")))
				continue;
			JSONObject item = copy(e, "Id", "Nome", "Latitude", "Longitude");
			list.put(item.put("Imagem", "http://files.example/upload/estabelecimento/" + e.getString("Imagem")));
		}
		return list;
	}

	private JSONObject roadmap(int id) throws Fail, JSONException {
		JSONObject r = find("Roteiros", id);
		JSONObject answer = copy(r, "Id", "IdDuracao", "Nome", "Duracao", "Bioma", "Descricao", "IsPanoramio", "Categorias", "QuemLevaMaisInfo", "ItinerarioTransporte");
		answer.put("SiglaEstado", find("Estados", r.getInt("IdEstado")).getString("Sigla"));
		JSONArray ids = r.getJSONArray("Atrativos"), coords = new JSONArray();
		for (int i = 0; i < ids.length(); i++)
			coords.put(copy(find("Atrativos", ids.getInt(i)), "Id", "Latitude", "Longitude"));
		answer.put("AtrativosCoordenadas", coords);
		answer.put("Atrativo", ids.length() > 0 ? find("Atrativos", ids.getInt(0)) : JSONObject.NULL);
		return answer;
	}

	/** The observation nearest to the position asked for. */
	private JSONObject weather(Map<String, String> q) throws Fail, JSONException {
		double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
		JSONArray obs = data.getJSONArray("Clima");
		JSONObject best = null;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i < obs.length(); i++) {
			JSONObject o = obs.getJSONObject(i);
			// Squared difference in degrees with no square root, since only the order counts. With
			// lat -22.9, a row at -22.95 wins over one at -23.5. The real service reports the
			// weather at the very point asked, not the nearest stored row.
			double d = Math.pow(o.getDouble("Latitude") - lat, 2) + Math.pow(o.getDouble("Longitude") - lon, 2);
			if (d < bestDist) {
				bestDist = d;
				best = o;
			}
		}
		if (best == null)
			throw new Fail(404, 404, "No observation");
		// Only weather[0].icon and main.temp are sent, whereas OpenWeatherMap's answer carries
		// many more fields, such as name, coord and wind.
		return new JSONObject().put("weather", new JSONArray().put(new JSONObject().put("icon", best.getString("icon"))))
				.put("main", new JSONObject().put("temp", best.getDouble("temp")));
	}

	private JSONObject newParticipant(String name) throws JSONException {
		return new JSONObject().put("IdUsuario", nextId++).put("NomeParticipante", name).put("Checkins", new JSONArray());
	}

	private JSONObject logon(JSONObject user) throws JSONException {
		String ticket = UUID.randomUUID().toString();
		byTicket.put(ticket, user);
		int session = nextId++;
		return new JSONObject().put("Id", session).put("IdDispositivo", session).put("IdUsuario", user.getInt("IdUsuario"))
				.put("TicketAcesso", ticket).put("NomeParticipante", user.getString("NomeParticipante"));
	}

	private JSONObject find(String table, int id) throws Fail, JSONException {
		JSONArray rows = data.getJSONArray(table);
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getInt("Id") == id)
				return rows.getJSONObject(i);
		throw new Fail(404, 404, table + " " + id + " not found");
	}

	/** The given fields of the rows whose key equals value (every row when key is null). */
	private static JSONArray pick(JSONArray rows, String key, int value, String... fields) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.length(); i++)
			if (key == null || rows.getJSONObject(i).getInt(key) == value)
				list.put(copy(rows.getJSONObject(i), fields));
		return list;
	}

	private static JSONObject copy(JSONObject from, String... fields) throws JSONException {
		JSONObject to = new JSONObject();
		for (String f : fields)
			to.put(f, from.has(f) ? from.get(f) : JSONObject.NULL);
		return to;
	}

	private static boolean contains(JSONArray list, int value) throws JSONException {
		for (int i = 0; i < list.length(); i++)
			if (list.getInt(i) == value)
				return true;
		return false;
	}

	private static byte[] error(int code, String message) {
		try {
			return new JSONObject().put("ErrorCode", code).put("ErrorMessage", message).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : String.valueOf(raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
