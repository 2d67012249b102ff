// Stand-in for the upstream DNS server: a UDP responder on 127.0.0.1 (a free port) that answers
// every query with one A record, ANSWER (10.0.0.9, data only, never contacted).
package com.brirator.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class DnsResponder {
    public static final byte[] ANSWER = {10, 0, 0, 9};
    private final DatagramSocket socket;

    public DnsResponder() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "DnsResponder");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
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
                // The query with QR and RA set, one answer: a pointer to the question's name, type A,
                // class IN, TTL 60, 4 bytes of address.
                byte[] answer = Arrays.copyOf(buffer, query.getLength() + 16);
                answer[2] |= (byte) 0x80;
                answer[3] = (byte) 0x80;
                answer[7] = 1;
                System.arraycopy(new byte[] {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4}, 0, answer, query.getLength(), 12);
                System.arraycopy(ANSWER, 0, answer, query.getLength() + 12, 4);
                socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }
}
