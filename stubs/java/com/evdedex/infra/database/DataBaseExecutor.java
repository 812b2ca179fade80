// Stand-in for the chat SDK's DataBaseExecutor (the single database thread): only the members the bundled SDK files call.
package com.evdedex.infra.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataBaseExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
