package com.torbedor.iReader.read.ui;

/**
 * Splits the page into a grid and tells which cell a tap falls in. The nine-cell grid numbers its
 * cells row by row: Nine_One is the top left, Nine_Five the centre, Nine_Nine the bottom right.
 */
final class ClickRegion {
    enum Mode {
        Nine
    }

    enum Area {
        Nine_One, Nine_Two, Nine_Three, Nine_Four, Nine_Five, Nine_Six, Nine_Seven, Nine_Eight, Nine_Nine
    }

    private ClickRegion() {
    }

    static Area getArea(Mode mode, int width, int height, int x, int y) {
        int column = cell(x, width);
        int row = cell(y, height);
        return Area.values()[row * 3 + column];
    }

    private static int cell(int pos, int size) {
        if (size <= 0) {
            return 1;
        }
        int c = pos * 3 / size;
        return c < 0 ? 0 : (c > 2 ? 2 : c);
    }
}
