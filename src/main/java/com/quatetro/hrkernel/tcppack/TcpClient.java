package com.quatetro.hrkernel.tcppack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * <p><b>A simple client application for test tcp server</b></p>
 */
public class TcpClient {
    /**
     * Creates a new instance of TcpClient
     */
    public TcpClient() {
    }

    /**
     * <p><i>Description: </i> Sample to test tcp library</p>
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        if (args.length != 3) {
            System.out.println("USAGE:");
            System.out.println("        java TestClient <server> <port> <msg>\n");
        } else {
            try (Socket s = new Socket(args[0], Integer.parseInt(args[1]))) {
                s.setSendBufferSize(TcpProxy.DEFAULT_BUF_SIZE);
                s.setReceiveBufferSize(TcpProxy.DEFAULT_BUF_SIZE);
                System.out.println("\nConnected to '" +
                                           s.getInetAddress().getHostAddress() +
                                           "' with port " + s.getPort());
                // send
                OutputStream oServerOut = s.getOutputStream();
                // wait response
                InputStream oServerIn = s.getInputStream();
                // A message starting with '@' names a file whose content is sent.
                if (args[2].startsWith("@")) {
                    File f = new File(args[2].substring(1));
                    if (!f.exists()) {
                        System.out.println("File " + f + " does not exist !");
                    } else {
                        byte[] b = new byte[(int)f.length()];
                        // open file
                        try (FileInputStream fs = new FileInputStream(f)) {
                            // read content
                            fs.readNBytes(b, 0, b.length);
                        }
                        // send file content
                        oServerOut.write(b);
                    }
                } else {
                    // Encoded with the platform default charset, while TcpProxy encodes replies as
                    // UTF-8.
                    oServerOut.write(args[2].getBytes());
                }
                oServerOut.flush();
                // read response
                // Read until TcpProxy closes the connection after its reply, so the whole of it is
                // printed.
                byte[] b = oServerIn.readAllBytes();
                int nBytesRead = b.length;
                // 0 means the server closed without replying, e.g. when the handler appended
                // nothing, since TcpProxy sends nothing for an empty reply.
                if (nBytesRead == 0) { // lost client connection ?
                    System.out.println("No response from server !");
                } else {
                    String sMsgRead = new String(b, 0, nBytesRead, "UTF8");
                    System.out.println("Response from server = " + sMsgRead);
                }
            } catch (IOException e) {
                System.out.println("TestClient Error ! : " + e.getMessage());
            }
        }
    }

}
