package com.selvalia.taskmobile.module.task;

/**
 * 答题时图片的尺寸与压缩质量
 */
public class Constant {

	/** 缩略图 */
	public static final int thubWidth = 100;
	public static final int thubHeight = 100;
	/** 竖拍照片 */
	public static final int sWidth = 480;
	public static final int sHeight = 640;
	/** 横拍照片 */
	public static final int hWidth = 640;
	public static final int hHeith = 480;
	/** 解码时的采样率 */
	public static final int sampleSize = 2;
	/** JPEG质量：压缩最多、中等、最少 */
	public static final int maxcompress = 30;
	public static final int midcompress = 60;
	public static final int mincompress = 90;
}
