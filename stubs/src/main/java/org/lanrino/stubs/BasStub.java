/*
 * Stand-in for the BAS web service, which cannot be had here. It is not the real service: it only
 * takes what AddDataClient sends, on 127.0.0.1, so that the transfer tab can be run and tested.
 *
 * It accepts one user and password (HTTP Basic), stores each CSV file it receives in a folder and
 * answers with what it counted in it, and from which sender.
 */
package org.lanrino.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BasStub {

	private BasStub() {
	}

	/**
	 * Starts the stand-in at http://127.0.0.1:port/bas; port 0 takes a free one.
	 */
	public static HttpServer start(int port, String user, String password, Path folder) throws IOException {
		String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		AtomicInteger received = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/bas/", exchange -> {
			try {
				if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					respond(exchange, 401, "Benutzer oder Passwort falsch");
					return;
				}
				String kind = exchange.getRequestURI().getPath().substring("/bas/".length());
				String sender = parameter(exchange, "absender");
				byte[] body = readAll(exchange.getRequestBody());
				long records = Arrays.stream(new String(body, StandardCharsets.UTF_8).split("\\R")).filter(line -> !line.trim().isEmpty()).count();
				Files.write(folder.resolve(kind + "-" + received.incrementAndGet() + ".csv"), body);
				respond(exchange, 200, "Die BAS hat " + records + " Datensätze (" + kind + ") von " + sender + " übernommen.");
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.err.println("Aufruf: BasStub <port> <benutzer> <passwort> <ablageordner>");
			System.exit(2);
		}
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], Files.createDirectories(Paths.get(args[3])));
		System.out.println("BAS-Stand-in unter http://127.0.0.1:" + server.getAddress().getPort() + "/bas");
	}

	private static String parameter(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "unbekannt";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) > 0;) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static void respond(HttpExchange exchange, int status, String text) throws IOException {
		byte[] answer = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}
}
