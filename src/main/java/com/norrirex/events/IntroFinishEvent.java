package com.norrirex.events;

/**
 * Posted when the user finishes the intro pages.
 */
public class IntroFinishEvent {
}
