// Stand-in for the privileged touch-injection helper (a host program, not served by Maven): listens on the loopback ports the app names (TCP 6789, UDP 6786), records what the app sends and can send the helper's messages back; started by tests only.
package com.zenverex.injecthelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The helper's side of the link. Each TCP message is a 4-digit hex length and then "NAME:values"
 * text; each UDP packet is one text command. Every message received is kept in arrival order.
 */
public class InjectHelperStandIn {

    public static final String HOST = "127.0.0.1";
    public static final int TCP_PORT = 6789;
    public static final int UDP_PORT = 6786;

    private static InjectHelperStandIn instance;

    private final List<String> messages = new ArrayList<>();
    private ServerSocket server;
    private DatagramSocket udp;
    private volatile Socket client;
    private volatile boolean running;

    /** Starts the helper once; later calls return the running one. */
    public static synchronized InjectHelperStandIn start() throws IOException {
        if (instance == null) {
            InjectHelperStandIn helper = new InjectHelperStandIn();
            helper.open();
            instance = helper;
        }
        return instance;
    }

    private void open() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(HOST), TCP_PORT));
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(InetAddress.getByName(HOST), UDP_PORT));
        running = true;
        daemon("helper-accept", new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
        daemon("helper-udp", new Runnable() {
            @Override
            public void run() {
                udpLoop();
            }
        });
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = server.accept();
                client = s;
                daemon("helper-read", new Runnable() {
                    @Override
                    public void run() {
                        readLoop(s);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Socket s) {
        try {
            InputStream in = s.getInputStream();
            while (running) {
                byte[] head = readFully(in, 4);
                if (head == null) {
                    return;
                }
                int length = Integer.parseInt(new String(head, StandardCharsets.US_ASCII), 16);
                byte[] body = readFully(in, length);
                if (body == null) {
                    return;
                }
                record(new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException | NumberFormatException e) {
            // the app closed the link or sent something unframed: this connection is done
        }
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                return null;
            }
            off += r;
        }
        return buf;
    }

    private void udpLoop() {
        byte[] buf = new byte[4096];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                record(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void record(String message) {
        synchronized (messages) {
            messages.add(message);
            messages.notifyAll();
        }
    }

    /** Everything received so far, oldest first. */
    public List<String> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public void clear() {
        synchronized (messages) {
            messages.clear();
        }
    }

    /** Waits for a received message that starts with the prefix; null when none came in time. */
    public String await(String prefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (messages) {
            while (true) {
                for (String m : messages) {
                    if (m.startsWith(prefix)) {
                        return m;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                messages.wait(left);
            }
        }
    }

    /** Sends one of the helper's messages ("HID_KEYDOWN:96", "TOP_PACKAGE:pkg"...) to the app. */
    public boolean sendToApp(String message) {
        Socket s = client;
        if (s == null) {
            return false;
        }
        try {
            byte[] body = message.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(String.format(Locale.US, "%04X", body.length).getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
