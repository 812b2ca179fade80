/*
 * Runs a fixed queue of session setup tasks one after another. Each execute takes the first queued
 * task off on a pool thread, gives it the brand id and a callback, and starts it. A success calls
 * execute again for the next task. The caller's callback gets onSuccess(null) once the queue is
 * empty, or onError from the first task that fails.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InternetConnectionService;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.utils.ThreadPoolExecutor;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.commands.tasks.BaseAmsSocketConnectionCallback;
import com.evdedex.messaging.commands.tasks.BaseAmsSocketConnectionTask;
import com.evdedex.messaging.commands.tasks.GetAgentUserTask;
import com.evdedex.messaging.commands.tasks.GetClockTask;
import com.evdedex.messaging.commands.tasks.GetConsumerUserTask;
import com.evdedex.messaging.commands.tasks.HandlePendingMessagesTask;
import com.evdedex.messaging.commands.tasks.RefreshNotUpdatedConversationsTask;
import com.evdedex.messaging.commands.tasks.SubscribeExConversationsTask;

import java.util.LinkedList;

public class InitAmsSessionCommand implements Command {
    private static final String TAG = "InitAmsSessionCommand";
    public final Messaging mController;
    public ICallback<Object, Throwable> mCallback;
    public LinkedList<BaseAmsSocketConnectionTask> mTasks = new LinkedList<>();
    public String mBrandId;

    public InitAmsSessionCommand(Messaging controller, String brandId, ICallback<Object, Throwable> callback) {
        mController = controller;
        mBrandId = brandId;
        mCallback = callback;
        // The queue is filled once, in the constructor, so each instance runs the six tasks at
        // most once.
        initTasks();
    }

    /**
     * Insertion order is run order. Each task starts only after the one before it has succeeded.
     */
    public void initTasks() {
        mTasks.add(new GetClockTask(mController));
        mTasks.add(new GetConsumerUserTask(mController));
        mTasks.add(new HandlePendingMessagesTask(mController.amsMessages, mController.amsConversations, mController.amsDialogs, mController.mConnectionController));
        mTasks.add(new RefreshNotUpdatedConversationsTask(mController));
        mTasks.add(new SubscribeExConversationsTask(mController));
        mTasks.add(new GetAgentUserTask(mController));
    }

    private void runNextTask() {
        // The task is removed before it runs, so if it fails and execute is called again, the run
        // continues with the next task.
        BaseAmsSocketConnectionTask task = mTasks.removeFirst();
        task.setBrandId(mBrandId);
        task.setCallback(new BaseAmsSocketConnectionCallback() {
            @Override
            public void onTaskSuccess() {
                // Goes back through execute, so the empty-queue check and the network check apply
                // again before each task.
                InitAmsSessionCommand.this.execute();
            }

            @Override
            public void onTaskError(SocketTaskType taskType, Throwable error) {
                LPLog.INSTANCE.d(TAG, taskType.name() + " failed");
                // The chain stops here, and the remaining tasks stay in the queue.
                mCallback.onError(error);
            }
        });
        task.execute();
    }

    @Override
    public void execute() {
        // Reached after the sixth success, and the callback gets null as its result.
        if (mTasks.size() == 0) {
            mCallback.onSuccess(null);
        } else if (InternetConnectionService.isNetworkAvailable()) {
            ThreadPoolExecutor.execute(() -> runNextTask());
        }
    }
}
