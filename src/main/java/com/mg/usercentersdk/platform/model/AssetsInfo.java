/*
 * Immutable record of an asset's id and comment plus its DigitalGoods. XmlParser.ParseAssets
 * builds one for each asset element from the id, comment, tag, count and name attributes. The
 * constructor sets every field, and a missing attribute arrives as an empty string.
 */
package com.mg.usercentersdk.platform.model;

/**
 * An item a payment bought, held for the user until the game reports it fulfilled.
 */
public class AssetsInfo {
    private final String id;
    private final String comment;
    private final DigitalGoods digitalGoods;

    public AssetsInfo(String id, String comment, DigitalGoods digitalGoods) {
        this.id = id;
        this.comment = comment;
        this.digitalGoods = digitalGoods;
    }

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public DigitalGoods getDigitalGoods() {
        return digitalGoods;
    }

    public static class DigitalGoods {
        private final String tag;
        /**
         * count keeps the attribute's text as it came. A caller needing a number must parse it,
         * and an empty or non-numeric value will fail that parse.
         */
        private final String count;
        private final String name;

        public DigitalGoods(String tag, String count, String name) {
            this.tag = tag;
            this.count = count;
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public String getCount() {
            return count;
        }

        public String getName() {
            return name;
        }
    }
}
