// Small working replacement for the Fusion Tables query service, which can't be had: a local HTTP
// server that runs the statement in the "sql" parameter (query string or form body) on an
// in-memory H2 database. Start: QueryServer [port], default 8080.
package fusiontables;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class QueryServer {
    private QueryServer() {
    }

    public static HttpServer start(int port) throws IOException, SQLException, ClassNotFoundException {
        Class.forName("org.h2.Driver");
        // Tables live only in this unnamed in-memory H2 database, so they vanish when the server
        // stops, unlike Fusion Tables, which kept them stored.
        final Connection db = DriverManager.getConnection("jdbc:h2:mem:");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Request headers are never read, so any sign-in token goes unchecked and every statement
        // runs, unlike Fusion Tables, which required sign-in to change a table.
        server.createContext("/", exchange -> {
            String form = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery();
            byte[] answer = run(db, sql(form)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    private static String sql(String form) {
        for (String field : form == null ? new String[0] : form.split("&")) {
            if (field.startsWith("sql=")) {
                return URLDecoder.decode(field.substring(4), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /**
     * @return the rows as CSV (a header line, then a line a row), the count of rows changed, or the error's text
     */
    private static String run(Connection db, String sql) {
        try (Statement statement = db.createStatement()) {
            if (!statement.execute(sql)) {
                return String.valueOf(statement.getUpdateCount());
            }
            ResultSet rows = statement.getResultSet();
            int columns = rows.getMetaData().getColumnCount();
            StringBuilder csv = new StringBuilder();
            for (int i = 1; i <= columns; i++) {
                csv.append(i > 1 ? "," : "").append(rows.getMetaData().getColumnLabel(i));
            }
            while (rows.next()) {
                csv.append('\n');
                for (int i = 1; i <= columns; i++) {
                    csv.append(i > 1 ? "," : "").append(rows.getString(i));
                }
            }
            return csv.append('\n').toString();
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Fusion Tables replacement listening on http://127.0.0.1:" + port + "/");
    }
}
