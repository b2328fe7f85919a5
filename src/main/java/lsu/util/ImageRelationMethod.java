/*
 * Reads a whole image file into memory; I/O errors go to the caller.
 */
package lsu.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ImageRelationMethod {
	
	/** 读取图片文件的字节 */
	public static byte[] image2Bytes(String path) throws IOException{
		return Files.readAllBytes(Paths.get(path));
	}
}
