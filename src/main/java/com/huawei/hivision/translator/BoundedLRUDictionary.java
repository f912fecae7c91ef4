package com.huawei.hivision.translator;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Bounded LRU (Least Recently Used) dictionary.
 *
 *
 * <p>Holds a bounded collection of key/value pairs, such as OCR text snippets
 * with their translations. It automatically removes the oldest written element
 * when the user adds an element that exceeds its capacity.
 *
 *
 * @param <Key> A key for a pair of OCR text snippet and its translation.
 * @param <Value> A value for a pair of OCR text snippet and its translation.
 */
public class BoundedLRUDictionary<Key,Value> {

    private final long capacity;

    /**
     * keyValues holds each key's value and write stamp. timestampedEntries orders the same keys by
     * stamp, so its first entry is the least recently written. Both maps always hold the same
     * keys.
     */
    private final HashMap<Key, TimestampedValue> keyValues;
    private final TreeMap<Long, Entry> timestampedEntries;
    private long timestamp;
    private static final int HASH_MAP_INIT_SIZE = 16;

    /**
     * Capacity must be at least 1, otherwise IllegalArgumentException.
     */
    public BoundedLRUDictionary(long capacity) {
        keyValues = new HashMap<>(HASH_MAP_INIT_SIZE);
        timestampedEntries = new TreeMap<>();
        if (capacity <= 0)
            throw new IllegalArgumentException();
        this.capacity = capacity;
    }

    public synchronized void clear() {
        keyValues.clear();
        timestampedEntries.clear();
        // Stamps can restart at 0 because both maps are emptied together.
        timestamp = 0;
    }

    public synchronized boolean containsKey(Value key) {
        return keyValues.containsKey(key);
    }

    /**
     * Reading does not refresh the stamp, so eviction order follows the last write only.
     */
    public synchronized Value get(Key key) {
        TimestampedValue timestampedValue = keyValues.get(key);
        if (timestampedValue != null)
            return (Value) timestampedValue.value;
        else
            return null;
    }

    public synchronized boolean isEmpty() {
        return keyValues.isEmpty();
    }

    /**
     * Adds one pair of an OCR text snippet and a translation to dictionary.
     * @param key is a key for a pair of OCR text snippet and its translation.
     * @param value is a value for a pair of OCR text snippet and its translation.
     */
    public synchronized Value put(Key key, Value value) {
        // Every put takes a new, strictly increasing stamp, so stamps never collide in the
        // TreeMap.
        Value previousValue = null;
        ++timestamp;
        TimestampedValue timestampedValue = keyValues.get(key);
        // Overwriting a key moves it to the newest stamp and returns the old value. Size is
        // unchanged, so nothing is evicted.
        if (timestampedValue != null) {
            long previousTimestamp = timestampedValue.timestamp;
            previousValue = (Value) timestampedValue.value;
            timestampedEntries.remove(previousTimestamp);
            timestampedValue.timestamp = timestamp;
            timestampedValue.value = value;
        }
        else {
            // At capacity, the entry with the smallest stamp is evicted first, e.g. capacity 2
            // with writes a, b, a, c evicts b.
            if (keyValues.size() == capacity) {
                Map.Entry<Long, Entry> limitingTimestamp = timestampedEntries.firstEntry();
                Objects.requireNonNull(limitingTimestamp);
                Long firstTimestamp = limitingTimestamp.getKey();
                Key firstKey = (Key)limitingTimestamp.getValue().key;
                timestampedEntries.remove(firstTimestamp);
                keyValues.remove(firstKey);
            }
            keyValues.put(key,new TimestampedValue(timestamp,value));
        }
        timestampedEntries.put(timestamp, new Entry(key,value));

        return previousValue;
    }

    /**
     * Removes the key from both maps; returns null when the key is absent.
     */
    public synchronized Value remove(Key key) {
         TimestampedValue value = keyValues.get(key);
         if (value != null) {
             long timestamp = value.timestamp;
             timestampedEntries.remove(timestamp);
             value = keyValues.remove(key);
             return (Value) value.value;
         }
         else
             return null;
    }

    public synchronized int size() {
        return keyValues.size();
    }

    private class TimestampedValue {
        long timestamp;
        Object value;

        TimestampedValue(long timestamp, Object value) {
            this.timestamp = timestamp;
            this.value = value;
        }
    }
    private class Entry {
        Object key;
        Object value;

        Entry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
