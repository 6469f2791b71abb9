/*
 * Stand-in for the game server: the real one is not here.
 * Listens on 127.0.0.1:8080 (stubs/hosts points the code's server names here) and answers
 * from what it was sent and the files it serves:
 *   /GameServer/RankAction    isget=false stores nickname, or rank_id and exp, for the imsi;
 *                             isget=true answers the ranking, "nickname,rank_id,exp" per player,
 *                             highest exp first, joined by ';'
 *   /GameServer/AdAction      one ad per "<id>_<package>.apk" in the folder (its image beside it
 *                             as "<id>_<package>.png"): "id,package,apkUrl,imageUrl" joined by ';'
 *   /GameServer/DownloadTime  counts the downloads of the id and answers the count
 *   /GameServer/files/<name>  the folder's files, with their Content-Length
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {
	private static final String FILES = "/GameServer/files/";

	private final File folder;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, String[]> players = new LinkedHashMap<String, String[]>();
	private final Map<String, Integer> downloads = new HashMap<String, Integer>();

	public GameServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/GameServer/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public synchronized int downloads(String id) {
		return downloads.getOrDefault(id, 0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		File file = path.startsWith(FILES) ? new File(folder, path.substring(FILES.length())) : null;
		if (file != null && file.isFile()) {
			send(exchange, Files.readAllBytes(file.toPath()));
		} else if (path.equals("/GameServer/RankAction")) {
			send(exchange, rank(query));
		} else if (path.equals("/GameServer/AdAction")) {
			send(exchange, ads("http://" + exchange.getRequestHeaders().getFirst("Host") + FILES));
		} else if (path.equals("/GameServer/DownloadTime")) {
			send(exchange, String.valueOf(download(query.get("id"))));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private synchronized String rank(Map<String, String> query) {
		if (!"true".equals(query.get("isget"))) {
			String[] player = players.computeIfAbsent(query.get("imsi"), k -> new String[] { "", "0", "0" });
			if (query.containsKey("nickname")) {
				player[0] = query.get("nickname");
			}
			if (query.containsKey("rank_id")) {
				player[1] = query.get("rank_id");
				player[2] = query.get("exp");
			}
			return "ok";
		}
		List<String[]> ranking = new ArrayList<String[]>(players.values());
		ranking.sort((a, b) -> Integer.compare(Integer.parseInt(b[2]), Integer.parseInt(a[2])));
		List<String> lines = new ArrayList<String>();
		for (String[] player : ranking) {
			lines.add(String.join(",", player));
		}
		return String.join(";", lines);
	}

	private String ads(String base) {
		String[] names = folder.list();
		Arrays.sort(names);
		List<String> ads = new ArrayList<String>();
		for (String name : names) {
			int separator = name.indexOf('_');
			if (name.endsWith(".apk") && separator > 0) {
				String stem = name.substring(0, name.length() - ".apk".length());
				ads.add(name.substring(0, separator) + "," + stem.substring(separator + 1) + ","
						+ base + name + "," + base + stem + ".png");
			}
		}
		return String.join(";", ads);
	}

	private synchronized int download(String id) {
		int count = downloads(id) + 1;
		downloads.put(id, count);
		return count;
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(URLDecoder.decode(parts[0], "UTF-8"),
						parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, String answer) throws IOException {
		send(exchange, answer.getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
