package com.torbedor.iReader.View.box.listener;

import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;

/** One button of a Line_Aliquots row was tapped. */
public interface AliquotListener {
    void onItemClick(View view, Aliquot aliquot);
}
