/*
 * Loads one integer attribute per image from a text file.
 */
package lsu.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class FileReadAndWrite {
	
	/**
	 * 读取图片属性文件（性别或年龄）中的整数，每行一个。
	 */
	public static List<Integer> readImagePropertyFileTxt(String path){
		List<Integer> list = new ArrayList<Integer>();
		try (Scanner scanner = new Scanner(new File(path))) {
			// Reading stops at the first token that is not an integer, so "1 0 x 1" gives [1, 0].
			while(scanner.hasNextInt()){
				list.add(scanner.nextInt());
			}
		} catch (FileNotFoundException e) {
			// A missing file is only printed, and the result is an empty list.
			e.printStackTrace();
		}
		return list;
	}//endof readImagePropertyFileTxt
}
