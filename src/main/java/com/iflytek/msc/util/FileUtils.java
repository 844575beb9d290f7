/*
 * File helpers: a cached private directory for library files, parent-directory creation, and two
 * writers. One writer dumps a queue of byte chunks into a file, the other the first bytes of a
 * MemoryFile, and both create missing parent directories first.
 */
package com.iflytek.msc.util;

import android.content.Context;
import android.os.MemoryFile;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 文件路径与文件写入工具
 */
public class FileUtils {

	/**
	 * The first call builds the path from the files dir and creates it. Later calls return the
	 * cached string without using the Context or checking that the directory still exists.
	 */
	public static String getMscLibDir(Context context) {
		
		if (!TextUtils.isEmpty(cachePath)) return cachePath;
		
		String filesDirPath = context.getFilesDir().getAbsolutePath();
		if (!filesDirPath.endsWith("/"))
			filesDirPath += "/";
		cachePath = filesDirPath + "msclib/"; // <files dir>/msclib/
		
		File theFile = new File(cachePath);
        if (!theFile.exists()) {
        	theFile.mkdirs();
        }
		
		return cachePath;
	}

	public static void ensureParentDir(String path) {
        if (TextUtils.isEmpty(path)){
        	return;
        }
        File dirToTest = new File(path);
        // A path ending in '/' is treated as the directory itself; for any other path, its parent
        // is created.
        if (!path.endsWith("/"))
        	dirToTest = dirToTest.getParentFile();
        if (!dirToTest.exists()) {
        	dirToTest.mkdirs();
        }
    }
	
	public static void writeBuffersToFile(ConcurrentLinkedQueue<byte[]> data, String fileName) {
		FileOutputStream fos = null;  
        try {  
        	ensureParentDir(fileName);
            // Opened without append, so an existing file is overwritten. Chunks are written in
            // queue order, and the queue's weakly consistent iterator may or may not include
            // chunks added during the write.
            fos = new FileOutputStream(fileName);
            Iterator<byte[]> iterator = data.iterator();
			while (iterator.hasNext()) {
				byte[] tempAudio = iterator.next();
				fos.write(tempAudio);
			}
			// The second close in finally does nothing on a stream that is already closed.
			fos.close();
        } catch (Exception e1) {  
            e1.printStackTrace();  
        } finally {  
            try {  
                if (fos != null) {  
                    fos.close();  
                }  
            } catch (Exception e2) {  
                e2.printStackTrace();  
            }  
        } 
	}

	public static boolean copyMemoryFileToFile(MemoryFile memoryFile, long fileSize, String outPath)
	{
		boolean bFileCopied = false;
		if(null == memoryFile || TextUtils.isEmpty(outPath))
			return bFileCopied;
		
		FileOutputStream fileOutputStream = null;
		try
		{
			File newFile = new File(outPath);
			// Any old file is removed before writing.
			if(newFile.exists())
				newFile.delete();
			
			File dirToTest = newFile.getParentFile();
	        if (!dirToTest.exists())
	        	dirToTest.mkdirs();
			
			fileOutputStream = new FileOutputStream(outPath);
			
			byte[] bufferBytes = new byte[1024];
			long neededLength = fileSize;
			long totalReadLength = 0;
			// Copies in chunks of at most 1024 bytes, e.g. a fileSize of 2500 gives 1024, 1024 and
			// 452; a fileSize of 0 leaves an empty file and still returns true.
			while(totalReadLength < fileSize)
			{
				int needToReadLength = (neededLength > 1024L) ? 1024 : (int)neededLength;
				// totalReadLength is the source offset in the MemoryFile, and the buffer is always
				// filled from index 0.
				memoryFile.readBytes(bufferBytes, (int)totalReadLength, 0, needToReadLength);
				fileOutputStream.write(bufferBytes, 0, needToReadLength);
				neededLength -= needToReadLength;
				totalReadLength += needToReadLength;
			}
			
			// Set only after every chunk is written, so any exception leaves the result false.
			bFileCopied = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != fileOutputStream)
			{
				try {
					fileOutputStream.close();
				} catch (Exception e) {
				}
			}
		}
		
		return bFileCopied;
	}
	
	private static String cachePath = "";

}
