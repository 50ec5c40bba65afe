package com.pridatia.photomaker.Animationcomponent.exception;

/**
 * Subclass of {@link RuntimeException} that defines a custom exception type for
 * a missing state listener.
 *
 */
public class NullStateListenerException extends RuntimeException {
}
