/*
 * Carries the inputs for one chapter patch: the fallback description, the author shown, and an
 * optional gift that selects the template.
 */
package reader.gift2;

public class GiftPatchParams {

    public String defaultDesc;
    public GiftResponse.AuthorInfo author;
    public GiftResponse.GiftItem gift;

    public GiftPatchParams(String defaultDesc, GiftResponse.AuthorInfo authorInfo,
                           GiftResponse.GiftItem giftItem) {
        this.defaultDesc = defaultDesc;
        this.author = authorInfo;
        this.gift = giftItem;
    }
}
