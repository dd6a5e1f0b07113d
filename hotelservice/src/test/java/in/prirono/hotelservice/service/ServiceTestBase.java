/*
 * Clears the database folder, loads seed.sql, and starts one embedded Tomcat on a free port
 * serving the Controller and a default servlet. All of this happens in the static initialiser, so
 * every test class that extends this base shares one server and one set of data for the whole run.
 * The helpers post headers and form fields to the Controller, run SQL, read single values and
 * capture console output.
 */
package in.prirono.hotelservice.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.annotation.WebServlet;

import org.apache.catalina.Context;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;

/** Runs the Controller in an embedded Tomcat over a fresh stand-in database with seed.sql, once per test run. */
abstract class ServiceTestBase {

	static final String BASE;
	static final int PORT;
	/** The file that Log appends to, in the working directory. */
	static final Path LOG = Paths.get("C:\\MobilePOS\\log.log");
	/**
	 * Tests open their own connections to this URL as sa with an empty password.
	 */
	static final String DATABASE = "jdbc:sqlserver://localhost:1433;databaseName=mobile";

	static {
		try {
			// If the folder property is missing, new File(null) throws NullPointerException and
			// the class fails to initialise.
			File db = new File(System.getProperty("sqlserver.standin.dir"));
			if (db.exists()) {
				// Reverse order lists each folder's contents before the folder itself, because
				// File.delete cannot remove a folder that is not empty.
				Files.walk(db.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
			// Loads the SQL Server JDBC driver so DriverManager can find it.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			// Fills the freshly cleared database from seed.sql on the classpath.
			sql("RUNSCRIPT FROM 'classpath:/seed.sql'");
			// Binding port 0 makes the system pick a free port; the socket is closed again so
			// Tomcat can bind that port.
			try (ServerSocket s = new ServerSocket(0)) {
				PORT = s.getLocalPort();
			}
			Path base = Files.createTempDirectory("tomcat");
			// The default servlet serves files from this context folder.
			Path docBase = Files.createDirectories(base.resolve("webapps").resolve("hotelservice"));
			Tomcat tomcat = new Tomcat();
			tomcat.setBaseDir(base.toString());
			tomcat.setPort(PORT);
			Context ctx = tomcat.addContext("/hotelservice", docBase.toString());
			Tomcat.addServlet(ctx, "Controller", new Controller());
			// Maps the Controller at the first URL pattern of its own WebServlet annotation, so
			// the tests follow whatever path that annotation declares.
			ctx.addServletMappingDecoded(Controller.class.getAnnotation(WebServlet.class).value()[0], "Controller");
			Tomcat.addServlet(ctx, "default", new DefaultServlet());
			// With "/", the default servlet takes every request no other mapping takes, such as
			// the written PNG files.
			ctx.addServletMappingDecoded("/", "default");
			// getConnector() creates the HTTP connector on PORT; without this call, recent Tomcat
			// versions start with no connector.
			tomcat.getConnector();
			tomcat.start();
			BASE = "http://localhost:" + PORT + "/hotelservice/";
		} catch (Exception e) {
			// Any setup failure fails class initialisation with its cause attached, so every test
			// class using this base fails.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Sends the headers, and the params as a form, to the Controller; returns the body. */
	static String call(Map<String, String> headers, Map<String, String> params) throws Exception {
		return fetch(BASE + "Controller", headers, params).body();
	}

	static String call(Map<String, String> headers) throws Exception {
		return call(headers, Map.of());
	}

	static HttpResponse<String> fetch(String url, Map<String, String> headers, Map<String, String> params) throws Exception {
		// Each value is URL-encoded in UTF-8; keys are sent as given.
		String form = params.entrySet().stream()
				.map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));
		HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form));
		// Headers are added after the content type; most tests send ServiceName this way.
		headers.forEach(req::header);
		return HttpClient.newHttpClient().send(req.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Runs statements on the service's database, without loading ServiceDao. */
	static void sql(String... statements) throws Exception {
		// One connection per call in auto-commit mode; statements run in order, and the first
		// failure stops the rest.
		try (Connection con = DriverManager.getConnection(DATABASE, "sa", ""); Statement st = con.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/** The first column of the query's first row, or null. */
	static String value(String query) throws Exception {
		try (Connection con = DriverManager.getConnection(DATABASE, "sa", "")) {
			ResultSet rs = con.createStatement().executeQuery(query);
			// Only the first row is read, and getString returns numbers as text, e.g. "460.0" for
			// the amounts the tests check.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Lets console() take a lambda that throws checked exceptions, which Runnable does not allow.
	 */
	interface Work {
		void run() throws Exception;
	}

	/** What the work prints on the console. */
	static String console(Work work) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(seen, true));
		try {
			work.run();
		} finally {
			// Restored in finally, so work that throws does not leave System.out redirected.
			System.setOut(out);
		}
		// Decoded with the platform's default charset.
		return seen.toString();
	}
}
