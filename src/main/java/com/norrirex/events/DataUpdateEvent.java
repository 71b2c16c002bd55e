package com.norrirex.events;

/**
 * Posted after a background refresh has stored new CMS data.
 */
public class DataUpdateEvent {
}
