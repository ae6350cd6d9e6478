/*
 * Collects constants shared across the app. Server endpoints are built by appending a path to
 * BASE, alongside the network timeout, the upload policy expiry, file names and storage
 * directories. Some directories are relative to external storage and some are already absolute.
 * The upload expiry is computed once, when the class is initialized, as that moment in seconds
 * plus 86,400.
 */
package com.selvalia.taskmobile.common.util;

/**
 * 系统常量：后台地址、超时时间和本地目录
 */
public class SysCons {

	/**
	 * 后台地址，所有接口都从这里开始
	 */
	public static final String BASE = System.getProperty("taskmobile.server", "http://127.0.0.1:8089/");

	/**
	 * Each endpoint is BASE plus a path with no leading slash, so changing BASE moves every
	 * endpoint at once, and BASE must end with a slash for the joined path to be valid.
	 */
	public static final String LOGIN = BASE + "user/login";
	public static final String LOGIN_BY_ANOTHER = BASE + "user/loginByAnother";
	public static final String REGISTER = BASE + "user/register";
	public static final String GOT_CONFIRM_NO = BASE + "user/gotConfirmNo";
	public static final String ISTRUE_CONFIRM_NO = BASE + "user/isTrueConfirmNo";
	public static final String RESET_PSW = BASE + "user/resetPsw";
	public static final String IS_PHONE_UNIQUE = BASE + "user/isPhoneUnique";
	public static final String BANDING_ACCOUNT = BASE + "user/bandingAccount";
	public static final String SETTING_PASSWORD = BASE + "user/settingPassword";
	public static final String MODIFY_PSW = BASE + "user/modifyPsw";
	public static final String GOT_ACCOUNT_INFO = BASE + "user/gotAccountInfo";
	public static final String GOT_USERINFO = BASE + "user/gotUserInfo";
	/** 后面接字段名和".json" */
	public static final String MODIFY_INFO = BASE + "user/modifyInfo/";
	public static final String UPDATE_PHONE = BASE + "user/updatePhone";
	public static final String UPDATE_ZFB = BASE + "user/updateZfb";
	public static final String EXCHANGE_MONEY = BASE + "user/exchangeMoney";
	public static final String FINISHED_TASK = BASE + "task/finishedTask";
	public static final String CUSTOMER_MSG = BASE + "setting/customerMsg";
	public static final String GOT_UPDATE_INFO = BASE + "setting/gotUpdateInfo";
	public static final String NOTIFICATION = BASE + "setting/notification";
	public static final String GOT_SUBTASK = BASE + "task/gotSubTask";
	public static final String GOT_SUBTASK_NODISTANCE = BASE + "task/gotSubTaskNoDistance";
	public static final String TASE_DETAIL = BASE + "task/taskDetail";
	public static final String ISANSWERS = BASE + "task/isAnswers";
	public static final String SAVE_TASK_APPLY = BASE + "task/saveTaskApply";
	public static final String DELETE_TASK_APPLY = BASE + "task/deleteTaskApply";
	public static final String QUESTIONS_TASK = BASE + "task/questionsTask";
	public static final String SAVE_TASK_ANSWERS = BASE + "task/saveTaskAnswers";
	public static final String CRASH_INFO = BASE + "task/crashInfo";
	public static final String TASK_LIST = BASE + "task/taskList";
	public static final String MY_TASK = BASE + "task/myTask";
	/** 又拍云表单上传，后面接空间名 */
	public static final String UPLOAD = BASE + "upyun/";

	/** 网络超时（毫秒） */
	public static final int TIME_OUT = 20 * 1000;
	/** 又拍云上传策略的过期时间（秒） */
	public static final long EXPIRATION = System.currentTimeMillis() / 1000 + 24 * 60 * 60;

	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * These hold only a file name, with no directory part.
	 */
	public static final String APK_NAME = "taskmobile.apk";
	public static final String TIME_NAME = "time.txt";

	/** 以下目录相对于SD卡 */
	public static final String APK_PATH = "/taskMobile/apk";
	/**
	 * These paths start with a slash and carry no storage root, so they must be prefixed with the
	 * external storage path, as Tools.fileNO does with LATER_ANSWERS.
	 */
	public static final String FB_CACHE = "/taskMobile/cache";
	public static final String TEMP_SAVE = "/taskMobile/tempsave";
	public static final String TOPIC = "/taskMobile/topic";
	public static final String TEMP_SAVE_PATH = "/taskMobile/temp";
	public static final String LATER_ANSWERS = "/taskMobile/later";
	/** 草稿目录，与TEMP_SAVE相同 */
	public static final String SAVE_ANSWERS_FOR_CRUSH = TEMP_SAVE;
	/**
	 * Unlike the directories above, these two end with a slash, so a file name can be appended
	 * directly.
	 */
	public static final String TITLE_IMAGE_PATH = "/taskMobile/titleimage/";
	public static final String CUT_PICTURES = "/taskMobile/cutpictures/";

	/** 以下为绝对路径 */
	public static final String SAVE_PICTURES = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/taskmobile/";
	/**
	 * Evaluated once when the class loads, so these absolute paths keep whatever external storage
	 * root was current at that moment.
	 */
	public static final String ARECORD_DIR = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/taskMobile/sounds/";
	public static final String VIDEO_DIR = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/taskMobile/video/";

	/** 接在应用的files目录后 */
	public static final String DETAILS = "/details";
}
