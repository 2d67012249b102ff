package com.brirator.capture.vpn;

import android.util.Log;

import com.brirator.capture.db.RuleDatabase;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Answers the IPv4/UDP DNS queries read from the VPN interface: a listed host gets NXDOMAIN, any
 * other query is sent on to the upstream server and its answer sent back.
 */
public class DnsPacketProxy {
    private static final String TAG = "DnsPacketProxy";
    private final InetSocketAddress upstream;

    public DnsPacketProxy(InetSocketAddress upstream) {
        this.upstream = upstream;
    }

    /** The answer packet for an IPv4/UDP DNS query, or null when it is no such query or gets no answer. */
    public byte[] handle(byte[] packet, int length) {
        int ihl = (packet[0] & 0x0F) * 4;
        if (length < 20 || (packet[0] & 0xF0) != 0x40 || packet[9] != 17 || ihl < 20 || length < ihl + 8
                || readShort(packet, ihl + 2) != 53) {
            return null;
        }
        int udpLength = readShort(packet, ihl + 4);
        if (udpLength < 8 + 12 || ihl + udpLength > length) {
            return null;
        }
        byte[] query = Arrays.copyOfRange(packet, ihl + 8, ihl + udpLength);
        // The question's name: labels from offset 12 up to the zero label, then type and class.
        StringBuilder name = new StringBuilder();
        int pos = 12;
        while (pos < query.length && query[pos] != 0) {
            int labelLength = query[pos] & 0xFF;
            if (labelLength > 63 || pos + 1 + labelLength >= query.length) {
                return null;
            }
            name.append(name.length() > 0 ? "." : "").append(new String(query, pos + 1, labelLength));
            pos += 1 + labelLength;
        }
        int questionEnd = pos + 5;
        if ((query[2] & 0x80) != 0 || readShort(query, 4) == 0 || questionEnd > query.length) {
            return null;
        }
        byte[] answer = RuleDatabase.getInstance().isBlocked(name.toString()) ? nxdomain(query, questionEnd) : forward(query);
        return answer == null ? null : reply(packet, ihl, answer);
    }

    private static byte[] nxdomain(byte[] query, int questionEnd) {
        byte[] answer = Arrays.copyOf(query, questionEnd);
        answer[2] = (byte) (0x80 | (query[2] & 0x79)); // QR set, opcode and RD copied
        answer[3] = (byte) 0x83; // RA set, RCODE 3 (NXDOMAIN)
        Arrays.fill(answer, 4, 12, (byte) 0);
        answer[5] = 1; // the one question, no records
        return answer;
    }

    private byte[] forward(byte[] query) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            socket.send(new DatagramPacket(query, query.length, upstream));
            DatagramPacket response = new DatagramPacket(new byte[4096], 4096);
            socket.receive(response);
            return Arrays.copyOf(response.getData(), response.getLength());
        } catch (IOException e) {
            Log.w(TAG, "No answer from upstream " + upstream, e);
            return null;
        }
    }

    /** The IPv4/UDP packet carrying answer from the query's destination back to its source. */
    private static byte[] reply(byte[] query, int ihl, byte[] answer) {
        byte[] packet = new byte[28 + answer.length];
        packet[0] = 0x45;
        writeShort(packet, 2, packet.length);
        packet[8] = 64; // TTL
        packet[9] = 17; // UDP
        System.arraycopy(query, 16, packet, 12, 4);
        System.arraycopy(query, 12, packet, 16, 4);
        int sum = 0;
        for (int i = 0; i < 20; i += 2) {
            sum += readShort(packet, i);
        }
        while (sum > 0xFFFF) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        writeShort(packet, 10, ~sum);
        System.arraycopy(query, ihl + 2, packet, 20, 2);
        System.arraycopy(query, ihl, packet, 22, 2);
        writeShort(packet, 24, 8 + answer.length); // UDP checksum 0: none
        System.arraycopy(answer, 0, packet, 28, answer.length);
        return packet;
    }

    private static int readShort(byte[] b, int offset) {
        return (b[offset] & 0xFF) << 8 | b[offset + 1] & 0xFF;
    }

    private static void writeShort(byte[] b, int offset, int value) {
        b[offset] = (byte) (value >> 8);
        b[offset + 1] = (byte) value;
    }
}
