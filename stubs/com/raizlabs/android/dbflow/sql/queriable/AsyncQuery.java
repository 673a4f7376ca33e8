// Stand-in for DBFlow's AsyncQuery: runs a query on the transaction thread and hands the result
// to its callbacks on the main thread.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

public class AsyncQuery<T> {
    private final From<T> query;
    private QueryTransaction.QueryResultCallback<T> resultCallback;
    private QueryTransaction.QueryResultListCallback<T> listCallback;

    public AsyncQuery(From<T> query) {
        this.query = query;
    }

    public AsyncQuery<T> queryResultCallback(QueryTransaction.QueryResultCallback<T> callback) {
        resultCallback = callback;
        return this;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        listCallback = callback;
        return this;
    }

    public void execute() {
        query.getDatabaseDefinition().beginTransactionAsync(new QueryTransaction<>(query, resultCallback, listCallback))
                .build().execute();
    }
}
