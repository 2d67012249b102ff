// Stand-in for the upstream DNS server: a UDP DNS server on 127.0.0.1 (a free port) over the zone
// file stubs/data/upstream-zone ("address name" a line, made-up names and addresses). A query for
// a name the file holds gets its A record (type A) or no record (other types); any other name
// gets NXDOMAIN (rcode 3).
package com.brirator.stubs;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DnsResponder {
    private final DatagramSocket socket;
    private final Map<String, byte[]> zone = new HashMap<>();

    public DnsResponder() throws IOException {
        for (String line : Files.readAllLines(new File(BackendStub.stubsDir(), "data/upstream-zone").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 2 && !fields[0].startsWith("#")) {
                zone.put(fields[1].toLowerCase(Locale.ROOT), InetAddress.getByName(fields[0]).getAddress());
            }
        }
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "DnsResponder");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The zone file's address for name, or null when it holds none. */
    public byte[] address(String name) {
        return zone.get(name.toLowerCase(Locale.ROOT));
    }

    public void close() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                socket.receive(query);
                byte[] answer = answer(buffer, query.getLength());
                if (answer != null) {
                    socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** The response to a query of length bytes, or null for a packet that is no single-question query. */
    private byte[] answer(byte[] query, int length) {
        if (length < 17 || (query[2] & 0x80) != 0 || query[4] != 0 || query[5] != 1) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        int at = 12;
        while (at < length && query[at] != 0) {
            int label = query[at] & 0xFF;
            if (label > 63 || at + 1 + label >= length) {
                return null;
            }
            name.append(name.length() == 0 ? "" : ".").append(new String(query, at + 1, label, StandardCharsets.US_ASCII));
            at += 1 + label;
        }
        int questionEnd = at + 5;
        if (questionEnd > length) {
            return null;
        }
        byte[] address = address(name.toString());
        boolean typeA = query[at + 1] == 0 && query[at + 2] == 1;
        // The header and question with QR and RA set, no other sections but the answer: a pointer to
        // the question's name, type A, class IN, TTL 60, 4 bytes of address.
        byte[] response = Arrays.copyOf(query, questionEnd + (address != null && typeA ? 16 : 0));
        response[2] |= (byte) 0x80;
        response[3] = (byte) (address == null ? 0x83 : 0x80);
        Arrays.fill(response, 6, 12, (byte) 0);
        if (address != null && typeA) {
            response[7] = 1;
            System.arraycopy(new byte[] {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4}, 0, response, questionEnd, 12);
            System.arraycopy(address, 0, response, questionEnd + 12, 4);
        }
        return response;
    }
}
