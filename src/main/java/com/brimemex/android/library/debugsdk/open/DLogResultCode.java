package com.brimemex.android.library.debugsdk.open;

/**
 * Description: 返回结果
 */
public interface DLogResultCode {

    /**
     * 0 is an error code here. Success is 1, and unknown errors are 128.
     */
    int RESULT_ERROR_FILE_VALID = 0;   // 文件有效性

    int RESULT_ERROR_NOT_APP = -1; // 缺少初始化字段

    /**
     * DLog.reportExtraFiles passes this to the callback when called before init.
     */
    int RESULT_ERROR_NO_INIT = -2; // 未进行初始化

    int RESULT_ERROR_MAIN_SWITCH_OFF = -3; // sdk功能已经被关闭

    int RESULT_ERROR_LAST_TASK_RUNNING = -4; // 上次的任务还在继续

    int RESULT_ERROR_SERVER_LIST_FAILED = -5; // 服务器列表获取失败

    int RESULT_ERROR_REPORT_SWITCH_OFF = -6; // 上报功能已关闭

    int RESULT_ERROR_INTERVAL_SHORT = -7; // 两次上报行为时间间隔太短

    int RESULT_ERROR_FILE_LIST_EMPTY = -8; // 没有可供上传的列表

    int RESULT_ERROR_SIZE_OVER_LIMIT = -9; // 上传的文件超过限制

    int RESULT_ERROR_UPLOAD_FAILED = -10; // 上传报错

    int RESULT_ERROR_FILE_PATH_INVALID = -11; // 文件路径无效

    int RESULT_ERROR_FILE_NO_EXIST = -12; // 文件不存在

    int RESULT_ERROR_FILE_EMPTY = -13; // 文件获取到的有效信息为空

    int RESULT_ERROR_FILE_BASE_ACCESS = -14; // 文件访问错误

    int RESULT_ERROR_FILE_BAD_UPLOAD = -15; // 上传的文件损坏

    int RESULT_ERROR_FILE_BAD_REPORT = -16; // 上报异常

    int RESULT_ERROR_FILE_OTHER = 128; // 其他未知错误

    int RESULT_SUCCESS = 1; // 成功
}
