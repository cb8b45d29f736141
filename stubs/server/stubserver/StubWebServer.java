/*
 * Stand-in web server for the push server and the APK download server, which can't be had
 * here (not part of the app; built with the tests). pushMsg.do answers "S:" and the messages
 * it holds whose id is above lastMsgId, each "id&title&content", joined by '#'. Any other path
 * is a file it holds, served with its length, from the byte a Range request asks for.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StubWebServer {
	private final HttpServer server;
	private final TreeMap<Integer, String> messages = new TreeMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	public StubWebServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void addMessage(int id, String title, String content) {
		messages.put(id, id + "&" + title + "&" + content);
	}

	public synchronized void addFile(String path, byte[] data) {
		files.put(path, data);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body = new byte[0];
		if (path.endsWith("/pushMsg.do")) {
			String lastMsgId = exchange.getRequestURI().getQuery().replaceAll(".*lastMsgId=(\\d+).*", "$1");
			body = ("S:" + String.join("#", messages.tailMap(Integer.parseInt(lastMsgId), false).values()))
					.getBytes(StandardCharsets.UTF_8);
		} else if (files.containsKey(path)) {
			byte[] file = files.get(path);
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = 0;
			if (range != null) {
				from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
				status = 206;
				exchange.getResponseHeaders().set("Content-Range",
						"bytes " + from + "-" + (file.length - 1) + "/" + file.length);
			}
			body = Arrays.copyOfRange(file, from, file.length);
		} else {
			status = 404;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
