package cn.uc.gamesdk.sa.log;

import android.os.Bundle;

import cn.uc.gamesdk.sa.module.ModuleManager;
import cn.uc.gamesdk.sa.util.LogFormat;
import cn.uc.gamesdk.sa.util.StringUtil2;
import cn.uc.gamesdk.sa.iface.IDispatcher;

/**
 *  <br/>功能描述: 日志打印类
 */
public class Logger{
    
    /**
     * 开放的TAG字符串
     */
    private static final String TAG = "ucgamesasdk_init";
    /**
     * These codes only choose the dispatcher command in commandForLevel; they are not the level
     * written into a line.
     */
    private static final int LEVEL_INFO = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;
    
    /**
     * 通用打印方法
     * @param infType 信息类型
     * @param method 方法
     * @param content 打印内容
     */
    public static void logInfo(String infType,String method, String content){

        formatAndSend(LEVEL_INFO, infType, method, content,null);
    }
    /**
     * 
     * @param infType 信息类型
     * @param method 方法
     * @param content 内容
     */
    public static void logDebug(String infType,String method, String content){
        formatAndSend(LEVEL_DEBUG, infType, method, content,null);
    }
    /**
     * 警告
     * @param infType　信息类型
     * @param method　方法
     * @param content　内容
     */
    public static void logWarning(String infType,String method, String content){
        logWarningEx(infType,method, content,null);
    }
    /**
     * 
     * @param infType　信息类型
     * @param method　方法
     * @param content　内容
     * @param e　异常
     */
    public static void logWarningEx(String infType,String method, String content,Exception e){
        formatAndSend(LEVEL_WARN, infType, method, content,e);
    }
    
    /**
     * 打印错误,调试打印
     * @param infType 消息类型
     * @param method 方法名
     * @param category 
     * @param content 内容
     * @param e 异常
     * @param errLevel 错误级别
     */
    public static void logErrorWithCategory(String infType,String method, String category,String content,Exception e,final int errLevel){
        // A stack trace is appended after a <br>, or replaces the content when it is empty.
        if(e != null){
            if(!StringUtil2.isEmpty(content)){
                content += "<br>" + LogFormat.stackTraceHtml(e);
            }else{
                content = LogFormat.stackTraceHtml(e);
            }
        }
        // errLevel goes into the formatted line, while dispatch always uses the error command,
        // "log_e".
        content = LogFormat.formatLogLine(infType,method,errLevel,category, content,"GameSdk","","");
        dispatch(LEVEL_ERROR, content);
    }
    /**
     * 格式化并发送
     * @param logLevel
     * @param infType
     * @param method
     * @param content
     * @param e
     */
    private static void formatAndSend(int logLevel,String infType,String method, String content,Exception e){
	    	// Unlike logErrorWithCategory, this line is only infType`method`content, without time,
	    	// APN or csid; null infType or method become empty fields.
	    	if(e != null){
	    		if(!StringUtil2.isEmpty(content)){
	    			content += "<br>" + LogFormat.stackTraceHtml(e);
	    		}else{
	    			content = LogFormat.stackTraceHtml(e);
	    		}
	    	}
	    	//格式,"`"号可以不分行
	    	content = String.format("%s`%s`%s", infType == null ? "" : infType,method == null ? "" : method,content);
	    	dispatch(logLevel, content);
    }
    /**
     * 日志分发
     * @param logLevel
     * @param content
     */
    private static void dispatch(int logLevel,String content){
    	// The dispatcher receives the fixed tag and the finished line under these two keys.
    	Bundle requestData = new Bundle();
    	requestData.putString("log_tag", TAG);
    	requestData.putString("log_content", content);
    	String command = commandForLevel(logLevel);
    	
    	IDispatcher dispatch = ModuleManager.getInstance().getDispatcher(command);
    	// When no module provides a dispatcher for the command, the message is dropped without
    	// error.
    	if(dispatch != null){
    		dispatch.invoke(command, requestData, null, null);
    	}
    }
    
    private static String commandForLevel(int logLevel){
    	// Unknown levels fall back to the info command.
    	String command ="log_i";
    	switch(logLevel){
   		case LEVEL_INFO:
   			command = "log_i";
   			break;
   		case LEVEL_DEBUG:
   			command = "log_d";
   			break;
   		case LEVEL_WARN:
   			command = "log_w";
   			break;
   		case LEVEL_ERROR:
   			command = "log_e";
   			break;
   		default:
   			break;
    	}
    	return command;
    }
}
