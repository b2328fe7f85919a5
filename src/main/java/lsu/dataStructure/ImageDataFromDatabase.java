/*
 * A serializable batch for one package, held as four parallel lists in which index i of the names,
 * bytes, gender and age describes the same image, together with the package it answers. The lists
 * start empty and are returned directly, so callers fill them through the getters. This class does
 * not check that the four lengths match.
 */
package lsu.dataStructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据服务器发送给运算服务器的一个数据包中的人脸图片数据，以及图片的性别数据和年龄数据。
 */
public class ImageDataFromDatabase implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private List<String> imageFileName = new ArrayList<String>();
	private List<MyByteImage> imageFileData = new ArrayList<MyByteImage>();
	private List<Integer> imageGenderData = new ArrayList<Integer>();
	private List<Integer> imageAgeData = new ArrayList<Integer>();
	private DataInfoPackage dataInfoPackage;
	
	public List<String> getImageFileName() {
		return imageFileName;
	}
	public List<MyByteImage> getImageFileData() {
		return imageFileData;
	}
	public List<Integer> getImageGenderData() {
		return imageGenderData;
	}
	public List<Integer> getImageAgeData() {
		return imageAgeData;
	}
	public DataInfoPackage getDataInfoPackage() {
		return dataInfoPackage;
	}
	public void setDataInfoPackage(DataInfoPackage dataInfoPackage) {
		this.dataInfoPackage = dataInfoPackage;
	}
}//endof ImageDataFromDatabase
