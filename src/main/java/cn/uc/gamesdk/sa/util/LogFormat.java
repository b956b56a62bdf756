package cn.uc.gamesdk.sa.util;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Log相关工具类
 *  功能描述: Log格式化工具类<br>
 */
public class LogFormat{
    
    private static final String DATE_PATTERN = "yyyy-MM-dd kk:mm:ss.fff";
    
    /**
     * 异常堆栈信息格式化
     * @param exception 异常
     * @return 堆栈异常串
     */
    public static String stackTraceOf(Exception exception) {
        // The trace is printed into memory; toString decodes it with the platform default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        exception.printStackTrace(ps);
        return baos.toString();
    }
    /**
     * 异常堆栈信息,以HTML格式返回
     * @param exception 异常
     * @return 堆栈异常串
     */
    public static String stackTraceHtml(Exception exception) {
        String exceptionMessage = stackTraceOf(exception);
        // Newlines become <br> and carriage returns are removed, keeping the trace within one
        // backtick-separated line.
        exceptionMessage = exceptionMessage.replace("\n","<br>");
        exceptionMessage = exceptionMessage.replace("\r","");
        return exceptionMessage;
    }
    /**
     * 记录用户事件
     * @param funcName 功能
     * @param step	步骤
     * @param timeMill 用时
     * @param desc 描述
     * @param csid GUId
     * @param userId 用户名
     * @return 格式化完成后的字符串
     */
    @SuppressLint("DefaultLocale")
    public static String formatEventLine(String funcName,String step,long timeMill,String desc,String csid,String userId) {

        if (desc == null) {
            desc = "";
        }
        // Backtick-separated; timeMill is the caller's value, followed by the epoch milliseconds
        // when formatted. desc is the eighth and last field.
        return String.format("%s`%s`%s`%d`%d`%s`%s`%s\r\n", StringUtil2.formatCurrentTime(DATE_PATTERN), funcName,step, timeMill, System.currentTimeMillis(),csid,userId,desc);
    }
    
    /**
     * 记录日志
     * @param className
     * @param funcName 方法名
     * @param level 日志等级(调试、警告、错误等)
     * @param category 标签
     * @param desc 描述(内容)
     * @param fromWhere 地方
     * @param csid guid
     * @param userId 用户
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String formatLogLine(String className,String funcName,int level,String category, String desc,String fromWhere,String csid,String userId) {
        
        // A null desc becomes an empty field instead of the text "null".
        if (desc == null) {
            desc = "";
        }

        //apn
        String apn = ApnUtil.getApnName(AppContextHolder.context);
        
        // Field order: time, class, function, csid, user, level, category, APN, desc, source.
        return String.format("%s`%s`%s`%s`%s`%d`%s`%s`%s`%s", StringUtil2.formatCurrentTime(DATE_PATTERN), className,funcName, csid, userId, level, category,apn,desc,fromWhere);
    }
    /**
     * 心跳数据
     * @param infType 功能
     * @param time 时间
     * @param csid guid
     * @param userId 用户
     * @param heartBeatTime 时间
     * @return 格式化
     */
    public static String formatHeartbeat(String infType,String time,String csid,String userId,int heartBeatTime) {
        // Three empty fields align csid and userId with the sixth and seventh columns of
        // formatEventLine.
        return String.format("%s`%s````%s`%s`tl:%s", time,infType,csid,userId,heartBeatTime);
    }
}
