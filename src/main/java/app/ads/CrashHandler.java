/*
 * Acts as an uncaught-exception handler that shows an error toast on a separate thread, waits two
 * seconds, then calls app.killApp(). It keeps the default handler that was in effect when it was
 * constructed. Control reaches that default handler only when handle declines, which happens for a
 * null throwable.
 */
package app.ads;

import android.os.Looper;

import com.cydalia.huahuasketch.App;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /* 当前程序实例 */
    public App app;
    /* 系统默认的出错处理器实例 */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(App app) {
        this.app = app;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public final boolean handle(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        // A toast needs a Looper on the posting thread, so this thread prepares one. loop() keeps
        // the thread alive, holding the toast, until the process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                App.getInstance().showToast(app.getApplicationContext(), "很抱歉,程序出现异常,将在一秒钟后关闭" + throwable.toString());
                Looper.loop();
            }

        }.start();
        return true;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handle returns false only for null. If there is also no default handler, control falls
        // through to the two-second sleep and killApp, just as for a handled throwable.
        if (!handle(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
            return;
        } else {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        app.killApp();
    }
}
