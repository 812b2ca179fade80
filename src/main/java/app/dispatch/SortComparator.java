/*
 * Orders four kinds of element through one Comparator class: kind picks the element type, and
 * compare casts both arguments to it and delegates to a static helper on a related class.
 */
package app.dispatch;

import androidx.browser.trusted.TokenContents;

import com.evdedex.api.response.model.ConversationHistoryDetails;
import com.evdedex.api.response.model.DialogData;
import com.evdedex.lp_structured_content.data.model.actions.BaseAction;
import com.evdedex.lp_structured_content.data.model.elements.ActionableElement;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.Dialog;

import java.util.Comparator;

public final class SortComparator
implements Comparator {
    /**
     * Shared instances for kinds 0 to 3; kind is the only field and is final, so they can be
     * reused freely.
     */
    public static final SortComparator BYTE_ARRAYS = new SortComparator(0);
    public static final SortComparator DIALOG_DATA = new SortComparator(1);
    public static final SortComparator BASE_ACTIONS = new SortComparator(2);
    public static final SortComparator DIALOGS = new SortComparator(3);
    // Selects the element type being compared
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Nested tests: kind 0 compares byte arrays, 1 DialogData, 2 BaseAction, and any other
        // value, including 3, Dialog, so a comparator built with kind 7 behaves like DIALOGS.
        // Elements of another type fail the cast.
        int n = this.kind;
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    return AmsDialogs.e((Dialog)first, (Dialog)second);
                }
                return ActionableElement.a((BaseAction)first, (BaseAction)second);
            }
            return ConversationHistoryDetails.a((DialogData)first, (DialogData)second);
        }
        return TokenContents.a((byte[])first, (byte[])second);
    }
}
