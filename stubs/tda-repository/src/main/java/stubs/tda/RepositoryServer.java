package stubs.tda;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Stand-in for the repository server: serves one InMemoryRepository through a real ORB on
 * loopback and prints its IOR (also written to the file given as the first argument). The port
 * is the second argument, or one the system picks.
 */
public class RepositoryServer {
	public static ORB orb(String port) {
		Properties p = new Properties();
		p.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
		p.setProperty("org.omg.CORBA.ORBInitialHost", "127.0.0.1");
		if (port != null)
			p.setProperty("com.sun.corba.ee.ORBServerPort", port);
		return ORB.init(new String[0], p);
	}

	/** Activates the servant on the ORB's root POA and returns its IOR. */
	public static String serve(ORB orb, InMemoryRepository repository) throws Exception {
		POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		root.the_POAManager().activate();
		return orb.object_to_string(root.servant_to_reference(repository));
	}

	public static void main(String[] args) throws Exception {
		ORB orb = orb(args.length > 1 ? args[1] : null);
		String ior = serve(orb, new InMemoryRepository());
		if (args.length > 0)
			Files.writeString(Paths.get(args[0]), ior);
		System.out.println(ior);
		orb.run();
	}
}
