// Stand-in for the VPN interface device (the tun file descriptor VpnService.Builder.establish()
// hands the service on a phone), which Robolectric can't have: a pair of connected loopback UDP
// sockets, one packet a datagram. The service reads and writes its side through the
// ParcelFileDescriptor; a test or the start injects query packets and reads the answers here.
// Needs --add-opens java.base/sun.nio.ch=ALL-UNNAMED (the service side's file descriptor).
package com.brirator.stubs;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.channels.DatagramChannel;
import java.util.Arrays;

public class VpnDevice {
    /** The device of the latest establish(). */
    public static volatile VpnDevice current;

    private final DatagramSocket deviceSide;
    private final DatagramChannel serviceSide;
    final ParcelFileDescriptor interfaceFd;

    VpnDevice() throws Exception {
        serviceSide = DatagramChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        deviceSide = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        deviceSide.connect(serviceSide.getLocalAddress());
        serviceSide.connect(deviceSide.getLocalSocketAddress());
        Field fd = serviceSide.getClass().getDeclaredField("fd");
        fd.setAccessible(true);
        interfaceFd = new ParcelFileDescriptor((FileDescriptor) fd.get(serviceSide)) {
            @Override
            public void close() throws IOException {
                // Closing a descriptor does not wake a thread blocked reading it: a packet does (one
                // byte, which the service drops).
                deviceSide.send(new DatagramPacket(new byte[1], 1));
                serviceSide.close();
                deviceSide.close();
            }

            @Override
            protected void finalize() {
                // The sockets are closed above; ParcelFileDescriptor's own closing would close the
                // descriptor's number again.
            }
        };
    }

    /** Injects a packet as if an app had sent it into the interface. */
    public void send(byte[] packet) throws IOException {
        deviceSide.send(new DatagramPacket(packet, packet.length));
    }

    /** The next packet the service wrote to the interface, or null if none came within timeoutMillis. */
    public byte[] receive(int timeoutMillis) throws IOException {
        DatagramPacket packet = new DatagramPacket(new byte[32767], 32767);
        deviceSide.setSoTimeout(timeoutMillis);
        try {
            deviceSide.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    public boolean isClosed() {
        return !serviceSide.isOpen();
    }

    /** An IPv4/UDP DNS query (type A) for host from 10.111.222.1:40000 to the service's DNS address
     * 10.111.222.2:53 (IPv4 header checksum left 0: the service does not check it). */
    public static byte[] query(String host) throws IOException {
        ByteArrayOutputStream dns = new ByteArrayOutputStream();
        dns.write(new byte[] {0x12, 0x34, 0x01, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        for (String label : host.split("\\.")) {
            dns.write(label.length());
            dns.write(label.getBytes("US-ASCII"));
        }
        dns.write(new byte[] {0, 0, 1, 0, 1});
        byte[] q = dns.toByteArray();
        byte[] packet = new byte[28 + q.length];
        packet[0] = 0x45;
        packet[2] = (byte) (packet.length >> 8);
        packet[3] = (byte) packet.length;
        packet[8] = 64;
        packet[9] = 17;
        System.arraycopy(new byte[] {10, 111, (byte) 222, 1, 10, 111, (byte) 222, 2}, 0, packet, 12, 8);
        packet[20] = (byte) (40000 >> 8);
        packet[21] = (byte) 40000;
        packet[23] = 53;
        packet[24] = (byte) ((8 + q.length) >> 8);
        packet[25] = (byte) (8 + q.length);
        System.arraycopy(q, 0, packet, 28, q.length);
        return packet;
    }
}
