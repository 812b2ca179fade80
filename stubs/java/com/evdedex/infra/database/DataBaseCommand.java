// Stand-in for the chat SDK's DataBaseCommand (a query run on the database thread, then handed on): only the members the bundled SDK files call.
package com.evdedex.infra.database;

public class DataBaseCommand<T> {

    public interface QueryCommand<T> {
        T query();
    }

    public interface QueryCallback<T> {
        void onResult(T result);
    }

    private final QueryCommand<T> queryCommand;
    private QueryCallback<T> postQueryOnBackground;

    public DataBaseCommand(QueryCommand<T> queryCommand) {
        this.queryCommand = queryCommand;
    }

    public DataBaseCommand<T> setPostQueryOnBackground(QueryCallback<T> callback) {
        this.postQueryOnBackground = callback;
        return this;
    }

    public void execute() {
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = queryCommand.query();
                if (postQueryOnBackground != null) {
                    postQueryOnBackground.onResult(result);
                }
            }
        });
    }
}
