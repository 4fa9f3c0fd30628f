/*
 * Static helpers wrap java.io file operations and turn any thrown exception into a return value
 * instead of propagating it. The boolean operations report false on failure, readText returns the
 * string "error" and readBytes returns null, and most failures also print a message to standard
 * output. No state is shared between calls.
 */
package com.mirovex.htmlbrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

class FileManager {
	static boolean exist(String path) {
		return (new File(path)).exists();
	}
	static String parentPath(String path) {
		String dir = "";
		if (path != null){
			// getParent yields null for a path with no parent part, such as "a.txt", so callers
			// may receive null here as well as the empty string for null input.
			dir = new File(path).getParent();
		}
		else System.out.println("parent path error : path null");
		return dir;
	}
	static boolean createFile(String path, String text) {
		FileWriter writer;
		try {
			writer = new FileWriter(path);
			writer.write(text);
			writer.close();
		}
		catch (Exception e) { 
			System.out.println("creating file error : " + e.toString());
			return false; 
			}
		return true;
	}
	static boolean createFolder(String path) {
		try {
			// mkdirs returns false when the directory already exists, so an existing folder is
			// reported as failure.
			if(!(new File(path)).mkdirs())return false;
		}
		catch (Exception e) { 
			System.out.println("creating folder error : " + e.toString());
			return false; 
			}
		return true;
	}
	static boolean deleteFile(String path) {
		try {
			if(!(new File(path)).delete())return false;
		}
		catch (Exception e) {return false;}
		return true;
	}
	static boolean copyFile(String srcP, String desP) {
		try {
			FileInputStream is = new FileInputStream(srcP);
			FileOutputStream os = new FileOutputStream(desP);
			byte[] b = new byte[1024];
			int r;
			// Each chunk is written with its actual length r, so a final partial read of 300 bytes
			// writes only those 300.
			while ((r = is.read(b)) > 0) {
				os.write(b, 0, r);
			}
			is.close();
			os.close();
		}
		catch (Exception e) { 
			System.out.println("copy file error : " + e.toString());
			return false; 
			}
		return true;
	}
	static boolean moveFile(String srcP, String desP) {
		try {
			File srcF = new File(srcP);
			File desF = new File(desP);
			// renameTo signals most failures by returning false rather than throwing, so those
			// print no message.
			if(!srcF.renameTo(desF))return false;
		}
		catch (Exception e) { 
			System.out.println("move file error : " + e.toString());
			return false; 
			}
		return true;
	}	
	static String readText(String path) {
		try {
			String info = "";
			FileReader reader = new FileReader(path);
			int temp;
			while((temp = reader.read()) != -1) {
				char c = (char)temp;
				info = info + c;
			}
			reader.close();
			// A file whose whole content is the text "error" cannot be told apart from a failed
			// read.
			return info;
		}
		catch (Exception e) { 
			System.out.println("read text error : " + e.toString());
			return "error"; 
			}
	}
	static byte[] readBytes(String path) {
		ArrayList list = new ArrayList();
		try {
			FileInputStream reader = new FileInputStream(path);
			int temp;
			while ((temp = reader.read()) != -1) {
				byte bi = (byte) temp;
				list.add(bi);
			}
			reader.close();
		}
		catch (Exception e) { 
			System.out.println("reading bytes error : " + e.toString());
			return null;
			}
		// On a read failure null is returned, never the bytes gathered so far.
		Object[] byteArr = list.toArray(new Byte[list.size()]);
		// The boxed Byte values are unboxed one by one into the primitive array.
		byte[] b = new byte[byteArr.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (Byte)byteArr[i];
		}
		return b;
	}

	public FileManager() {}
}
