/*
 * Static string helpers that cut a file name off a full path and test text for null or blank.
 */
package com.selvalia.taskmobile.module.task;

/**  
 * @Description: 文件路径工具   
 */
public class StringUtils {
	/** 
	 * 获取文件所在目录路径
	 * 
	 */
	public static String getBucketPath(String fullPath,String fileName){
		// Cuts at the last match of fileName, so "/a/b/c.jpg" with "c.jpg" gives "/a/b/"; if
		// fileName is absent, lastIndexOf gives -1 and substring throws.
		String path=fullPath.substring(0,fullPath.lastIndexOf(fileName));
		return path;
	}
	
	/** 
     * 判断是否为null或空白
     * @param photoName 字符串 
     * @return 为null或空白返回true，否则返回false 
     */  
    public static boolean isNull(String photoName){  
        // trim makes whitespace-only text count as empty, so "  " returns true.
        return photoName == null || photoName.trim().length() == 0;  
    }         
	
}
