/*
 * Immutable record of one affiliate app: title, market link and browser link have getters, while
 * the description is read back only through toString.
 */
package com.obrorix.usulsalasah.view.affiliate;

/**
 * One affiliate app: a row of assets/affiliates.csv.
 */
public class AffiliateItem {

    private final String title;
    private final String marketlink;
    private final String browserlink;
    private final String description;

    /**
     * Nothing here checks the links' form, and any argument may be null.
     */
    public AffiliateItem(String title, String marketlink, String browserlink, String description) {
        this.title = title;
        this.marketlink = marketlink;
        this.browserlink = browserlink;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getMarketlink() {
        return marketlink;
    }

    public String getBrowserlink() {
        return browserlink;
    }

    @Override
    public String toString() {
        return "AffiliateItem{" + title + ", " + marketlink + ", " + browserlink + ", "
                + description + "}";
    }
}
