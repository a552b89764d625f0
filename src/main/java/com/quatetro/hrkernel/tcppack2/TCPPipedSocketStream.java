package com.quatetro.hrkernel.tcppack2;

import com.quatetro.hrkernel.KERNLLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 *  Thread to copy input data stream to output data stream. The data is received and sent throught
 *  blocks. Data copy ends either because of an error either from a stream is closed.<BR>
 *  Remark: the same stream code is used wether the connections are no SSL or SSL. The
 *  logic is the same for both connectivity.
 */
public class TCPPipedSocketStream implements Runnable
{
    /**
     * Size of the buffer for each read, so each write carries at most this many bytes.
     */
    private int m_nBlockLength;
    private DataInputStream  m_dis;
    private DataOutputStream m_dos;
    private boolean m_bIsRunning = true;

    /**
     *  copy from Socket to SSLSocket
     */
    public TCPPipedSocketStream(Socket _sock1, SSLSocket _sock2, int _nBlockLength)
    {
        // All four constructors behave the same. Data flows from the input of _sock1 to the output
        // of _sock2, and the socket types only pick the overload.
        m_nBlockLength = _nBlockLength;
        // get streams from sockets.
        try
        {
            m_dis = new DataInputStream(_sock1.getInputStream());
            m_dos = new DataOutputStream(_sock2.getOutputStream());
        }
        catch (java.io.IOException ioe)
        {
            KERNLLogger.main.error("3010", ioe);
            // Failing to obtain a stream ends the whole process, not only this pipe.
            System.exit(1);
        }
    }

    /**
     *  copy from SSLSocket to Socket
     */
    public TCPPipedSocketStream(SSLSocket _sock1, Socket _sock2, int _nBlockLength)
    {
        m_nBlockLength = _nBlockLength;
        // get streams from sockets.
        try
        {
            m_dis = new DataInputStream(_sock1.getInputStream());
            m_dos = new DataOutputStream(_sock2.getOutputStream());
        }
        catch (java.io.IOException ioe)
        {
            KERNLLogger.main.error("3010", ioe);
            System.exit(1);
        }
    }

    /**
     *  copy from Socket to Socket
     */
    public TCPPipedSocketStream(Socket _sock1, Socket _sock2, int _nBlockLength)
    {
        m_nBlockLength = _nBlockLength;
        // get streams from sockets.
        try
        {
            m_dis = new DataInputStream(_sock1.getInputStream());
            m_dos = new DataOutputStream(_sock2.getOutputStream());
        }
        catch (java.io.IOException ioe)
        {
            KERNLLogger.main.error("3010", ioe);
            System.exit(1);
        }
    }

    /**
     *  copy from SSLSocket to SSLSocket
     */
    public TCPPipedSocketStream(SSLSocket _sock1, SSLSocket _sock2, int _nBlockLength)
    {
        m_nBlockLength = _nBlockLength;
        // get streams from sockets.
        try
        {
            m_dis = new DataInputStream(_sock1.getInputStream());
            m_dos = new DataOutputStream(_sock2.getOutputStream());
        }
        catch (java.io.IOException ioe)
        {
            KERNLLogger.main.error("3010", ioe);
            System.exit(1);
        }
    }

    /**
     *  reads a block from the input stream and write it into output stream.
     *  Returns false when a stream were closed.
     */
    private boolean readAndWrite() throws java.io.IOException
    {
        byte[] buffer = new byte[m_nBlockLength];
        int nBytesRead;

        // read blocks until at least one byte arrives. It may return fewer bytes than the block
        // length. -1 means the peer closed its side.
        if ((nBytesRead = m_dis.read(buffer)) < 0)  // check if the stream was closed
            return false;

        // Only the bytes actually read are forwarded, never the whole buffer.
        m_dos.write(buffer, 0, nBytesRead);
        // Each block is pushed on at once, so request/response traffic does not wait for a buffer
        // to fill.
        m_dos.flush();
        return true;
    }

    /**
     *  closes the data streams in certain error cases
     */
    private void closeStream()
    {
        try
        {
            // Closing a socket's stream closes the socket itself. The pipe running the other
            // direction then gets end-of-stream or an IOException and stops too.
            m_dis.close();
            m_dos.close();
            m_bIsRunning = false;
        }
        catch (IOException e)
        {
            KERNLLogger.main.error("9999", e);
        }
    }

    /**
     *  Thread execution
     */
    public void run()
    {
        // The loop ends only after closeStream has closed both streams without error.
        while (m_bIsRunning)
        {
            try
            {
                if (!readAndWrite())
                {
                    closeStream();
                }
            }
            catch (IOException e)
            {
                KERNLLogger.main.error("9999", e);
                closeStream();
            }
        }
    }
}
