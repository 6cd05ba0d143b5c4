package app.res;

/**
 * Attribute id arrays and index constants into them. Each array is named after its first
 * attribute id (in hex) and its length; each index constant after the array it indexes
 * and its value.
 */
public final class ResourceIds {
    /**
     * Every index constant is a static final int assigned in the static block rather than at its
     * declaration, so it is not a compile-time constant. It cannot be used as a switch case label,
     * and reading it from another class triggers initialization of this class instead of being
     * inlined there.
     */
    public static final int attrs7f030034Size6Index2;
    /**
     * attrs01010057Size121 holds 121 ids, so 120 is its last valid position. An index of 121 would
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final int attrs01010057Size121Index115;
    public static final int attrs01010002Size23Index0;
    public static final int attrs010100daSize17Index16;
    public static final int attrs010100d4Size3Index2;
    public static final int attrs7f030034Size6Index3;
    public static final int attrs01010057Size121Index116;
    public static final int attrs01010002Size23Index1;
    public static final int attrs7f030034Size6Index4;
    public static final int attrs01010057Size121Index117;
    public static final int attrs01010002Size23Index2;
    public static final int attrs010100b2Size5Index0;
    public static final int attrs010100d0Size3Index0;
    public static final int attrs7f030034Size6Index5;
    public static final int attrs01010057Size121Index118;
    public static final int attrs01010002Size23Index3;
    public static final int attrs010100b2Size5Index1;
    public static final int attrs010100d0Size3Index1;
    public static final int attrs01010057Size121Index119;
    public static final int attrs01010002Size23Index4;
    public static final int attrs010100b2Size5Index2;
    public static final int attrs010100d0Size3Index2;
    public static final int attrs01010057Size121Index120;
    public static final int attrs01010002Size23Index5;
    public static final int attrs010100b2Size5Index3;
    public static final int attrs010100f2Size8Index0;
    public static final int attrs01010002Size23Index6;
    public static final int attrs010100b2Size5Index4;
    public static final int attrs010100f2Size8Index1;
    public static final int attrs7f030029Size1Index0;
    public static final int attrs01010002Size23Index7;
    public static final int attrs010100f2Size8Index2;
    public static final int attrs01010002Size23Index8;
    public static final int attrs010100f2Size8Index3;
    public static final int attrs01010002Size23Index9;
    public static final int attrs010100f2Size8Index4;
    public static final int attrs01010107Size3Index0;
    public static final int attrs01010002Size23Index10;
    public static final int attrs010100f2Size8Index5;
    public static final int attrs01010107Size3Index1;
    public static final int attrs01010002Size23Index11;
    public static final int attrs01010095Size13Index0;
    public static final int attrs010100f2Size8Index6;
    public static final int attrs01010107Size3Index2;
    public static final int attrs01010002Size23Index12;
    public static final int attrs01010095Size13Index1;
    public static final int attrs010100f2Size8Index7;
    public static final int attrs01010002Size23Index13;
    public static final int attrs01010095Size13Index2;
    public static final int attrs01010002Size23Index14;
    /**
     * attrs01010095Size13 has constants only for positions 0 to 2 and 10 to 12. Positions 3 to 9
     * (ids 16842904 through 16843108) exist in the array but have no named index.
     */
    public static final int attrs01010095Size13Index10;
    public static final int attrs01010002Size23Index15;
    public static final int attrs01010095Size13Index11;
    public static final int attrs7f03002cSize8Index0;
    public static final int attrs01010002Size23Index16;
    public static final int attrs01010095Size13Index12;
    public static final int attrs7f03002cSize8Index1;
    public static final int attrs01010002Size23Index17;
    /**
     * attrs01010119Size4 has no constant for position 0 (16843033), only for 1 to 3.
     */
    public static final int attrs01010119Size4Index1;
    public static final int attrs7f03002cSize8Index2;
    public static final int attrs01010002Size23Index18;
    public static final int attrs010100afSize29Index0;
    public static final int attrs01010119Size4Index2;
    public static final int attrs7f03002cSize8Index3;
    public static final int attrs01010002Size23Index19;
    /**
     * attrs010100afSize29 has no constant for position 1 (16843072). Reading that entry takes a
     * literal index.
     */
    public static final int attrs010100afSize29Index2;
    public static final int attrs01010119Size4Index3;
    public static final int attrs7f03002cSize8Index4;
    public static final int attrs01010002Size23Index20;
    public static final int attrs010100afSize29Index3;
    public static final int attrs7f03002cSize8Index5;
    public static final int attrs01010002Size23Index21;
    public static final int attrs010100afSize29Index4;
    public static final int attrs01010142Size4Index0;
    public static final int attrs7f03002cSize8Index6;
    public static final int attrs01010002Size23Index22;
    public static final int attrs010100afSize29Index5;
    public static final int attrs01010142Size4Index1;
    public static final int attrs7f03002cSize8Index7;
    public static final int attrs010100afSize29Index6;
    public static final int attrs01010142Size4Index2;
    public static final int attrs010100aeSize9Index1;
    public static final int attrs010100afSize29Index7;
    public static final int attrs01010142Size4Index3;
    public static final int attrs010100aeSize9Index5;
    public static final int attrs010100afSize29Index8;
    public static final int attrs010100aeSize9Index7;
    public static final int attrs010100afSize29Index9;
    /**
     * Constants for attrs7f030034Size29 skip positions 4 to 6, 8, 11, 16, 18, 19, 21, 23 and 24.
     * Those entries are still in the array, so the array length stays 29 and the named positions
     * keep their values.
     */
    public static final int attrs7f030034Size29Index0;
    public static final int attrs01010034Size7Index0;
    public static final int attrs010100aeSize9Index8;
    public static final int attrs010100afSize29Index10;
    public static final int attrs7f030034Size29Index1;
    public static final int attrs01010034Size7Index1;
    public static final int attrs010100afSize29Index11;
    public static final int attrs7f030034Size29Index2;
    public static final int attrs01010034Size7Index2;
    public static final int attrs010100afSize9Index0;
    public static final int attrs01010176Size3Index0;
    public static final int attrs010100afSize29Index12;
    public static final int attrs7f030034Size29Index3;
    public static final int attrs01010034Size7Index3;
    public static final int attrs010100afSize9Index1;
    public static final int attrs01010176Size3Index2;
    public static final int attrs010100afSize29Index13;
    public static final int attrs7f030034Size29Index7;
    public static final int attrs01010034Size7Index4;
    public static final int attrs010100afSize9Index2;
    public static final int attrs010100afSize29Index14;
    public static final int attrs7f030034Size29Index9;
    public static final int attrs01010034Size7Index5;
    public static final int attrs010100afSize9Index3;
    public static final int attrs010100afSize29Index15;
    public static final int attrs7f030034Size29Index10;
    public static final int attrs01010034Size7Index6;
    public static final int attrs010100afSize9Index4;
    public static final int attrs7f030102Size2Index0;
    public static final int attrs010100afSize29Index16;
    public static final int attrs7f030034Size29Index12;
    public static final int attrs010100afSize9Index5;
    public static final int attrs7f030102Size2Index1;
    public static final int attrs010100afSize29Index17;
    public static final int attrs7f030034Size29Index13;
    public static final int attrs01010034Size11Index1;
    public static final int attrs010100afSize9Index6;
    public static final int attrs010100afSize29Index18;
    public static final int attrs7f030034Size29Index14;
    public static final int attrs01010034Size11Index2;
    public static final int attrs010100afSize9Index7;
    public static final int attrs010100daSize17Index0;
    public static final int attrs010100afSize29Index19;
    public static final int attrs7f030034Size29Index15;
    public static final int attrs01010034Size11Index3;
    public static final int attrs010100afSize9Index8;
    public static final int attrs010100daSize17Index1;
    public static final int attrs010100afSize29Index20;
    public static final int attrs7f030034Size29Index17;
    public static final int attrs01010034Size11Index4;
    public static final int attrs010100daSize17Index2;
    public static final int attrs010100afSize29Index21;
    public static final int attrs7f030034Size29Index20;
    public static final int attrs01010034Size11Index5;
    public static final int attrs010100b3Size4Index0;
    public static final int attrs010100daSize17Index3;
    public static final int attrs010100afSize29Index22;
    public static final int attrs7f030034Size29Index22;
    public static final int attrs01010034Size11Index6;
    public static final int attrs010100b3Size4Index3;
    public static final int attrs010100daSize17Index4;
    public static final int attrs010100afSize29Index23;
    public static final int attrs7f030034Size29Index25;
    public static final int attrs01010034Size11Index8;
    public static final int attrs010100daSize17Index5;
    public static final int attrs010100afSize29Index24;
    public static final int attrs7f030034Size29Index26;
    public static final int attrs01010034Size11Index9;
    public static final int attrs010102acSize2Index0;
    public static final int attrs010100daSize17Index6;
    public static final int attrs010100afSize29Index25;
    public static final int attrs7f030034Size29Index27;
    public static final int attrs010102acSize2Index1;
    public static final int attrs010100daSize17Index7;
    public static final int attrs010100afSize29Index26;
    public static final int attrs7f030034Size29Index28;
    public static final int attrs01010057Size121Index0;
    public static final int attrs010100daSize17Index8;
    public static final int attrs010100afSize29Index27;
    public static final int attrs01010057Size121Index1;
    public static final int attrs0101000eSize6Index0;
    public static final int attrs010100daSize17Index9;
    public static final int attrs010100afSize29Index28;
    public static final int attrs010100b3Size1Index0;
    public static final int attrs01010057Size121Index80;
    public static final int attrs0101000eSize6Index1;
    public static final int attrs010100daSize17Index10;
    public static final int attrs01010057Size121Index110;
    public static final int attrs0101000eSize6Index2;
    public static final int attrs010100daSize17Index11;
    /**
     * attrs01010000Size5 gets constants only for its first and last positions, 0 and 4.
     */
    public static final int attrs01010000Size5Index0;
    public static final int attrs0101013fSize1Index0;
    public static final int attrs01010057Size121Index111;
    public static final int attrs0101000eSize6Index3;
    public static final int attrs010100daSize17Index12;
    public static final int attrs01010000Size5Index4;
    public static final int attrs01010057Size121Index112;
    public static final int attrs0101000eSize6Index4;
    public static final int attrs010100daSize17Index13;
    public static final int attrs01010057Size121Index113;
    public static final int attrs0101000eSize6Index5;
    public static final int attrs010100daSize17Index14;
    public static final int attrs010100d4Size3Index0;
    public static final int attrs7f030034Size6Index0;
    public static final int attrs01010057Size121Index114;
    public static final int attrs010100daSize17Index15;
    public static final int attrs010100d4Size3Index1;
    /**
     * Every array lists its ids in ascending order, so the id in its name is also its smallest.
     * Inserting an id anywhere but the end shifts later entries, and every index constant for that
     * array past the insertion point then reads a different id. The fields are final but the
     * elements are not. A write into any array changes it for every reader for as long as the
     * class is loaded.
     */
    public static final int[] attrs7f030034Size29;
    public static final int[] attrs010100b3Size1;
    public static final int[] attrs0101013fSize1;
    /**
     * Has length 0 and no index constants. Any element access throws
     * ArrayIndexOutOfBoundsException. Every reader gets the same instance.
     */
    public static final int[] emptyAttrs;
    /**
     * Starts with the same id as attrs7f030034Size29 (2130903092), so only the Size part of the
     * name tells them apart. Its last id, 2130903399, sits at position 5 here but at position 28
     * there.
     */
    public static final int[] attrs7f030034Size6;
    public static final int[] attrs7f030089Size2;
    public static final int[] attrs010100f2Size8;
    public static final int[] attrs0101011cSize6;
    /**
     * Its second id, 16843161, is also the first id of attrs01010199Size4 and the only id of
     * attrs01010199Size1.
     */
    public static final int[] attrs010100d0Size2;
    public static final int[] attrs01010199Size4;
    public static final int[] attrs01010119Size4;
    public static final int[] attrs01010142Size4;
    public static final int[] attrs01010034Size7;
    /**
     * attrs01010034Size7 and attrs01010034Size11 share only their first id, 16842804. From
     * position 1 on they hold different ids, so their constants are not interchangeable.
     */
    public static final int[] attrs01010034Size11;
    public static final int[] attrs01010057Size121;
    public static final int[] attrs7f030029Size1;
    public static final int[] attrs010101a5Size3;
    public static final int[] attrs01010107Size3;
    public static final int[] attrs7f0300b2Size2;
    /**
     * attrs010100b3Size7, attrs010100b3Size4 and attrs010100b3Size1 all start with 16842931 and
     * differ from position 1 on. Each has its own index constants.
     */
    public static final int[] attrs010100b3Size7;
    public static final int[] attrs7f03002cSize8;
    public static final int[] attrs7f030095Size7;
    public static final int[] attrs01010532Size10;
    public static final int[] attrs0101019dSize12;
    /**
     * attrs010101a5Size2 and attrs010101a5Size3 share the first id, 16843173. Their second ids
     * differ (16844052 versus 16843551).
     */
    public static final int[] attrs010101a5Size2;
    /**
     * attrs010100afSize9 and attrs010100afSize29 both start with 16842927 and differ from position
     * 1 on. attrs010100afSize9Index5 reads 2130903160, while attrs010100afSize29Index5 reads
     * 2130903146.
     */
    public static final int[] attrs010100afSize9;
    public static final int[] attrs010100b3Size4;
    public static final int[] attrs010102acSize2;
    public static final int[] attrs0101000eSize6;
    public static final int[] attrs01010002Size23;
    public static final int[] attrs010100aeSize9;
    public static final int[] attrs01010176Size3;
    public static final int[] attrs7f030131Size1;
    public static final int[] attrs7f030102Size2;
    public static final int[] attrs010100daSize17;
    public static final int[] attrs010100b2Size5;
    /**
     * Holds the same six ids in the same order as attrs0101011cSize6, but it is a separate array
     * object. == between the two is false and Arrays.equals is true. A write into one does not
     * show in the other.
     */
    public static final int[] attrs0101011cSize6Copy;
    public static final int[] attrs01010199Size1;
    public static final int[] attrs01010124Size14;
    public static final int[] attrs01010095Size13;
    public static final int[] attrs010100afSize29;
    public static final int[] attrs01010000Size5;
    public static final int[] attrs010100d4Size3;
    public static final int[] attrs010100d0Size3;

