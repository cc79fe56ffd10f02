/*
 * A static logger that tags each message with the caller's file, line and method. In mode 1 it
 * sends the message to java.util.logging as a warning; in mode 2 it writes it to stream as UTF-8
 * text; in any other mode it drops it. log and logThrowable pass when level is at most 4, and
 * logFormat only when level is at most 1.
 */
package com.taotao.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

public class LogUtil {
    //日志级别阈值，值越小输出越多
    public static int level;
    public static OutputStream stream = null;
    private static Logger logger = Logger.getLogger("LogUtil");
    public static int mode = 1;//default logger

    public static void log(String content) {
        if (4 >= level) {
            outputMsg(content);
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (4 >= level) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            throwable.printStackTrace(pw);
            outputMsg(sw.toString());
        }
    }

    public static void logFormat(String format, Object... args) {
        if (1 >= level) {
            // With no args the format string is written as-is, so text containing % cannot make
            // String.format throw.
            if (args.length == 0) {
                outputMsg(format);
            } else {
                outputMsg(String.format(format, args));
            }
        }
    }

    /**
     * 显示日志，默认使用Logger
     *
     * @param msg
     */
    private static void outputMsg(final String msg) {

        StackTraceElement[] elem = new Throwable().fillInStackTrace()
                .getStackTrace();
        // Frame 0 is outputMsg and frame 1 is log, logThrowable or logFormat, so index 2 is their
        // caller; calling outputMsg by any other route would tag the wrong site.
        String clz = elem[2].getFileName();
        int line = elem[2].getLineNumber();
        String method = elem[2].getMethodName();
        final String logmsg = String.format("[%s,%d,%s] %s", clz, line, method, msg);

        switch (mode) {
            case 1:
                logger.warning(logmsg);
                break;
            case 2:
                if (stream != null) {
                    try {
                        byte[] bytes = logmsg.getBytes("utf-8");
                        stream.write(bytes, 0, bytes.length);
                        if (!logmsg.endsWith("\n")) {
                            stream.write("\n".getBytes());
                        }
                    } catch (IOException e) {
                        logger.warning(e.getMessage());
                    }
                }
                break;
            default:
                break;
        }

    }
}
