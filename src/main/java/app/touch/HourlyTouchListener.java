/*
 * Forwards touch events from an Android view to one of four static handlers, chosen by which
 * constructor built the listener. Kind 0 is for an HourlyGraph, 1 for AmsEnterMessage, 2 for an
 * agent view holder and 3 for a consumer view holder. The handler's boolean is returned unchanged,
 * and Android treats true from onTouch as the event being consumed.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

import au.com.mitenor.aglenergydev.view.battery.widget.HourlyGraph;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;

public final class HourlyTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public HourlyTouchListener(HourlyGraph hourlyGraph) {
        this.kind = 0;
        this.target = hourlyGraph;
    }

    public HourlyTouchListener(AmsEnterMessage amsEnterMessage) {
        this.kind = 1;
        this.target = amsEnterMessage;
    }

    public HourlyTouchListener(AmsAgentViewHolder amsAgentViewHolder) {
        this.kind = 2;
        this.target = amsAgentViewHolder;
    }

    public HourlyTouchListener(AmsConsumerViewHolder amsConsumerViewHolder) {
        this.kind = 3;
        this.target = amsConsumerViewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                return HourlyGraph.handleDataTouch((HourlyGraph) this.target, view, motionEvent);
            case 1:
                return AmsEnterMessage.k((AmsEnterMessage) this.target, view, motionEvent);
            case 2:
                return AmsAgentViewHolder.b((AmsAgentViewHolder) this.target, view, motionEvent);
            // Through the constructors only kind 3 reaches default, so the cast to
            // AmsConsumerViewHolder holds.
            default:
                return AmsConsumerViewHolder.b((AmsConsumerViewHolder) this.target, view, motionEvent);
        }
    }
}
