package com.torbedor.iReader.read.Config;

/**
 * A theme, style or layout the reader offers: its file name (the key), its title (a string
 * resource name or "@string/..."), its thumbnail and its weight. Lists sort by weight, smallest
 * first.
 */
public class DistanceStyle implements Comparable<DistanceStyle> {
    public String fileName;
    public String title;
    public String thumb;
    public int weight;

    @Override
    public int compareTo(DistanceStyle other) {
        return weight < other.weight ? -1 : (weight == other.weight ? 0 : 1);
    }
}
