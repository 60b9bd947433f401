// Stand-in for the X4 server, which can't be had: a plain HTTP server on loopback that keeps its repository, users,
// groups, settings, placeholders, adapter definitions, breakpoints and X4 apps in a data folder, runs SQL through
// JDBC and XSLT with Saxon. Bodies are XML in the JAXB form of the shared beans (de.lanritro.x4.*).
package de.lanritro.x4.server.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.xml.BeanList;
import de.lanritro.x4.server.shared.x4app.X4App;

/**
 * The stand-in X4 server. Start: {@code X4StubServer --data DIR [--port N] [--seed DIR] [--port-file FILE]}; port 0
 * (the default) takes a free port. A new data folder is first filled with a copy of the seed folder.
 *
 * <p>Requests, all below /x4 (the user is given by the header X-User, default admin):
 * <ul>
 * <li>GET projects: the list of projects with their paths; POST projects (a project with name and projectType):
 * creates it</li>
 * <li>GET, PUT, DELETE files/PROJECT/PATH: reads, writes (only over the version X-Expected-Modified names, when
 * given: 409 else) or deletes a file or folder; POST folders/PROJECT/PATH
 * creates a folder; POST rename/PROJECT/PATH?to=NAME renames</li>
 * <li>GET users, groups, settings, placeholders; GET and PUT breakpoints: the data files of those names</li>
 * <li>GET adapters: the list of adapter definitions; GET license: whether an adapter is licensed (never)</li>
 * <li>GET, POST, PUT x4apps; DELETE x4apps?name=NAME; POST x4apps/build?name=NAME: zips the app's projects</li>
 * <li>POST sql/structure, sql/execute: a database's structure, the results of statements</li>
 * <li>POST xslt?xslt=PROJECT/PATH[&amp;input=PROJECT/PATH]: the transformation's result; without an input, of the
 * sample source the stylesheet names (processing instruction xe.source)</li>
 * </ul>
 */
public class X4StubServer {

	private static final String XML = "application/xml; charset=UTF-8";
	/** The header with a file's version stamp; a write given X-Expected-Modified happens only over that version. */
	private static final String MODIFIED = "X-Modified";

	private final HttpServer http;
	private final Path data;
	private final Repository repository;
	private final SqlService sql = new SqlService();
	private final JAXBContext context;

	private X4StubServer(int port, Path data) throws IOException, JAXBException {
		this.data = data;
		repository = new Repository(data);
		context = JAXBContext.newInstance(BeanList.class, Project.class, X4App.class);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/x4/", this::handle);
		http.start();
	}

