/*
 * Stand-in for the app builder's web service (api.appbuilder.example:8181), which can't be had here.
 * It listens on 127.0.0.1:8181 and serves a data folder:
 *   GET /Default.aspx?type=app&id=N  answers {"Table":[record]}, the record being <data>/apps/N.json, or 404;
 *   GET /any/other/path              answers the file <data>/any/other/path, or 404.
 */
package appbuilder;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppBuilderServer {
	public static HttpServer start(File data) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8181), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			String query = "&" + uri.getQuery() + "&";
			File file = new File(data, uri.getPath());
			byte[] body = null;
			if (uri.getPath().equals("/Default.aspx") && query.contains("&type=app&"))
			{
				String id = query.replaceAll(".*&id=([^&]*)&.*", "$1");
				file = new File(data, "apps/" + id + ".json");
				if (file.isFile())
				{
					body = ("{\"Table\":[" + Files.readString(file.toPath()) + "]}").getBytes(StandardCharsets.UTF_8);
				}
			}
			else if (file.isFile())
			{
				body = Files.readAllBytes(file.toPath());
			}
			if (body == null)
			{
				exchange.sendResponseHeaders(404, -1);
			}
			else
			{
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
