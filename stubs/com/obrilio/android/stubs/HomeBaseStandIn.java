/*
 * Stand-in for the home base: the fleet server that the messaging services (MessagingService,
 * InService, OutService, the UDP poll) talk to over HTTP and UDP. It listens on 127.0.0.1 only; the
 * app reaches it through its own destination settings (a destinationDetail row with ip 127.0.0.1
 * and this stand-in's tcp and udp ports).
 *
 * It keeps a queue of messages for the device and what the device sends:
 *   UDP  any datagram              -> a 10-byte reply with code 2 (messages waiting) or 5 (none)
 *   GET  /messages                 -> 200 with the first queued message, 204 when the queue is empty
 *   PUT  /messages/<id>            -> 200; drops the queued message with that id (or, when no
 *                                     queued message has it, the one handed out last)
 *   POST /messages                 -> 201; the body is kept (getPostedMessages)
 *   POST /authorize                -> 200 with an authResponse: for a userlogon, success when the
 *                                     user name and password are of a user it is given; for a dtcard,
 *                                     success when the card number is of a card user it is given; the
 *                                     driver's code, first and last name go with a success; failure
 *                                     otherwise
 *   GET  <path>                    -> 200 with the file it is given for that path (e.g. /questionpath,
 *                                     /questionpath/<id>), 404 when none
 *   PUT  <other path>              -> 200; the uploaded bytes are kept (getUploads)
 *
 * Usable from tests (new HomeBaseStandIn(0, 0).start(), queueMessage, close) or on its own:
 *   java com.obrilio.android.stubs.HomeBaseStandIn [--http PORT] [--udp PORT]
 *        [--user NAME=PW,CODE,FIRST,LAST]... [--card NR=CODE,FIRST,LAST]... [--message ID=FILE]...
 *        [--file PATH=FILE]...
 */
