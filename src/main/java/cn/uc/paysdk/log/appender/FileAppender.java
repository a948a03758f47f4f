/*
 * Writes log events as JSON lines into a file in the external or internal log directory, using the
 * first one whose free space is above the configured minimum. append queues the write on a shared
 * static executor, while appendSafely writes on the caller's thread. Both go through
 * appendInternal, which builds the line with toJsonLine and writes it with LogFileUtil.append.
 * When neither directory has room, old logs are cleaned and the write is retried once, after which
 * the fallback handler gets the event. After each write, a configured trigger may roll the file:
 * logs are cleaned, the file is renamed and the listener is told the new name.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.TraceRecord;
import cn.uc.paysdk.log.FallbackHandler;
import cn.uc.paysdk.log.FileRenameListener;
import cn.uc.paysdk.log.LogCleaner;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.util.LogFileUtil;
import cn.uc.paysdk.log.util.RuntimeInfoCollector;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAppender extends LogAppender {

    private static final String TAG = "FileAppender";
    /**
     * Rolling happens only when both this trigger and the listener are set; with either one null
     * the file keeps growing.
     */
    private RollingTrigger trigger;
    private FallbackHandler fallback;
    private FileRenameListener listener;
    /**
     * Static, so it is shared by every FileAppender; setExecutor swaps it for all instances and
     * affects only later append calls.
     */
    private static Executor executor = LogContext.FILE_EXECUTOR;
    /**
     * Must be set before appending, because it is joined to whichever directory appendInternal
     * picks.
     */
    String fileName;

    public FileRenameListener getListener() {
        return listener;
    }

    public static void setExecutor(Executor executor) {
        FileAppender.executor = executor;
    }

    @Override
    public void appendSafely(LogContext context, LogEvent event) {
        // Runs on the caller's thread; any Throwable is printed and not passed to the caller.
        try {
            appendInternal(context, true, event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动文件触发器
     */
    public void setTrigger(RollingTrigger trigger) {
        this.trigger = trigger;
    }

    public RollingTrigger getTrigger() {
        return trigger;
    }

    /**
     * 降级处理,当没有可用空间时候
     */
    public void setFallback(FallbackHandler fallback) {
        this.fallback = fallback;
    }

    /**
     * 文件重命名监听器
     */
    public void setListener(FileRenameListener listener) {
        this.listener = listener;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void append(final LogContext context, final LogEvent event) {
        // The caller returns before the line is written, and the order of writes follows the
        // executor's ordering.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    appendInternal(context, true, event);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * retry is true on the first call and false on the recursive call, which limits a write to one
     * cleanup and one retry.
     */
    private void appendInternal(LogContext context, boolean retry, LogEvent event) {

        String logDir = null;

        // 优先判断外部存储
        String externalLogPath = context.getExternalLogPath();
        if (externalLogPath != null) {
            // External storage wins only when its free space is strictly greater than the
            // configured minimum; otherwise internal storage is tried.
            if (context.getSystemProxy().getAvailableExternalSize() > context.getConfig().getMinExternalSize()) {
                logDir = externalLogPath;
            }
        }

        // 内部存储
        if (logDir == null) {
            String internalLogPath = context.getInternalLogPath();
            if (internalLogPath != null) {
                if (context.getSystemProxy().getAvailableInternalSize() > context.getConfig().getMinInternalSize()) {
                    logDir = internalLogPath;
                }
            }
        }

        // 没有可用的存储空间
        if (logDir == null) {
            Log.w(TAG, "没有可用存储空间");
            if (retry) {
                Log.d(TAG, "开始旧日志检查删除");
                LogCleaner.clean(context, new LogCleanupTask(new Date(), 1));
                // 重试一次
                appendInternal(context, false, event);
            } else {
                if (fallback != null) {
                    fallback.handle(context, event);
                }
            }
            // Returning after both branches ensures nothing is written with a null directory.
            return;
        }


        String fullFilePath = logDir + File.separator + fileName;

        String json = toJsonLine(event);
        // A null event or an empty message gives no JSON, so nothing is written and the roll check
        // is skipped as well.
        if (TextUtils.isEmpty(json)){
            return;
        }
        LogFileUtil.append(fullFilePath, json);

        // 是否需要重命名文件
        if (trigger !=null && trigger.shouldRoll(fullFilePath) && listener != null) {
            // 清理日志
            LogCleaner.clean(context);
            // 重命名文件
            String targetName = LogFileUtil.getRolledFileName(fullFilePath);
            // If the rename fails, the listener is not called, and the next write goes to the same
            // file and triggers the roll again.
            boolean ok = new File(fullFilePath).renameTo(new File(targetName));
            if (ok) {
                listener.onFileRenamed(targetName);
            } else {
                Log.e(TAG, "重命名文件失败 from:" + fullFilePath + " to:" + targetName);
            }
        }


    }

    /**
     * The class field is className + "_" + methodName, so class "Pay" and method "start" give
     * "Pay_start". Returns null for a null event or an empty message.
     */
    private  String toJsonLine(LogEvent event) {
        JSONObject o = new JSONObject();
        if (event == null) {
            return null;
        }
        if (TextUtils.isEmpty(event.getMessage())) {
            return null;
        }
        String classname = event.getClassName()+"_"+event.getMethodName();
        try {
            o.put("class", classname);
            o.put("msg", event.getMessage());
            o.put("detail", event.getDetail());
            o.put("code", event.getCode());
            o.put("level", event.getLevel());
            o.put("errtime", event.getErrorTime());
            o.put("network",NetWorkInfoUtil.getSubTypeName(CommonVars.context));
            o.put("duration",event.getDuration());
            // In integration mode 1, an empty game id on the event is filled from
            // CommonVars.GAME_ID, so the event object itself is changed.
            if (CommonVars.INTEGRATION_MODE == 1) {
                // 记录游戏ID
                if (TextUtils.isEmpty(event.getGameId())) {
                    event.setGameId(CommonVars.GAME_ID);
                }
                o.put("gameid", event.getGameId());
            }
            // Levels 4, 6 and 7 get runtime info attached; levels 6 and 7 also set
            // TraceRecord.SEND.
            if(4==event.getLevel()||6==event.getLevel()
                    ||7==event.getLevel()){
                if(6==event.getLevel()||7==event.getLevel()){
                    TraceRecord.SEND=true;
                }

                o.put("runtime",new RuntimeInfoCollector().collect(CommonVars.context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text goes through format, which is inherited from LogAppender.
        return format(o.toString());

    }

    public String getFileName() {
        return fileName;
    }
}
