package com.zenverex.sdk.util.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * One UDP socket for the text commands to the local injection helper and its answers.
 */
public class UdpClientSocket {

    private static final int MAX_PACKET = 4096;
    private static UdpClientSocket instance;

    private DatagramSocket socket;

    public static synchronized UdpClientSocket getInstance() {
        if (instance == null) {
            instance = new UdpClientSocket();
        }
        return instance;
    }

    private synchronized DatagramSocket socket() throws SocketException {
        if (socket == null || socket.isClosed()) {
            socket = new DatagramSocket();
        }
        return socket;
    }

    /** Opens the socket; true when it can be used. */
    public boolean connect(String host, int port) {
        try {
            socket();
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    public void send(String host, int port, byte[] data) throws IOException {
        DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
        socket().send(packet);
    }

    /** Waits for the next packet from the helper and gives its text. */
    public String receive(String host, int port) throws IOException {
        byte[] buffer = new byte[MAX_PACKET];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket().receive(packet);
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
