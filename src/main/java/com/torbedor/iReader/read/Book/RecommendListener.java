/*
 * Passes each ready recommendation's title, chapter index and offset to the owner's layout core,
 * and ignores it when the core is null.
 */
package com.torbedor.iReader.read.Book;

class RecommendListener implements recommend.RecommendLoader.Callback {
    final AbstractBook owner;

    RecommendListener(AbstractBook owner) {
        this.owner = owner;
    }

    @Override
    public void onRecommendReady(String title, int chapterIndex, int offset) {
        if (owner.layoutCore != null) {
            owner.layoutCore.insertRecomend(title, chapterIndex, offset);
        }
    }

}
