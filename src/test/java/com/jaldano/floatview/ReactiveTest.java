/*
 * Tests for RxJava 2 support types: a trampoline scheduler that runs work on the calling thread, a
 * task that wraps a Runnable in a Future and leaves a parent container, a subscriber that relays a
 * Flowable downstream under backpressure while owning a resource, and an observer that collects
 * disposables. Each test drives the type with stock RxJava sources and checks ordering, disposal
 * and where errors go. The @After hook resets RxJavaPlugins, since one test installs a global
 * error handler.
 */
package com.jaldano.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subscribers.TestSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

public class ReactiveTest {

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    @Test
    public void trampolineRunsOnCallerThreadByTimeThenArrival() {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        Thread caller = Thread.currentThread();
        TrampolineScheduler scheduler = TrampolineScheduler.getInstance();
        // Undelayed direct work runs before scheduleDirect returns.
        scheduler.scheduleDirect(() -> log.add("direct"));
        long start = System.currentTimeMillis();
        // A delayed direct task blocks the caller until the delay has passed, so at least 50 ms
        // elapse before the next line.
        scheduler.scheduleDirect(() -> log.add("delayed"), 50, TimeUnit.MILLISECONDS);
        assertTrue(System.currentTimeMillis() - start >= 50);

        Scheduler.Worker worker = scheduler.createWorker();
        // Work scheduled from inside a running task is queued until that task returns, so outer
        // comes first. Then nested runs before late, whose 30 ms delay puts it later in time
        // although it was queued earlier. The disposed task never runs.
        worker.schedule(() -> {
            worker.schedule(() -> log.add("late"), 30, TimeUnit.MILLISECONDS);
            worker.schedule(() -> log.add("nested"));
            Disposable cancelled = worker.schedule(() -> log.add("cancelled"));
            cancelled.dispose();
            log.add("outer");
        });
        assertEquals(Thread.currentThread(), caller);
        assertEquals(List.of("direct", "delayed", "outer", "nested", "late"), log);

        // After dispose, the worker drops new work, so the log stays at five entries.
        worker.dispose();
        worker.schedule(() -> log.add("after dispose"));
        assertEquals(5, log.size());

        List<Thread> threads = new ArrayList<>();
        // subscribeOn with this scheduler still delivers on the calling thread.
        Observable.just(1).subscribeOn(scheduler).subscribe(v -> threads.add(Thread.currentThread()));
        assertEquals(List.of(caller), threads);
    }

    @Test
    public void disposableTaskRunsLeavesParentAndReportsErrors() throws Exception {
        Set<Disposable> parent = new HashSet<>();
        AtomicInteger removed = new AtomicInteger();
        AtomicInteger runs = new AtomicInteger();
        // The second argument gets the task and removes it from the parent. It returns whether the
        // removal happened, and the counter shows how often it is called.
        DisposableTask task = new DisposableTask(runs::incrementAndGet, d -> {
            removed.incrementAndGet();
            return parent.remove(d);
        });
        parent.add(task);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // The future is handed over after submit, while the task may already be running on the
            // executor.
            task.setFuture(executor.submit((Runnable) task));
            // The executor has one thread, so waiting on an empty task queued afterwards
            // guarantees the first has finished.
            executor.submit(() -> { }).get();
            assertEquals(1, runs.get());
            assertTrue(parent.isEmpty());
            assertTrue(task.isDisposed());
            // Disposing after completion does not call the remover again, so removed stays at 1.
            task.dispose();
            assertEquals(1, removed.get());
        } finally {
            executor.shutdown();
        }

        // Disposed before any future exists: setFuture cancels the future as soon as it is given.
        DisposableTask early = new DisposableTask(runs::incrementAndGet, d -> true);
        early.dispose();
        Future<Object> future = new FutureTask<>(early);
        early.setFuture(future);
        assertTrue(future.isCancelled());

        // Future given first, then disposed: dispose cancels it.
        DisposableTask late = new DisposableTask(runs::incrementAndGet, d -> true);
        Future<Object> pending = new FutureTask<>(late);
        late.setFuture(pending);
        late.dispose();
        assertTrue(pending.isCancelled());

        AtomicReference<Throwable> error = new AtomicReference<>();
        RxJavaPlugins.setErrorHandler(error::set);
        IllegalStateException boom = new IllegalStateException("boom");
        // A throwing runnable makes call() return null, and the very same exception reaches the
        // RxJavaPlugins error handler.
        assertEquals(null, new DisposableTask(() -> { throw boom; }, d -> true).call());
        assertSame(boom, error.get());
    }

    @Test
    public void asyncSubscriberRelaysAndDisposesItsResource() {
        // An initial request of 0 keeps values from flowing until the test asks for them.
        TestSubscriber<Integer> downstream = new TestSubscriber<>(0L);
        AsyncSubscriber<Integer> subscriber = new AsyncSubscriber<>(downstream);
        Disposable resource = Disposables.empty();
        subscriber.setResource(resource);
        Flowable.range(1, 5).subscribe(subscriber);
        downstream.assertNoValues();
        downstream.request(2);
        // Downstream requests pass upstream: 2 values, then 3 more, which finish the range and
        // complete. Completion disposes the resource.
        downstream.assertValues(1, 2);
        downstream.request(3);
        downstream.assertValues(1, 2, 3, 4, 5).assertComplete();
        assertTrue(resource.isDisposed());

        TestSubscriber<Integer> failing = new TestSubscriber<>();
        AsyncSubscriber<Integer> onError = new AsyncSubscriber<>(failing);
        Disposable errorResource = Disposables.empty();
        onError.setResource(errorResource);
        // Termination by error also disposes the resource.
        Flowable.<Integer>error(new IllegalStateException()).subscribe(onError);
        failing.assertError(IllegalStateException.class);
        assertTrue(errorResource.isDisposed());

        AtomicInteger cancels = new AtomicInteger();
        TestSubscriber<Integer> cancelling = new TestSubscriber<>(1L);
        AsyncSubscriber<Integer> cancelled = new AsyncSubscriber<>(cancelling);
        Disposable cancelResource = Disposables.empty();
        cancelled.setResource(cancelResource);
        Flowable.<Integer>never().doOnCancel(cancels::incrementAndGet).subscribe(cancelled);
        // Downstream cancel reaches upstream exactly once and disposes both the resource and the
        // subscriber.
        cancelling.cancel();
        assertEquals(1, cancels.get());
        assertTrue(cancelResource.isDisposed());
        assertTrue(cancelled.isDisposed());
    }

    @Test
    public void resourceObserverStartsOnceAndDisposesResources() {
        AtomicInteger starts = new AtomicInteger();
        List<Integer> values = new ArrayList<>();
        // start() runs once at subscription, before any value.
        ResourceObserver<Integer> observer = new ResourceObserver<Integer>() {
            @Override
            public void start() {
                starts.incrementAndGet();
            }

            @Override
            public void onNext(Integer value) {
                values.add(value);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.just(1, 2).subscribe(observer);
        assertEquals(1, starts.get());
        assertEquals(List.of(1, 2), values);
        try {
            // add rejects null with a NullPointerException whose message is "resource is null".
            observer.add(null);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("resource is null", expected.getMessage());
        }
        AtomicInteger disposals = new AtomicInteger();
        observer.add(Disposables.fromRunnable(disposals::incrementAndGet));
        assertFalse(observer.isDisposed());
        // A second dispose is a no-op, so the added disposable runs exactly once.
        observer.dispose();
        observer.dispose();
        assertTrue(observer.isDisposed());
        assertEquals(1, disposals.get());
    }
}
