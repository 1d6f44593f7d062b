/*
 * Backs up and restores app data through one zip file on external storage. exportData clears the
 * staging folders, copies the app's external-storage folder, the databases folder, the cache dir
 * and shared_prefs into tempDir, writes a log there, then zips tempDir into exportDir/export.zip.
 * importData extracts that zip into importTempDir and copies each part back into the app data root
 * or external storage. All helpers append to one static StringBuilder log, which is reset at the
 * start of each operation and after each log file is written, so an export and an import should
 * not overlap.
 */
package com.ixlavik.intelligenceportal.utils.export;

import android.content.Context;
import android.os.Environment;

import com.ixlavik.intelligenceportal.IpApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 *	导出功能
 *  external storage and internal storage
 */
public final class DataExportManager {
		
	private static DataExportManager instance;
	
	/**
	 * The application context outlives any activity, so the singleton can keep it.
	 */
	private Context context = IpApplication.getInstance();
	
	/**
	 * Static and shared by the static helpers, which append to it without being passed a
	 * reference.
	 */
	private static StringBuilder log = new StringBuilder();
	
	/**
	 * 导出目录
	 */
	public final static String exportRoot = Environment.getExternalStorageDirectory()+File.separator+"intelligenceportal_export";
	
	/**
	 * Staging folder; it is zipped as the top-level folder "temp", so every zip entry name starts
	 * with "temp/".
	 */
	public final static String tempDir = exportRoot+File.separator+"temp";
	
	public final static String exportDir = exportRoot+File.separator+"export";
	
	/**
	 * Extraction target; because entries start with "temp/", the data lands in importTempDir/temp,
	 * which is the folder importData reads from.
	 */
	public final static String importTempDir = exportRoot+File.separator+"importtemp";

	
	public static DataExportManager getInstance(){
		if (instance == null) {
			instance = new DataExportManager();
		}
		return instance;
	}
	
