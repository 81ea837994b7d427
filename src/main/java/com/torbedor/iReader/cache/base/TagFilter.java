/*
 * Matches requests whose tag is the very same object as the given tag, compared by reference, not
 * equals.
 */
package com.torbedor.iReader.cache.base;

class TagFilter implements RequestQueue.Filter {
    TagFilter(RequestQueue queue, Object tag){
    	this.queue = queue;
    	this.tag = tag;
    }

	@Override
	public boolean matches(Request<?> value) {
		return value.getTag() == tag;
	}
	final RequestQueue queue;
	final Object tag;

}
