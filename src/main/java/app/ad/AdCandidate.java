/*
 * Pairs an ad with one of its placements so candidates can be sorted. Ordering delegates to the
 * placement's compareOrder, so candidates sort by ascending push-rule order and the ad itself
 * plays no part.
 */
package app.ad;

public class AdCandidate implements Comparable<AdCandidate> {
    private AdEntry ad;
    private AdPlacement placement;

    @Override
    public int compareTo(AdCandidate other) {
        return compareByPlacement(other);
    }

    public AdCandidate(AdEntry ad, AdPlacement placement) {
        this.ad = ad;
        this.placement = placement;
    }

    public int compareByPlacement(AdCandidate candidate) {
        return this.placement.compareOrder(candidate.placement);
    }

    public AdEntry getAd() {
        return this.ad;
    }

    public AdPlacement getPlacement() {
        return this.placement;
    }
}
