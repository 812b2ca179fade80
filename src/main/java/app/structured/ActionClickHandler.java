/*
 * Turns a structured-content link or navigate action into a click listener. The constructor
 * overload records kind 0 or 1 along with the action and a Context, and onClick passes both to the
 * static method of the matching action class.
 */
package app.structured;

import android.content.Context;

import com.evdedex.lp_structured_content.data.model.actions.LinkAction;
import com.evdedex.lp_structured_content.data.model.actions.NavigateAction;
import com.evdedex.lp_structured_content.data.model.actions.SCActionClickListener;

public final class ActionClickHandler implements SCActionClickListener {
  public final int kind;

  public final Object action;

  public final Context context;

  public ActionClickHandler(LinkAction action, Context context) {
    this.kind = 0;
    this.action = action;
    this.context = context;
  }

  public ActionClickHandler(NavigateAction action, Context context) {
    this.kind = 1;
    this.action = action;
    this.context = context;
  }

  @Override
  public final void onClick() {
    // Only the two constructors set kind, so the default branch always holds a NavigateAction.
    switch (kind) {
      case 0:
        LinkAction.a((LinkAction) action, context);
        break;
      default:
        NavigateAction.a((NavigateAction) action, context);
        break;
    }
  }
}
