// Stand-in for DBFlow's QueryTransaction: runs a query as a transaction and posts its result to
// the callbacks on the main thread's Looper.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class QueryTransaction<T> implements ITransaction {
    @SuppressWarnings("rawtypes")
    public interface QueryResultCallback<T> {
        void onQueryResult(QueryTransaction transaction, CursorResult<T> tResult);
    }

    @SuppressWarnings("rawtypes")
    public interface QueryResultListCallback<T> {
        void onListQueryResult(QueryTransaction transaction, List<T> tResult);
    }

    private final From<T> query;
    private final QueryResultCallback<T> resultCallback;
    private final QueryResultListCallback<T> listCallback;

    public QueryTransaction(From<T> query, QueryResultCallback<T> resultCallback, QueryResultListCallback<T> listCallback) {
        this.query = query;
        this.resultCallback = resultCallback;
        this.listCallback = listCallback;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        final List<T> models = query.queryList();
        Transaction.postToMain(new Runnable() {
            @Override
            public void run() {
                // The result callback gets a CursorResult built over the list already loaded here,
                // unlike DBFlow, where it wraps the query's open Cursor, which the receiver must
                // close.
                if (resultCallback != null) resultCallback.onQueryResult(QueryTransaction.this, new CursorResult<>(models));
                if (listCallback != null) listCallback.onListQueryResult(QueryTransaction.this, models);
            }
        });
    }
}
