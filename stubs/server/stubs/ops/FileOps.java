package stubs.ops;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import stubs.Soap;
import stubs.Store;

/**
 * Files: the upload operation stores a file in the store and answers its relative path, under
 * which the HTTP side serves it on any host; deleteFile removes it.
 */
public class FileOps {

	public static void register() {
		Soap.add(Soap.ASMX, "teacher_operationUploadFiles", FileOps::upload);
		Soap.add(Soap.ASMX, "deleteFile", FileOps::delete);
	}

	/**
	 * teacher_operationUploadFiles(FilesName, FilesValue = Base64, Type: 1 file or audio, 2 image):
	 * the stored path, upload/file|image/yyyyMMdd/<new id>.<extension of FilesName>.
	 */
	static String upload(Soap.Call c) {
		Store s = c.store();
		byte[] data = Base64.getMimeDecoder().decode(c.get("FilesValue"));
		String name = c.get("FilesName").trim();
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		String ext = dot > slash ? name.substring(dot).toLowerCase() : "";
		String kind = "2".equals(c.get("Type").trim()) ? "image" : "file";
		String path = "upload/" + kind + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
				+ s.newId() + ext;
		s.putFile(path, data);
		return path;
	}

	/** deleteFile(url = a stored path or a URL of it): "true" when a file was removed, else "false". */
	static String delete(Soap.Call c) {
		String url = c.get("url").trim();
		if (url.startsWith("http://") || url.startsWith("https://")) {
			int i = url.indexOf('/', url.indexOf("//") + 2);
			url = i < 0 ? "" : url.substring(i);
		}
		return String.valueOf(c.store().removeFile(url));
	}
}
