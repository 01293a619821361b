package host;

/* Stand-in for the platform's start: starts the host (see Host) and runs until the process is stopped. */
public class Launcher {
    public static void main(String[] args) throws Exception {
        Host.start();
        Runtime.getRuntime().addShutdownHook(new Thread(Host::stop, "host-stop"));
        Thread.currentThread().join();
    }
}
