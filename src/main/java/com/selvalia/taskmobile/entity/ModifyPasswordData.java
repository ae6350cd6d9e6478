package com.selvalia.taskmobile.entity;

/**
 * 设置密码的返回数据，无内容
 */
public class ModifyPasswordData {
}
