/*
 * Uploads and downloads files over FTP in binary mode with one Apache Commons Net client. connect
 * opens the control connection, checks the greeting reply and logs in, and disconnects on either
 * refusal; it must succeed before upload or download. upload checks the local file, walks into
 * each remote folder, creating any that are missing, and then stores the file by its bare name in
 * the folder it ends in. download requires exactly one listing entry for the remote path, writes
 * the file under the local directory with the same name, and deletes the local file if the
 * transfer fails. All calls share the client's connection, transfer mode, file type and working
 * directory.
 */
package com.melritix.dyq;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 教学资源的FTP上传下载
 * 
 */
public class CCTFTP {
	private static final String TAG = "CCTFTP";

	/**
	 * 上传状态
	 */
	public enum UploadStatus {
		Upload_New_File_Success, // 上传新文件成功
		Upload_New_File_Failed // 上传新文件失败
	}

	/**
	 * 下载状态
	 */
	public enum DownloadStatus {
		Download_New_Success, // 下载新文件成功
		Download_New_Failed // 下载新文件失败
	}

	/**
	 * Shared by every method without synchronization, so the transfer mode, file type and working
	 * directory left by one call stay in effect for the next.
	 */
	private FTPClient ftpClient = new FTPClient();

	public CCTFTP() {
		// 服务器上的中文文件名按 UTF-8 处理
		ftpClient.setControlEncoding("UTF-8");
	}

	/**
	 * 连接并登录FTP服务器
	 * 
	 * @param hostname
	 * @param port
	 * @param username
	 * @param password
	 * @return 登录成功为 true
	 * @throws IOException
	 */
	public boolean connect(String hostname, int port, String username,
			String password) throws IOException {
		// An IOException from the connect attempt propagates to the caller; the reply code is only
		// read after a connection exists.
		ftpClient.connect(hostname, port);
		// Only a 2xx greeting goes on to login.
		if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			if (ftpClient.login(username, password)) {
				return true;
			}
		}
		// A rejected greeting or a failed login drops the connection, so a later connect starts
		// from a closed client.
		disconnect();
		return false;
	}

	/**
	 * 断开与服务器的连接
	 * 
	 * @throws IOException
	 */
	private void disconnect() throws IOException {
		if (ftpClient.isConnected()) {
			ftpClient.disconnect();
		}
	}

	/**
	 * 上传文件，远程路径中不存在的目录会依次创建
	 * 
	 * @param local
	 *            本地文件路径，不是文件时不上传，返回失败
	 * @param remote
	 *            远程文件路径，例如 /CCT_TEACHING_RESOURCE/12/20140101/a.jpg
	 * @return
	 * @throws IOException
	 */
	public UploadStatus upload(String local, String remote) throws IOException {
		if (!new File(local).isFile()) {
			Log.e(TAG, "本地文件不存在：" + local);
			return UploadStatus.Upload_New_File_Failed;
		}
		// Upload always uses passive mode, unlike download, whose mode comes from its parameter.
		ftpClient.enterLocalPassiveMode();
		// Binary type sends the bytes unchanged, without line-ending conversion.
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		String remoteFileName = remote;
		// For "/a/12/x.jpg" the name becomes "x.jpg" and createDirectory leaves the working
		// directory at /a/12, so storeFile resolves the bare name there. A path without "/" is
		// stored in the current working directory.
		if (remote.contains("/")) {
			remoteFileName = remote.substring(remote.lastIndexOf("/") + 1);
			if (!createDirectory(remote)) {
				return UploadStatus.Upload_New_File_Failed;
			}
		}
		// The stream is opened only after the checks that can return early, and the finally block
		// closes it even if storeFile throws.
		InputStream in = new FileInputStream(new File(local));
		boolean result;
		try {
			result = ftpClient.storeFile(remoteFileName, in);
		} finally {
			in.close();
		}
		Log.e(TAG, "upload " + local + " -> " + remote + " : " + result);
		return result ? UploadStatus.Upload_New_File_Success
				: UploadStatus.Upload_New_File_Failed;
	}

	/**
	 * 进入远程文件所在的目录，不存在的逐级创建
	 * 
	 * @param remote
	 * @return
	 * @throws IOException
	 */
	private boolean createDirectory(String remote) throws IOException {
		// "/a/12/x.jpg" gives "/a/12/", which splits into "", "a" and "12"; the empty part is
		// skipped. A leading "/" restarts from the root; otherwise the walk is relative to
		// wherever the previous call left the working directory.
		String directory = remote.substring(0, remote.lastIndexOf("/") + 1);
		if (directory.startsWith("/")) {
			ftpClient.changeWorkingDirectory("/");
		}
		for (String subDirectory : directory.split("/")) {
			if (subDirectory.length() == 0) {
				continue;
			}
			// The code enters an existing folder first and creates one only when that fails; it
			// must then enter the new folder, or the next level would be created in the wrong
			// place.
			if (!ftpClient.changeWorkingDirectory(subDirectory)) {
				if (!ftpClient.makeDirectory(subDirectory)
						|| !ftpClient.changeWorkingDirectory(subDirectory)) {
					Log.e(TAG, "创建目录失败：" + subDirectory);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 下载文件到本地目录，文件名与远程文件相同
	 * 
	 * @param remote
	 *            远程文件路径
	 * @param localDir
	 *            本地目录
	 * @param mode
	 *            "P" 为被动模式，其它为主动模式
	 * @return
	 * @throws IOException
	 */
	public DownloadStatus download(String remote, String localDir, String mode)
			throws IOException {
		if ("P".equals(mode)) {
			ftpClient.enterLocalPassiveMode();
		} else {
			ftpClient.enterLocalActiveMode();
		}
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		// A missing path lists nothing and a path with several entries also fails, so only a
		// single listed entry is downloaded.
		FTPFile[] files = ftpClient.listFiles(remote);
		if (files.length != 1) {
			Log.e(TAG, "远程文件不存在：" + remote);
			return DownloadStatus.Download_New_Failed;
		}
		File dir = new File(localDir);
		// The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
		// below throws.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A remote path without "/" gives lastIndexOf -1, so the whole string becomes the local
		// name.
		String fileName = remote.substring(remote.lastIndexOf("/") + 1);
		File localFile = new File(dir, fileName);
		// An existing local file of the same name is overwritten.
		OutputStream out = new FileOutputStream(localFile);
		boolean result;
		try {
			result = ftpClient.retrieveFile(remote, out);
		} finally {
			out.close();
		}
		// Deleting the file on failure leaves no partial copy behind.
		if (!result) {
			localFile.delete();
		}
		Log.e(TAG, "download " + remote + " -> " + localFile + " : " + result);
		return result ? DownloadStatus.Download_New_Success
				: DownloadStatus.Download_New_Failed;
	}
}
