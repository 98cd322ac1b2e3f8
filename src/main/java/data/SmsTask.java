/*
 * Clears the message table through the DAO; submit it to a background executor such as
 * SRoom.executor.
 */
package data;

/**
 * Deletes every stored message. Runs off the main thread, as Room requires.
 */
public final class SmsTask implements Runnable {
    public final ResultHolder resultHolder;

    public SmsTask(ResultHolder resultHolder) {
        this.resultHolder = resultHolder;
    }

    @Override
    public final void run() {
        resultHolder.deleteAll();
    }
}
