// Stand-in for DBFlow's Transaction: runs an ITransaction in one database transaction on a single
// background thread, in the order they were executed, then posts success or error to the main
// thread's Looper.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Transaction {
    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    /**
     * One queue on one daemon thread serves every database here, where DBFlow runs transactions
     * through each database's own transaction manager.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Success success;
    private final Error error;

    private Transaction(Builder builder) {
        transaction = builder.transaction;
        database = builder.database;
        success = builder.success;
        error = builder.error;
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void execute() {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    database.executeTransaction(transaction);
                } catch (final Throwable t) {
                    // With no error callback, the failure is rethrown unchanged on the queue
                    // thread, where DBFlow wraps it in a RuntimeException.
                    if (error == null) throw t;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            error.onError(Transaction.this, t);
                        }
                    });
                    return;
                }
                if (success != null) postToMain(new Runnable() {
                    @Override
                    public void run() {
                        success.onSuccess(Transaction.this);
                    }
                });
            }
        });
    }

    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Success success;
        private Error error;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
