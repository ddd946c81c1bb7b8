/*
 * Unit tests for four core helpers: a coordinator that decides whether a primary or a fallback
 * image request may set a resource or report status, a registry of typed transcoders, a cache
 * key's digest and equality, and a chunked list. The fakes write into string logs. Because one log
 * is shared by both requests, a test can check the order of calls across them. The tracker's own
 * log shows which parent checks the coordinator consulted.
 */
package com.jaldano.floatview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LibraryCoreTest {

    /** Records the calls it gets; its states are set by the test. */
    static class FakeRequest implements ImageRequest {
        /**
         * Shared with the other request, so the log shows how calls to both requests interleave.
         */
        final List<String> log;
        final String name;
        /**
         * The test sets these flags directly to steer the coordinator. Only begin() changes
         * running by itself.
         */
        boolean running, complete, resourceSet;

        FakeRequest(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override public void begin() { log.add(name + ".begin"); running = true; }
        @Override public void pause() { log.add(name + ".pause"); }
        @Override public void clear() { log.add(name + ".clear"); }
        @Override public void recycle() { log.add(name + ".recycle"); }
        @Override public boolean isRunning() { return running; }
        @Override public boolean isComplete() { return complete; }
        @Override public boolean isResourceSet() { return resourceSet; }
        @Override public boolean isCancelled() { return false; }
        @Override public boolean isCleared() { return false; }
        @Override public boolean isFailed() { return false; }
    }

    /** A parent tracker that answers as the test sets it and records what it is asked. */
    static class FakeTracker implements RequestTracker {
        final List<String> log = new ArrayList<>();
        /**
         * allow answers both permission checks. anyResourceSet is read without being logged, so
         * parent.log records only the can* and success calls.
         */
        boolean allow = true, anyResourceSet;

        @Override public boolean canSetResource(ImageRequest request) { log.add("canSet"); return allow; }
        @Override public boolean canNotifyStatusChanged(ImageRequest request) { log.add("canNotify"); return allow; }
        @Override public void onRequestSuccess(ImageRequest request) { log.add("success"); }
        @Override public boolean isAnyResourceSet() { return anyResourceSet; }
    }

    @Test
    public void thumbnailCoordinatorFollowsItsRules() {
        List<String> log = new ArrayList<>();
        FakeRequest primary = new FakeRequest("primary", log);
        FakeRequest fallback = new FakeRequest("fallback", log);
        FakeTracker parent = new FakeTracker();
        ThumbnailCoordinator coordinator = new ThumbnailCoordinator(parent);
        // The order of the arguments decides which request is treated as primary and which as
        // fallback.
        coordinator.setRequests(primary, fallback);

        // The fallback is started before the primary.
        coordinator.begin();
        assertEquals(List.of("fallback.begin", "primary.begin"), log);
        // A second begin logs nothing, because both fakes now report running.
        coordinator.begin();
        assertEquals(2, log.size());

        // With the parent allowing and no resource set, the primary may set a resource. The
        // fallback may not, but it may still report status.
        assertTrue(coordinator.canSetResource(primary));
        assertFalse(coordinator.canSetResource(fallback));
        assertTrue(coordinator.canNotifyStatusChanged(fallback));
        // A resource already set anywhere under the parent blocks the primary.
        parent.anyResourceSet = true;
        assertFalse(coordinator.canSetResource(primary));
        parent.anyResourceSet = false;
        // A parent refusal overrides both checks, even for the primary.
        parent.allow = false;
        assertFalse(coordinator.canSetResource(primary));
        assertFalse(coordinator.canNotifyStatusChanged(primary));
        parent.allow = true;

        // Once the fallback holds a resource, the primary may no longer set one. Once the primary
        // holds one, its status reports pass and the fallback's are refused.
        fallback.resourceSet = true;
        assertFalse(coordinator.canSetResource(primary));
        primary.resourceSet = true;
        assertTrue(coordinator.canNotifyStatusChanged(primary));
        assertFalse(coordinator.canNotifyStatusChanged(fallback));

        // The log is cleared so that only clear() calls made on success are counted from here.
        log.clear();
        // Success of the fallback clears nothing. Success of the primary clears the fallback, but
        // not once the fallback is complete.
        coordinator.onRequestSuccess(fallback);
        assertTrue(log.isEmpty());
        coordinator.onRequestSuccess(primary);
        assertEquals(List.of("fallback.clear"), log);
        fallback.complete = true;
        coordinator.onRequestSuccess(primary);
        assertEquals(1, log.size());
        // Twelve calls were made: five canSetResource, four canNotifyStatusChanged and three
        // onRequestSuccess. The log holds eleven entries. Every permission check reached the
        // parent in call order, including those for the fallback, but only two of the three
        // successes did.
        assertEquals(List.of("canSet", "canSet", "canNotify", "canSet", "canSet", "canNotify", "canSet",
                "canNotify", "canNotify", "success", "success"), parent.log);
    }

    @Test
    public void transcoderRegistryFindsRegisteredAndIdentity() {
        // find returns the registered instance itself. When the source and target types are the
        // same, it returns a pass-through transcoder. An unregistered pair throws
        // IllegalArgumentException.
        TranscoderRegistry registry = new TranscoderRegistry();
        Transcoder<Integer, String> toText = String::valueOf;
        registry.register(Integer.class, String.class, toText);
        assertSame(toText, registry.find(Integer.class, String.class));
        assertEquals("x", registry.find(String.class, String.class).transcode("x"));
        try {
            registry.find(String.class, Integer.class);
            throw new AssertionError("no transcoder expected");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("No transcoder registered"));
        }
    }

    @Test
    public void cacheKeyDigestsTimestampVersionAndKey() throws Exception {
        // The digest takes the long's 8 bytes big-endian (1 to 8), then the int's 4 bytes (10 to
        // 13), then the key as UTF-8. The é adds two bytes there.
        CacheKey key = new CacheKey("k\u00e9", 0x0102030405060708L, 0x0a0b0c0d);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDigest(digest);
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        expected.update(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13});
        expected.update("k\u00e9".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected.digest(), digest.digest());

        // Equality and hashCode depend on all three fields. Changing the int alone or the string
        // alone breaks equality, and null strings still compare equal.
        assertEquals(key, new CacheKey("k\u00e9", 0x0102030405060708L, 0x0a0b0c0d));
        assertEquals(key.hashCode(), new CacheKey("k\u00e9", 0x0102030405060708L, 0x0a0b0c0d).hashCode());
        assertNotEquals(key, new CacheKey("k\u00e9", 0x0102030405060708L, 1));
        assertNotEquals(key, new CacheKey("other", 0x0102030405060708L, 0x0a0b0c0d));
        assertEquals(new CacheKey(null, 1, 1), new CacheKey(null, 1, 1));
    }

    @Test
    public void chunkedListKeepsOrderAcrossBlocks() {
        // Seven adds with an argument of 2 must keep insertion order in both count() and
        // toString(). An empty list prints [].
        ChunkedList list = new ChunkedList(2);
        assertEquals("[]", list.toString());
        for (int i = 0; i < 7; i++) {
            list.add("v" + i);
        }
        assertEquals(7, list.count());
        assertEquals("[v0, v1, v2, v3, v4, v5, v6]", list.toString());
    }
}