package com.obrilio.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HomeBaseStandIn implements Closeable {

	/** UDP reply code: messages are waiting. */
	public static final int UDP_MESSAGES_WAITING = 2;
	/** UDP reply code: no messages. */
	public static final int UDP_NO_MESSAGES = 5;

	private static final class Queued {
		final String id;
		final String json;

		Queued(String id, String json) {
			this.id = id;
			this.json = json;
		}
	}

	private final int requestedHttpPort;
	private final int requestedUdpPort;
	private final List<Queued> queue = new ArrayList<Queued>();
	private final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private final Map<String, File> files = Collections.synchronizedMap(new LinkedHashMap<String, File>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private Queued lastDelivered;
	/** By user name: password, code, first name, last name. */
	private final Map<String, String[]> users = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
	/** By card number: code, first name, last name. */
	private final Map<String, String[]> cards = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
	private volatile int udpPolls;
	private volatile byte[] lastUdpDatagram;

	private HttpServer http;
	private DatagramSocket udp;
	private Thread udpThread;

	/**
	 * @param httpPort the HTTP port, 0 for any free one
	 * @param udpPort the UDP port, 0 for any free one
	 */
	public HomeBaseStandIn(int httpPort, int udpPort) {
		this.requestedHttpPort = httpPort;
		this.requestedUdpPort = udpPort;
	}

	public HomeBaseStandIn start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, requestedHttpPort), 0);
		http.createContext("/", this::handle);
		http.start();
		udp = new DatagramSocket(new InetSocketAddress(loopback, requestedUdpPort));
		udpThread = new Thread(this::serveUdp, "HomeBaseStandIn-udp");
		udpThread.setDaemon(true);
		udpThread.start();
		return this;
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getUdpPort() {
		return udp.getLocalPort();
	}

	/**
	 * Queues a message for the device.
	 *
	 * @param confirmId the id the device confirms it with (PUT /messages/<id>): the transactionID
	 *            when it has one, otherwise the numeric ID
	 * @param json the whole body, {"hbmsg":{...}}
	 */
	public synchronized void queueMessage(int confirmId, String json) {
		queue.add(new Queued(String.valueOf(confirmId), json));
	}

	public synchronized int getQueuedCount() {
		return queue.size();
	}

	/** The bodies of POST /messages, in the order they came. */
	public List<String> getPostedMessages() {
		synchronized (posted) {
			return new ArrayList<String>(posted);
		}
	}

	/** The bytes of each upload by its path, in the order they came. */
	public Map<String, byte[]> getUploads() {
		synchronized (uploads) {
			return new LinkedHashMap<String, byte[]>(uploads);
		}
	}

	/** Each request as "METHOD path", in the order they came. */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public int getUdpPolls() {
		return udpPolls;
	}

	/** The last UDP datagram (the device's position), whole, or null when none came yet. */
	public byte[] getLastUdpDatagram() {
		return lastUdpDatagram;
	}

	/** Answers GET path with the file's content. */
	public void serveFile(String path, File file) {
		files.put(path, file);
	}

	/** A user whose user name and password POST /authorize accepts, as this driver. */
	public void addUser(String userName, String password, String code, String firstName, String lastName) {
		users.put(userName, new String[] {password, code, firstName, lastName});
	}

	/** A tacho card whose number POST /authorize accepts, as this driver. */
	public void addCardUser(String cardNr, String code, String firstName, String lastName) {
		cards.put(cardNr, new String[] {code, firstName, lastName});
	}

	@Override
	public void close() {
		if (http != null) {
			http.stop(0);
		}
		if (udp != null) {
			udp.close();
		}
	}

	// ------------------------------------------------------------------------------------------

	private void serveUdp() {
		byte[] buffer = new byte[256];
		while (!udp.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				udp.receive(packet);
			} catch (SocketException e) {
				return; // closed
			} catch (IOException e) {
				log("UDP receive failed: " + e);
				continue;
			}
			lastUdpDatagram = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
			udpPolls++;
			int code = getQueuedCount() > 0 ? UDP_MESSAGES_WAITING : UDP_NO_MESSAGES;
			byte[] reply = new byte[10];
			reply[0] = 1;
			reply[1] = (byte) reply.length;
			// fleet and box id go back as they came
			System.arraycopy(packet.getData(), packet.getOffset() + 2, reply, 2,
					Math.max(0, Math.min(6, packet.getLength() - 2)));
			reply[9] = (byte) code;
			reply[8] = checksum(reply);
			try {
				udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
			} catch (IOException e) {
				log("UDP send failed: " + e);
			}
		}
	}

	/** The byte-wise sum of every byte but the checksum byte at index 8. */
	static byte checksum(byte[] data) {
		byte sum = 0;
		for (int i = 0; i < data.length; i++) {
			if (i != 8) {
				sum += data[i];
			}
		}
		return sum;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			requests.add(method + " " + path);
			log(method + " " + path + " (" + body.length + " bytes)");

			if ("GET".equals(method) && "/messages".equals(path)) {
				Queued next = nextMessage();
				if (next == null) {
					respond(exchange, 204, null);
				} else {
					respond(exchange, 200, next.json.getBytes(StandardCharsets.UTF_8));
				}
			} else if ("PUT".equals(method) && path.startsWith("/messages/")) {
				confirm(path.substring("/messages/".length()));
				respond(exchange, 200, null);
			} else if ("POST".equals(method) && "/messages".equals(path)) {
				posted.add(new String(body, StandardCharsets.UTF_8));
				respond(exchange, 201, null);
			} else if ("POST".equals(method) && "/authorize".equals(path)) {
				respond(exchange, 200, authorize(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(method)) {
				File file = files.get(path);
				if (file != null && file.isFile()) {
					respond(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					respond(exchange, 404, null);
				}
			} else if ("PUT".equals(method)) {
				uploads.put(path, body);
				respond(exchange, 200, null);
			} else {
				respond(exchange, 404, null);
			}
		} finally {
			exchange.close();
		}
	}

	private synchronized Queued nextMessage() {
		lastDelivered = queue.isEmpty() ? null : queue.get(0);
		return lastDelivered;
	}

	private synchronized void confirm(String id) {
		Queued confirmed = null;
		for (Queued q : queue) {
			if (q.id.equals(id)) {
				confirmed = q;
				break;
			}
		}
		if (confirmed == null) {
			// a message the device could not read is confirmed with id 0
			confirmed = lastDelivered;
		}
		if (confirmed != null) {
			queue.remove(confirmed);
		}
		lastDelivered = null;
	}

	private String authorize(String request) {
		if ("dtcard".equals(field(request, "type"))) {
			String[] card = cards.get(field(request, "cardNr"));
			if (card != null) {
				return success(card[0], card[1], card[2]);
			}
			return "{\"authResponse\":{\"result\":\"failure\",\"reason\":{\"description\":\"Unknown card\"}}}";
		}
		String user = field(request, "userName");
		String pass = field(request, "password");
		String[] known = users.get(user);
		if (known != null && known[0].equals(pass)) {
			return success(known[1], known[2], known[3]);
		}
		return "{\"authResponse\":{\"result\":\"failure\",\"reason\":{\"description\":\"Invalid user name or password\"}}}";
	}

	/** A success with the driver's code and names, as AuthResponse and DriverInfo read them. */
	private static String success(String code, String firstName, String lastName) {
		return "{\"authResponse\":{\"result\":\"success\",\"driver\":{\"code\":\"" + code + "\",\"firstName\":\""
				+ firstName + "\",\"lastName\":\"" + lastName + "\"}}}";
	}

	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = is.read(buffer)) != -1) {
			bos.write(buffer, 0, read);
		}
		return bos.toByteArray();
	}

	private static void log(String message) {
		System.out.println("[home base stand-in] " + message);
	}

	public static void main(String[] args) throws Exception {
		int httpPort = 0;
		int udpPort = 0;
		HomeBaseStandIn standIn = null;
		List<String[]> messages = new ArrayList<String[]>();
		List<String[]> served = new ArrayList<String[]>();
		List<String[]> users = new ArrayList<String[]>();
		List<String[]> cards = new ArrayList<String[]>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			String value = args[i + 1];
			if ("--http".equals(args[i])) {
				httpPort = Integer.parseInt(value);
			} else if ("--udp".equals(args[i])) {
				udpPort = Integer.parseInt(value);
			} else if ("--user".equals(args[i])) {
				users.add(value.split("[=,]", 5));
			} else if ("--card".equals(args[i])) {
				cards.add(value.split("[=,]", 4));
			} else if ("--message".equals(args[i])) {
				messages.add(value.split("=", 2));
			} else if ("--file".equals(args[i])) {
				served.add(value.split("=", 2));
			} else {
				System.err.println("Unknown option " + args[i]);
				System.exit(2);
			}
		}
		standIn = new HomeBaseStandIn(httpPort, udpPort);
		for (String[] u : users) {
			standIn.addUser(u[0], u[1], u[2], u[3], u[4]);
		}
		for (String[] c : cards) {
			standIn.addCardUser(c[0], c[1], c[2], c[3]);
		}
		for (String[] m : messages) {
			standIn.queueMessage(Integer.parseInt(m[0]),
					new String(Files.readAllBytes(new File(m[1]).toPath()), StandardCharsets.UTF_8));
		}
		for (String[] f : served) {
			standIn.serveFile(f[0], new File(f[1]));
		}
		standIn.start();
		log("HTTP on 127.0.0.1:" + standIn.getHttpPort() + ", UDP on 127.0.0.1:" + standIn.getUdpPort()
				+ ", " + standIn.getQueuedCount() + " message(s) queued");
		Thread.currentThread().join();
	}
}
