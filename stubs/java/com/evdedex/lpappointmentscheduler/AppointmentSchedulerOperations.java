// Stand-in for the chat SDK's AppointmentSchedulerOperations (what the host does for the scheduler): only the members the bundled SDK files call.
package com.evdedex.lpappointmentscheduler;

import android.widget.ImageView;

public interface AppointmentSchedulerOperations {
    void startImageLoading(ImageView imageView, String imageUrl);
}
