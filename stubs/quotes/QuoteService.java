package quotes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the quote service that HttpClient calls, which can't be reached from here. It
 * answers GET /d/quotes.csv?s=SYMBOLS&f=FIELDS with a line per symbol, ending CR LF, holding the
 * fields that f names in f's order, from its data file (quotes.tsv); N/A where it has no value.
 * The penlet reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * Usage: QuoteService PORT [DATA_FILE]
 */
public class QuoteService implements HttpHandler {

    public static final String DATA_FILE = "stubs/quotes/quotes.tsv";

    /** Symbol to its row, a Hashtable of field code to value. */
    private final Hashtable quotes = new Hashtable();

    public QuoteService(String dataFile) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(dataFile));
        try {
            String[] codes = null;
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("#") || line.length() == 0) {
                    continue;
                }
                String[] values = line.split("\t", -1);
                if (codes == null) {
                    codes = values;
                    continue;
                }
                Hashtable row = new Hashtable();
                for (int i = 0; i < codes.length && i < values.length; i++) {
                    if (values[i].length() > 0) {
                        row.put(codes[i], values[i]);
                    }
                }
                quotes.put(values[0], row);
            }
        } finally {
            in.close();
        }
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/d/quotes.csv", new QuoteService(dataFile));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("Quote service on port " + server.getAddress().getPort());
    }

    public void handle(HttpExchange exchange) throws IOException {
        Hashtable params = new Hashtable();
        String query = exchange.getRequestURI().getRawQuery();
        StringTokenizer pairs = new StringTokenizer(query == null ? "" : query, "&");
        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String symbols = (String) params.get("s");
        String fields = (String) params.get("f");
        if (!"GET".equals(exchange.getRequestMethod()) || symbols == null || fields == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        Vector codes = fieldCodes(fields);
        StringBuffer body = new StringBuffer();
        StringTokenizer st = new StringTokenizer(symbols, "+, ");
        while (st.hasMoreTokens()) {
            String symbol = st.nextToken().toUpperCase();
            Hashtable row = (Hashtable) quotes.get(symbol);
            for (int i = 0; i < codes.size(); i++) {
                String value = (row == null) ? null : (String) row.get(codes.elementAt(i));
                if (i > 0) {
                    body.append(',');
                }
                body.append(csvValue(value));
            }
            body.append("\r\n");
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/csv");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Splits f into its codes: a letter and the digits that follow it, as in "l1c1n".
     */
    static Vector fieldCodes(String f) {
        Vector codes = new Vector();
        int i = 0;
        while (i < f.length()) {
            int end = i + 1;
            while (end < f.length() && Character.isDigit(f.charAt(end))) {
                end++;
            }
            codes.addElement(f.substring(i, end));
            i = end;
        }
        return codes;
    }

    /**
     * N/A and numbers go bare, other values in double quotes.
     */
    static String csvValue(String value) {
        if (value == null) {
            return "N/A";
        }
        if (value.matches("[+-]?[0-9.]+")) {
            return value;
        }
        return '"' + value + '"';
    }
}
