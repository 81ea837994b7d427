/*
 * Holds one row of slides in order; the list is created by the first addSlide, and getSlide
 * returns null for any position outside 0 to count minus one.
 */
package config;

import java.util.ArrayList;

public class SlideLine {


    public ArrayList<Slide> slides;

    public boolean isEmpty() {
        return this.slides == null || this.slides.isEmpty();
    }

    public void addSlide(Slide slide) {
        if (this.slides == null)
            this.slides = new ArrayList<Slide>();
        this.slides.add(slide);
    }

    public int getSlideCount() {
        return isEmpty() ? 0 : this.slides.size();
    }

    public Slide getSlide(int pos) {
        return pos < getSlideCount() && pos >= 0 && !isEmpty() ? this.slides
                .get(pos) : null;
    }

}
