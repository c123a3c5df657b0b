/*
 * Static helpers that copy and delete files and directories by setting up Ant Copy and Delete
 * tasks in a new Project each time, plus whole-file byte reads and writes through plain streams.
 * Before running a task, the copy and delete helpers check the path; copyDir, copyFile and
 * deleteFile log an error and return when it is missing or of the wrong kind, while deleteDir only
 * warns and goes on. The writeFile overloads both end in the byte[] version.
 */
package com.dc.esb.container.util.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.types.FileSet;

public class FileOperation {
	private static final Log log=LogFactory.getLog(FileOperation.class);
	/**
	 * 复制文件夹
	 * @param srcDir    源目录
	 * @param toDir     目标目录
	 * @throws IOException
	 */
	public static void copyDir(String srcDir,String toDir)throws IOException {
		File srcFile=new File(srcDir);
		File toFile=new File(toDir);
		
		// A missing path or a plain file ends the call with only an error log, so the caller gets
		// no exception.
		if(!srcFile.exists() || !srcFile.isDirectory()){
			log.error("Directory "+srcFile+" is not found! Copy failed!");
			
			return;
		}

		Copy copy=new Copy();
		Project p=new Project();
		copy.setTodir(toFile);

		FileSet fs=new FileSet();
		fs.setDir(srcFile);
		
		// The file set has no include patterns, so it covers all files under srcDir except Ant's
		// default excludes, and they keep their relative paths under toDir.
		fs.setupDirectoryScanner(new DirectoryScanner(),p);
		copy.addFileset(fs);

		copy.setProject(p);
		
		// Overwrite is left at Ant's default, so a file already in toDir is replaced only when the
		// source is newer, unlike in copyFile.
		copy.execute();
	}
	
	/**
	 * 复制文件
	 * @param srcFile   源文件
	 * @param toDir     目标文件夹
	 * @throws IOException
	 */
	public static void copyFile(String srcFile,String toDir)throws IOException {
		File srcF=new File(srcFile);
		File toFile=new File(toDir);
		
		// Directories are turned away here; copyDir handles them.
		if(!srcF.exists() || srcF.isDirectory()){
			log.error("File "+srcF+" is not found! Copy failed!");
			
			return;
		}

		Copy copy=new Copy();
		copy.setProject(new Project());
		// Overwrite forces the copy even when the target is newer or has the same timestamp.
		copy.setOverwrite(true);
		copy.setFile(srcF);
		// toDir names the folder; the file keeps its own name inside it.
		copy.setTodir(toFile);

		copy.execute();
	}
	
	/**
	 * 删除文件
	 * @param filepath  删除文件
	 * @throws IOException
	 */
	public static void deleteFile(String filepath)throws IOException {
		File file=new File(filepath);
		
		if(!file.exists() || file.isDirectory()){
			log.error("File "+file+" is not found! Delete failed!");
			return;
		}

		Delete delete=new Delete();
		delete.setProject(new Project());
		delete.setFile(file);
		delete.execute();
	}
	
	/**
	 * 删除文件夹
	 * @param dirPath  删除文件夹
	 * @throws IOException
	 */
	public static void deleteDir(String dirPath)throws IOException {
		File dir=new File(dirPath);

		// This check only warns and falls through, so the Delete task still runs on the path.
		if(!dir.exists() || !dir.isDirectory()){
			log.warn("Directory "+dirPath+" is not found!");
		}

		Delete delete=new Delete();
		delete.setProject(new Project());
		delete.setDir(dir);
		delete.execute();
	}
	
	/**
	 * 读取文件内容
	 * @param file  filepath
	 * @return 返回文件字节数据
	 * @throws IOException
	 */
	public static byte[] readFile(String file)throws IOException {
		FileInputStream fis= new FileInputStream(file);
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		
		// The file is read in 4096-byte chunks until read returns -1; a 10000-byte file takes
		// reads of 4096, 4096 and 1808 bytes.
		byte[] cache=new byte[4096];
		int len=-1;
		
		try {
			while((len=fis.read(cache))!=-1) {
				baos.write(cache,0,len);
			}
		}finally {
			// Closing in finally frees the file handle even when a read throws; closing a
			// ByteArrayOutputStream has no effect, so toByteArray still works after it.
			if(fis!=null) fis.close();
			baos.close();
		}
		
		return baos.toByteArray();
	}
	
	/**
	 * 写文件内容
	 * @param file 源文件
	 * @param content 文件数据
	 * @throws IOException
	 */
	public static void writeFile(String file,byte[] content)throws IOException {
		// Null or empty content throws before the stream is opened, so an existing file is not
		// truncated.
		if(content==null || content.length==0) {
			throw new IOException("File content is empty, write failed!");
		}
		
		FileOutputStream fos=new FileOutputStream(file);
		try {
			fos.write(content);
		}finally {
			if(fos!=null)
			fos.close();
		}
	}
	
	/**
	 * 写文件内容
	 * 
	 * @param file 源文件
	 * @param content 文件数据
	 * @param encoding 字符编码
	 * @throws IOException
	 */
	public static void writeFile(String file,String content,String encoding)throws IOException {
		// A null or empty encoding falls back to the platform default charset; an unknown charset
		// name throws UnsupportedEncodingException, which is an IOException.
		if(encoding!=null && !"".equals(encoding)) {
			writeFile(file,content.getBytes(encoding));
		}else {
			writeFile(file,content.getBytes());
		}
	}
}
