package com.jaldano.floatview;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains all known {@link Transcoder}s to translate from one resource type to another.
 */
public class TranscoderRegistry {
  /**
   * Reused for every lookup so find() does not allocate a new ClassPair per call; it must only be
   * touched while holding its own lock.
   */
  public static final ClassPair sharedKey = new ClassPair();

  public final Map<ClassPair, Transcoder<?, ?>> transcoders = new HashMap<>();

  /**
   * Adds the given transcoder to the registry for the given resource and transcoded classes.
   *
   * @param <Z> The type of the resource that will be transcoded.
   * @param <R> The type of the resource that will be returned from the transcoder.
   * @param resourceClass The class representing the resource that can be transcoded.
   * @param transcodedClass The class resource will be transcoded to.
   * @param transcoder The transcoder that performs the transcoder.
   */
  public <Z, R> void register(Class<Z> resourceClass, Class<R> transcodedClass,
      Transcoder<Z, R> transcoder) {
    // A later registration for the same pair of classes replaces the earlier transcoder.
    transcoders.put(new ClassPair(resourceClass, transcodedClass), transcoder);
  }

  /**
   * Returns a {@link Transcoder} for the given classes if there is one or
   * {@link IdentityTranscoder} if the resourceClass and transcodeClass are equal.
   *
   * @param <Z> The type of the resource that will be transcoded.
   * @param <R> The type of the resource that will be returned from the transcoder.
   * @param resourceClass The class representing the resource that can be transcoded.
   * @param transcodeClass The class resource will be transcoded to.
   */
  @SuppressWarnings("unchecked")
  public <Z, R> Transcoder<Z, R> find(Class<Z> resourceClass, Class<R> transcodeClass) {
    // Equal classes never consult the map, so no registration is needed for a same-type pair.
    if (resourceClass.equals(transcodeClass)) {
      return (Transcoder<Z, R>) IdentityTranscoder.get();
    }

    Transcoder<Z, R> result;
    // The lock keeps concurrent finds from overwriting each other's key between set and get.
    synchronized (sharedKey) {
      sharedKey.set(resourceClass, transcodeClass);
      result = (Transcoder<Z, R>) transcoders.get(sharedKey);
    }

    // An unknown pair fails fast instead of returning null.
    if (result == null) {
      throw new IllegalArgumentException("No transcoder registered for " + resourceClass + " and "
          + transcodeClass);
    }
    return result;
  }

}
