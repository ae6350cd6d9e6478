package com.selvalia.taskmobile.entity;

/**
 * 撤销申请的返回数据，无内容
 */
public class DeleteApplyData {
}
