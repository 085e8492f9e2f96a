/*
 * Stand-in for the music portal, an outside server that can't be had here. It serves every file
 * under a folder, as the folder is at the time of each request:
 *   GET /songs   {"data":[{"Song_Name","Song_author","Song_size","Song_downloads","Song_Url"}, ...]}
 *                Song_author is the name of the file's subfolder and is left out for files at the
 *                top; Song_downloads is left out until the portal has served the file once.
 *   GET /<path>  the file's bytes (%20 for spaces), counting one download.
 * Anything else is 404. Run: java stubs/MusicPortal.java <folder> [port]   (port 8080 by default)
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MusicPortal
{
	public static void main(String[] args) throws IOException
	{
		start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
	}

	public static HttpServer start(Path folder, int port) throws IOException
	{
		Path root = folder.toAbsolutePath().normalize();
		Map<Path, Integer> downloads = new ConcurrentHashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = root.resolve(path.substring(1)).normalize();
			boolean get = exchange.getRequestMethod().equals("GET");
			byte[] body = null;
			if (get && path.equals("/songs")) {
				body = list(root, server.getAddress().getPort(), downloads).getBytes(StandardCharsets.UTF_8);
			} else if (get && file.startsWith(root) && Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
				downloads.merge(file, 1, Integer::sum);
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	static String list(Path root, int port, Map<Path, Integer> downloads) throws IOException
	{
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		StringBuilder json = new StringBuilder();
		for (Path file : files) {
			String name = file.getFileName().toString();
			int dot = name.lastIndexOf('.');
			json.append(json.length() == 0 ? "{" : ",{");
			json.append("\"Song_Name\":").append(quote(dot > 0 ? name.substring(0, dot) : name));
			if (!file.getParent().equals(root)) {
				json.append(",\"Song_author\":").append(quote(file.getParent().getFileName().toString()));
			}
			json.append(",\"Song_size\":").append(quote(String.format(Locale.ROOT, "%.2f MB", Files.size(file) / 1048576.0)));
			if (downloads.containsKey(file)) {
				json.append(",\"Song_downloads\":").append(quote(downloads.get(file).toString()));
			}
			String relative = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
			json.append(",\"Song_Url\":").append(quote("http://localhost:" + port + "/" + relative)).append("}");
		}
		return "{\"data\":[" + json + "]}";
	}

	static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
