/*
 * Lazily creates one shared ThreadPool that wraps a cached executor. That executor starts threads
 * as tasks need them and reuses idle ones, so submitted tasks run concurrently with no fixed
 * limit.
 */
package com.games.gp.sdks.ads.utils;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {

    public ExecutorService service = null;
    /**
     * The singleton, created by the first getThreadPool call.
     */
    private static  ThreadPool threadPool;
    /**
     * 用私有化的方法实现单例的ThreadPool类
     */
    private ThreadPool(){
        service = Executors.newCachedThreadPool();   //创建一个可缓存线程池
    }

    /**
     * 将singleton方法设定为公有静态方法
     */
    @SuppressLint("SuspiciousIndentation")
    public static synchronized ThreadPool getThreadPool() {
        if (threadPool == null ){
            threadPool = new ThreadPool();
        }
        return threadPool;
    }


    public void execute(Runnable r)
    {
        // The instance can only be reached through getThreadPool, so threadPool is already set
        // when this lock is taken.
        synchronized (threadPool) {
            service.execute(r);
        }
    }
}
