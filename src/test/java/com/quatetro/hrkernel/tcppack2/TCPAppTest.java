/*
 * Tests TCPApp end to end with real sockets and TLS. Before the tests run, the JDK's keytool makes
 * two key stores, each with a matching JKS trust store, and a client SSL context that trusts the
 * first store's certificate. Each test starts apps through start, which waits for the listener,
 * and sends plain or SSL messages with send. Log4j events are captured by a ListAppender attached
 * to the root logger and counted by message prefix. After each test, stopApps terminates every app
 * that was started and detaches the appender.
 */
package com.quatetro.hrkernel.tcppack2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetro.logging.LoggingTest.ListAppender;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Name order runs sslFirstTunnelsForwardAndLogTheHandshake before sslServerRepliesWithItsKeyStore,
 * so the tunnel it starts first is the first SSL app in the run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TCPAppTest {
    /**
     * Password of every generated key store and trust store.
     */
    private static final String PASSWD = "tcptest";
    private static final String HOST = "localhost";

    @ClassRule
    public static TemporaryFolder s_tmp = new TemporaryFolder();
    private static String s_sKeyStore;
    private static String s_sCAFile;
    /**
     * Path, without extension, of the second store pair, whose certificate has CN=two and
     * localhost as a DNS alternative name.
     */
    private static String s_sTwo;
    /**
     * Client TLS context used by send for SSL connections; it trusts the certificate of the
     * localhost key store.
     */
    private static SSLContext s_ClientContext;

    private final List<TCPApp> m_apps = new ArrayList<TCPApp>();
    private ListAppender m_appender;

    private static void keytool(String... _args) throws Exception {
        // Runs the keytool of the JDK that runs these tests.
        List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(List.of(_args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is drained before waitFor so a full pipe cannot block keytool; any
        // exit code other than 0 fails the setup.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }

    /**
     * Makes NAME.p12, a key store of a certificate for CN=NAME, and its CA file NAME.jks: a JKS trust
     * store of that certificate, loaded without a password; _ext are further -genkeypair options.
     * Returns the path without extension.
     */
    private static String keyStore(String _sName, String... _ext) throws Exception {
        String sPath = new File(s_tmp.getRoot(), _sName).getPath();
        // The key pair gets the alias tcp, the subject CN=name and a validity of two days; the
        // export and import steps below rely on that alias.
        List<String> args = new ArrayList<String>(List.of("-genkeypair", "-keyalg", "RSA", "-alias", "tcp", "-keystore",
                sPath + ".p12", "-storepass", PASSWD, "-dname", "CN=" + _sName, "-validity", "2"));
        args.addAll(List.of(_ext));
        keytool(args.toArray(new String[0]));
        keytool("-exportcert", "-alias", "tcp", "-keystore", sPath + ".p12", "-storepass", PASSWD, "-file", sPath + ".cer");
        // The JKS store holds only the exported certificate, as a trusted entry.
        keytool("-importcert", "-noprompt", "-alias", "tcp", "-file", sPath + ".cer", "-keystore", sPath + ".jks",
                "-storetype", "JKS", "-storepass", PASSWD);
        return sPath;
    }

    @BeforeClass
    public static void makeKeyStore() throws Exception {
        String sPath = keyStore("localhost");
        s_sKeyStore = sPath + ".p12";
        s_sCAFile = sPath + ".jks";
        // The second pair adds SAN=dns:localhost, so a host name check for localhost can pass
        // although its subject is CN=two.
        s_sTwo = keyStore("two", "-ext", "SAN=dns:localhost");

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(s_sKeyStore)) {
            store.load(in, PASSWD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        s_ClientContext = SSLContext.getInstance("TLS");
        // No key managers are given, so the client presents no certificate of its own.
        s_ClientContext.init(null, tmf.getTrustManagers(), null);
    }

    @AfterClass
    public static void clearProperties() {
        // Removes these four javax.net.ssl system properties so later test classes in the same JVM
        // start without them.
        for (String s : new String[] {"trustStore", "keyStore", "keyStorePassword", "keyStoreType"}) {
            System.clearProperty("javax.net.ssl." + s);
        }
    }

    @After
    public void stopApps() throws Exception {
        // Every app started by a test is stopped here, even after a failed assertion, which frees
        // its port and threads for the next test.
        for (TCPApp app : m_apps) {
            stop(app);
        }
        if (m_appender != null) {
            Logger.getRootLogger().removeAppender(m_appender);
        }
        // A null level makes this logger inherit its level again, undoing the DEBUG level that one
        // test sets.
        Logger.getLogger("com.quatetro.log.KERNL").setLevel(null);
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Returns a handler that replies with the tag followed by the request, so tag "re:" and
     * request "hello" give "re:hello".
     */
    private static ITcpMessageHandler reply(String _sTag) {
        return (_sIn, _sOut) -> {
            _sOut.append(_sTag + _sIn);
            return true;
        };
    }

    /** Starts an app and waits until its listener runs. */
    private TCPApp start(TCPParameters _param) throws Exception {
        TCPApp app = new TCPApp(_param);
        m_apps.add(app);
        app.start();
        // The listener field is set from the app's own thread; if that thread dies, as it does for
        // invalid parameters, the loop fails at once instead of spinning until the timeout.
        while (app.m_TCPListener == null || !app.m_TCPListener.isProxyServerRunning()) {
            assertTrue(app.m_TheThread.isAlive());
            Thread.sleep(10);
        }
        return app;
    }

    private static void stop(TCPApp _app) throws Exception {
        _app.terminate();
        _app.m_TheThread.join(5000);
        // join waits at most five seconds, so a thread still alive after terminate fails the test
        // here.
        assertFalse(_app.m_TheThread.isAlive());
    }

    /** Sends the message, plain or SSL, and returns what is received until the peer closes. */
    private static String send(TCPParameters _param, boolean _bSSL, String _sMsg) throws Exception {
        int port = _param.getListeningPort();
        // With _bSSL the socket comes from the client TLS context, so the handshake needs a server
        // certificate that this context trusts.
        try (Socket s = _bSSL ? s_ClientContext.getSocketFactory().createSocket(HOST, port) : new Socket(HOST, port)) {
            s.setSoTimeout(10000);
            s.getOutputStream().write(_sMsg.getBytes());
            s.getOutputStream().flush();
            // readAllBytes ends when the peer closes; a peer that never closes causes an exception
            // after ten seconds.
            return new String(s.getInputStream().readAllBytes());
        }
    }

    private List<LoggingEvent> events(String _sStart) {
        List<LoggingEvent> found = new ArrayList<LoggingEvent>();
        // The appender is iterated under its lock because app threads can still be logging while
        // the test reads.
        synchronized (m_appender) {
            for (LoggingEvent e : m_appender.events) {
                // Events are matched on the start of their rendered text, so an id such as
                // KERNL1005 counts every message that begins with it.
                if (e.getRenderedMessage().startsWith(_sStart)) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    private int logged(String _sStart) {
        return events(_sStart).size();
    }

    @Test(timeout = 30000)
    public void plainServerRepliesAndTerminateFreesThePort() throws Exception {
        TCPParameters param = new TCPParameters(freePort());
        param.setMessageHandler(reply("re:"));
        TCPApp app = start(param);
        assertEquals("re:hello", send(param, false, "hello"));
        // a request longer than the block length is handled whole
        assertEquals(3 + 20000, send(param, false, "x".repeat(20000)).length());
        stop(app);
        // Binding the port after stop proves the listener released it.
        new ServerSocket(param.getListeningPort()).close();
    }

    @Test(timeout = 30000)
    public void restartListensAgainOnTheSamePort() throws Exception {
        TCPParameters param = new TCPParameters(freePort());
        param.setMessageHandler(reply("re:"));
        TCPApp app = start(param);
        // The appender is attached after start, so only events logged by the restart are counted.
        m_appender = ListAppender.attach();
        app.restart();
        while (!app.m_TCPListener.isProxyServerRunning()) {
            Thread.sleep(10);
        }
        // The restart logs each of these two ids exactly once.
        assertEquals(1, logged("KERNL1005"));
        assertEquals(1, logged("KERNL1004"));
        assertEquals("re:again", send(param, false, "again"));
    }

    @Test(timeout = 30000)
    public void sslServerRepliesWithItsKeyStore() throws Exception {
        TCPParameters param = new TCPParameters(freePort(), s_sKeyStore, PASSWD);
        param.setMessageHandler(reply("ssl:"));
        TCPApp app = start(param);
        assertEquals("ssl:hello", send(param, true, "hello"));
        // 4 is the length of "ssl:".
        assertEquals(4 + 20000, send(param, true, "x".repeat(20000)).length());
        // The appender is attached just before stop, so the counts cover the shutdown alone: one
        // KERNL1005 and no KERNL3007.
        m_appender = ListAppender.attach();
        stop(app);
        assertEquals(1, logged("KERNL1005"));
        assertEquals(0, logged("KERNL3007"));
    }

    @Test(timeout = 30000)
    public void plainTunnelForwardsToTheServer() throws Exception {
        TCPParameters server = new TCPParameters(freePort());
        server.setMessageHandler(reply("re:"));
        start(server);
        // A host and a target port make this a plain tunnel to the server; it needs no handler of
        // its own.
        TCPParameters tunnel = new TCPParameters(freePort(), HOST, server.getListeningPort());
        // the tunnel's threads, whose pipes log their end, run in this group
        ThreadGroup group = new ThreadGroup("tunnel");
        tunnel.setThreadGroup(group);
        start(tunnel);
        assertEquals("re:hello", send(tunnel, false, "hello"));
        // Waits until every thread of the tunnel has ended after the exchange.
        while (group.activeCount() > 0) {
            Thread.sleep(10);
        }

        // The target is a fresh free port that nothing listens on, so forwarding fails to connect.
        TCPParameters toClosed = new TCPParameters(freePort(), HOST, freePort());
        start(toClosed);
        m_appender = ListAppender.attach();
        // The client receives nothing, and the failed connect is logged once under KERNL9999 with
        // a ConnectException attached.
        assertEquals("", send(toClosed, false, "lost"));
        List<LoggingEvent> errors = events("KERNL9999");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getThrowableInformation().getThrowable() instanceof ConnectException);
    }

    @Test(timeout = 60000)
    public void sslFirstTunnelsForwardAndLogTheHandshake() throws Exception {
        TCPParameters plain = new TCPParameters(freePort());
        plain.setMessageHandler(reply("plain:"));
        start(plain);
        TCPParameters ssl = new TCPParameters(freePort(), s_sKeyStore, PASSWD);
        ssl.setMessageHandler(reply("ssl:"));
        // the type 4 tunnel is the first SSL app, before its SSL end server
        TCPParameters sslToSsl = new TCPParameters(freePort(), HOST, ssl.getListeningPort(), s_sKeyStore, PASSWD, s_sCAFile);
        start(sslToSsl);
        start(ssl);
        // A key store and password without a CA file: SSL in, plain out to the plain server.
        TCPParameters sslToPlain = new TCPParameters(freePort(), HOST, plain.getListeningPort(), s_sKeyStore, PASSWD);
        // A CA file alone: plain in, SSL out to the SSL server.
        TCPParameters plainToSsl = new TCPParameters(freePort(), HOST, ssl.getListeningPort(), s_sCAFile);
        start(sslToPlain);
        start(plainToSsl);
        // The logger is set to DEBUG so that the handshake lines counted at the end reach the
        // appender.
        Logger.getLogger("com.quatetro.log.KERNL").setLevel(Level.DEBUG);
        m_appender = ListAppender.attach();

        assertEquals("ssl:four", send(sslToSsl, true, "four"));
        assertEquals("plain:five", send(sslToPlain, true, "five"));
        assertEquals("ssl:six", send(plainToSsl, false, "six"));
        // a second SSL server and a tunnel to it, each with other files, serve and trust these files
        TCPParameters two = new TCPParameters(freePort(), s_sTwo + ".p12", PASSWD);
        two.setMessageHandler(reply("two:"));
        start(two);
        // This tunnel trusts only the second JKS store, so a reply proves each side used the files
        // it was given.
        TCPParameters plainToTwo = new TCPParameters(freePort(), HOST, two.getListeningPort(), s_sTwo + ".jks");
        start(plainToTwo);
        assertEquals("two:seven", send(plainToTwo, false, "seven"));
        // a certificate issued for another host name than the one connected to is refused
        TCPParameters byAddress = new TCPParameters(freePort(), "127.0.0.1", ssl.getListeningPort(), s_sCAFile);
        start(byAddress);
        assertEquals("", send(byAddress, false, "eight"));
        // each tunnel to an SSL server logs the server certificate once the handshake completes
        for (int i = 0; i < 500 && logged("Subject DN= CN=") < 3; i++) {
            Thread.sleep(10);
        }
        // Two completed handshakes reach CN=localhost (sslToSsl and plainToSsl) and one reaches
        // CN=two; the refused byAddress connection logs none.
        assertEquals(2, logged("Subject DN= CN=localhost"));
        assertEquals(1, logged("Subject DN= CN=two"));
        // One cipher line per completed handshake gives three in all.
        assertEquals(3, logged("Chiffrement utilis\u00e9 = TLS_"));
    }

    @Test
    public void verifyParametersAsksWhatEachTypeNeeds() {
        TCPParameters noSSL = new TCPParameters(1);
        // A plain server without a handler is invalid; adding a handler makes it valid, and
        // listening port 0 makes it invalid again.
        assertFalse(noSSL.verifyParameters());
        noSSL.setMessageHandler(reply(""));
        assertTrue(noSSL.verifyParameters());
        noSSL.setListeningPort(0);
        assertFalse(noSSL.verifyParameters());

        TCPParameters ssl = new TCPParameters(1, "ks", "pw");
        // An SSL server needs a handler, a key store and a password.
        assertFalse(ssl.verifyParameters());
        ssl.setMessageHandler(reply(""));
        assertTrue(ssl.verifyParameters());
        ssl.setListeningCertPasswd(null);
        assertFalse(ssl.verifyParameters());

        // Each tunnel form is valid without a handler, and invalid when a tested argument is null
        // or, where tested, its target port is 0.
        assertTrue(new TCPParameters(1, "h", 2).verifyParameters());
        assertFalse(new TCPParameters(1, null, 2).verifyParameters());
        assertFalse(new TCPParameters(1, "h", 0).verifyParameters());

        assertTrue(new TCPParameters(1, "h", 2, "ks", "pw", "ca").verifyParameters());
        assertFalse(new TCPParameters(1, "h", 0, "ks", "pw", "ca").verifyParameters());
        assertFalse(new TCPParameters(1, "h", 2, null, "pw", "ca").verifyParameters());
        assertFalse(new TCPParameters(1, "h", 2, "ks", "pw", null).verifyParameters());

        assertTrue(new TCPParameters(1, "h", 2, "ks", "pw").verifyParameters());
        assertFalse(new TCPParameters(1, null, 2, "ks", "pw").verifyParameters());
        assertFalse(new TCPParameters(1, "h", 2, "ks", null).verifyParameters());

        assertTrue(new TCPParameters(1, "h", 2, "ca").verifyParameters());
        assertFalse(new TCPParameters(1, "h", 0, "ca").verifyParameters());
        assertFalse(new TCPParameters(1, "h", 2, null).verifyParameters());
    }

    @Test(timeout = 30000)
    public void appStartsNoListenerWithoutValidParameters() throws Exception {
        m_appender = ListAppender.attach();
        // Neither the parameterless app nor a plain server without a handler creates a listener,
        // and each ends its thread.
        for (TCPApp app : new TCPApp[] {new TCPApp(), new TCPApp(new TCPParameters(freePort()))}) {
            app.start();
            app.m_TheThread.join(5000);
            assertFalse(app.m_TheThread.isAlive());
            assertNull(app.m_TCPListener);
            app.terminate();
        }
        // The two invalid cases log different ids, each exactly once.
        assertEquals(1, logged("KERNL3002 Missing parameters"));
        assertEquals(1, logged("KERNL3003 Wrong parameters"));
    }
}
