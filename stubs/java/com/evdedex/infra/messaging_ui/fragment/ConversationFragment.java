// Stand-in for the messaging SDK's ConversationFragment (not served here; its server can't be had): a plain Fragment with no conversation in it.
package com.evdedex.infra.messaging_ui.fragment;

import androidx.fragment.app.Fragment;

public class ConversationFragment extends Fragment {

    public ConversationFragment() {
    }

    /** Nothing inside the fragment handles back, so the host does. */
    public boolean onBackPressed() {
        return false;
    }
}
