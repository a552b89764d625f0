/*
 * Runs TcpServer and TcpClient against real sockets on a free local port. One test plugs a handler
 * into a server and waits for its static listener. It then checks replies to a short and a long
 * message, and that terminate ends the listener thread and frees the port. The other test starts
 * the sample server through TcpSample2.main and runs TcpClient.main with no message, with a text,
 * with a file, with a missing file and with an empty message. It then searches the captured
 * standard output for each expected line.
 */
package com.quatetro.hrkernel.tcppack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TcpServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port, which is released again on close; something
        // else could bind it before the server does.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Waits until the last listener made by a TcpServer listens on the port. */
    private static void awaitListener(int _nPort) throws InterruptedException {
        // TcpServer.m_Listener is static, so comparing the port tells this test's listener apart
        // from one left over from an earlier test.
        while (TcpServer.m_Listener == null || TcpServer.m_Listener.m_nListenerPort != _nPort
                || !TcpServer.m_Listener.isListenSocketActive()) {
            Thread.sleep(10);
        }
    }

    /** Sends the message and returns the bytes received until the server closes. */
    private static byte[] send(int _nPort, String _sMsg) throws Exception {
        try (Socket s = new Socket("127.0.0.1", _nPort)) {
            s.setSoTimeout(5000);
            s.getOutputStream().write(_sMsg.getBytes(StandardCharsets.US_ASCII));
            // readAllBytes returns once the server closes the connection; the five-second timeout
            // turns a server that never closes into an exception.
            return s.getInputStream().readAllBytes();
        }
    }

    @Test(timeout = 20000)
    public void serverRepliesThroughItsHandler() throws Exception {
        int port = freePort();
        TcpServer server = new TcpServer();
        server.setListenerPort(port);
        server.setMessageHandler((_sIn, _sOut) -> {
            _sOut.append("r\u00e9ponse " + _sIn);
            return true;
        });
        server.start();
        awaitListener(port);
        // the listener listens on its own thread, so the server's thread is done
        server.m_TheThread.join(5000);
        // The server's own thread must have finished, because the listener keeps listening on a
        // thread of its own.
        assertFalse(server.m_TheThread.isAlive());

        // the UTF-8 reply is sent whole although it has more bytes than characters
        assertEquals("r\u00e9ponse ping", new String(send(port, "ping"), StandardCharsets.UTF_8));
        // a message longer than the read buffer is handled whole
        assertEquals("r\u00e9ponse ".length() + 20000, new String(send(port, "x".repeat(20000)), StandardCharsets.UTF_8).length());

        TcpListener listener = TcpServer.m_Listener;
        server.terminate();
        listener.m_TheThread.join(5000);
        assertFalse(listener.m_TheThread.isAlive());
        // Binding the port again succeeds only if the listener released it.
        new ServerSocket(port).close();
    }

    @Test(timeout = 20000)
    public void clientMainPrintsTheSampleReply() throws Exception {
        int port = freePort();
        TcpSample2.main(new String[] {Integer.toString(port)});
        awaitListener(port);
        File file = tmp.newFile("msg.txt");
        // longer than the read buffers
        Files.write(file.toPath(), ("from file" + "x".repeat(20000)).getBytes(StandardCharsets.US_ASCII));
        String sPort = Integer.toString(port);

        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            // Autoflush pushes each printed line into the buffer before standard output is
            // restored.
            System.setOut(new PrintStream(buffer, true));
            TcpClient.main(new String[] {"localhost", sPort});
            TcpClient.main(new String[] {"localhost", sPort, "hello"});
            TcpClient.main(new String[] {"localhost", sPort, "@" + file});
            TcpClient.main(new String[] {"localhost", sPort, "@" + file + ".missing"});
            TcpClient.main(new String[] {"localhost", sPort, ""});
        } finally {
            System.setOut(out);
            // Closing the static listener in finally stops the sample server even when a client
            // call throws.
            TcpServer.m_Listener.close();
        }
        String s = buffer.toString();
        assertTrue(s, s.contains("USAGE:"));
        assertTrue(s, s.contains("Response from server = hello"));
        // "from file" plus 20000 characters gives 20009 characters, and the line separator after
        // them shows the whole file came back as one response.
        assertTrue(s.contains("Response from server = from file" + "x".repeat(20000) + System.lineSeparator()));
        assertTrue(s, s.contains("File " + file + ".missing does not exist !"));
        assertTrue(s, s.contains("No response from server !"));
    }
}
