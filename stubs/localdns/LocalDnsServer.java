/*
 * Stand-in for the public DNS servers that NetStackCheck asks: a small UDP DNS server on a given
 * address and port. It answers A queries from the name-to-IPv4 table its starter gives, and answers
 * other names with no record.
 */
package localdns;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

public class LocalDnsServer implements AutoCloseable {
    private final DatagramSocket mSocket;
    private final Map<String, String> mTable;
    private final Thread mThread;

    public LocalDnsServer(String address, int port, Map<String, String> table) throws IOException {
        mSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
        mTable = table;
        mThread = new Thread(this::serve, "LocalDnsServer-" + address);
        mThread.setDaemon(true);
        mThread.start();
    }

    private void serve() {
        byte[] buf = new byte[512];
        while (!mSocket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                mSocket.receive(request);
                byte[] response = answer(buf);
                mSocket.send(new DatagramPacket(response, response.length, request.getSocketAddress()));
            } catch (IOException e) {
                // closed, or a malformed query: go on until closed
            }
        }
    }

    private byte[] answer(byte[] query) throws IOException {
        StringBuilder name = new StringBuilder();
        int pos = 12;
        while (query[pos] != 0) {
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(query, pos + 1, query[pos], "US-ASCII"));
            pos += query[pos] + 1;
        }
        int questionEnd = pos + 5;
        int type = ((query[pos + 1] & 0xFF) << 8) | (query[pos + 2] & 0xFF);
        String ip = type == 1 ? mTable.get(name.toString()) : null;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(query, 0, 2);
        out.writeShort(0x8180);
        out.writeShort(1);
        out.writeShort(ip == null ? 0 : 1);
        out.writeShort(0);
        out.writeShort(0);
        out.write(query, 12, questionEnd - 12);
        if (ip != null) {
            out.writeShort(0xC00C);
            out.writeShort(1);
            out.writeShort(1);
            out.writeInt(60);
            out.writeShort(4);
            out.write(InetAddress.getByName(ip).getAddress());
        }
        return bytes.toByteArray();
    }

    @Override
    public void close() throws InterruptedException {
        mSocket.close();
        // the port is free once the serving thread has left its receive
        mThread.join();
    }
}
