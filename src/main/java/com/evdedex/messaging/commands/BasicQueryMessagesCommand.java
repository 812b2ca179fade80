/*
 * Holds what a message query needs: the controller, the brand, conversation and dialog ids, and
 * whether the UI should be updated. Subclasses implement execute and report through a response
 * callback that is set after construction.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.Command;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.commands.tasks.BaseAmsSocketConnectionCallback;

public abstract class BasicQueryMessagesCommand implements Command{
    public final Messaging controller;
    public final String brandID;
    public final String conversationId;
	public final String dialogId;
	/**
	 * Null until setResponseCallBack is called. Subclasses read it when a result arrives.
	 */
	public BaseAmsSocketConnectionCallback				mResponseCallBack = null;
    public boolean mUpdateUI;

    public BasicQueryMessagesCommand(Messaging controller, String brandID, String conversationId, String dialogId, boolean updateUI) {
        this.controller = controller;
        this.brandID = brandID;
        this.conversationId = conversationId;
        this.dialogId = dialogId;
        this.mUpdateUI = updateUI;
    }

    public void setResponseCallBack(BaseAmsSocketConnectionCallback responseCallBack) {
        mResponseCallBack = responseCallBack;
    }

}
