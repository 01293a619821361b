package host;

import com.ibm.tivoli.remoteaccess.ProgramOutput;
import com.ibm.usmi.client.remotesession.ISSHRemoteSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

/*
 * Stand-in for the platform's SSH remote session: a session to the system at host:port (from the access point)
 * that runs a command per request and reads back its return code, stdout and stderr (host.HmcDevice is the remote side).
 */
public class SshSession implements ISSHRemoteSession {
    private final String host;
    private final int port;
    private Socket socket;

    public SshSession(String host, int port) { this.host = host; this.port = port; }

    public synchronized boolean inSession() { return socket != null && !socket.isClosed(); }

    public synchronized void beginSession() throws ConnectException {
        try {
            // A plain TCP socket with no SSH handshake, login or encryption, all of which the
            // platform's SSH session performs.
            socket = new Socket(host, port);
        } catch (IOException e) {
            throw new ConnectException("No SSH session to " + host + ":" + port + ": " + e.getMessage());
        }
    }

    public synchronized void endSession() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            // closed anyway
        }
        socket = null;
    }

    public synchronized ProgramOutput run(String command) throws ConnectException {
        if (!inSession()) throw new ConnectException("Not in session with " + host + ":" + port);
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeUTF(command);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int rc = in.readInt();
            return new ProgramOutput(in.readUTF(), in.readUTF(), rc);
        } catch (IOException e) {
            endSession();
            throw new ConnectException("SSH session to " + host + ":" + port + " broken: " + e.getMessage());
        }
    }
}