	public void exportData() {
		log = new StringBuilder();
		log.append("Clear export temp dir started\r\n");
		// deleteRecursively removes files but keeps directories, so tempDir can still exist
		// afterwards, which is why the exists check further down is needed.
		deleteRecursively(tempDir);
		log.append("Clear export temp dir finished\r\n");
		log.append("Clear export  dir started\r\n");
		deleteRecursively(exportDir);
		log.append("Clear export  dir finished\r\n");

		// The timestamp is used only in the log text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		String currentTime = sdf.format(c.getTime());
		log.append("createtime:" + currentTime + "\r\n");
		log.append("Export started: \r\n");
		
		String externalStorageFiles = Environment.getExternalStorageDirectory()+File.separator+"intelligenceportal";
		File file2 = new File(tempDir);
		if(!file2.exists()){
			boolean isMakeDir =file2.mkdirs();
			System.out.println("-------"+isMakeDir);
		}
		// copyToDirectory keeps the source folder's name, so the data lands in
		// tempDir/intelligenceportal.
		copyToDirectory(externalStorageFiles, tempDir);
		log.append("Export externalStorageFiles finished!\r\n");
		// These three steps produce tempDir/databases, tempDir/cache and tempDir/shared_prefs, the
		// sub-folder names that importData copies back.
		exportDatabases();
		exportWebviewCache();
		exportSharedPrefs();

		log.append("Export finished");
		
		// The log is written into tempDir before zipping, so it is stored inside export.zip.
		File logFile = new File(tempDir+File.separator+"exportlog.txt");
		if(logFile.exists()) {
			logFile.delete();
		}
        FileWriter writer = null;
        try {
			writer = new FileWriter(logFile);
			writer.append(log.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(writer!=null){
				try {
					writer.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(writer!=null){
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The log is cleared here, so anything appended during zipping is not saved to a file.
			log = new StringBuilder();
		}
		
		try {
			String destDir = exportDir+File.separator+"export.zip";
			File f =new File(destDir);
			File destFile = f.getParentFile();
			if(f.exists())
				f.delete();
			if(!destFile.exists()){
				destFile.mkdirs();
			}
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destDir));
			File srcFile = new File(tempDir);
			// With path set to exportRoot plus a separator and name set to "temp", entry names are
			// paths relative to exportRoot, such as temp/databases/x.db.
			addToZip(srcFile.getParent()+File.separator, srcFile.getName(), out);
			// finish writes the zip central directory before the stream is closed.
			out.finish();
			out.close();
		} catch (IOException e) {
			log.append(e.getMessage());
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Walks the tree and deletes only non-directory entries; each attempt is logged, including a
	 * path that does not exist, because a missing path is not a directory.
	 */
	private void deleteRecursively(String dir){
		File file = new File(dir);
		if(file.isDirectory()){
			File[] children = file.listFiles();
			for (File child : children) {
				deleteRecursively(child.getAbsolutePath());
			}
		}else{
			file.delete();
			log.append("delete folder:\t"+file.getAbsolutePath()+"\r\n");
		}
	}
	
	/**
	 * Depends on a prior export having left exportDir/export.zip in place.
	 */
	public void importData() {
		log = new StringBuilder();
		
		try {
			// An IOException here, such as a missing export.zip, skips all the copy steps below,
			// but the log is still written.
			unzipExport();
			
		
			// The parent of getFilesDir is the app data root; copyToDirectory keeps each source
			// folder's name, so databases, cache and shared_prefs are restored as same-named
			// folders under that root.
			String databasePath = context.getFilesDir().getParent();//  /data/data/package/files ->/data/data/package
			File f = new File(databasePath);
			if(!f.exists()){
				f.mkdirs();
			}
			
			String externalStorageFiles = Environment.getExternalStorageDirectory()+File.separator+"intelligenceportal";
			// Folder where the zip's top-level "temp" directory is extracted, mirroring tempDir
			// from the export.
			String internalStorageFiles = importTempDir+File.separator+"temp";
			
			//数据库
			copyToDirectory(internalStorageFiles+File.separator+"databases", databasePath);
			//webviewcache
			copyToDirectory(internalStorageFiles+File.separator+"cache", databasePath);
			//sharedpreference
			copyToDirectory(internalStorageFiles+File.separator+"shared_prefs", databasePath);
			//sdcard file
			copyToDirectory(internalStorageFiles+File.separator+"intelligenceportal", new File(externalStorageFiles).getParent());
			
		} catch (IOException e) {
			e.printStackTrace();
			log.append(e.getMessage());
		}
		
		log.append("Import finished!\r\n");
		
		
		// The import log goes next to the extracted files, not into the restored data.
		File logFile = new File(importTempDir+File.separator+"importlog.txt");
		if(logFile.exists()) {
			logFile.delete();
		}
        FileWriter writer = null;
        try {
        	writer = new FileWriter(logFile);
			writer.write(log.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(writer!=null){
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			log = new StringBuilder();
		}
	}
	
	private static void unzipExport() throws IOException{
		File temp = new File(importTempDir);
		// The zip path is fixed; a missing file throws before the extraction folder is created.
		FileInputStream fileInputStream = new FileInputStream(exportDir+File.separator+"export.zip");
		ZipInputStream zipinputstream = new ZipInputStream(fileInputStream);
		try {
			ZipEntry zipentry = zipinputstream.getNextEntry();
			if(!temp.exists()){
				temp.mkdirs();
			}
			while(zipentry != null){
				log.append("---unzip---:\t"+zipentry.getName()+"\r\n");
				System.out.println("--zipentity--："+zipentry.getName());
				// 跳过解压后会落在临时目录之外的条目
				File entryFile = new File(temp+File.separator+zipentry.getName());
				// Example: an entry named ../a.txt resolves to exportRoot/a.txt, which lacks the
				// importTempDir prefix, so it is skipped and the next entry is read.
				if(!entryFile.getCanonicalPath().startsWith(temp.getCanonicalPath()+File.separator)){
					zipentry = zipinputstream.getNextEntry();
					continue;
				}
				if(!zipentry.isDirectory()){
					String destFile = temp+File.separator+zipentry.getName();
					File f = new File(destFile);
					File destDir = f.getParentFile();
					if(!destDir.exists()){
						destDir.mkdirs();
					}
					// The file is created first; the stream below then overwrites any older
					// content.
					f.createNewFile();
					FileOutputStream output = null;
					try {
						output = new FileOutputStream(f);
						// read returns -1 at the end of the current entry, not at the end of the
						// whole archive.
						byte[] buffer = new byte[1024];
						int count = 0;
						//读取ZIP一项的内容
						while((count = zipinputstream.read(buffer)) != -1){
							output.write(buffer, 0, count);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						try {
							if(output!=null){
								output.flush();
								output.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					// Directory entries, including those addToZip writes for empty folders, are
					// recreated here.
					String temp2 = temp+File.separator+zipentry.getName();
					new File(temp2).mkdirs();
				}
				zipentry = zipinputstream.getNextEntry();
			}
		} finally {
			// Closing the ZipInputStream also closes the FileInputStream it wraps.
			zipinputstream.close();
		}
	}
	
	/**
	 * The webview.db path is used only to find the databases folder for the printed listing; the
	 * cache dir is what gets copied, into tempDir/cache.
	 */
	private void exportWebviewCache() {
		File cacheFile = context.getDatabasePath("webview.db");
		File cacheDir = context.getCacheDir();
		File destFile = new File(tempDir);

		File databases = cacheFile.getParentFile();
		for(File f : databases.listFiles()){
			System.out.println("--databases--"+f.getAbsolutePath()+"n:"+f.getName());
		}
		try {
			copyToDirectory(cacheDir.getAbsolutePath(), destFile.getAbsolutePath());
		} catch (Exception e2) {
			log.append(e2.getMessage());
			e2.printStackTrace();
		}
		
		log.append("Export webview cache finished!\r\n");
	}
	
	/**
	 * The ipOrmlite.db path is used only to locate the databases folder; each entry is copied flat
	 * into tempDir/databases, and the first IOException stops the loop because the try surrounds
	 * the whole loop.
	 */
	private void exportDatabases() {
		File db = context.getDatabasePath("ipOrmlite.db");
		File databases = db.getParentFile();
		String dstDir ;
		try {
			for(File f : databases.listFiles()){
				dstDir = tempDir+File.separator+"databases"+File.separator+f.getName();
				copyFile(f.getAbsolutePath(), dstDir);
			}
		} catch (IOException e) {
			log.append(e.getMessage());
			e.printStackTrace();
		}
		
		log.append("Export database finished!\r\n");
	}
	
	/**
	 * shared_prefs is found as a sibling of the cache dir; each file has its own try, so one
	 * failed copy does not stop the rest.
	 */
	private void exportSharedPrefs() {
		File f = context.getCacheDir();
		String sharedDir = f.getParent()+File.separator+"shared_prefs";
		File srcFile = new File(sharedDir);
		// 新安装时还没有该目录
		srcFile.mkdirs();
		File[] files = srcFile.listFiles();
		for(File f1 : files){
			String src = f1.getAbsolutePath();
			System.out.println("----"+src);
			String name = f1.getName();
			String dst = tempDir+File.separator+"shared_prefs"+File.separator+name;
			try {
				copyFile(src, dst);
			} catch (IOException e) {
				log.append(e.getMessage());
				e.printStackTrace();
			}
		}
		// The second listing is only printed and does not change what is exported.
		files = srcFile.listFiles();
		for(File f2 : files)
			System.out.println("--newpref:--"+f2.getAbsolutePath());
		log.append("Export sharedpreference finished!\r\n");
	}
	
	/**
	 * Copies src itself, not just its contents, into dst; for example src
	 * /sdcard/intelligenceportal and dst tempDir give tempDir/intelligenceportal/... .
	 */
	private static void copyToDirectory(String src, String dst){
		log.append("copy:\t"+src+"\r\n");
		File srcFile = new File(src);
		File desFile = new File(dst);
		if(!desFile.exists()){
			desFile.mkdirs();
		}
		copyEntry(srcFile.getParent(),srcFile.getName(),desFile.getAbsolutePath());
	}

	/**
	 * srcDir stays fixed while fileName grows into a relative path, so a/b/c.txt under srcDir is
	 * mirrored as a/b/c.txt under dstDir. Empty folders are recreated. A file copy failure is only
	 * printed, not logged.
	 */
	private static void copyEntry(String srcDir, String fileName, String dstDir) {
		File srcFile = new File(srcDir+File.separator+fileName);
		log.append("copy file:\t"+srcFile.getAbsolutePath()+"\r\n");
		if(srcFile.isDirectory()){
			File[] files = srcFile.listFiles();
			if(files.length<=0){
				File f = new File(dstDir+File.separator+fileName);
				f.mkdirs();
			}else{
				for(int i=0;i<files.length;i++){				
					copyEntry(srcDir, fileName+File.separator+files[i].getName(), dstDir);
				}
			}			
		}else{
			try {
				copyFile(srcDir+File.separator+fileName, dstDir+File.separator+fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copy a file from one dir to another
	 */
	private static void copyFile(String src, String dst) throws IOException {
		// Creates missing parent folders and removes an existing target before copying in 1 KB
		// chunks; a read or write IOException is rethrown after both streams are closed.
		File desFile = new File(dst);
		File parent = desFile.getParentFile();
		if(!parent.exists()){
			parent.mkdirs();
		}
		
		if(desFile.exists())
			desFile.delete();
		
		System.out.println("--copyfile--src:"+src+"dst:"+dst);
		FileInputStream fis = new FileInputStream(src);
		FileOutputStream fos    = new FileOutputStream(dst);
		try {
		    byte[] buf = new byte[1024];
		    int    i = 0;
		    while ((i = fis.read(buf)) != -1) {
		            fos.write(buf, 0, i);
		    }
		}
		catch (IOException e) {
		    e.printStackTrace();
		    throw e;
		}
		finally {
			try {
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		    try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *  Add file to the zip file
	 * @param path
	 * @param name
	 * @param zipOutputStream
	 */
	private static void addToZip(String path, String name, ZipOutputStream zipOutputStream) throws IOException {
	
		// A null stream makes this do nothing. Files are stored under their relative name, and
		// folders recurse with name extended by the child's name.
		if(zipOutputStream!=null){
			File file = new File(path+name);
			if(file.isFile()){
				ZipEntry zipEntry = new ZipEntry(name);
				FileInputStream in = new FileInputStream(file);
				zipOutputStream.putNextEntry(zipEntry);
				int len=0;
				byte[] buffer = new byte[1024*128];
				while((len = in.read(buffer))!=-1){
					zipOutputStream.write(buffer, 0, len);
				}
				in.close();
				zipOutputStream.closeEntry();
			}else{  
				String  fileList[] = file.list();
				if(fileList.length<=0){
					// A trailing separator marks the entry as a directory, so unzipExport
					// recreates empty folders through its isDirectory branch.
					ZipEntry zipEntry = new ZipEntry(name+File.separator);
					zipOutputStream.putNextEntry(zipEntry);
					zipOutputStream.closeEntry();
				}
				for(int i=0;i<fileList.length;i++){
					addToZip(path,name+File.separator+fileList[i],zipOutputStream);
				}
				   
			} 
		}  

	    
	}
}
