/*
 * Forecourt controller stand-in: a small TCP server on this machine's loopback in place of the
 * station's forecourt controller (FCC), the device on the network the app's async_tasks/FCC client
 * talks to. It is not the vendor's controller. It speaks the client's "<CMD|fields>" text protocol:
 * LOGN (sign-in), GRAD (grades: product code, name, price), STAT (pumps and their nozzles), HTRX
 * (a pump's last five transactions), LTRX (a pump's last transaction) and UTRX (a transaction
 * taken to billing, which then counts as printed and leaves the list). Every answer is computed
 * from what a run put into it: grades with their prices, pumps with their nozzles, dispensed sales.
 *
 * Start: java -cp <test-classes> forecourt.ForecourtController [port] [user] [password]
 * (a four-digit port, the client takes no other; 0 or none picks a free one). Point the app's
 * FCC settings (IP address 127.0.0.1, the port, user and password) at it.
 */
package forecourt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class ForecourtController implements AutoCloseable {
    /** One grade (fuel product): the controller's grade id is the app's product code. */
    public static final class Grade {
        public final String code, name;
        public volatile String price;

        Grade(String code, String name, String price) {
            this.code = code;
            this.name = name;
            this.price = price;
        }
    }

    /** One dispensed sale: pump, nozzle, grade, volume and unit price at the time, the controller's transaction id. */
    public static final class Sale {
        public final String id, time, pump, nozzle, grade, volume, price;
        public volatile boolean printed;
        public volatile String mode = "";

        Sale(String id, String time, String pump, String nozzle, String grade, String volume, String price) {
            this.id = id;
            this.time = time;
            this.pump = pump;
            this.nozzle = nozzle;
            this.grade = grade;
            this.volume = volume;
            this.price = price;
        }

        String amount() {
            return new BigDecimal(volume).multiply(new BigDecimal(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
    }

    private final ServerSocket server;
    private final String user, password;
    private final Map<String, Grade> grades = new LinkedHashMap<>();
    /** Pump number to its nozzles' grades (nozzle 1 first). */
    private final Map<String, List<String>> pumps = new LinkedHashMap<>();
    private final List<Sale> sales = new ArrayList<>();
    private int lastTransaction = 880;

    private ForecourtController(ServerSocket server, String user, String password) {
        this.server = server;
        this.user = user;
        this.password = password;
        Thread accept = new Thread(this::serve, "forecourt");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the controller on the loopback: port 0 picks a free four-digit port. */
    public static ForecourtController start(int port, String user, String password) throws IOException {
        return new ForecourtController(bind(port), user, password);
    }

    private static ServerSocket bind(int port) throws IOException {
        if (port != 0) return new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Random random = new Random();
        for (int i = 0; ; i++) {
            try {
                return new ServerSocket(2000 + random.nextInt(7999), 5, InetAddress.getLoopbackAddress());
            } catch (IOException taken) {
                if (i > 50) throw taken;
            }
        }
    }

    public String port() {
        return String.valueOf(server.getLocalPort());
    }

    /** Adds a grade or changes its price. */
    public synchronized Grade grade(String code, String name, String price) {
        Grade g = grades.get(code);
        if (g == null) grades.put(code, g = new Grade(code, name, price));
        else g.price = price;
        return g;
    }

    /** Adds a pump with one nozzle per grade given. */
    public synchronized void pump(String number, String... nozzleGrades) {
        List<String> nozzles = new ArrayList<>();
        for (String g : nozzleGrades) {
            if (!grades.containsKey(g)) throw new IllegalArgumentException("no grade " + g);
            nozzles.add(g);
        }
        pumps.put(number, nozzles);
    }

    /** Fuels volume litres from a pump's nozzle at its grade's current price; returns the transaction. */
    public synchronized Sale dispense(String pump, int nozzle, String volume) {
        List<String> nozzles = pumps.get(pump);
        if (nozzles == null || nozzle < 1 || nozzle > nozzles.size()) throw new IllegalArgumentException("no nozzle " + nozzle + " on pump " + pump);
        Grade g = grades.get(nozzles.get(nozzle - 1));
        Sale sale = new Sale(String.valueOf(++lastTransaction), new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()),
                pump, String.valueOf(nozzle), g.code, volume, g.price);
        sales.add(sale);
        return sale;
    }

    public synchronized List<Sale> sales() {
        return new ArrayList<>(sales);
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                StringBuilder command = new StringBuilder();
                boolean signedIn = false;
                int c;
                while ((c = in.read()) >= 0) {
                    if (c == '<') command.setLength(0);
                    else if (c == '>') {
                        String[] f = command.toString().split("\\|", -1);
                        String reply;
                        if ("LOGN".equals(f[0])) {
                            signedIn = f.length == 3 && user.equals(f[1]) && password.equals(f[2]);
                            reply = signedIn ? "LOGN|ACK" : "LOGN|NACK|Invalid credentials";
                        } else {
                            reply = signedIn ? answer(f) : f[0] + "|NACK|Session not authenticated";
                        }
                        out.write(("<" + reply + ">").getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    } else command.append((char) c);
                }
            } catch (IOException closed) {
                // the app closes the connection after its reply
            }
        }
    }

    private synchronized String answer(String[] f) {
        switch (f[0]) {
            case "GRAD": {
                // id,description,price per grade, '/' between grades
                List<String> list = new ArrayList<>();
                for (Grade g : grades.values()) list.add(String.join(",", g.code, g.name, g.price));
                return "GRAD|" + String.join("/", list);
            }
            case "STAT": {
                String only = f.length > 1 && !"0".equals(f[1]) ? f[1] : null;
                if (only != null && !pumps.containsKey(only)) return "STAT|NACK|Unknown pump";
                StringBuilder reply = new StringBuilder("STAT");
                for (Map.Entry<String, List<String>> pump : pumps.entrySet()) {
                    if (only != null && !only.equals(pump.getKey())) continue;
                    Sale last = last(pump.getKey());
                    // number, state (0 idle, 4 fuelling over), active nozzle, volume, amount, price, nozzles grade/price
                    List<String> nozzles = new ArrayList<>();
                    for (String g : pump.getValue()) nozzles.add(g + "/" + grades.get(g).price);
                    reply.append('|').append(String.join(",", pump.getKey(), last == null ? "0" : "4",
                            last == null ? "" : last.nozzle, last == null ? "0" : last.volume, last == null ? "0" : last.amount(),
                            last == null ? "0" : last.price, String.join(":", nozzles)));
                }
                return reply.toString();
            }
            case "HTRX":
            case "LTRX": {
                if (f.length < 2 || !pumps.containsKey(f[1])) return f[0] + "|NACK|Unknown pump";
                List<Sale> ofPump = new ArrayList<>();
                for (Sale s : sales) if (s.pump.equals(f[1])) ofPump.add(s);
                int keep = "LTRX".equals(f[0]) ? 1 : 5;
                StringBuilder reply = new StringBuilder(f[0] + "|" + f[1]);
                for (Sale s : ofPump.subList(Math.max(0, ofPump.size() - keep), ofPump.size())) {
                    // id, time, print id, pump, nozzle, grade, volume, amount, totaliser, unit price, mode, discount, -, -, -, printed
                    reply.append('|').append(String.join(",", s.id, s.time, "", s.pump, s.nozzle, s.grade,
                            s.volume, s.amount(), "0", s.price, s.mode, "0", "", "", "", s.printed ? "1" : "0"));
                }
                return reply.toString();
            }
            case "UTRX": {
                // transaction id, sale no, staff, customer, odometer, mode of payment
                String[] t = f.length > 1 ? f[1].split(",", -1) : new String[0];
                for (Sale s : sales) {
                    if (t.length > 0 && s.id.equals(t[0])) {
                        s.printed = true;
                        s.mode = t.length > 5 ? t[5] : "";
                        return "UTRX|ACK";
                    }
                }
                return "UTRX|NACK|Unknown transaction";
            }
            default:
                return f[0] + "|NACK|Unknown command";
        }
    }

    private Sale last(String pump) {
        for (int i = sales.size() - 1; i >= 0; i--) if (sales.get(i).pump.equals(pump)) return sales.get(i);
        return null;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        ForecourtController fcc = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "fcc", args.length > 2 ? args[2] : "fcc");
        System.out.println("forecourt controller stand-in on 127.0.0.1:" + fcc.port());
        Thread.currentThread().join();
    }
}
