package host;

import com.ibm.usmi.client.remotesession.IRemoteSessionService;

import java.net.ConnectException;

/*
 * Stand-in for the platform's remote session service: an SSH session (host.SshSession), begun, to the access point's
 * AccessInfo: host or host:port, the port otherwise from the setting ssh.port (default 22).
 */
public class RemoteSessionService implements IRemoteSessionService {
    public Object getSession(String accessInfo) throws ConnectException {
        int colon = accessInfo.lastIndexOf(':');
        SshSession session = colon < 0 ? new SshSession(accessInfo, Integer.getInteger("ssh.port", 22))
                : new SshSession(accessInfo.substring(0, colon), Integer.parseInt(accessInfo.substring(colon + 1)));
        session.beginSession();
        return session;
    }
}
