/*
 * Extends CountDownLatch so a waiting thread can be released early by abort, which marks the latch
 * and drains the count to zero. Both await forms then throw AbortedException instead of returning
 * normally, so callers can tell an abort from real completion.
 */
package com.velvozo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AbortableCountDownLatch extends CountDownLatch {
    protected boolean aborted = false;

    /*
     * AbortableCountDownLatch.コンストラクタ(個数)
     *
     * @param count  カウント数
     */
    public AbortableCountDownLatch(int count) {
        super(count);
    }

    /*
     * void abort()
     */
    public void abort() {
        // A latch that has already reached zero stays unmarked, so later waiters still see normal
        // completion.
        if (getCount() == 0) {
            return;
        }
        // The flag is set before draining so threads released by countDown see it.
        aborted = true;
        // カウントダウン
        while (getCount() > 0)
            countDown();
    }

    /*
     * boolean await(long timeout , TimeUnit unit)
     *
     * @param timeout  待機する時間
     * @param unit   待機する時間の単位
     * @return true:カウントが0となったとき/false:指定された待ち時間の経過
     */
    @Override
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        boolean expired = super.await(timeout, unit);
        // 中断されたとき
        if (aborted)
            throw new AbortedException();
        return expired;
    }

    /*
     * void await()
     */
    @Override
    public void await() throws InterruptedException {
        super.await();

        // 中断されたとき
        if (aborted)
            throw new AbortedException();
    }

    /**
     * It extends InterruptedException, so a handler for InterruptedException also catches an
     * abort.
     */
    public class AbortedException extends InterruptedException {
        public AbortedException() {
        }

        public AbortedException(String detailMessage) {
            super(detailMessage);
        }
    }
}
