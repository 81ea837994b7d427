/*
 * Holds the charge details of one paid cartoon chapter, read from a JSON reply in the constructor.
 */
package com.torbedor.iReader.cartoon;

import android.text.TextUtils;

import org.json.JSONObject;

public class CartoonPayPage {
    public int bookType;
    public long bookId;
    public int chapterId;
    public String chapterName;
    public String bookName;
    public double price;
    public String discountInfo;
    public String orderUrl;
    public int feeType;
    public int feeUnit;
    /**
     * Stays true unless the reply carries IsBatch.
     */
    public boolean isBatch = true;

    public CartoonPayPage(String json) {
        parseJson(json);
    }

    private void parseJson(String json) {
        // Null or empty input leaves every field at its default.
        if (!TextUtils.isEmpty(json)) {
            try {
                // A missing required key or wrong type throws a JSONException that is caught
                // below; fields assigned before the failure keep their values and the rest stay at
                // defaults.
                JSONObject root = new JSONObject(json);
                JSONObject data = root.getJSONObject("Data");
                JSONObject charging = data.getJSONObject("Charging");
                JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
                JSONObject bookCatalog = data.getJSONObject("bookCatalog");

                this.feeType = charging.getInt("FeeType");
                this.discountInfo = charging.getString("DiscountInfo");
                this.price = charging.getDouble("Price");
                this.orderUrl = charging.getString("OrderUrl");
                this.bookType = bookCatalog.getInt("bookType");
                this.bookId = bookCatalog.getLong("bookId");
                this.bookName = downloadInfo.getString("BookName");
                this.chapterId = downloadInfo.getInt("ChapterId");
                this.feeUnit = downloadInfo.getInt("FeeUnit");

                // The presence test searches the whole raw JSON text, while the value itself is
                // read only from DownloadInfo.
                if (json.contains("ChapterName")) {
                    this.chapterName = downloadInfo.getString("ChapterName");
                }
                if (json.contains("IsBatch")) {
                    this.isBatch = data.getBoolean("IsBatch");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
