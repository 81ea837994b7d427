/*
 * Empty common supertype of BookSummary and SearchType, holding no fields.
 */
package booklist.model;

public class BaseItem {
}
