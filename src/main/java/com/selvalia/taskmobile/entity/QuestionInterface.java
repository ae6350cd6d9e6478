/*
 * Lets callers get the view of any question type through a single getView method.
 */
package com.selvalia.taskmobile.entity;

import android.view.View;

public interface QuestionInterface {
	
	View getView();
}
