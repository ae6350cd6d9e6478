/*
 * Public widget references for a task item with a title and three numbered entry boxes; it has no
 * logic and is filled by whoever inflates the row.
 */
package com.selvalia.taskmobile.entity;

import android.widget.EditText;
import android.widget.TextView;

/**  
 * <p>Title: ViewHolder1.java</p>  
 * <p>Description: 任务多填空题目缓存
 * </p> 
 */
public class ViewHolder1{  

	public TextView firstTaskNumber;
	public EditText firstTaskNumberContent;
    public EditText secondTaskNumberContent;
    public EditText thirdTaskNumberContent;
    public TextView firstTaskTitle;
    public TextView  secondTaskNumber;
    public TextView  thirdTaskNumber;

}
