package com.selvalia.taskmobile.entity;

/**
 * 请求任务的返回数据，无内容
 */
public class AskTaskData {
}
