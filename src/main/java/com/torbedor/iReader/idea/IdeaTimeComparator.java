/*
 * Orders BaseIdea objects by getIdeaTime in descending order, so newer ideas sort first and equal
 * times tie. IdeaLoader sorts both note lists with it, and any other element type fails the cast.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.BaseIdea;

import java.util.Comparator;

class IdeaTimeComparator implements Comparator {

	final IdeaLoader outer;
	
	IdeaTimeComparator(IdeaLoader loader){
		this.outer=loader;
	}
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareIdeaTime((BaseIdea) lhs, (BaseIdea)rhs);
	}
	
	public  int compareIdeaTime(BaseIdea left, BaseIdea right) {
		// Newest first; equal times give 0.
		return Long.compare(right.getIdeaTime(), left.getIdeaTime());
	}

}
