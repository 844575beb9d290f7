package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

/**
 * The plain-HTTP GETs of the app: the update file Updata.xml (built from stubs/update.properties,
 * which names the current version), the APK its url names (the file of that name in stubs/) and
 * files by URL. The app takes file paths from service answers and puts one of many host names in
 * front, so files are found by path on any host: a file stored through the upload operation (or
 * the FTP server) comes back under its path; any other path of an image (avatars, logos, album
 * pictures named in the records) gets a small image drawn from the path; everything else is 404.
 */
public class HttpFiles {

	public static void get(HttpExchange exchange, String host, String path) throws IOException {
		String p = Store.filePath(path);
		if (p.equalsIgnoreCase("Updata.xml")) {
			Servers.send(exchange, 200, "text/xml; charset=utf-8", updateXml().getBytes(StandardCharsets.UTF_8));
			return;
		}
		File apk = new File(Store.dataFile().getAbsoluteFile().getParentFile(), p);
		if (apk.isFile() && p.equals(Store.filePath(URI.create(update().getProperty("url", "")).getPath()))) {
			Servers.send(exchange, 200, contentType(p), Files.readAllBytes(apk.toPath()));
			return;
		}
		byte[] data = Store.get().file(p);
		if (data != null) {
			Servers.send(exchange, 200, contentType(p), data);
			return;
		}
		String ext = extension(p);
		if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp")) {
			Servers.send(exchange, 200, contentType(p), image(p, ext));
			return;
		}
		Servers.send(exchange, 404, "text/plain", new byte[0]);
	}

	/** stubs/update.properties (next to the data file, or the system property stubs.update). */
	public static File updateFile() {
		String p = System.getProperty("stubs.update");
		if (p != null && p.length() > 0)
			return new File(p);
		return new File(Store.dataFile().getAbsoluteFile().getParentFile(), "update.properties");
	}

	static Properties update() throws IOException {
		Properties props = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(updateFile()), StandardCharsets.UTF_8);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/** The update file read by LoginActivity and AboutAppActivity: version (code), url, description. */
	static String updateXml() throws IOException {
		Properties props = update();
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
				+ "\t<version>" + Soap.escape(props.getProperty("version", "1")) + "</version>\n"
				+ "\t<url>" + Soap.escape(props.getProperty("url", "")) + "</url>\n"
				+ "\t<description>" + Soap.escape(props.getProperty("description", "")) + "</description>\n"
				+ "</info>\n";
	}

	private static String extension(String path) {
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		return dot > slash ? path.substring(dot + 1).toLowerCase() : "";
	}

	private static String contentType(String path) {
		String ext = extension(path);
		if (ext.equals("jpg") || ext.equals("jpeg"))
			return "image/jpeg";
		if (ext.equals("png") || ext.equals("gif") || ext.equals("bmp"))
			return "image/" + ext;
		if (ext.equals("amr"))
			return "audio/amr";
		if (ext.equals("xml"))
			return "text/xml";
		if (ext.equals("txt"))
			return "text/plain; charset=utf-8";
		return "application/octet-stream";
	}

	/** A 96x96 picture in a colour taken from the path (JPEG for .jpg/.jpeg, else PNG). */
	private static byte[] image(String path, String ext) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int h = path.hashCode();
		g.setColor(new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));
		g.fillRect(0, 0, 96, 96);
		g.setColor(Color.WHITE);
		g.fillOval(28, 16, 40, 40);
		g.fillRect(18, 62, 60, 34);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, ext.equals("jpg") || ext.equals("jpeg") ? "jpeg" : "png", out);
		return out.toByteArray();
	}
}
