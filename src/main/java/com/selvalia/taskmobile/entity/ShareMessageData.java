package com.selvalia.taskmobile.entity;

/**
 * 分享的返回数据，无内容
 */
public class ShareMessageData {
}
