package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

/** A tap inside a store window outside its web page (its body or title). */
public interface CityWindowClickListener {
    void onWindowClick(CommonWindow window, View view);
}
