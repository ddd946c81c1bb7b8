/*
 * Scheduler that runs work on the thread that schedules it. scheduleDirect runs a task at once, or
 * after sleeping the caller. Each worker keeps a priority queue ordered by due time, then arrival
 * number. The enqueue call that moves wip off zero drains that queue on its own thread, so a task
 * scheduled from inside a running task is queued and runs after it, not nested inside it.
 * Disposing one task marks it and removes it from the queue. Disposing the worker stops new work
 * and makes the drain loop clear the queue.
 */
package com.jaldano.floatview;

import io.reactivex.Scheduler;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executes tasks on the caller's thread, either immediately or after a delay.
 * <p>Note that {@link #scheduleDirect(Runnable, long, TimeUnit)}
 * relies on {@link TimeUnit#sleep(long)} and thus blocks the caller.
 */
public final class TrampolineScheduler extends Scheduler {

    /**
     * The only instance created in this class. getInstance returns it.
     */
    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    /**
     * Returns the singleton instance of this scheduler.
     *
     * @return the singleton instance of this class
     */
    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    @Override
    @NonNull
    public Disposable scheduleDirect(@NonNull Runnable run) {
        // The task has already finished when this returns, so there is nothing left to cancel.
        run.run();
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Sleeps on the calling thread for the given delay, then runs the task.
     * @param run the Runnable to run
     * @param delay time to wait before running the task
     * @param unit the time unit of the delay parameter
     * @return {@link EmptyDisposable#INSTANCE}
     */
    @Override
    @NonNull
    public Disposable scheduleDirect(@NonNull Runnable run, long delay, TimeUnit unit) {
        // On interrupt the task is skipped, the interrupt flag is restored for callers, and the
        // error goes to RxJavaPlugins.onError.
        try {
            // TimeUnit.sleep returns at once for a zero or negative delay, so such tasks run
            // immediately.
            unit.sleep(delay);
            run.run();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(ex);
        }

        return EmptyDisposable.INSTANCE;
    }

    public static final class SleepingRunnable implements Runnable {
        public final Runnable run;
        public final TrampolineWorker worker;
        public final long execTime;

        public SleepingRunnable(Runnable run, TrampolineWorker worker, long execTime) {
            this.run = run;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            // disposed is checked both before and after the sleep, so disposing the worker during
            // the wait still skips the task.
            if (!worker.disposed) {

                long t = worker.now(TimeUnit.MILLISECONDS);

                // Example: execTime 1500 and now 1200 give a 300 ms sleep. If the due time has
                // already passed, the task runs without sleeping.
                if (execTime > t) {
                    long delay = execTime - t;
                    if (delay > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            // On interrupt the flag is restored, the error is reported, and the
                            // task is skipped.
                            Thread.currentThread().interrupt();
                            RxJavaPlugins.onError(e);
                            return;
                        }
                    }
                }

                if (!worker.disposed) {
                    run.run();
                }
            }
        }
    }

    public static final class TimedRunnable implements Comparable<TimedRunnable> {
        public final Runnable run;
        public final long execTime;
        public final int count;
        public volatile boolean disposed;

        public TimedRunnable(Runnable run, Long execTime, int count) {
            this.run = run;
            this.execTime = execTime;
            this.count = count;
        }

        @Override
        public int compareTo(TimedRunnable o) {
            // Earlier due time sorts first. On a tie, the lower count wins, so two tasks due at
            // 1000 with counts 3 and 4 run in that order.
            int result = ObjectHelper.compare(execTime, o.execTime);
            if (result == 0) {
                return ObjectHelper.compare(count, o.count);
            }
            return result;

        }
    }

    public static final class TrampolineWorker extends Scheduler.Worker implements Disposable {
        /**
         * Enqueue calls from any thread add here, and only the draining thread polls.
         */
        public final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>();

        /**
         * Counts enqueues that the drain loop has not yet accounted for. Zero means no thread is
         * draining.
         */
        public final AtomicInteger wip = new AtomicInteger();

        /**
         * Gives each task a rising sequence number, which keeps equal-time tasks in FIFO order.
         */
        public final AtomicInteger counter = new AtomicInteger();

        public volatile boolean disposed;

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable run) {
            // An immediate task is stamped with the current time, so it sorts ahead of delayed
            // tasks that are not yet due.
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable run, long delayTime, @NonNull TimeUnit unit) {
            // Example: now 1000 and a delay of 2 seconds give execTime 3000.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delayTime);

            // The sleep happens inside the drain loop, so a delayed task blocks the draining
            // thread and every task queued behind it until it is due.
            return enqueue(new SleepingRunnable(run, this, execTime), execTime);
        }

        public Disposable enqueue(Runnable run, long execTime) {
            // Work scheduled after dispose is dropped and never runs.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            TimedRunnable timedRunnable = new TimedRunnable(run, execTime, counter.incrementAndGet());

            queue.add(timedRunnable);

            // the first caller drains the queue on its own thread
            if (wip.getAndIncrement() == 0) {
                // Example: task A schedules B while running, which takes wip from 1 to 2 and
                // queues B. After A finishes, B is polled and run. The next empty poll subtracts
                // 1, leaving 1, so the loop goes round again. A further empty poll brings wip to 0
                // and the loop ends.
                int missed = 1;

                for (;;) {

                    if (disposed) {
                        // Tasks still queued when the worker is disposed are discarded without
                        // running.
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }

                    TimedRunnable polled = queue.poll();
                    if (polled == null) {
                        // The loop only exits when no enqueue slipped in since the last count, so
                        // a task added during draining is never left behind.
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                    } else if (!polled.disposed) {
                        polled.run.run();
                    }
                }
            }

            // Reached only when another call is already draining. The returned handle can then
            // cancel the queued task before it runs.
            return Disposables.fromRunnable(new DisposeTask(timedRunnable));
        }

        @Override
        public void dispose() {
            // Only sets the flag. The drain loop and SleepingRunnable check it on their next step.
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        public final class DisposeTask implements Runnable {
            public final TimedRunnable timedRunnable;

            public DisposeTask(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }

            @Override
            public void run() {
                // The flag is set before removal, so the drain loop skips the task if it was
                // already polled but not yet started.
                timedRunnable.disposed = true;
                queue.remove(timedRunnable);
            }
        }
    }

}
