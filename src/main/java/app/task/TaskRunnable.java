/*
 * A Runnable that calls one of four parameterless static methods, chosen by kind. The four shared
 * constants cover kinds 0 to 3, so callers can reuse one instance for each task.
 */
package app.task;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.evdedex.messaging.Messaging$4;
import com.evdedex.messaging.Messaging$5;

import kotlinx.coroutines.CommonPool;

public final class TaskRunnable implements Runnable {
  public static final TaskRunnable ALARM_RECEIVER = new TaskRunnable(0);

  public static final TaskRunnable MESSAGING_4 = new TaskRunnable(1);

  public static final TaskRunnable MESSAGING_5 = new TaskRunnable(2);

  public static final TaskRunnable COMMON_POOL = new TaskRunnable(3);

  public final int kind;

  /**
   * The constructor is public and accepts any int. Values other than 0, 1 and 2 run the same
   * default branch as COMMON_POOL.
   */
  public TaskRunnable(int kind) {
    this.kind = kind;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        AlarmManagerSchedulerBroadcastReceiver.a();
        break;
      case 1:
        Messaging$4.a();
        break;
      case 2:
        Messaging$5.a();
        break;
      default:
        CommonPool.a();
        break;
    }
  }
}
