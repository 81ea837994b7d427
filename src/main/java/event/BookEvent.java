package event;

/**
 * Something happened to a book elsewhere in the app that the open reader should follow.
 */
public class BookEvent {
}
