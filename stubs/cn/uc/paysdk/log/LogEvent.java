package cn.uc.paysdk.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Replacement for the UC pay SDK's log event: what happened, where, and when (errorTime, set when
 * the event is made).
 */
public class LogEvent {
    private final int level;
    private final String className;
    private final String methodName;
    private final String message;
    private final String errorTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    private String detail;
    private String code;
    private String gameId;

    public LogEvent(int level, String className, String methodName, String message) {
        this.level = level;
        this.className = className;
        this.methodName = methodName;
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorTime() {
        return errorTime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Nothing here times an event, so its duration is always 0. */
    public long getDuration() {
        return 0;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
