/*
 * Turns an unbounded LinkedBlockingDeque into a stack behind the BlockingQueue interface: every
 * insert goes to the tail, and take, poll, peek, element and remove() also work on the tail. For
 * example, after add(A), add(B), add(C), successive poll() calls return C, then B, then A. Methods
 * not tied to order pass straight through to the deque.
 */
package com.huawei.hivision.translator;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

// Blocking queue that hands out the most recently added element first.
public class LifoBlockingQueue<T> implements BlockingQueue<T> {
    /**
     * Created with no capacity, so its limit is Integer.MAX_VALUE; put and offer in practice never
     * wait or fail for lack of room, and remainingCapacity reports that large remainder.
     */
    private final BlockingDeque<T> mLinkedBlockingQueue = new LinkedBlockingDeque();

    @Override 
    public boolean add(T t) {
        return this.mLinkedBlockingQueue.offerLast(t);
    }

    @Override 
    public boolean addAll(Collection<? extends T> collection) {
        // Appends in the collection's iteration order, so its last element is the first to come
        // out; the result is true even for an empty collection.
        this.mLinkedBlockingQueue.addAll(collection);
        return true;
    }

    @Override 
    public void clear() {
        this.mLinkedBlockingQueue.clear();
    }

    @Override 
    public boolean contains(Object obj) {
        return this.mLinkedBlockingQueue.contains(obj);
    }

    @Override 
    public boolean containsAll(Collection<?> collection) {
        return this.mLinkedBlockingQueue.containsAll(collection);
    }

    @Override 
    public int drainTo(Collection<? super T> collection) {
        // The deque drains from its head, so this hands over the oldest element first, the reverse
        // of the order poll would give.
        return this.mLinkedBlockingQueue.drainTo(collection);
    }

    @Override 
    public T element() {
        // element and remove() throw NoSuchElementException on an empty queue, while peek and poll
        // return null instead.
        if (!this.mLinkedBlockingQueue.isEmpty()) {
            return this.mLinkedBlockingQueue.peekLast();
        }
        throw new NoSuchElementException("empty queue");
    }

    @Override 
    public boolean isEmpty() {
        return this.mLinkedBlockingQueue.isEmpty();
    }

    @Override 
    public Iterator<T> iterator() {
        // Iterates tail to head so traversal matches the order in which elements would be removed.
        return this.mLinkedBlockingQueue.descendingIterator();
    }

    @Override 
    public boolean offer(T t) {
        return this.mLinkedBlockingQueue.offerLast(t);
    }

    @Override 
    public T peek() {
        return this.mLinkedBlockingQueue.peekLast();
    }

    @Override 
    public T poll() {
        return this.mLinkedBlockingQueue.pollLast();
    }

    @Override 
    public void put(T t) throws InterruptedException {
        this.mLinkedBlockingQueue.putLast(t);
    }

    @Override 
    public int remainingCapacity() {
        return this.mLinkedBlockingQueue.remainingCapacity();
    }

    @Override 
    public T remove() {
        if (!this.mLinkedBlockingQueue.isEmpty()) {
            return this.mLinkedBlockingQueue.pollLast();
        }
        throw new NoSuchElementException("empty queue");
    }

    @Override 
    public boolean removeAll(Collection<?> collection) {
        return this.mLinkedBlockingQueue.removeAll(collection);
    }

    @Override 
    public boolean retainAll(Collection<?> collection) {
        return this.mLinkedBlockingQueue.retainAll(collection);
    }

    @Override 
    public int size() {
        return this.mLinkedBlockingQueue.size();
    }

    @Override 
    public T take() throws InterruptedException {
        return this.mLinkedBlockingQueue.takeLast();
    }

    @Override 
    public Object[] toArray() {
        // Array order is head to tail, oldest first, which is the reverse of iterator order.
        return this.mLinkedBlockingQueue.toArray();
    }

    @Override 
    public int drainTo(Collection<? super T> collection, int maxElements) {
        return this.mLinkedBlockingQueue.drainTo(collection, maxElements);
    }

    @Override 
    public boolean offer(T t, long timeout, TimeUnit timeUnit) throws InterruptedException {
        return this.mLinkedBlockingQueue.offerLast(t, timeout, timeUnit);
    }

    @Override 
    public T poll(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return this.mLinkedBlockingQueue.pollLast(timeout, timeUnit);
    }

    @Override 
    public <T1> T1[] toArray(T1[] array) {
        return (T1[]) this.mLinkedBlockingQueue.toArray(array);
    }

    @Override 
    public boolean remove(Object obj) {
        // Removes the first matching element counted from the head, that is the oldest equal one,
        // and reports whether any matched.
        return this.mLinkedBlockingQueue.remove(obj);
    }
}