    static {
        // Each value equals the Index suffix of its name and is only meaningful against the array
        // that name points to. attrs7f030034Size6Index2 and attrs7f030034Size29Index2 are both 2,
        // yet position 2 holds 2130903128 in the six-entry array and 2130903097 in the 29-entry
        // one. Changing an array literal means checking every constant named after it. Nothing in
        // this block reads another field, so the order of the assignments does not matter.
        attrs7f030034Size6Index2 = 2;
        attrs01010057Size121Index115 = 115;
        attrs01010002Size23Index0 = 0;
        attrs010100daSize17Index16 = 16;
        attrs010100d4Size3Index2 = 2;
        attrs7f030034Size6Index3 = 3;
        attrs01010057Size121Index116 = 116;
        attrs01010002Size23Index1 = 1;
        attrs7f030034Size6Index4 = 4;
        attrs01010057Size121Index117 = 117;
        attrs01010002Size23Index2 = 2;
        attrs010100b2Size5Index0 = 0;
        attrs010100d0Size3Index0 = 0;
        attrs7f030034Size6Index5 = 5;
        attrs01010057Size121Index118 = 118;
        attrs01010002Size23Index3 = 3;
        attrs010100b2Size5Index1 = 1;
        attrs010100d0Size3Index1 = 1;
        attrs01010057Size121Index119 = 119;
        attrs01010002Size23Index4 = 4;
        attrs010100b2Size5Index2 = 2;
        attrs010100d0Size3Index2 = 2;
        attrs01010057Size121Index120 = 120;
        attrs01010002Size23Index5 = 5;
        attrs010100b2Size5Index3 = 3;
        attrs010100f2Size8Index0 = 0;
        attrs01010002Size23Index6 = 6;
        attrs010100b2Size5Index4 = 4;
        attrs010100f2Size8Index1 = 1;
        attrs7f030029Size1Index0 = 0;
        attrs01010002Size23Index7 = 7;
        attrs010100f2Size8Index2 = 2;
        attrs01010002Size23Index8 = 8;
        attrs010100f2Size8Index3 = 3;
        attrs01010002Size23Index9 = 9;
        attrs010100f2Size8Index4 = 4;
        attrs01010107Size3Index0 = 0;
        attrs01010002Size23Index10 = 10;
        attrs010100f2Size8Index5 = 5;
        attrs01010107Size3Index1 = 1;
        attrs01010002Size23Index11 = 11;
        attrs01010095Size13Index0 = 0;
        attrs010100f2Size8Index6 = 6;
        attrs01010107Size3Index2 = 2;
        attrs01010002Size23Index12 = 12;
        attrs01010095Size13Index1 = 1;
        attrs010100f2Size8Index7 = 7;
        attrs01010002Size23Index13 = 13;
        attrs01010095Size13Index2 = 2;
        attrs01010002Size23Index14 = 14;
        attrs01010095Size13Index10 = 10;
        attrs01010002Size23Index15 = 15;
        attrs01010095Size13Index11 = 11;
        attrs7f03002cSize8Index0 = 0;
        attrs01010002Size23Index16 = 16;
        attrs01010095Size13Index12 = 12;
        attrs7f03002cSize8Index1 = 1;
        attrs01010002Size23Index17 = 17;
        attrs01010119Size4Index1 = 1;
        attrs7f03002cSize8Index2 = 2;
        attrs01010002Size23Index18 = 18;
        attrs010100afSize29Index0 = 0;
        attrs01010119Size4Index2 = 2;
        attrs7f03002cSize8Index3 = 3;
        attrs01010002Size23Index19 = 19;
        attrs010100afSize29Index2 = 2;
        attrs01010119Size4Index3 = 3;
        attrs7f03002cSize8Index4 = 4;
        attrs01010002Size23Index20 = 20;
        attrs010100afSize29Index3 = 3;
        attrs7f03002cSize8Index5 = 5;
        attrs01010002Size23Index21 = 21;
        attrs010100afSize29Index4 = 4;
        attrs01010142Size4Index0 = 0;
        attrs7f03002cSize8Index6 = 6;
        attrs01010002Size23Index22 = 22;
        attrs010100afSize29Index5 = 5;
        attrs01010142Size4Index1 = 1;
        attrs7f03002cSize8Index7 = 7;
        attrs010100afSize29Index6 = 6;
        attrs01010142Size4Index2 = 2;
        attrs010100aeSize9Index1 = 1;
        attrs010100afSize29Index7 = 7;
        attrs01010142Size4Index3 = 3;
        attrs010100aeSize9Index5 = 5;
        attrs010100afSize29Index8 = 8;
        attrs010100aeSize9Index7 = 7;
        attrs010100afSize29Index9 = 9;
        attrs7f030034Size29Index0 = 0;
        attrs01010034Size7Index0 = 0;
        attrs010100aeSize9Index8 = 8;
        attrs010100afSize29Index10 = 10;
        attrs7f030034Size29Index1 = 1;
        attrs01010034Size7Index1 = 1;
        attrs010100afSize29Index11 = 11;
        attrs7f030034Size29Index2 = 2;
        attrs01010034Size7Index2 = 2;
        attrs010100afSize9Index0 = 0;
        attrs01010176Size3Index0 = 0;
        attrs010100afSize29Index12 = 12;
        attrs7f030034Size29Index3 = 3;
        attrs01010034Size7Index3 = 3;
        attrs010100afSize9Index1 = 1;
        attrs01010176Size3Index2 = 2;
        attrs010100afSize29Index13 = 13;
        attrs7f030034Size29Index7 = 7;
        attrs01010034Size7Index4 = 4;
        attrs010100afSize9Index2 = 2;
        attrs010100afSize29Index14 = 14;
        attrs7f030034Size29Index9 = 9;
        attrs01010034Size7Index5 = 5;
        attrs010100afSize9Index3 = 3;
        attrs010100afSize29Index15 = 15;
        attrs7f030034Size29Index10 = 10;
        attrs01010034Size7Index6 = 6;
        attrs010100afSize9Index4 = 4;
        attrs7f030102Size2Index0 = 0;
        attrs010100afSize29Index16 = 16;
        attrs7f030034Size29Index12 = 12;
        attrs010100afSize9Index5 = 5;
        attrs7f030102Size2Index1 = 1;
        attrs010100afSize29Index17 = 17;
        attrs7f030034Size29Index13 = 13;
        attrs01010034Size11Index1 = 1;
        attrs010100afSize9Index6 = 6;
        attrs010100afSize29Index18 = 18;
        attrs7f030034Size29Index14 = 14;
        attrs01010034Size11Index2 = 2;
        attrs010100afSize9Index7 = 7;
        attrs010100daSize17Index0 = 0;
        attrs010100afSize29Index19 = 19;
        attrs7f030034Size29Index15 = 15;
        attrs01010034Size11Index3 = 3;
        attrs010100afSize9Index8 = 8;
        attrs010100daSize17Index1 = 1;
        attrs010100afSize29Index20 = 20;
        attrs7f030034Size29Index17 = 17;
        attrs01010034Size11Index4 = 4;
        attrs010100daSize17Index2 = 2;
        attrs010100afSize29Index21 = 21;
        attrs7f030034Size29Index20 = 20;
        attrs01010034Size11Index5 = 5;
        attrs010100b3Size4Index0 = 0;
        attrs010100daSize17Index3 = 3;
        attrs010100afSize29Index22 = 22;
        attrs7f030034Size29Index22 = 22;
        attrs01010034Size11Index6 = 6;
        attrs010100b3Size4Index3 = 3;
        attrs010100daSize17Index4 = 4;
        attrs010100afSize29Index23 = 23;
        attrs7f030034Size29Index25 = 25;
        attrs01010034Size11Index8 = 8;
        attrs010100daSize17Index5 = 5;
        attrs010100afSize29Index24 = 24;
        attrs7f030034Size29Index26 = 26;
        attrs01010034Size11Index9 = 9;
        attrs010102acSize2Index0 = 0;
        attrs010100daSize17Index6 = 6;
        attrs010100afSize29Index25 = 25;
        attrs7f030034Size29Index27 = 27;
        attrs010102acSize2Index1 = 1;
        attrs010100daSize17Index7 = 7;
        attrs010100afSize29Index26 = 26;
        attrs7f030034Size29Index28 = 28;
        attrs01010057Size121Index0 = 0;
        attrs010100daSize17Index8 = 8;
        attrs010100afSize29Index27 = 27;
        attrs01010057Size121Index1 = 1;
        attrs0101000eSize6Index0 = 0;
        attrs010100daSize17Index9 = 9;
        attrs010100afSize29Index28 = 28;
        attrs010100b3Size1Index0 = 0;
        attrs01010057Size121Index80 = 80;
        attrs0101000eSize6Index1 = 1;
        attrs010100daSize17Index10 = 10;
        attrs01010057Size121Index110 = 110;
        attrs0101000eSize6Index2 = 2;
        attrs010100daSize17Index11 = 11;
        attrs01010000Size5Index0 = 0;
        attrs0101013fSize1Index0 = 0;
        attrs01010057Size121Index111 = 111;
        attrs0101000eSize6Index3 = 3;
        attrs010100daSize17Index12 = 12;
        attrs01010000Size5Index4 = 4;
        attrs01010057Size121Index112 = 112;
        attrs0101000eSize6Index4 = 4;
        attrs010100daSize17Index13 = 13;
        attrs01010057Size121Index113 = 113;
        attrs0101000eSize6Index5 = 5;
        attrs010100daSize17Index14 = 14;
        attrs010100d4Size3Index0 = 0;
        attrs7f030034Size6Index0 = 0;
        attrs01010057Size121Index114 = 114;
        attrs010100daSize17Index15 = 15;
        attrs010100d4Size3Index1 = 1;
        // The hex id in an array's name is its first element. For example, 0x7f030034 =
        // 2130903092. The Size in the name must match the number of literals. This array has 29,
        // the last being 2130903399 at position 28.
        attrs7f030034Size29 = new int[]{2130903092, 2130903096, 2130903097, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903154, 2130903159, 2130903160, 2130903176, 2130903201, 2130903202, 2130903203, 2130903205, 2130903206, 2130903214, 2130903217, 2130903244, 2130903294, 2130903306, 2130903309, 2130903310, 2130903349, 2130903352, 2130903384, 2130903399};
        attrs010100b3Size1 = new int[]{16842931};
        attrs0101013fSize1 = new int[]{16843071};
        emptyAttrs = new int[0];
        attrs7f030034Size6 = new int[]{2130903092, 2130903096, 2130903128, 2130903201, 2130903352, 2130903399};
        attrs7f030089Size2 = new int[]{2130903177, 2130903215};
        attrs010100f2Size8 = new int[]{16842994, 2130903116, 2130903117, 2130903231, 2130903232, 2130903291, 2130903334, 2130903335};
        attrs0101011cSize6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrs010100d0Size2 = new int[]{16842960, 16843161};
        attrs01010199Size4 = new int[]{16843161, 16843849, 16843850, 16843851};
        attrs01010119Size4 = new int[]{16843033, 2130903343, 2130903382, 2130903383};
        attrs01010142Size4 = new int[]{16843074, 2130903379, 2130903380, 2130903381};
        attrs01010034Size7 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        attrs01010034Size11 = new int[]{16842804, 2130903087, 2130903088, 2130903089, 2130903090, 2130903091, 2130903183, 2130903188, 2130903219, 2130903228, 2130903360};
        // 0x01010057 = 16842839, the first entry. Of its 121 positions, only 0, 1, 80 and 110 to
        // 120 have index constants.
        attrs01010057Size121 = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903073, 2130903077, 2130903078, 2130903079, 2130903080, 2130903086, 2130903109, 2130903110, 2130903111, 2130903112, 2130903113, 2130903114, 2130903119, 2130903120, 2130903123, 2130903124, 2130903133, 2130903134, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903143, 2130903152, 2130903156, 2130903157, 2130903158, 2130903161, 2130903163, 2130903170, 2130903172, 2130903173, 2130903174, 2130903175, 2130903203, 2130903213, 2130903229, 2130903230, 2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903302, 2130903303, 2130903304, 2130903305, 2130903307, 2130903314, 2130903315, 2130903316, 2130903317, 2130903325, 2130903326, 2130903327, 2130903328, 2130903340, 2130903341, 2130903356, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903367, 2130903368, 2130903370, 2130903371, 2130903400, 2130903401, 2130903402, 2130903403, 2130903411, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422};
        attrs7f030029Size1 = new int[]{2130903081};
        attrs010101a5Size3 = new int[]{16843173, 16843551, 2130903082};
        attrs01010107Size3 = new int[]{16843015, 2130903121, 2130903122};
        attrs7f0300b2Size2 = new int[]{2130903218, 2130903346};
        attrs010100b3Size7 = new int[]{16842931, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227};
        attrs7f03002cSize8 = new int[]{2130903084, 2130903085, 2130903100, 2130903132, 2130903168, 2130903199, 2130903339, 2130903375};
        attrs7f030095Size7 = new int[]{2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903194, 2130903195};
        attrs01010532Size10 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903187, 2130903196, 2130903197, 2130903198, 2130903409};
        attrs0101019dSize12 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        attrs010101a5Size2 = new int[]{16843173, 16844052};
        attrs010100afSize9 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903160, 2130903162, 2130903277, 2130903332};
        attrs010100b3Size4 = new int[]{16842931, 16842996, 16842997, 16843137};
        attrs010102acSize2 = new int[]{16843436, 16843437};
        attrs0101000eSize6 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // 0x01010002 = 16842754, the first entry. All 23 positions, 0 to 22, have index constants.
        attrs01010002Size23 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903072, 2130903083, 2130903145, 2130903208, 2130903209, 2130903296, 2130903330, 2130903404};
        attrs010100aeSize9 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903308, 2130903347};
        attrs01010176Size3 = new int[]{16843126, 16843465, 2130903297};
        attrs7f030131Size1 = new int[]{2130903345};
        attrs7f030102Size2 = new int[]{2130903298, 2130903301};
        // 0x010100da = 16842970, the first entry. All 17 positions, 0 to 16, have index constants.
        attrs010100daSize17 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903127, 2130903144, 2130903155, 2130903200, 2130903210, 2130903220, 2130903311, 2130903312, 2130903323, 2130903324, 2130903348, 2130903353, 2130903412};
        attrs010100b2Size5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903306};
        // Built from its own literal rather than by reference to attrs0101011cSize6. This is why
        // the two arrays are distinct objects with equal contents.
        attrs0101011cSize6Copy = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // Single entry, 16843161 = 0x01010199. attrs01010199Size4 begins with the same id.
        attrs01010199Size1 = new int[]{16843161};
        attrs01010124Size14 = new int[]{16843044, 16843045, 16843074, 2130903333, 2130903342, 2130903354, 2130903355, 2130903357, 2130903376, 2130903377, 2130903378, 2130903405, 2130903406, 2130903407};
        attrs01010095Size13 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 2130903188, 2130903360};
        attrs010100afSize29 = new int[]{16842927, 16843072, 2130903115, 2130903129, 2130903130, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903244, 2130903245, 2130903246, 2130903292, 2130903293, 2130903306, 2130903349, 2130903350, 2130903351, 2130903384, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903398};
        attrs01010000Size5 = new int[]{16842752, 16842970, 2130903299, 2130903300, 2130903374};
        attrs010100d4Size3 = new int[]{16842964, 2130903098, 2130903099};
        attrs010100d0Size3 = new int[]{16842960, 16842994, 16842995};
    }
}