	/**
	 * Starts a server on loopback; port 0 takes a free port. A data folder without projects is first filled with a
	 * copy of the seed folder, when one is given.
	 */
	public static X4StubServer start(int port, Path data, Path seed) throws IOException, JAXBException {
		if (seed != null && !Files.exists(data.resolve("projects"))) {
			copy(seed, data);
		}
		return new X4StubServer(port, data);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			options.put(args[i], args[i + 1]);
		}
		if (!options.containsKey("--data")) {
			System.err.println("usage: X4StubServer --data DIR [--port N] [--seed DIR] [--port-file FILE]");
			System.exit(2);
		}
		X4StubServer server = start(Integer.parseInt(options.getOrDefault("--port", "0")), Paths.get(options.get("--data")),
				options.containsKey("--seed") ? Paths.get(options.get("--seed")) : null);
		if (options.containsKey("--port-file")) {
			Files.writeString(Paths.get(options.get("--port-file")), String.valueOf(server.getPort()));
		}
		System.out.println("X4 stand-in server on http://127.0.0.1:" + server.getPort() + " with data in " + options.get("--data"));
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath().substring("/x4/".length());
			String resource = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
			String rest = URLDecoder.decode(path.substring(resource.length()), StandardCharsets.UTF_8);
			Map<String, String> query = query(exchange);
			String method = exchange.getRequestMethod();
			String user = exchange.getRequestHeaders().getOrDefault("X-User", List.of("admin")).get(0);
			byte[] body = exchange.getRequestBody().readAllBytes();
			switch (method + " " + resource) {
			case "GET projects":
				send(exchange, 200, XML, marshal(new BeanList<>(repository.listProjects(user))));
				break;
			case "POST projects":
				Project request = (Project) unmarshal(body);
				send(exchange, 200, XML, marshal(repository.createProject(user, request.getName(), request.getProjectType())));
				break;
			case "GET files":
				byte[] content = repository.read(rest);
				exchange.getResponseHeaders().set(MODIFIED, String.valueOf(repository.modified(rest)));
				send(exchange, 200, contentType(rest), content);
				break;
			case "PUT files":
				String expected = exchange.getRequestHeaders().getFirst("X-Expected-Modified");
				if (expected != null && Files.exists(repository.file(rest)) && repository.modified(rest) != Long.parseLong(expected)) {
					throw new ConcurrentModificationException(rest);
				}
				repository.write(rest, body);
				exchange.getResponseHeaders().set(MODIFIED, String.valueOf(repository.modified(rest)));
				send(exchange, 204, null, null);
				break;
			case "DELETE files":
				repository.delete(rest);
				send(exchange, 204, null, null);
				break;
			case "POST folders":
				repository.createFolder(rest);
				send(exchange, 204, null, null);
				break;
			case "POST rename":
				repository.rename(rest, query.get("to"));
				send(exchange, 204, null, null);
				break;
			case "GET users":
			case "GET groups":
			case "GET settings":
			case "GET placeholders":
			case "GET breakpoints":
				send(exchange, 200, XML, Files.readAllBytes(data.resolve(resource + ".xml")));
				break;
			case "PUT breakpoints":
				Files.write(data.resolve("breakpoints.xml"), body);
				send(exchange, 204, null, null);
				break;
			case "GET adapters":
				send(exchange, 200, XML, adapterDefinitions());
				break;
			case "GET license":
				send(exchange, 200, XML, "<license licensed=\"false\"/>".getBytes(StandardCharsets.UTF_8));
				break;
			case "GET x4apps":
				send(exchange, 200, XML, marshal(new BeanList<>(readApps())));
				break;
			case "POST x4apps":
			case "PUT x4apps":
			case "DELETE x4apps":
				changeApps(method, rest, query, body, exchange);
				break;
			case "POST sql":
				Document statement = parse(body);
				send(exchange, 200, XML, serialize(rest.equals("/structure") ? sql.loadStructure(statement) : sql.execute(statement)));
				break;
			case "POST xslt":
				transform(exchange, query);
				break;
			default:
				send(exchange, 404, "text/plain", ("No such request: " + method + " /x4/" + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (NoSuchFileException e) {
			send(exchange, 404, "text/plain; charset=UTF-8", ("Not found: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		} catch (FileAlreadyExistsException e) {
			send(exchange, 409, "text/plain; charset=UTF-8", ("Exists already: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		} catch (ConcurrentModificationException e) {
			send(exchange, 409, "text/plain; charset=UTF-8", ("Changed since it was read: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(exchange, e instanceof IllegalArgumentException ? 400 : 500, "text/plain; charset=UTF-8",
					String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** The roots of the adapter definition files below data/adapters, in one list element. */
	private byte[] adapterDefinitions() throws IOException {
		StringBuilder list = new StringBuilder("<list>");
		try (Stream<Path> files = Files.list(Files.createDirectories(data.resolve("adapters")))) {
			for (Path file : files.sorted().collect(Collectors.toList())) {
				list.append(Files.readString(file).replaceFirst("^\\s*<\\?xml[^>]*\\?>", ""));
			}
		}
		return list.append("</list>").toString().getBytes(StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	private List<X4App> readApps() throws IOException, JAXBException {
		Path file = data.resolve("x4apps.xml");
		return Files.exists(file) ? new ArrayList<>(((BeanList<X4App>) unmarshal(Files.readAllBytes(file))).getItems()) : new ArrayList<>();
	}

	private void changeApps(String method, String rest, Map<String, String> query, byte[] body, HttpExchange exchange)
			throws IOException, JAXBException {
		List<X4App> apps = readApps();
		if (rest.equals("/build")) {
			X4App app = apps.stream().filter(each -> each.getName().equals(query.get("name"))).findFirst()
					.orElseThrow(() -> new NoSuchFileException(query.get("name")));
			send(exchange, 200, XML, ("<build file=\"" + build(app) + "\"/>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = method.equals("DELETE") ? query.get("name") : ((X4App) unmarshal(body)).getName();
		boolean known = apps.removeIf(each -> each.getName().equals(name));
		if (method.equals("POST") == known) {
			throw method.equals("POST") ? new FileAlreadyExistsException(name) : new NoSuchFileException(name);
		}
		if (!method.equals("DELETE")) {
			apps.add((X4App) unmarshal(body));
		}
		Files.write(data.resolve("x4apps.xml"), marshal(new BeanList<>(apps)));
		send(exchange, 204, null, null);
	}

	/** Zips the app's projects into data/builds/NAME-VERSION.zip. */
	private Path build(X4App app) throws IOException {
		Path zip = Files.createDirectories(data.resolve("builds")).resolve(app.getName() + "-" + app.getVersion() + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (String project : app.getProjectDependencies()) {
				Path folder = data.resolve("projects").resolve(project);
				try (Stream<Path> files = Files.walk(folder)) {
					for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
						out.putNextEntry(new ZipEntry(project + "/" + folder.relativize(file).toString().replace('\\', '/')));
						Files.copy(file, out);
					}
				}
			}
		}
		return zip;
	}

	/** Runs the repository's XSLT file on its input file (an empty document without one) with Saxon. */
	private void transform(HttpExchange exchange, Map<String, String> query) throws Exception {
		TransformerFactory factory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", getClass().getClassLoader());
		Transformer transformer = factory.newTransformer(new StreamSource(new java.io.ByteArrayInputStream(repository.read(query.get("xslt"))),
				repository.file(query.get("xslt")).toUri().toString()));
		byte[] input = query.containsKey("input") ? repository.read(query.get("input")) : sampleSource(query.get("xslt"));
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		transformer.transform(new StreamSource(new java.io.ByteArrayInputStream(input)), new StreamResult(result));
		String mediaType = transformer.getOutputProperty(OutputKeys.MEDIA_TYPE);
		String method = String.valueOf(transformer.getOutputProperty(OutputKeys.METHOD));
		if (mediaType == null) {
			mediaType = method.equals("html") ? "text/html" : method.equals("text") ? "text/plain" : method.equals("xhtml") ? "application/xhtml+xml" : "application/xml";
		}
		String encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
		send(exchange, 200, mediaType + "; charset=" + (encoding == null ? "UTF-8" : encoding), result.toByteArray());
	}

	/**
	 * @return the sample source the stylesheet names in its processing instruction xe.source (a path relative to it
	 *         or an xstore URL, with #ROOT after it), or an empty document when it names none
	 */
	private byte[] sampleSource(String xslt) throws IOException {
		java.util.regex.Matcher source = java.util.regex.Pattern.compile("<\\?xe\\.source\\s+([^#?]+)")
				.matcher(new String(repository.read(xslt), StandardCharsets.UTF_8));
		if (!source.find()) {
			return "<root/>".getBytes(StandardCharsets.UTF_8);
		}
		String path = URLDecoder.decode(source.group(1).trim(), StandardCharsets.UTF_8).replaceFirst("^xstore:/*", "/");
		return repository.read(path.startsWith("/") ? path : Paths.get("/" + xslt).getParent().resolve(path).normalize().toString());
	}

	private static String contentType(String path) {
		String type = java.net.URLConnection.guessContentTypeFromName(path);
		return type != null ? type : path.matches(".*\\.(xml|xsl|xsd|wrf|bpm|stm|nad|fa)$") ? XML : "application/octet-stream";
	}

	private byte[] marshal(Object bean) throws JAXBException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		context.createMarshaller().marshal(bean, out);
		return out.toByteArray();
	}

	private Object unmarshal(byte[] xml) throws JAXBException {
		return context.createUnmarshaller().unmarshal(new java.io.ByteArrayInputStream(xml));
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
	}

	private static byte[] serialize(Document document) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(out));
		return out.toByteArray();
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : files.collect(Collectors.toList())) {
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					try (InputStream in = Files.newInputStream(file)) {
						Files.copy(in, target);
					}
				}
			}
		}
	}
}
