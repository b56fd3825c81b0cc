package com.talvoria.justbilling.transaction.gas;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Test code only: a stand-in forecourt controller on this machine's loopback, speaking the "<CMD|fields>" text
 * protocol the app's FCC client writes (LOGN, STAT, HTRX). It holds pumps and their dispensed sales.
 */
final class Forecourt implements AutoCloseable {
    /** One dispensed sale: grade (product code), volume, unit price and the controller's transaction id. */
    static final class Sale {
        final String grade, volume, price, id;

        Sale(String grade, String volume, String price, String id) {
            this.grade = grade;
            this.volume = volume;
            this.price = price;
            this.id = id;
        }
    }

    private final ServerSocket server;
    private final String user, password;
    private final Map<String, List<Sale>> pumps = new LinkedHashMap<>();

    Forecourt(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = bind();
        Thread accept = new Thread(this::serve, "forecourt");
        accept.setDaemon(true);
        accept.start();
    }

    /** The app's client takes four-digit ports only. */
    private static ServerSocket bind() throws IOException {
        Random random = new Random();
        for (int i = 0; ; i++) {
            try {
                return new ServerSocket(2000 + random.nextInt(7999), 5, InetAddress.getLoopbackAddress());
            } catch (IOException taken) {
                if (i > 50) throw taken;
            }
        }
    }

    String port() {
        return String.valueOf(server.getLocalPort());
    }

    synchronized void dispense(String pump, Sale sale) {
        pumps.computeIfAbsent(pump, p -> new ArrayList<>()).add(sale);
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                StringBuilder command = new StringBuilder();
                int c;
                while ((c = in.read()) >= 0) {
                    if (c == '<') command.setLength(0);
                    else if (c == '>') {
                        out.write(("<" + answer(command.toString().split("\\|")) + ">").getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    } else command.append((char) c);
                }
            } catch (IOException closed) {
                // the app closes the connection after its reply
            }
        }
    }

    private synchronized String answer(String[] f) {
        boolean signedIn = f.length == 3 && user.equals(f[1]) && password.equals(f[2]);
        switch (f[0]) {
            case "LOGN":
                return signedIn ? "LOGN|ACK" : "LOGN|NACK|Invalid credentials";
            case "STAT": {
                StringBuilder reply = new StringBuilder("STAT");
                for (Map.Entry<String, List<Sale>> pump : pumps.entrySet()) {
                    Sale last = pump.getValue().get(pump.getValue().size() - 1);
                    // number, state (4: fuelling over), active nozzle, volume, amount, price, nozzles grade/price
                    reply.append('|').append(String.join(",", pump.getKey(), "4", "1", last.volume, amount(last), last.price,
                            last.grade + "/" + last.price));
                }
                return reply.toString();
            }
            case "HTRX": {
                List<Sale> sales = pumps.get(f[1]);
                if (sales == null) return "HTRX|NACK|Unknown pump";
                StringBuilder reply = new StringBuilder("HTRX|" + f[1]);
                for (Sale s : sales.subList(Math.max(0, sales.size() - 5), sales.size())) {
                    // id, time, print id, pump, nozzle, grade, volume, amount, totaliser, unit price, mode, discount, ..., printed
                    reply.append('|').append(String.join(",", s.id, "20261216101500", "", f[1], "1", s.grade,
                            s.volume, amount(s), "0", s.price, "6", "0", "", "", "", "0"));
                }
                return reply.toString();
            }
            default:
                return f[0] + "|NACK|Unknown command";
        }
    }

    private static String amount(Sale s) {
        return new java.math.BigDecimal(s.volume).multiply(new java.math.BigDecimal(s.price)).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
