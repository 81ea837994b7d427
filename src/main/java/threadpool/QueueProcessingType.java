package threadpool;

/**
 * The order in which a pool of ThreadPoolFactory takes its queued tasks.
 */
enum QueueProcessingType {
    FIFO, LIFO
}
