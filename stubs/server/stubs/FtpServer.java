package stubs;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The FTP server of the courseware library (CCTFTP in the app): a real Apache FtpServer on
 * 127.0.0.1 at port 2121 with the account dyq / dyq, which the app's ftp_* strings name. Its home
 * is the directory build-dir/ftp-home, emptied at each start; files put there over FTP are read by
 * {@link Store#file} too, so the HTTP side serves them under the same path.
 *
 * FtpServer needs mina-core 2.1, whose class names clash with the app's mina-core 2.0.0-M1: it runs
 * in a class loader of its own (parent: the platform loader) over the jars that the build copies to
 * build-dir/ftpserver (or the directory named by the system property stubs.ftpserver.lib), and is
 * driven by reflection.
 */
public class FtpServer {

	public static final int PORT = 2121;
	public static final String USER = "dyq", PASSWORD = "dyq";
	/** The system property that tells {@link Store} where the FTP home is. */
	public static final String ROOT = "stubs.ftp.root";

	private static Object server;

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			File lib = lib();
			File[] jars = lib.listFiles((d, n) -> n.endsWith(".jar"));
			if (jars == null || jars.length == 0) {
				System.err.println("stubs: FTP server not started: no jars in " + lib);
				return;
			}
			File home = new File(lib.getParentFile(), "ftp-home");
			delete(home);
			home.mkdirs();
			URL[] urls = new URL[jars.length];
			for (int i = 0; i < jars.length; i++)
				urls[i] = jars[i].toURI().toURL();
			ClassLoader cl = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());

			Class<?> listeners = cl.loadClass("org.apache.ftpserver.listener.ListenerFactory");
			Object lf = listeners.getConstructor().newInstance();
			listeners.getMethod("setServerAddress", String.class).invoke(lf, "127.0.0.1");
			listeners.getMethod("setPort", int.class).invoke(lf, PORT);
			Object listener = listeners.getMethod("createListener").invoke(lf);

			Class<?> users = cl.loadClass("org.apache.ftpserver.usermanager.PropertiesUserManagerFactory");
			Object userManager = users.getMethod("createUserManager").invoke(users.getConstructor().newInstance());
			Class<?> baseUser = cl.loadClass("org.apache.ftpserver.usermanager.impl.BaseUser");
			Object user = baseUser.getConstructor().newInstance();
			baseUser.getMethod("setName", String.class).invoke(user, USER);
			baseUser.getMethod("setPassword", String.class).invoke(user, PASSWORD);
			baseUser.getMethod("setHomeDirectory", String.class).invoke(user, home.getAbsolutePath());
			List<Object> authorities = new ArrayList<Object>();
			authorities.add(cl.loadClass("org.apache.ftpserver.usermanager.impl.WritePermission").getConstructor()
					.newInstance());
			baseUser.getMethod("setAuthorities", List.class).invoke(user, authorities);
			Class<?> userManagerType = cl.loadClass("org.apache.ftpserver.ftplet.UserManager");
			userManagerType.getMethod("save", cl.loadClass("org.apache.ftpserver.ftplet.User")).invoke(userManager, user);

			Class<?> factories = cl.loadClass("org.apache.ftpserver.FtpServerFactory");
			Object factory = factories.getConstructor().newInstance();
			factories.getMethod("addListener", String.class, cl.loadClass("org.apache.ftpserver.listener.Listener"))
					.invoke(factory, "default", listener);
			factories.getMethod("setUserManager", userManagerType).invoke(factory, userManager);
			Object s = factories.getMethod("createServer").invoke(factory);
			s.getClass().getMethod("start").invoke(s);
			server = s;
			System.setProperty(ROOT, home.getAbsolutePath());
		} catch (Exception e) {
			throw new RuntimeException("cannot start the FTP server", e);
		}
	}

	/** The directory of the server's jars: build-dir/ftpserver, beside build-dir/test-classes. */
	static File lib() throws Exception {
		String p = System.getProperty("stubs.ftpserver.lib");
		if (p != null && p.length() > 0)
			return new File(p);
		URL self = FtpServer.class.getClassLoader().getResource("stubs/FtpServer.class");
		File classes = new File(self.toURI()).getParentFile().getParentFile();
		return new File(classes.getParentFile(), "ftpserver");
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		f.delete();
	}
}
