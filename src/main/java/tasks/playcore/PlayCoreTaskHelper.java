/*
 * Calls zzd on the given zzag with the string and argument array, then returns a new zzi.
 */
package tasks.playcore;

import com.google.android.play.core.internal.zzag;
import com.google.android.play.core.tasks.zzi;

public abstract class PlayCoreTaskHelper {
    public static zzi executeAndReturnTask(zzag logger, String str, Object[] objArr) {
        logger.zzd(str, objArr);
        return new zzi<>();
    }
}
