/*
 * A serializable holder of raw image file bytes; the array is stored and returned as is, not
 * copied.
 */
package lsu.dataStructure;

import java.io.Serializable;

/**
 * 以字节数组保存的一张图片。
 */
public class MyByteImage implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private byte[] im;
	
	public byte[] getIm() {
		return im;
	}
	public void setIm(byte[] im) {
		this.im = im;
	}
}//endof MyByteImage
