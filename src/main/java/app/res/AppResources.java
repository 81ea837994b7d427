/*
 * Holds one integer resource id constant in the nested Ids class.
 */
package app.res;

public final class AppResources {

    public AppResources() {
    }

    public final static class Ids {

        public final static int RESOURCE_ID = 0x7f090015;

    }
}
